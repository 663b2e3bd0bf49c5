/*
 * Base activity that signs users in through Facebook and Google+ and applies a locale before its
 * subclasses run. onCreate sets up or restores the active Facebook session, activates app event
 * logging and pushes the locale from flyerAgent into the default Locale and the resources.
 * Facebook session changes go through SessionStatusCallback to onSessionStateChange, which fetches
 * the user and hands it to flyerAgent; the callback is attached in onStart and detached in onStop.
 * Google sign-in needs initializeGoogle before connectGoogle; a failed connection can start a
 * resolution whose result comes back through onActivityResult, and onConnected passes the account
 * name and person to flyerAgent.
 */
package com.torderen.flyersdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class BaseActivity  extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener  {
	
	
	public final static String TAG = "BaseActivity";
	  
	/**
	 * Holds the most recently created instance, set in onCreate; being static, it is shared by
	 * every instance and can outlive the activity it points to.
	 */
	public static Context ctx = null;
	
	// Facebook
	public Session.StatusCallback statusCallback;
	/**
	 * Read permissions requested on each Facebook login, filled by an instance initializer of an
	 * anonymous ArrayList subclass.
	 */
	private static final List<String> PERMISSIONS = new ArrayList<String>() {{add("public_profile");add("email");}};

	// Google
    private static final int RC_SIGN_IN = 0;
    /**
     * Static, so one Google client is shared by every instance of this activity; it stays null
     * until initializeGoogle finds Play services available.
     */
    public static GoogleApiClient mGoogleApiClient;
	/**
	 * Blocks a second sign-in resolution while one is open; set in onConnectionFailed and cleared
	 * by onActivityResult, connectGoogle and a failed intent send.
	 */
	private static boolean mIntentInProgress;

	
    
	private static final int REQUEST_CODE_SIGN_IN = 1;
	private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
    /**
     * Dialog id handled by onCreateDialog.
     */
    private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	// setFinishOnTouchOutside exists only from Honeycomb on, so older devices skip it; with
    	// false, a touch outside a dialog-styled window does not finish the activity.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    		setFinishOnTouchOutside(false);
    	}
    	    	
    	// Sets up the active Facebook session, restoring it from the saved bundle when one is
    	// given, before the activity itself is created.
    	initFaceBook(savedInstanceState);
    	
    	AppEventsLogger.activateApp(this.getApplicationContext());

    	
        super.onCreate(savedInstanceState);
        ctx = this;
        
        // The locale string from flyerAgent becomes the JVM default and the base context's
        // resource configuration, so resource lookups after this use it; it is then written back
        // to flyerAgent.
        String locale= flyerAgent.getLocale(); 
        Locale myLocale = new Locale(locale); 
        Locale.setDefault(myLocale); 
        Configuration config = new Configuration(); 
        config.locale = myLocale; 
        getBaseContext().getResources().updateConfiguration(config, null); 
        flyerAgent.setLocale(locale);
        
    }
    
    /**
     * When Play services are unavailable, it shows a toast and leaves mGoogleApiClient null, and
     * connectGoogle and disconnectGoogle then do nothing. Otherwise it builds a client with the
     * Plus API and login scope that reports to this activity's callbacks, but does not connect it.
     */
    public void initializeGoogle() {
    	mGoogleApiClient = null;

    	if (mGoogleApiClient == null) {
    		
    		int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
    		
    		if (available != ConnectionResult.SUCCESS ) {
    			Toast.makeText(this, "google play not install !!!", Toast.LENGTH_LONG).show();

    		    return;
    		}
    		
            // Create the Google API Client with access to Plus and Google+
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Plus.API)
                    .addScope(Plus.SCOPE_PLUS_LOGIN)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
    	}
    }
    
    /**
     * If the client is already connected, it clears the default account and disconnects before
     * connecting again. Resetting the in-progress flag lets a new failure start a resolution.
     */
    public void connectGoogle(){
      	if (mGoogleApiClient != null ) {
      		
      		
      		if ( mGoogleApiClient.isConnected()) {
	      		
				mGoogleApiClient.clearDefaultAccountAndReconnect();
				mGoogleApiClient.disconnect();

			}
      		mIntentInProgress = false;
			mGoogleApiClient.connect();

    	}
    }

    
    /**
     * Clears the default account and disconnects; does nothing when the client is missing or not
     * connected.
     */
    public void disconnectGoogle(){
      	if (mGoogleApiClient != null ) {
      		if ( mGoogleApiClient.isConnected() ) {
				mGoogleApiClient.clearDefaultAccountAndReconnect();
				mGoogleApiClient.disconnect();
      		}
    	}
    }

	
    @Override
    protected Dialog onCreateDialog(int id) {
        // For the Play services dialog id it returns the platform error dialog when the user can
        // fix the problem, a generic alert otherwise, and null when services are available; other
        // ids get the default handling.
        switch (id) {
            case DIALOG_GET_GOOGLE_PLAY_SERVICES:
                int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
                if (errorCode != ConnectionResult.SUCCESS) {
                    if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
                        return GooglePlayServicesUtil.getErrorDialog(errorCode,
                                this, REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES);
                    }

                    // Google Play services was not available for some reason
                    return new AlertDialog.Builder(this)
                            .setMessage(R.string.plus_generic_error)
                            .setCancelable(true)
                            .create();
                } else {
                    return null;
                }
            default:
                return super.onCreateDialog(id);
        }
    }
    
    
    public void onTitleBack(View v){
    }
    
	/**
	 * Forwards every Facebook status change to onSessionStateChange, so subclasses can override
	 * that method to react.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	}
	
	
	public void initFaceBook(Bundle savedInstanceState) {
		
		statusCallback = new SessionStatusCallback();
		
		// An existing active session is reused as it is; only when there is none is a session
		// restored from the bundle or, failing that, created new and made active.
		Session session = Session.getActiveSession();

		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(this, null, statusCallback,
						savedInstanceState);
			}
			if (session == null) {
				session = new Session(this);
			}
			Session.setActiveSession(session);
			if (session.getState().equals(
					SessionState.CREATED_TOKEN_LOADED)) {
			}
		}
	}

	/**
	 * Only an opened session with no error leads to a Graph "me" request; it runs asynchronously,
	 * and a non-null user is passed to flyerAgent when it completes.
	 */
	public void onSessionStateChange(final Session session,
			SessionState state, Exception exception) {

		if (session.isOpened() && exception == null) {
			Request.newMeRequest(session, new Request.GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser user, Response response) {
					if (user != null) {
						flyerAgent.setFacebookUser(user);
					}
				}
			}).executeAsync();
		}

	}
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the active Facebook session in the bundle so initFaceBook can restore it when the
        // activity is recreated.
        Session.saveSession(Session.getActiveSession(), outState);

    }
    
    @Override
    public void onStart() {
        super.onStart();

        // The callback is attached here and removed in onStop, so session changes are reported
        // only while the activity is started.
        if ( statusCallback != null ) {
        Session.getActiveSession().addCallback(statusCallback);
        }
        Log.d(TAG, "onStart");
    }
    
    @Override
    public void onStop() {
        super.onStop();

        if ( statusCallback != null ) {
        Session.getActiveSession().removeCallback(statusCallback);
        }
        Log.d(TAG, "onStop");
    }
    
    @Override
    protected void onActivityResult(int requestCode, int responseCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        // Facebook login results are forwarded to the active session whatever the request code.
        Session.getActiveSession().onActivityResult(this, requestCode,
                responseCode, intent);
        
        Log.d("Code", "requestCode:"+requestCode+";resultCode:"+responseCode );
        Log.d(TAG, "onActivityResult");

        // Any returned result ends a pending Google resolution, not only the sign-in one.
        mIntentInProgress = false;

        // For the sign-in resolution it reconnects only on RESULT_OK and when no connect is
        // already under way, so a canceled resolution leaves the client disconnected.
        if (requestCode == RC_SIGN_IN) {
        	mIntentInProgress = false;
        	
            if (!mGoogleApiClient.isConnecting()) {
                // Reconnect only when not already connecting and the sign-in succeeded.
                if (responseCode == RESULT_OK) {
                	 mGoogleApiClient.connect();
                }
            }
        }
    }
    
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * A session that is neither opened nor closed is opened for reading as it is; any other
     * session goes through openActiveSession with the same permissions and callback.
     */
    public void onClickLogin(final Session activeSession) {

		if (!activeSession.isOpened() && !activeSession.isClosed()) {
			activeSession.openForRead(new Session.OpenRequest(this)
					.setPermissions(PERMISSIONS).setCallback(statusCallback));
		} else {
			Session.openActiveSession(this, true, PERMISSIONS, statusCallback);
		}
    
	}

    
    /**
     * Closes the session and clears its stored token; a session that is already closed is left
     * alone.
     */
    public void onClickLogout(final Session activeSession) {

        if (!activeSession.isClosed()) {
        	activeSession.closeAndClearTokenInformation();
        }
    }

    
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// SIGN_IN_FAILED only adds a toast; the resolution check below still runs.
		if (result.getErrorCode() == ConnectionResult.SIGN_IN_FAILED) {
			Toast.makeText(this, "the google do not permission", Toast.LENGTH_LONG).show();
		}
		
		
		// Only one resolution runs at a time. A failure without a resolution gets no further
		// handling beyond the SIGN_IN_FAILED toast.
		if (!mIntentInProgress && result.hasResolution()) {
			try {
				mIntentInProgress = true;
                // Launches the resolution UI; its outcome arrives in onActivityResult with
                // RC_SIGN_IN.
                result.startResolutionForResult(this, RC_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent.
                // Return to the default
                // state and attempt to connect to get an
                // updated ConnectionResult.
            	mIntentInProgress = false;
            	if (mGoogleApiClient != null  ) {
            		
            		mGoogleApiClient.connect();
            	}
            }
		}
    }

    /**
     * Looks up the current Plus person and, only if one is returned, passes the account name and
     * that person to flyerAgent.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        // We've resolved any connection errors.  mGoogleApiClient can be used to
        // access Google APIs on behalf of the user.

        if(Plus.PeopleApi.getCurrentPerson(mGoogleApiClient)!=null) {
        	
            Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
            flyerAgent.setGoogleEmailAddress(Plus.AccountApi.getAccountName(mGoogleApiClient));
            flyerAgent.setGoogleUser(currentPerson);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The connection has been interrupted; try to reconnect.
    	if ( mGoogleApiClient != null )
    		mGoogleApiClient.connect();
    }

}
