/*
 * Login screen offering Facebook, Google and guest sign-in plus four language buttons. flyerAgent
 * starts it when there is no saved login or a login fails. The running instance is published in
 * the static ctx so that flyerAgent can finish it after a successful login. The Facebook and
 * Google buttons start the sign-in flows inherited from BaseActivity, and the guest button calls
 * flyerAgent.loginGuest directly. A language button applies its locale, restarts the screen so the
 * layout reloads, and saves the choice through flyerAgent.setLocale.
 */
package com.torderen.flyersdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.facebook.Session;
import com.facebook.SessionState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class login_activity extends BaseActivity implements View.OnClickListener {
	public Session.StatusCallback statusCallback;
	/**
	 * Set in onCreate. flyerAgent finishes the screen through it and sets it to null.
	 */
	public static Context ctx = null;

	Button btn_facebook = null;
	Button btn_google = null;
	Button btn_guest = null;

	ImageButton btn_en = null;
	ImageButton btn_cn = null;
	ImageButton btn_th = null;
	ImageButton btn_in = null;
	
	private static final List<String> PERMISSIONS = new ArrayList<String>();

	/**
	 * Tracks whether the Facebook session is open; onSessionStateChange updates it before passing
	 * the change on.
	 */
	boolean isLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_view);

		ctx = login_activity.this;

		btn_facebook = (Button) findViewById(R.id.btn_loginwith_facebook);
		btn_google = (Button) findViewById(R.id.btn_loginwith_google);
		btn_guest = (Button) findViewById(R.id.btn_ai_facebookfan);

		btn_en = (ImageButton) findViewById(R.id.btn_language_en);
		btn_th = (ImageButton) findViewById(R.id.btn_language_th);
		btn_cn = (ImageButton) findViewById(R.id.btn_language_cn);
		btn_in = (ImageButton) findViewById(R.id.btn_language_in);
		
		btn_facebook.setOnClickListener(this);
		btn_google.setOnClickListener(this);
		btn_guest.setOnClickListener(this);
		btn_en.setOnClickListener(this);
		btn_th.setOnClickListener(this);
		btn_cn.setOnClickListener(this);
		btn_in.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A restarted screen may already have replaced ctx, so ctx is cleared only while it still
		// points at this instance.
		if (ctx == this) {
			ctx = null;
		}
	}

	@Override
	public void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		if (session.isOpened()) {
			isLogin = true;
		} else {
			isLogin = false;
		}
		super.onSessionStateChange(session, state, exception);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key is consumed, so it can't dismiss this screen.
		case KeyEvent.KEYCODE_BACK:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btn_facebook)) {
			Session session = Session.getActiveSession();
			// An open session is logged out first, so onClickLogin always starts from a closed
			// session.
			if (session.isOpened()) {
				onClickLogout(session);
				onClickLogin(session);
			} else {
				onClickLogin(session);
			}
		} else if (v.equals(btn_google)) {
			// flyerAgent.setGoogleUser ignores a new Person while one is stored, so it is cleared
			// before reconnecting.
			flyerAgent.m_googleUser = null;
			if (BaseActivity.ctx != null) {
				((BaseActivity) BaseActivity.ctx).disconnectGoogle();
			}
			initializeGoogle();
			connectGoogle();
		} else if (v.equals(btn_guest)) {
			flyerAgent.loginGuest();
		} else if (v.equals(btn_cn)) {
			// Applies the locale, then finishes and restarts this screen with its own intent so
			// the views reload in the new language, and finally saves the choice through
			// flyerAgent.setLocale.
			Locale locale = new Locale("cn");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, null);
			finish();
			startActivity(getIntent());
			
			flyerAgent.setLocale("cn");
		} else if (v.equals(btn_en)) {
			// The same steps follow for en, in and th, each with its own language code.
			Locale locale = new Locale("en");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, null);
			finish();
			startActivity(getIntent());
			
			flyerAgent.setLocale("en");
		}else if (v.equals(btn_in)) {
			Locale locale = new Locale("in");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, null);
			finish();
			startActivity(getIntent());
			
			flyerAgent.setLocale("in");
		}
		else if (v.equals(btn_th)) {
			Locale locale = new Locale("th");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, null);
			finish();
			startActivity(getIntent());
			
			flyerAgent.setLocale("th");
		}
	}
}
