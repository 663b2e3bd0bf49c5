/*
 * Keeps all login SDK state in static fields and drives sign-in for the game. init stores the
 * game's identifiers and the verify base URL. A guest, Facebook or Google login then builds a
 * signed query, sends it on an AsyncTask and saves it in the FLYERSDKDATA preferences for later
 * automatic login. Server replies come back through setLoginJson and setBindJson, which update the
 * user fields, show a toast and fire the registered callbacks. Platform user objects arrive
 * through setFacebookUser and setGoogleUser, and m_loginStatus decides whether each one starts a
 * login or binds the current account. init must run before the login, locale and URL-opening
 * methods, because they use m_mainCtx.
 */
package com.torderen.flyersdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.google.android.gms.plus.model.people.Person;

import welriRen.AsyncTaskHttpOperationBind;
import welriRen.AsyncTaskHttpOperationLogin;
import welriRen.welriRenHelper;
import welriRen.progressDialog;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class flyerAgent {

	/**
	 * Receives the reply JSON at the end of setLoginJson, on success and on failure alike.
	 */
	public interface ICallback {
		void callLoginJson(JSONObject json);
	}

	/**
	 * init calls onSuccess once the settings are stored; init has no failure branch.
	 */
	public interface initResult {
		void onSuccess();

		void onFail();
	}

	/**
	 * setLoginJson calls onSuccess when the reply's Status is 1 and onFail otherwise.
	 */
	public interface loginResult {
		void onSuccess();

		void onFail();
	}

	/**
	 * setBindJson calls these using the same Status rule as login.
	 */
	public interface bindResult {
		void onSuccess();

		void onFail();
	}

	/**
	 * logout calls onSuccess after it has cleared the saved login keys.
	 */
	public interface logoutResult {
		void onSuccess();

		void onFail();
	}

	/**
	 * Both stay 0 until setScreenSize is called; this class only stores and returns them.
	 */
	private static float screenWidth = 0;
	private static float screenHeight = 0;

	// 发布账号
	private static String m_strPublishId = "";
	// 游戏ID
	private static String m_strGameId = "";
	// 服务器ID
	private static String m_strServerId = "";
	// 登陆平台帐号 ID
	private static String m_strPlatformId = "";
	// 设备UUID
	private static String m_strUUID = "";
	// 检验码
	private static String m_strKeyId = "";
	// ROOT URL
	private static String ROOT_URL = "";
	/**
	 * ROOT_URL comes first, then eleven %s slots filled in this order: action, publisher, game,
	 * server, platform, platform id, UUID, IP, signature, language, email.
	 */
	private static String VERIFY_URL = "?Action=%s&PublisherID=%s&GameID=%s&ServerID=%s&Platform=%s&PlatformID=%s&UUID=%s&IP=%s&Sign=%s&Lang=%s&Email=%s";
	/**
	 * Same as VERIFY_URL but with UserID after GameID, so a bind request carries the logged-in
	 * m_userId.
	 */
	private static String BIND_URL = "?Action=%s&PublisherID=%s&GameID=%s&UserID=%s&ServerID=%s&Platform=%s&PlatformID=%s&UUID=%s&IP=%s&Sign=%s&Lang=%s&Email=%s";

	// 操作标识
	private static String ACTION_LOGIN = "Login";
	/**
	 * The action names also go into the signature strings, not only into the query.
	 */
	private static String ACTION_BIND = "Bind";

	// 语言
	private static String LANG = "en";

	// 平台标识
	private static String PLATFORM_GUEST = "sylalin";
	/**
	 * PLATFORM_* values are sent in login requests. The Facebook one is capitalised, unlike
	 * BIND_FACEBOOK.
	 */
	private static String PLATFORM_GOOGLE = "google";
	private static String PLATFORM_FACEBOOK = "Facebook";

	/**
	 * BIND_* values are sent in bind requests, and setBindJson matches the reply's Platform field
	 * against them.
	 */
	public static String BIND_GOOGLE = "google";
	public static String BIND_FACEBOOK = "facebook";

	// 其他URL
	private static String Support_url = "";
	/**
	 * These URLs and Support_url are only stored here and opened by the open*Url methods with an
	 * ACTION_VIEW intent.
	 */
	private static String FacebookFan_url = "";
	private static String Forum_url = "";
	private static String Recharge_url = "";

	// 当前平台
	private static String PLATFORM = "";

	// Google Email Address
	private static String m_strGoogleEmailAddress = "";

	/**
	 * Each callback is a single slot. A setter replaces the earlier listener, and null turns
	 * notification off.
	 */
	private static loginResult loginCallback = null;
	private static initResult initCallback = null;
	private static bindResult bindCallback = null;
	private static logoutResult logoutCallback = null;

	/**
	 * @param callback
	 *            回调对象
	 * @function 初始化回调
	 */
	public static void setInitCallback(initResult callback) {
		initCallback = callback;
	}

	/**
	 * @param callback
	 *            回调对象
	 * @function 设置登陆回调
	 */
	public static void setLoginCallback(loginResult callback) {
		loginCallback = callback;
	}

	/**
	 * @param callback
	 *            回调对象
	 * @function 设置绑帐号回调
	 */
	public static void setBindCallback(bindResult callback) {
		bindCallback = callback;
	}

	/**
	 * @param width
	 *            手机宽度
	 * @param height
	 *            手机高度
	 * @function 设置手机的宽度和高度
	 */

	public static void setScreenSize(float width, float height) {
		screenWidth = width;
		screenHeight = height;
	}

	public static float getScreenWidth() {
		return screenWidth;
	}

	public static float getScreenHeight() {
		return screenHeight;
	}

	/**
	 * @param callback
	 *            回调对象
	 * @function 登出回调
	 */
	public static void setLogoutCallback(logoutResult callback) {
		logoutCallback = callback;
	}

	/**
	 * @param support_url
	 *            客户服务地址
	 * @function 设置客户服务地址
	 */
	public static void setSupportUrl(String support_url) {
		Support_url = support_url;
	}

	/**
	 * @param forum_url
	 *            论坛地址
	 * @function 设置论坛地址
	 */
	public static void setForumUrl(String forum_url) {
		Forum_url = forum_url;
	}

	/**
	 * @param recharge_url
	 *            充值地址
	 * @function 设置充值地址
	 */
	public static void setRechargeUrl(String recharge_url) {
		Recharge_url = recharge_url;
	}

	/**
	 * @param fanpage_url
	 *            粉丝地址
	 * @function 设置粉丝地址
	 */
	public static void setFacebookFanUrl(String fanpage_url) {
		FacebookFan_url = fanpage_url;
	}

	/**
	 * Defaults to true until enableRecharge changes it.
	 */
	private static boolean m_bEnableRecharge = true;
	
	/**
	 * @param enable
	 *            TRUE/FALSE
	 * @function 设置是否允许充值
	 */
	public static void enableRecharge(boolean enable) {
		m_bEnableRecharge = enable;
	}

	/**
	 * @function 获取是否允许充值
	 */
	public static boolean getEnableRecharge() {
		return m_bEnableRecharge;
	}

	/**
	 * @function 获取客服地址
	 */
	public static String getSupportUrl() {
		return Support_url;
	}

	/**
	 * @function 获取论坛地址
	 */
	public static String getForumUrl() {
		return Forum_url;
	}

	/**
	 * @function 获取充值地址
	 */
	public static String getRechargeUrl() {
		return Recharge_url;
	}

	/**
	 * @function 获取粉丝地址
	 */
	public static String getFacebookFanUrl() {
		return FacebookFan_url;
	}

	/**
	 * setLoginJson fills these from the server reply. setFacebookUser and setGoogleUser first
	 * preset m_userId to the platform account id when in login mode.
	 */
	public static String m_userId = "";
	public static String m_platform = "";
	public static String m_gameUID = "";
	/**
	 * Starts as Guest. loginType, bindType, setFacebookUser, setGoogleUser and a failed bind
	 * overwrite it.
	 */
	public static String USER_TYPE = "Guest";
	public static String m_platformUserName = "";

	/**
	 * @function 获取登陆后的UserID
	 */
	public static String getUserId() {
		return m_userId;
	}

	/**
	 * @function 获取登录账号类型 {Guest,Google,Facebook}
	 */
	public static String getUserType() {
		return USER_TYPE;
	}

	/**
	 * @function 获取登录帐号的名字
	 */
	public static String getUserName() {
		return m_platformUserName;
	}

	/**
	 * @param language
	 *            语言定义 {cn,en,th,in}
	 * @function 设置语言
	 */
	public static void setLocale(String language) {
		// Applies the language to the JVM default locale and to the resources of m_mainCtx, then
		// saves it under the language key so that init can restore it next time. Requires
		// m_mainCtx to have been set by init.
		LANG = language;

		// set language
		Locale locale = new Locale(LANG);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		// A null DisplayMetrics keeps the resources' current metrics, so only the locale changes.
		m_mainCtx.getResources().updateConfiguration(config, null);
		
		SharedPreferences data = m_mainCtx.getSharedPreferences("FLYERSDKDATA", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = data.edit();
		editor.putString("language", LANG);
		// commit writes synchronously, so the value is stored before the method returns.
		editor.commit();
	}

	/**
	 * @function 获取当前语言定义
	 */
	public static String getLocale() {
		return LANG;
	}

	/**
	 * The game's main window passed to init, which casts it to Activity. It is used for
	 * preferences, resources, toasts and starting activities.
	 */
	private static Context m_mainCtx = null;

	/**
	 * These hold the latest platform users. bindType, loginType and setBindJson read their ids, so
	 * the matching one must be set before those run.
	 */
	public static GraphUser m_facebookUser = null;
	public static Person m_googleUser = null;

	/**
	 * true means an arriving Facebook or Google user starts a login. binding sets it to false so
	 * the same user callback starts a bind instead, and login sets it back to true.
	 */
	public static boolean m_loginStatus = true;

	/**
	 * @param type
	 *            帐号类型
	 * @function 绑定FACEBOOK,GOOGLE 帐号
	 */
	public static void binding(String type) {
		// Only the exact strings Facebook and Google do anything. Clearing m_loginStatus first
		// routes the user object returned later through setFacebookUser or setGoogleUser to
		// bindType. Requires BaseActivity.ctx to hold a BaseActivity.
		if (type.equals("Facebook")) {
			m_loginStatus = false;
			BaseActivity activity = (BaseActivity) BaseActivity.ctx;
			Session session = Session.getActiveSession();
			// An open session is logged out first, so onClickLogin always starts from a closed
			// session.
			if (session.isOpened()) {
				activity.onClickLogout(session);
				activity.onClickLogin(session);
			} else {
				activity.onClickLogin(session);
			}

		} else if (type.equals("Google")) {
			m_loginStatus = false;
			// setGoogleUser ignores a new Person while one is still stored, so it must be cleared
			// here for the bind to go ahead.
			m_googleUser = null;
			BaseActivity activity = (BaseActivity) BaseActivity.ctx;
			if (BaseActivity.ctx != null) {
				((BaseActivity) BaseActivity.ctx).disconnectGoogle();
			}

			activity.initializeGoogle();
			activity.connectGoogle();
			m_googleUser = null;
		}
	}

	/**
	 * Finishes any login screen still tracked in login_activity.ctx before starting a new one, and
	 * hides the floating view first. Before init it does nothing.
	 */
	private static void launchLoginActivity() {
		if (m_mainCtx != null) {
			if (login_activity.ctx != null) {
				((Activity) login_activity.ctx).finish();
				login_activity.ctx = null;
			}
			flyerAgent.hideFloatingView();
			Intent it = new Intent(m_mainCtx, login_activity.class);
			m_mainCtx.startActivity(it);
		}
	}

	/**
	 * Clearing ctx after finish means a later launchLoginActivity won't try to finish the same
	 * screen again.
	 */
	private static void finishLoginActivity() {
		if (login_activity.ctx != null) {
			((Activity) login_activity.ctx).finish();
			login_activity.ctx = null;
		}
	}

	public static Context getMainWindowsContext() {
		return m_mainCtx;
	}

	/**
	 * @param ctx
	 *            游戏主窗口
	 * @param strPublishId
	 *            发布账号
	 * @param strGameId
	 *            游戏ID
	 * @param strKeyId
	 *            游戏验证KEY
	 * @param strServerId
	 *            服务器ID
	 * @function 初始化Flyer Platform
	 */
	public static void init(Context ctx, String strPublishId, String strGameId,
			String strKeyId, String strServerId) {
		// The helper gets the context before the UUID and metadata lookups below.
		welriRenHelper.setContext(ctx);
		m_mainCtx = ctx;
		// 发布账号
		m_strPublishId = strPublishId;
		// 游戏ID
		m_strGameId = strGameId;
		// 检验码
		m_strKeyId = strKeyId;

		// 服务器ID
		m_strServerId = strServerId;
		// 设备UUID
		m_strUUID = welriRenHelper.getUUID();
		// 由配置文件里读取
		ROOT_URL = welriRenHelper.getMetadata((Activity) m_mainCtx,
				"flyer_verify_url");

		// get settings language
		SharedPreferences data = m_mainCtx.getSharedPreferences("FLYERSDKDATA", Context.MODE_PRIVATE);
		String lang = data.getString("language", "");
		// An empty stored language means none was saved, so the current locale is left as it is.
		// Otherwise the saved language is reapplied, and setLocale also copies it into LANG.
		if(!lang.equals(""))
		{
			//set language
			Locale locale = new Locale(lang);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			m_mainCtx.getResources().updateConfiguration(config, null);
			
			setLocale(lang);
		}

		
		// 启动回调
		if (initCallback != null) {
			// Called synchronously as the last step of init.
			initCallback.onSuccess();
		}
	}

	/**
	 * @function 自动登陆
	 */
	@SuppressLint("NewApi")
	public static void login() {
		// Puts the SDK back in login mode, so later platform user objects start a login rather
		// than a bind.
		m_loginStatus = true;
		SharedPreferences data = m_mainCtx.getSharedPreferences("FLYERSDKDATA", Context.MODE_PRIVATE);
		String url = data.getString("url", "");
		String platform = data.getString("platform", "");
		String userType = data.getString("userType", "");
		String uid = data.getString("uid", "");
		String username = data.getString("username", "");

		// Automatic login needs a saved URL, platform and user type. If any is empty, as on first
		// run or after logout, the login screen opens instead.
		if (url.equals("") || platform.equals("") || userType.equals("")) {
			launchLoginActivity();
			return;
		}

		// Restores the identity fields from the saved record before the reply arrives, so the
		// welcome text in setLoginJson uses the saved platform and name.
		PLATFORM = platform;
		USER_TYPE = userType;
		m_userId = uid;
		m_platformUserName = username;
		
		// Resends the saved URL exactly as stored, including its signature and IP, on AsyncTask's
		// shared thread pool.
		new AsyncTaskHttpOperationLogin().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, url);
	}

	/**
	 * Sends a bind request that links the current m_userId to the Facebook or Google account just
	 * received. The matching user object must be set.
	 */
	@SuppressLint("NewApi")
	private static void bindType(String strType) {
		USER_TYPE = strType;
		m_strUUID = welriRenHelper.getUUID();
		String email = "";
		if (strType.equals("Facebook")) {
			m_strPlatformId = m_facebookUser.getId();
			PLATFORM = BIND_FACEBOOK;
			email = Objects.toString(m_facebookUser.getProperty("email"), "");
		} else if (strType.equals("Google")) {
			m_strPlatformId = m_googleUser.getId();
			email = m_strGoogleEmailAddress;
			PLATFORM = BIND_GOOGLE;
		}

		// SHA1 of nine values joined with no separators, with the key last. For example, UUID u1
		// and user 42 give a string starting u1Bind42. Any change to the order or to a value
		// changes the signature.
		String strSign = EncryptUtil.SHA1(String.format("%s%s%s%s%s%s%s%s%s",
				m_strUUID, ACTION_BIND, m_userId, m_strPublishId, m_strGameId,
				m_strServerId, PLATFORM, m_strPlatformId, m_strKeyId));

		// Only the platform id and the email are URI-encoded; every other value goes into the
		// query raw.
		String strLoginURL = String
				.format(ROOT_URL + BIND_URL, ACTION_BIND, m_strPublishId, m_strGameId,
						m_userId, m_strServerId, PLATFORM, Uri.encode(m_strPlatformId),
						m_strUUID, welriRenHelper.getIp(), strSign, LANG, Uri.encode(email));

		// 绑定验证
		ExecutorService executor = Executors.newCachedThreadPool();
		// Runs on a new cached thread pool rather than the shared AsyncTask executor.
		new AsyncTaskHttpOperationBind().executeOnExecutor(executor,
				strLoginURL);
	}

	/**
	 * Builds, sends and saves the signed login request for Guest, Facebook or Google. For Facebook
	 * or Google, the matching user object must already be set.
	 */
	@SuppressLint("NewApi")
	private static void loginType(String strType) {
		// set language
		String lang = flyerAgent.getLocale();
		// Reapplies LANG to the default locale and the resources before the progress dialog is
		// shown.
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		m_mainCtx.getResources().updateConfiguration(config, null);

		
		
		// 提示信息
		progressDialog.show(BaseActivity.ctx);

		USER_TYPE = strType;

		m_strUUID = welriRenHelper.getUUID();
		String email = "";
		// A guest login sends an empty platform id and email, so only device, game and key values
		// feed its signature.
		if (strType.equals("Guest")) {
			m_strPlatformId = "";
			PLATFORM = PLATFORM_GUEST;
			email = "";
		} else if (strType.equals("Facebook")) {
			m_strPlatformId = m_facebookUser.getId();
			PLATFORM = PLATFORM_FACEBOOK;
			email = Objects.toString(m_facebookUser.getProperty("email"), "");
		} else if (strType.equals("Google")) {
			m_strPlatformId = m_googleUser.getId();
			email = m_strGoogleEmailAddress;
			PLATFORM = PLATFORM_GOOGLE;
		}

		// Eight values without m_userId, unlike the bind signature. For example, UUID u1,
		// publisher p, game g and server s with a guest login give u1Loginpgssylalin followed by
		// the key.
		String strSign = EncryptUtil.SHA1(String.format("%s%s%s%s%s%s%s%s",
				m_strUUID, ACTION_LOGIN, m_strPublishId, m_strGameId,
				m_strServerId, PLATFORM, m_strPlatformId, m_strKeyId));

		String strLoginURL = String.format(ROOT_URL + VERIFY_URL, ACTION_LOGIN,
				m_strPublishId, m_strGameId, m_strServerId, PLATFORM,
				Uri.encode(m_strPlatformId), m_strUUID, welriRenHelper.getIp(), strSign, LANG, Uri.encode(email));

		// 登陆验证
		ExecutorService executor = Executors.newCachedThreadPool();
		new AsyncTaskHttpOperationLogin().executeOnExecutor(executor,
				strLoginURL);
		
		//这里用于记录上次登录记录,以自动登录
		SharedPreferences data = m_mainCtx.getSharedPreferences("FLYERSDKDATA", Context.MODE_PRIVATE);
		// The record is written as soon as the request is sent, before any reply. login() replays
		// it, and logout removes these keys.
		SharedPreferences.Editor editor = data.edit();
		editor.putString("url", strLoginURL);
		editor.putString("platform", PLATFORM);
		editor.putString("userType", USER_TYPE);
		editor.putString("uid", m_userId);
		editor.putString("username", m_platformUserName);
		editor.commit();
	}

	/**
	 * @function 登陆FACEBOOK
	 */
	public static void loginFacebook() {
		loginType("Facebook");
	}

	/**
	 * @function 登陆GOOGLE
	 */
	public static void loginGoogle() {
		loginType("Google");
	}

	/**
	 * @function 设置FACEBOOK用户信息
	 */
	public static void setFacebookUser(GraphUser facebookUser) {
		// Stores the display name, which the Facebook welcome toast uses.
		m_facebookUser = facebookUser;
		m_platformUserName = m_facebookUser.getName();

		// In login mode, m_userId is preset to the Facebook id and a login starts. After
		// binding(), it binds instead, using the existing m_userId as the target account.
		if (m_loginStatus) {
			m_userId = facebookUser.getId();
			loginFacebook();
		} else {
			USER_TYPE = "Facebook";
			bindType(USER_TYPE);
		}
	}

	/**
	 * @function 设置GOOGLE用户信息
	 */
	public static void setGoogleUser(Person googleUser) {

		// Only the first Person is used. Later ones are ignored until binding, logout or the login
		// screen's Google button clears m_googleUser.
		if (m_googleUser == null) {
			m_googleUser = googleUser;
			m_platformUserName = m_googleUser.getDisplayName();
			if (m_loginStatus) {
				m_userId = m_googleUser.getId();
				loginGoogle();
			} else {
				USER_TYPE = "Google";
				bindType(USER_TYPE);
			}
		}
	}

	/**
	 * @function 设置GOOGLE Email Address
	 */
	public static void setGoogleEmailAddress(String emailAddress) {
		m_strGoogleEmailAddress = emailAddress;
	}

	private static ICallback loginListener = null;

	public static void setLoginListener(ICallback listener) {
		loginListener = listener;
	}

	public static void setLoginJson(JSONObject json) {
		// Status and Msg must both be present. Status is parsed as a number and only 1 counts as
		// success, so for example "0" or "2" takes the failure branch.
		try {
			String status = json.getString("Status");
			String msg = json.getString("Msg");
					
			if (Integer.parseInt(status) == 1) {
				String userId = json.getString("UserID");
				String platform = json.getString("Platform");
				String gameUID = json.getString("GameUID");

				// The server's UserID replaces the platform id that was preset into m_userId.
				m_userId = userId;
				m_platform = platform;
				m_gameUID = gameUID;

				// 成功登陆
				loginSuccessful();

				// 登陆成功回调
				if (loginCallback != null) {
					loginCallback.onSuccess();
				}

				String lang = getLocale();
				// Saves the current language again, and setLocale reapplies it to the resources
				// before the welcome strings are loaded.
				setLocale(lang);

				String message = "";
				// PLATFORM picks the welcome text, not the reply's Platform. The Google and
				// Facebook formats take the user id and platform name; the guest format takes only
				// the user id.
				if (PLATFORM.equals(PLATFORM_GOOGLE)) {
					String title = m_mainCtx.getString(R.string.WELCOME_TEXT_GOOGLE);
					message = String.format(title, m_userId, m_platformUserName);
				}
				else if(PLATFORM.equals(PLATFORM_FACEBOOK))
				{
					String title = m_mainCtx.getString(R.string.WELCOME_TEXT_FACEBOOK);
					message = String.format(title, m_userId, m_platformUserName);
				}
				else
				{
					String title = m_mainCtx.getString(R.string.WELCOME_TEXT_GUEST);
					message = String.format(title, m_userId);
				}
				
				Toast.makeText(m_mainCtx, message, Toast.LENGTH_LONG).show();
			} else {
				// 失败回调
				if (loginCallback != null) {
					loginCallback.onFail();
				}
				Toast.makeText(m_mainCtx, msg, Toast.LENGTH_LONG).show();
				// After a failed login the login screen reopens so the user can choose again.
				flyerAgent.launchLoginActivity();
			}

		} catch (JSONException e) {
			// A missing field skips the rest of the try block, but the dialog is still hidden and
			// the listener still receives the JSON.
			e.printStackTrace();
		}
		// hide dialog
		progressDialog.hide();

		if (getLoginCallback() != null) {
			getLoginCallback().callLoginJson(json);
		}
	}

	public static void setBindJson(JSONObject json) {
		// On success, refreshes the account screen, then builds and saves a new auto-login URL for
		// the bound platform so the next login() uses it. Nothing is sent at this point.
		try {
			String status = json.getString("Status");
			String msg = json.getString("Msg");
			
			if (Integer.parseInt(status) == 1) {
				// The reply's Platform, a bind-style name, picks which stored user object supplies
				// the platform id.
				m_platform = json.getString("Platform");
				bindSuccessful();

				if (bindCallback != null) {
					bindCallback.onSuccess();
				}

				String message = m_mainCtx.getString(R.string.BIND_SUCCESS_TEXT);
				// 绑定成功提示
				Toast.makeText(m_mainCtx, message,
						Toast.LENGTH_LONG).show();
				
				// 重置登陆
				String email = "";
				if (m_platform.equals(BIND_FACEBOOK)) {
					m_strPlatformId = m_facebookUser.getId();
					PLATFORM = PLATFORM_FACEBOOK;
					email = Objects.toString(m_facebookUser.getProperty("email"), "");
				}
				else if(m_platform.equals(BIND_GOOGLE))
				{
					m_strPlatformId = m_googleUser.getId();
					PLATFORM = PLATFORM_GOOGLE;
					email = m_strGoogleEmailAddress;
				}
				else
				{
					// Any other platform falls back to guest and keeps the previous platform id.
					PLATFORM = PLATFORM_GUEST;
				}

				// The reply's platform value is used both in the signature and as the URL's
				// Platform, while the saved platform key gets PLATFORM.
				String strSign = EncryptUtil.SHA1(String.format("%s%s%s%s%s%s%s%s", m_strUUID, ACTION_LOGIN, m_strPublishId,
								m_strGameId, m_strServerId, m_platform, m_strPlatformId, m_strKeyId));
				
				String strLoginURL = String.format(ROOT_URL + VERIFY_URL, ACTION_LOGIN, m_strPublishId, m_strGameId, m_strServerId, m_platform, Uri.encode(m_strPlatformId), m_strUUID, welriRenHelper.getIp(),strSign,LANG,Uri.encode(email));
				
				//这里用于记录登录记录,以自动登录
				SharedPreferences data = m_mainCtx.getSharedPreferences("FLYERSDKDATA", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = data.edit();
				editor.putString("url", strLoginURL);
				editor.putString("platform", PLATFORM);
				editor.putString("userType", USER_TYPE);
				editor.putString("uid", m_userId);
				editor.putString("username", m_platformUserName);
				editor.commit();
			} else {
				if (bindCallback != null) {
					bindCallback.onFail();
				}
				// A failed bind resets the session to the guest type.
				PLATFORM = PLATFORM_GUEST;
				USER_TYPE = "Guest";
				// 失败提示信息
				Toast.makeText(m_mainCtx, msg,
						Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// hide dialog
		progressDialog.hide();
	}

	/**
	 * Returns the ICallback set through setLoginListener, not the loginResult callback.
	 */
	public static ICallback getLoginCallback() {
		return loginListener;
	}

	/**
	 * @function 游客登陆
	 */
	@SuppressLint("NewApi")
	public static void loginGuest() {
		loginType("Guest");
	}

	/**
	 * Closes the login screen and shows the floating view.
	 */
	private static void loginSuccessful() {
		finishLoginActivity();
		PopWindowManager.createPopView(m_mainCtx);
	}

	/**
	 * Refreshes the account info screen only if one is open.
	 */
	private static void bindSuccessful() {
		if (account_info_activity.ctx != null) {
			account_info_activity _ctx = (account_info_activity) account_info_activity.ctx;
			_ctx.flushView();
		}
	}

	/**
	 * @function 显示悬浮窗
	 */
	public static void showFloatingView() {
		PopWindowManager.createPopView(m_mainCtx);
	}

	/**
	 * @function 隐藏悬浮窗
	 */
	public static void hideFloatingView() {
		PopWindowManager.removePopView(m_mainCtx);
	}

	/**
	 * @function 登出
	 */
	public static void logout() {
		// Signs out of the platform named by USER_TYPE; a guest has nothing to sign out of.
		if (USER_TYPE.equals("Facebook")) {
			Session session = Session.getActiveSession();
			if (session != null) {
				session.closeAndClearTokenInformation();
			}
		} else if (USER_TYPE.equals("Google")) {
			m_googleUser = null;
			if (BaseActivity.ctx != null) {
				((BaseActivity) BaseActivity.ctx).disconnectGoogle();
			}
		}
		
		SharedPreferences data = m_mainCtx.getSharedPreferences("FLYERSDKDATA", Context.MODE_PRIVATE);
		
		// Removes only the auto-login keys, so the saved language survives logout, and each
		// removal commits on its own. In-memory fields such as m_userId and USER_TYPE keep their
		// values.
		data.edit().remove("url").commit();
		data.edit().remove("platform").commit();
		data.edit().remove("userType").commit();
		data.edit().remove("uid").commit();
		data.edit().remove("username").commit();
		
		if (logoutCallback != null) {
			logoutCallback.onSuccess();
		}
	}

	/**
	 * @function 打开客服地址
	 */
	public static void openSupportUrl() {
		// There is no try/catch here, so an exception from parse or startActivity reaches the
		// caller.
		Uri uri = Uri.parse(Support_url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		m_mainCtx.startActivity(it);
	}

	/**
	 * @function 打开充值地址
	 */
	public static void openRechargeUrl() {
		// Errors, such as no app being able to view the URL, are caught and shown as a toast with
		// the exception text.
		try {
			Uri uri = Uri.parse(Recharge_url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			m_mainCtx.startActivity(it);
		} catch (Exception e) {
			Toast.makeText(m_mainCtx, e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * @function 打开论坛地址
	 */
	public static void openForumUrl() {
		try {
			Uri uri = Uri.parse(Forum_url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			m_mainCtx.startActivity(it);
		} catch (Exception e) {
			Toast.makeText(m_mainCtx, e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * @function 打开粉丝地址
	 */
	public static void openFacebookFanUrl() {
		try {
			Uri uri = Uri.parse(FacebookFan_url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			m_mainCtx.startActivity(it);
		} catch (Exception e) {
			Toast.makeText(m_mainCtx, e.toString(), Toast.LENGTH_LONG).show();
		}
	}
}
