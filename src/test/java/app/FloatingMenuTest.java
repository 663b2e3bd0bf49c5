/*
 * Tests the floating ball laid over the game: its start position, its shrinking after a second,
 * dragging and snapping to a screen side, and opening and closing its menu. It also tests the menu
 * and account-screen buttons, the addresses they open, and logout. Touches are MotionEvents sent
 * to the ball, and time moves only when the main looper is idled.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.torderen.flyersdk.PopMenuView;
import com.torderen.flyersdk.PopView;
import com.torderen.flyersdk.PopWindowManager;
import com.torderen.flyersdk.R;
import com.torderen.flyersdk.account_info_activity;
import com.torderen.flyersdk.flyerAgent;

import java.time.Duration;

import org.junit.Test;

import selmera.selmeraApi;

public class FloatingMenuTest extends AppTestBase {

	/**
	 * Once the ball is shown, calling this adds no window, as the first test checks, so the
	 * helpers act on the ball already on screen.
	 */
	PopView ball() {
		return PopWindowManager.createPopView(game.get());
	}

	static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	static void tap(View view) {
		// A down and an up at the same point, so there is no drag.
		touch(view, MotionEvent.ACTION_DOWN, 5, 300);
		touch(view, MotionEvent.ACTION_UP, 5, 300);
	}

	static void pause(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static int drawableOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	PopMenuView menu() {
		// The menu is a PopMenuView child of layout_pop_menu; the method returns null when there
		// is none.
		ViewGroup layout = ball().findViewById(R.id.layout_pop_menu);
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof PopMenuView) {
				return (PopMenuView) layout.getChildAt(i);
			}
		}
		return null;
	}

	Intent clickInMenu(int id) {
		click(menu(), id);
		// Returns the intent for the activity the click asked to start, or null if it started
		// none.
		return shadowOf(game.get().getApplication()).getNextStartedActivity();
	}

	static void click(View parent, int id) {
		assertTrue(parent.findViewById(id).performClick());
	}

	@Test
	public void ballShrinksAfterASecondAndSnapsToTheNearerSide() {
		flyerAgent.showFloatingView();
		int windows = WindowManagerGlobal.getInstance().getViewRootNames().length;
		PopView ball = ball();
		// Showing the ball already added its window, so this call must not add another.
		assertEquals(windows, WindowManagerGlobal.getInstance().getViewRootNames().length);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
		assertEquals(0, params.x);
		// The ball starts on the left edge at half the screen height.
		assertEquals((int) flyerAgent.getScreenHeight() / 2, params.y);

		pause(1000);
		// One second without a touch shrinks the ball.
		assertTrue(ball.isShrickageStatus());

		float right = flyerAgent.getScreenWidth() - 10;
		touch(ball, MotionEvent.ACTION_DOWN, 5, 300);
		// A touch down makes it full size again at once.
		assertFalse(ball.isShrickageStatus());
		touch(ball, MotionEvent.ACTION_MOVE, right, 0);
		// Even when dragged to y 0, the ball stays at y 48 or more.
		assertTrue(params.y >= 48);
		touch(ball, MotionEvent.ACTION_UP, right, 300);
		// Released near the right edge, the ball snaps to x equal to the screen width and switches
		// to the right-side image.
		assertEquals((int) flyerAgent.getScreenWidth(), params.x);
		assertEquals(R.drawable.ballright, drawableOf(ball.findViewById(R.id.pop_menu_narrow)));

		flyerAgent.hideFloatingView();
		assertNull(ball.getParent());
	}

	@Test
	public void tapOpensAndClosesTheMenuWithRechargeOnlyWhenEnabled() {
		flyerAgent.showFloatingView();
		tap(ball());
		assertTrue(ball().isMenuShow());
		assertEquals(R.drawable.pop_menu_right, shadowOf(menu().getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, menu().findViewById(R.id.btn_pop_game_recharge).getVisibility());
		tap(ball());
		// Closing is not immediate; 300 ms of looper time lets it complete.
		pause(300);
		assertFalse(ball().isMenuShow());

		selmeraApi.enableRecharge(false);
		idle();
		tap(ball());
		// Without recharge, the menu uses the _rd background and hides both the recharge button
		// and its label.
		assertEquals(R.drawable.pop_menu_right_rd, shadowOf(menu().getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, menu().findViewById(R.id.btn_pop_game_recharge).getVisibility());
		assertEquals(View.GONE, menu().findViewById(R.id.text_pop_recharge).getVisibility());
		// A touch outside the ball's window also closes the menu.
		touch(ball(), MotionEvent.ACTION_OUTSIDE, 200, 10);
		pause(300);
		assertFalse(ball().isMenuShow());

		// a tap just below the status bar, with a tiny move
		touch(ball(), MotionEvent.ACTION_DOWN, 5, 10);
		touch(ball(), MotionEvent.ACTION_MOVE, 5, 12);
		touch(ball(), MotionEvent.ACTION_UP, 5, 12);
		assertTrue(ball().isMenuShow());
		selmeraApi.enableRecharge(true);
		idle();
	}

	@Test
	public void menuButtonsOpenTheAccountScreenAndTheGamesAddresses() {
		selmeraApi.setFacebookFanUrl("fb://page/1|http://fan.example/page");
		selmeraApi.setForumUrl("http://forum.example");
		selmeraApi.setSupportUrl("http://support.example");
		selmeraApi.setRechargeUrl("http://pay.example");
		idle();
		flyerAgent.showFloatingView();
		tap(ball());

		assertEquals(account_info_activity.class.getName(),
				clickInMenu(R.id.btn_pop_game_account).getComponent().getClassName());
		assertEquals("http://fan.example/page", clickInMenu(R.id.btn_pop_game_facebook).getDataString());
		assertEquals("http://forum.example", clickInMenu(R.id.btn_pop_game_forum).getDataString());
		assertEquals("http://support.example", clickInMenu(R.id.btn_pop_game_service).getDataString());
		Intent recharge = clickInMenu(R.id.btn_pop_game_recharge);
		assertEquals(Intent.ACTION_VIEW, recharge.getAction());
		assertEquals("http://pay.example", recharge.getDataString());
	}

	@Test
	public void accountScreenOfAFacebookUserAndItsButtons() throws Exception {
		selmeraApi.setForumUrl("http://forum.example");
		selmeraApi.setSupportUrl("http://support.example");
		Session.setAccount(new GraphUser("fb-4", "Faye", "faye@example.com"));
		selmeraApi.setFacebookFanUrl("http://fan.example/page");
		loginWith(R.id.btn_loginwith_facebook);
		tap(ball());
		click(menu(), R.id.btn_pop_game_account);
		// The first account screen is closed with btn_close, which only finishes it; the menu
		// button then opens a new one.
		AppTestBase.click(startNext(account_info_activity.class), R.id.btn_close);
		assertTrue(screen.get().isFinishing());
		click(menu(), R.id.btn_pop_game_account);
		account_info_activity account = startNext(account_info_activity.class);

		assertEquals(account.getString(R.string.FLAYGAMES_ID_FACEBOOK, flyerAgent.getUserId(), "Faye"),
				((TextView) account.findViewById(R.id.text_account_id)).getText().toString());
		// A Facebook user sees no bind buttons, and the forum and support labels are hidden even
		// though their addresses are set.
		assertEquals(View.GONE, account.findViewById(R.id.btn_loginwith_facebook).getVisibility());
		assertEquals(View.GONE, account.findViewById(R.id.btn_loginwith_google).getVisibility());
		assertEquals(View.GONE, account.findViewById(R.id.text_pop_forum).getVisibility());
		assertEquals(View.GONE, account.findViewById(R.id.text_pop_service).getVisibility());

		AppTestBase.click(account, R.id.btn_ai_facebookfan);
		assertEquals("http://fan.example/page", shadowOf(game.get().getApplication()).getNextStartedActivity().getDataString());
		AppTestBase.click(account, R.id.btn_ai_forum);
		assertEquals("http://forum.example", shadowOf(game.get().getApplication()).getNextStartedActivity().getDataString());
		AppTestBase.click(account, R.id.btn_ai_service);
		assertEquals("http://support.example", shadowOf(game.get().getApplication()).getNextStartedActivity().getDataString());

		// Read before logout, because the check is that this same view leaves its parent.
		PopView ball = ball();
		AppTestBase.click(account, R.id.account_logout);
		assertTrue(account.isFinishing());
		assertNull(ball.getParent());
		assertTrue(Session.getActiveSession().isClosed());
		// The logout callback is queued to the engine thread, so that thread is drained before the
		// check.
		flushEngine();
		assertTrue(ShadowNatives.calls.contains("nativeLogoutSuccess"));
	}
}
