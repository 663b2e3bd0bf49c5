/*
 * Tests the Java side that the native game calls: manifest facts, storage sizes, where game data
 * is copied, accelerometer deltas, video playback with its end callbacks, the purchase log fed by
 * activity results, and the Facebook session kept in saved state. Storage comes from ShadowStatFs
 * and media from ShadowMediaPlayer. Native callbacks are read from ShadowNatives.calls after the
 * engine thread is drained.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.cocos2dx.PocketHeros.PocketHeros;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.tool.AndroidClientTool;
import org.cocos2dx.tool.GooglePurchaseData;
import org.cocos2dx.tool.PurchaseFileService;
import org.cocos2dx.tool.VideoView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

public class GameBridgeTest extends AppTestBase {

	@Test
	public void appFactsComeFromTheManifest() throws Exception {
		assertEquals("1.0.0", AndroidClientTool.getVersion());
		assertEquals("1", AndroidClientTool.getVerCode());
		assertEquals("com.sylalin.mobi.frenzyhero.andriod.google", AndroidClientTool.getPackageName());
		assertEquals("PocketHeros", AndroidClientTool.getApplicationName());
		assertEquals(meta("flyer_verify_url"), AndroidClientTool.getDictionary("flyer_verify_url"));
		assertEquals(meta("updateUrl"), AndroidClientTool.getUpdateUrl());
		assertEquals(meta("downloadUrl"), AndroidClientTool.getDownloadUrl());
		// The time text is a four-digit year followed by month, day, hours, minutes and seconds of
		// two digits each.
		assertTrue(AndroidClientTool.getCurrentTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void storageSizes() {
		String external = Environment.getExternalStorageDirectory().getPath();
		// registerStats takes a path, total blocks, free blocks and available blocks; with
		// 4096-byte blocks, 1000 blocks give 4,096,000 bytes.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 300);
		ShadowStatFs.registerStats(external, 2000, 900, 800);
		ShadowStatFs.registerStats("/sdcard/data", 50, 20, 10);
		assertEquals(1000L * 4096, AndroidClientTool.getTotalInternalMemorySize());
		// Available blocks count, not free ones: 10 blocks, not 20, so the result is 40,960 bytes.
		assertEquals(10L * 4096, AndroidClientTool.getAvailbleMemorySize("/sdcard/data"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(AndroidClientTool.externalMemoryAvailable());
		assertEquals(800L * 4096, AndroidClientTool.getAvailableExternalMemorySize());
		assertEquals(2000L * 4096, AndroidClientTool.getTotalExternalMemorySize());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(AndroidClientTool.externalMemoryAvailable());
		assertEquals(0, AndroidClientTool.getAvailableExternalMemorySize());
	}

	@Test
	public void needCopyDataPicksWhereTheDataGoesAndWhenItIsReady() throws Exception {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(game.get());
		String internal = game.get().getFilesDir().getAbsolutePath();
		String external = Cocos2dxHelper.getExternStorgePath();
		ShadowStatFs.registerStats(internal, 100, 100, 100);
		// 1 means the data must still be copied, 0 that it is in place, and -1 that there is no
		// room; internal storage has room here, so it is chosen.
		assertEquals(1, AndroidClientTool.needCopyData());
		assertEquals(internal + "/", AndroidClientTool.getFinalDataPath());

		// a later run takes the saved path, and is ready once the data is written
		assertEquals(1, AndroidClientTool.needCopyData());
		assertTrue(new File(internal, "Resource.ccp").createNewFile());
		assertEquals(1, AndroidClientTool.needCopyData());
		sp.edit().putBoolean("WriteSuccessful", true).commit();
		assertEquals(0, AndroidClientTool.needCopyData());

		// a full phone sends the data to external storage
		sp.edit().clear().commit();
		// With no available internal blocks, the external path ending in ComeonHeroData/ is
		// chosen.
		ShadowStatFs.registerStats(internal, 100, 0, 0);
		ShadowStatFs.registerStats(external, 100, 100, 100);
		assertEquals(1, AndroidClientTool.needCopyData());
		assertEquals(external + "/ComeonHeroData/", AndroidClientTool.getFinalDataPath());

		// no room anywhere: the exit dialog, and the next run tries again
		sp.edit().clear().commit();
		ShadowStatFs.registerStats(external, 100, 0, 0);
		assertEquals(-1, AndroidClientTool.needCopyData());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The stored versionCode, keyed by the package name, is left at 0.
		assertEquals(0, sp.getInt(game.get().getPackageName() + "versionCode", -1));
	}

	@Test
	public void accelerometerGivesTheChangeSinceThePreviousSample() {
		AndroidClientTool.setAccelerometer(1, 1, 1);
		// Each getter returns the change from the previous sample: 3-1, 4-1 and 5-1 give 2, 3 and
		// 4.
		AndroidClientTool.setAccelerometer(3, 4, 5);
		assertEquals(2f, AndroidClientTool.getAccelerometerX(), 0);
		assertEquals(3f, AndroidClientTool.getAccelerometerY(), 0);
		assertEquals(4f, AndroidClientTool.getAccelerometerZ(), 0);
		AndroidClientTool.setAccelerometer(6, 6, 6);
		assertEquals(3f, AndroidClientTool.getAccelerometerX(), 0);
	}

	VideoView videoOnScreen() {
		// Searches only the direct children of the decor view and returns null when no video is
		// shown.
		ViewGroup decor = (ViewGroup) game.get().getWindow().getDecorView();
		for (int i = 0; i < decor.getChildCount(); i++) {
			if (decor.getChildAt(i) instanceof VideoView) {
				return (VideoView) decor.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void videoPlaysToItsEndOrUntilClosedAndTellsTheGameWhichOne() throws Exception {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Registers a 1000 ms video at the writable path so the shadow player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
				Cocos2dxHelper.getCocos2dxWritablePath() + "/intro.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Closing is disabled and the callback ID is 7; 100 ms of looper time lets the player
		// prepare and start.
		AndroidClientTool.playVideo("intro.mp4", false, 7);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		VideoView video = videoOnScreen();
		assertTrue(players.get(0).isPlaying());
		AndroidClientTool.pauseVideo();
		assertFalse(players.get(0).isPlaying());
		AndroidClientTool.resumeVideo();
		assertTrue(players.get(0).isPlaying());
		// With closing disabled, a tap leaves the video on screen.
		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(videoOnScreen() == video);

		// the engine is busy while the video ends and the next one starts
		CountDownLatch engineBusy = new CountDownLatch(1);
		// Blocking the engine thread shows that the end callbacks queue up and still arrive in
		// order once the thread is freed.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(() -> {
			try {
				engineBusy.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		// 1000 ms plays the video to its end, which removes the view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(videoOnScreen() == null);
		// This video allows closing, so the tap below removes it and sends callback 8.
		AndroidClientTool.playVideo("intro.mp4", true, 8);
		idle();
		engineBusy.countDown();
		videoOnScreen().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(videoOnScreen() == null);
		flushEngine();
		// nativeInitSuccess comes from the init in startApp; the end callbacks carry the IDs given
		// to playVideo.
		assertEquals(List.of("nativeInitSuccess", "nativePlayEndCallBack 7", "nativePlayEndCallBack 8"),
				ShadowNatives.calls);
	}

	static Intent purchase(String orderId) {
		// The extras use the names googleplayapiwraper reads, and the signature is signed-
		// followed by the order ID.
		return new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"" + orderId + "\",\"productId\":\"gems\"}")
				.putExtra("INAPP_DATA_SIGNATURE", "signed-" + orderId);
	}

	@Test
	public void purchaseResultsAreKeptInTheLogAcrossTheGameActivity() {
		// The request code does not decide what is logged; only the cancelled result code keeps
		// GPA.9 out of the log.
		shadowOf(game.get()).callOnActivityResult(1001, Activity.RESULT_OK, purchase("GPA.1"));
		shadowOf(game.get()).callOnActivityResult(1001, Activity.RESULT_CANCELED, purchase("GPA.9"));
		List<GooglePurchaseData> log = PurchaseFileService.getUnVerifyPurchaseData();
		assertEquals(1, log.size());
		assertEquals("GPA.1", log.get(0).getPurchaseOrderId());
		assertEquals(purchase("GPA.1").getStringExtra("INAPP_PURCHASE_DATA"), log.get(0).getPurchaseInfo());
		assertEquals("signed-GPA.1", log.get(0).getPurchaseSignature());

		game.pause().stop().destroy();
		// With the game activity destroyed, reading the log gives an empty list.
		assertTrue(PurchaseFileService.getUnVerifyPurchaseData().isEmpty());
		game = Robolectric.buildActivity(PocketHeros.class).setup();
		shadowOf(game.get()).callOnActivityResult(1001, Activity.RESULT_OK, purchase("GPA.2"));
		// Deleting an order that is no longer there leaves GPA.2 untouched.
		PurchaseFileService.delete("GPA.1");
		log = PurchaseFileService.getUnVerifyPurchaseData();
		assertEquals(1, log.size());
		assertEquals("GPA.2", log.get(0).getPurchaseOrderId());
	}

	@Test
	public void gameActivityKeepsTheFacebookSessionInItsSavedState() {
		Session.setAccount(new GraphUser("fb-5", "Flo", "flo@example.com"));
		Session.openActiveSession(game.get(), true, null, null);
		idle();
		Bundle state = new Bundle();
		// The state is saved before destroy and the active session is then cleared, so the new
		// activity can get its session back only from the bundle.
		game.saveInstanceState(state).pause().stop().destroy();
		Session.setActiveSession(null);

		game = Robolectric.buildActivity(PocketHeros.class).setup(state);
		assertTrue(Session.getActiveSession().isOpened());
	}
}
