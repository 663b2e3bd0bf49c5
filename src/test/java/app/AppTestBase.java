package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.facebook.Session;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.torderen.flyersdk.BaseActivity;
import com.torderen.flyersdk.account_info_activity;
import com.torderen.flyersdk.flyerAgent;
import com.torderen.flyersdk.login_activity;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import loginserver.LoginServer;
import org.cocos2dx.PocketHeros.PocketHeros;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import selmera.selmeraApi;
import welriRen.progressDialog;

/**
 * Starts the login server stand-in and the game activity, then does the native game's part:
 * selmeraApi.init with the server's key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowNatives.Api.class, ShadowNatives.Video.class })
public abstract class AppTestBase {
	static final String KEY = "test-key";

	LoginServer server;
	ActivityController<PocketHeros> game;
	ActivityController<? extends Activity> screen;

	@Before
	public void startApp() throws Exception {
		ShadowNatives.calls.clear();
		server = new LoginServer(KEY);
		server.start(meta("flyer_verify_url"));
		game = Robolectric.buildActivity(PocketHeros.class).setup();
		init(KEY);
	}

	@After
	public void stopApp() {
		flyerAgent.hideFloatingView();
		progressDialog.hide();
		game.pause().stop().destroy();
		server.stop();
		Session.setActiveSession(null);
		Session.setAccount(null);
		GoogleApiClient.setAccount(null, null);
		GooglePlayServicesUtil.setStatus(ConnectionResult.SUCCESS);
		BaseActivity.mGoogleApiClient = null;
		BaseActivity.ctx = null;
		login_activity.ctx = null;
		account_info_activity.ctx = null;
		flyerAgent.setLoginListener(null);
		flyerAgent.m_userId = "";
		flyerAgent.USER_TYPE = "Guest";
		flyerAgent.m_platformUserName = "";
		flyerAgent.m_facebookUser = null;
		flyerAgent.m_googleUser = null;
	}

	static String meta(String name) throws PackageManager.NameNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getApplicationInfo(app.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString(name);
	}

	void init(String key) {
		selmeraApi.init("7", "flyer", key, "", "");
		idle();
	}

	/** The login the SDK keeps for the next start. */
	SharedPreferences saved() {
		return game.get().getSharedPreferences("FLYERSDKDATA", Context.MODE_PRIVATE);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while the login server answers. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/** Waits until the engine thread has run every event queued so far. */
	static void flushEngine() throws InterruptedException {
		CountDownLatch latch = new CountDownLatch(1);
		Cocos2dxGLSurfaceView.getInstance().queueEvent(latch::countDown);
		assertTrue(latch.await(5, TimeUnit.SECONDS));
	}

	/** The native game's login call; it starts two seconds later. */
	static void gameLogin() {
		selmeraApi.login();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
	}

	/** Starts the activity that the app asked for last, as Android would. */
	@SuppressWarnings("unchecked")
	<T extends Activity> T startNext(Class<T> expected) {
		Intent intent = shadowOf(game.get().getApplication()).getNextStartedActivity();
		assertTrue(intent != null && intent.getComponent().getClassName().equals(expected.getName()));
		screen = Robolectric.buildActivity(expected, intent).setup();
		return (T) screen.get();
	}

	/** Lets the finished screen go through its stop, as Android would. */
	void closeFinishedScreen() {
		if (screen != null && screen.get().isFinishing()) {
			screen.pause().stop().destroy();
			screen = null;
		}
	}

	static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue(view.performClick());
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs in from the login screen with the given button and waits for the answer. */
	login_activity loginWith(int button) throws InterruptedException {
		gameLogin();
		login_activity login = startNext(login_activity.class);
		ShadowToast.reset();
		click(login, button);
		waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > 0);
		closeFinishedScreen();
		return login;
	}
}
