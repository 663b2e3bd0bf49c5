package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;
import com.torderen.flyersdk.PopWindowManager;
import com.torderen.flyersdk.R;
import com.torderen.flyersdk.flyerAgent;
import com.torderen.flyersdk.login_activity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import selmera.selmeraApi;
import welriRen.welriRenHelper;

public class SignInTest extends AppTestBase {

	@Test
	public void startWithNoSavedLoginOpensTheLoginScreen() throws Exception {
		gameLogin();
		login_activity login = startNext(login_activity.class);
		assertNotNull(login.findViewById(R.id.btn_ai_facebookfan));
		flushEngine();
		assertTrue(ShadowNatives.calls.contains("nativeInitSuccess"));
	}

	@Test
	public void guestLogin() throws Exception {
		List<JSONObject> answers = new ArrayList<JSONObject>();
		flyerAgent.setLoginListener(answers::add);
		gameLogin();
		login_activity login = startNext(login_activity.class);
		click(login, R.id.btn_ai_facebookfan);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		waitFor(() -> !answers.isEmpty());
		assertTrue(login.isFinishing());
		assertNotNull(PopWindowManager.createPopView(game.get()).getParent());
		String userId = answers.get(0).getString("UserID");
		assertEquals(game.get().getString(R.string.WELCOME_TEXT_GUEST, userId), toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		flushEngine();
		assertTrue(ShadowNatives.calls.contains("nativeLoginSuccess"));
		assertEquals("Guest", saved().getString("userType", ""));
		assertEquals(userId, selmeraApi.getUserId());
		assertEquals("Guest", selmeraApi.getUserType());
		assertNull(selmeraApi.getNickName());
	}

	@Test
	public void facebookLogin() throws Exception {
		Session.setAccount(new GraphUser("fb-1", "Fay", "fay@example.com"));
		loginWith(R.id.btn_loginwith_facebook);
		String userId = flyerAgent.getUserId();
		assertEquals(game.get().getString(R.string.WELCOME_TEXT_FACEBOOK, userId, "Fay"), toast());
		assertNotNull(PopWindowManager.createPopView(game.get()).getParent());
		flushEngine();
		assertTrue(ShadowNatives.calls.contains("nativeLoginSuccess"));
		assertEquals("Facebook", selmeraApi.getUserType());
		assertEquals("Fay", selmeraApi.getNickName());
		assertEquals("Facebook", saved().getString("userType", ""));
	}

	@Test
	public void facebookUserWhoKeptTheirEmailBackLogsIn() throws Exception {
		Session.setAccount(new GraphUser("fb-3", "Flo", null));
		loginWith(R.id.btn_loginwith_facebook);
		assertEquals(game.get().getString(R.string.WELCOME_TEXT_FACEBOOK, flyerAgent.getUserId(), "Flo"), toast());
	}

	@Test
	public void phonesThatDifferOnlyInDeviceIdGetTheirOwnIds() {
		ShadowTelephonyManager phone = shadowOf(flyerAgent.getMainWindowsContext().getSystemService(TelephonyManager.class));
		phone.setSimSerialNumber("89014103211118510720");
		phone.setDeviceId("356938035643809");
		String first = welriRenHelper.getUUID();
		phone.setDeviceId("356938035643817");
		assertNotEquals(first, welriRenHelper.getUUID());
	}

	@Test
	public void googleLogin() throws Exception {
		GoogleApiClient.setAccount(new Person("g-1", "Gus"), "gus@example.com");
		loginWith(R.id.btn_loginwith_google);
		assertEquals(game.get().getString(R.string.WELCOME_TEXT_GOOGLE, flyerAgent.getUserId(), "Gus"), toast());
		flushEngine();
		assertTrue(ShadowNatives.calls.contains("nativeLoginSuccess"));
		assertEquals("Google", selmeraApi.getUserType());
		assertEquals("Gus", selmeraApi.getNickName());
	}

	@Test
	public void googleButtonWithoutPlayServicesGoesNoFurther() throws Exception {
		GooglePlayServicesUtil.setStatus(ConnectionResult.SERVICE_MISSING);
		GoogleApiClient.setAccount(new Person("g-1", "Gus"), "gus@example.com");
		gameLogin();
		login_activity login = startNext(login_activity.class);
		click(login, R.id.btn_loginwith_google);
		idle();
		assertEquals("google play not install !!!", toast());
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(login.isFinishing());
	}

	@Test
	public void refusedLoginShowsTheMessageAndReopensTheLoginScreen() throws Exception {
		init("wrong-key");
		loginWith(R.id.btn_ai_facebookfan);
		assertEquals("Sign does not match", toast());
		startNext(login_activity.class);
		flushEngine();
		assertTrue(ShadowNatives.calls.contains("nativeLoginFail"));
		assertFalse(ShadowNatives.calls.contains("nativeLoginSuccess"));
	}

	@Test
	public void savedLoginLogsInAgainWithoutTheScreen() throws Exception {
		loginWith(R.id.btn_ai_facebookfan);
		String userId = flyerAgent.getUserId();
		flyerAgent.hideFloatingView();
		ShadowToast.reset();

		gameLogin();
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertNull(shadowOf(game.get().getApplication()).getNextStartedActivity());
		assertEquals(userId, flyerAgent.getUserId());
		assertNotNull(PopWindowManager.createPopView(game.get()).getParent());
	}

	@Test
	public void logoutEndsTheSessionAndForgetsTheLogin() throws Exception {
		Session.setAccount(new GraphUser("fb-1", "Fay", "fay@example.com"));
		loginWith(R.id.btn_loginwith_facebook);
		selmeraApi.logout();
		idle();
		assertTrue(Session.getActiveSession().isClosed());
		assertEquals("", saved().getString("url", ""));
		flushEngine();
		assertTrue(ShadowNatives.calls.contains("nativeLogoutSuccess"));

		gameLogin();
		startNext(login_activity.class);
	}

	@Test
	public void languageButtonsSetAndKeepTheLanguage() throws Exception {
		gameLogin();
		login_activity login = startNext(login_activity.class);
		click(login, R.id.btn_language_th);
		assertTrue(login.isFinishing());
		startNext(login_activity.class);
		assertEquals("th", saved().getString("language", ""));

		flyerAgent.setLocale("en");
		saved().edit().putString("language", "th").commit();
		init(KEY);
		assertEquals("th", flyerAgent.getLocale());
	}
}
