/*
 * Hosts the game's native engine inside a Cocos2dxActivity and forwards each lifecycle step to the
 * share helper, the purchase wrapper and the app-event logger. onCreate builds the share helper
 * first, and then initializeSdk hands this activity to the tool, purchase and selmeraApi statics.
 * The purchase database opened there is closed again in onDestroy.
 */
package org.cocos2dx.PocketHeros;

import android.content.Intent;
import android.os.Bundle;

import com.cocos2dx.android.R;
import com.facebook.AppEventsLogger;

import selmera.selmeraApi;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.tool.AndroidClientTool;
import org.platformsdk.facebook.facebookapi;
import org.platformsdk.googleplay.googleplayapiwraper;

public class PocketHeros extends Cocos2dxActivity{
	
	static {
		// The libraries load in this listed order, once per process, before any method of the
		// class runs.
		System.loadLibrary("fmodex");
		System.loadLibrary("gamecore");
		System.loadLibrary("game");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		facebookapi.createShareHelper(this);
		facebookapi.shareOnCreate(savedInstanceState);
       
        initializeSdk();
    }
	
	protected void initializeSdk()
	{
		AndroidClientTool.setActivity(this);
		googleplayapiwraper.setContext(this);
		googleplayapiwraper.openPurchaseDb();
        selmeraApi.setWindows(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// App activation is logged on every resume, using the app id string resource.
		AppEventsLogger.activateApp(this, getString(R.string.app_id));
		facebookapi.shareOnResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		facebookapi.shareOnSaveInstanceState(outState);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		googleplayapiwraper.closePurchaseDb();
	}

	@Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	facebookapi.shareOnPause();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// The share helper and the purchase wrapper each see every result before the superclass
    	// handles it.
    	facebookapi.shareOnActivityResult(requestCode, resultCode, data);
    	googleplayapiwraper.handleActivityResult(requestCode, resultCode, data);
    	super.onActivityResult(requestCode, resultCode, data);
    }
}
