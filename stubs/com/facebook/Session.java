/*
 * Stand-in for the Facebook SDK 3 Session (the sign-in service can't be had here). A sign-in
 * opens with the account that a run or a test has put on the stand-in with setAccount, and
 * fails when there is none. Like the SDK, opening and closing report later, through the
 * callbacks on the main thread, never inside the call.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Session {
	private static final String SAVED_STATE = "com.facebook.Session.state";
	private static final String SAVED_USER = "com.facebook.Session.user";

	private static GraphUser account = null;
	private static Session activeSession = null;

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;
	GraphUser user = null;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback statusCallback) {
			callback = statusCallback;
			return this;
		}
	}

	public Session(Context context) {
	}

	/** The account the next sign-in gives; null makes sign-ins fail. */
	public static void setAccount(GraphUser user) {
		account = user;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			List<String> permissions, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public static Session restoreSession(Context context, Object cachingStrategy,
			StatusCallback callback, Bundle bundle) {
		String state = bundle.getString(SAVED_STATE);
		if (state == null) {
			return null;
		}
		Session session = new Session(context);
		session.state = SessionState.valueOf(state);
		String[] user = bundle.getStringArray(SAVED_USER);
		if (user != null) {
			session.user = new GraphUser(user[0], user[1], user[2]);
		}
		if (callback != null) {
			session.addCallback(callback);
		}
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null) {
			bundle.putString(SAVED_STATE, session.state.name());
			if (session.user != null) {
				bundle.putStringArray(SAVED_USER, new String[] { session.user.getId(),
						session.user.getName(), (String) session.user.getProperty("email") });
			}
		}
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/** The stand-in signs in without a login screen, so no result is ever its own. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void openForRead(OpenRequest request) {
		if (request != null && request.callback != null) {
			addCallback(request.callback);
		}
		state = SessionState.OPENING;
		final GraphUser signedIn = account;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (state != SessionState.OPENING) {
					return;
				}
				if (signedIn != null) {
					user = signedIn;
					changeState(SessionState.OPENED, null);
				} else {
					changeState(SessionState.CLOSED_LOGIN_FAILED,
							new Exception("no Facebook account to sign in with"));
				}
			}
		});
	}

	public void closeAndClearTokenInformation() {
		user = null;
		state = SessionState.CLOSED;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				changeState(SessionState.CLOSED, null);
			}
		});
	}

	private void changeState(SessionState newState, Exception exception) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, exception);
		}
	}
}
