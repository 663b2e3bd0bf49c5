package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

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
import org.robolectric.shadows.ShadowToast;

import selmera.selmeraApi;

public class SignInTest extends AppTestBase {

	SharedPreferences saved() {
		return game.get().getSharedPreferences("FLYERSDKDATA", 0);
	}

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
}
