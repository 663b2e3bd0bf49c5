/*
 * Runs one startup end to end. It reads the verify URL from the manifest meta-data and starts a
 * LoginServer there with the key the game passes to init. It then builds the launcher activity,
 * logs in, builds whichever activity the app started next and prints that activity's visible view
 * tree. The server is stopped in finally, even when a step throws.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import loginserver.LoginServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import selmera.selmeraApi;

/**
 * Starts the app as Android does, under Robolectric: the launcher activity through create, start
 * and resume, then the native game's calls to selmeraApi.init and login; prints what is on screen.
 * Run with: mvn test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	static final String GAME_KEY = "start-key";

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(),
				PackageManager.GET_META_DATA);
		LoginServer server = new LoginServer(GAME_KEY);
		// The server listens at the URL the app reads from its own manifest.
		server.start(info.metaData.getString("flyer_verify_url"));
		try {
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity game = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
					launch).setup().get();
			System.out.println("Started " + game.getClass().getName());

			selmeraApi.init("1", "flyer", GAME_KEY, "", "");
			selmeraApi.login();
			// Login starts about two seconds after the call, so three seconds of looper time let
			// it run and start the next screen.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

			// Null if the app started nothing, and the next line then fails.
			Intent next = shadowOf(app).getNextStartedActivity();
			Activity screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
					next).setup().get();
			System.out.println("On screen: " + screen.getClass().getName());
			print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
		} finally {
			server.stop();
		}
	}

	private static void print(View view, String indent) {
		// An invisible view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only a view with a positive id gets a name, since View.NO_ID is -1; each level adds two
		// spaces, so a child of the content view is indented by four.
		String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
