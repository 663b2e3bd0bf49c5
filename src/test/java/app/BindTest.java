/*
 * Tests binding a guest to a Facebook or Google account from the account screen. A guest logs in,
 * the test chooses which account the sign-in returns, and a bind button is pressed. The test then
 * checks the toast, the ID text, the saved user type and the native callback. A bound account
 * later logs in as the same user, and an account already tied to another user is refused.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;
import com.torderen.flyersdk.R;
import com.torderen.flyersdk.account_info_activity;
import com.torderen.flyersdk.flyerAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import selmera.selmeraApi;

public class BindTest extends AppTestBase {

	account_info_activity guestOnAccountScreen() throws Exception {
		// Pressing btn_ai_facebookfan on the login screen leaves a guest login, as the ID text
		// check below confirms.
		loginWith(R.id.btn_ai_facebookfan);
		// Clears the login's toasts, so the bind test waits for a new one.
		ShadowToast.reset();
		account_info_activity account = Robolectric.buildActivity(account_info_activity.class).setup().get();
		assertEquals(account.getString(R.string.FLAYGAMES_ID_GUEST, flyerAgent.getUserId()),
				((TextView) account.findViewById(R.id.text_account_id)).getText().toString());
		return account;
	}

	@Test
	public void guestBindsFacebook() throws Exception {
		Session.setAccount(new GraphUser("fb-2", "Fred", "fred@example.com"));
		account_info_activity account = guestOnAccountScreen();
		// Read before the bind, because the bound account must keep this user ID.
		String userId = flyerAgent.getUserId();
		click(account, R.id.btn_loginwith_facebook);
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(account.getString(R.string.BIND_SUCCESS_TEXT), toast());
		assertEquals(account.getString(R.string.FLAYGAMES_ID_FACEBOOK, userId, "Fred"),
				((TextView) account.findViewById(R.id.text_account_id)).getText().toString());
		assertEquals(View.GONE, account.findViewById(R.id.btn_loginwith_google).getVisibility());
		assertEquals("Facebook", saved().getString("userType", ""));
		// Native callbacks run on the engine thread, so that thread is drained before the call
		// list is read.
		flushEngine();
		assertTrue(ShadowNatives.calls.contains("nativeBindSuccess"));

		// the saved login is now the Facebook account's, tied to the same user
		ShadowToast.reset();
		// A new game login now uses the saved Facebook login and greets the same user ID with the
		// Facebook name.
		gameLogin();
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(account.getString(R.string.WELCOME_TEXT_FACEBOOK, userId, "Fred"), toast());
	}

	@Test
	public void guestBindsAFacebookAccountWithoutItsEmail() throws Exception {
		// The account has no email, and binding must still succeed.
		Session.setAccount(new GraphUser("fb-5", "Finn", null));
		account_info_activity account = guestOnAccountScreen();
		click(account, R.id.btn_loginwith_facebook);
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(account.getString(R.string.BIND_SUCCESS_TEXT), toast());
		assertEquals("Facebook", saved().getString("userType", ""));
	}

	@Test
	public void guestBindsGoogle() throws Exception {
		GoogleApiClient.setAccount(new Person("g-2", "Gwen"), "gwen@example.com");
		account_info_activity account = guestOnAccountScreen();
		String userId = flyerAgent.getUserId();
		click(account, R.id.btn_loginwith_google);
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(account.getString(R.string.BIND_SUCCESS_TEXT), toast());
		assertEquals(account.getString(R.string.FLAYGAMES_ID_GOOGLE, userId, "Gwen"),
				((TextView) account.findViewById(R.id.text_account_id)).getText().toString());
		assertEquals("Google", saved().getString("userType", ""));
		flushEngine();
		assertTrue(ShadowNatives.calls.contains("nativeBindSuccess"));
	}

	@Test
	public void accountTiedToAnotherUserIsRefused() throws Exception {
		Session.setAccount(new GraphUser("fb-3", "Fran", "fran@example.com"));
		// Logging in with this account first ties it to a different user before the guest tries to
		// bind it.
		loginWith(R.id.btn_loginwith_facebook);
		selmeraApi.logout();
		idle();

		account_info_activity account = guestOnAccountScreen();
		click(account, R.id.btn_loginwith_facebook);
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("This account is already bound to another user", toast());
		// After the refusal the guest keeps the Guest type.
		assertEquals("Guest", selmeraApi.getUserType());
		flushEngine();
		assertTrue(ShadowNatives.calls.contains("nativeBindFail"));
	}
}
