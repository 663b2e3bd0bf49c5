package app;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.tool.VideoPlayer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import selmera.selmeraApi;

/** Records the calls that reach the game engine's native side. */
public class ShadowNatives {
	static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	@Implements(selmeraApi.class)
	public static class Api {
		@Implementation protected static void nativeInitSuccess() { calls.add("nativeInitSuccess"); }
		@Implementation protected static void nativeInitFail() { calls.add("nativeInitFail"); }
		@Implementation protected static void nativeLoginSuccess() { calls.add("nativeLoginSuccess"); }
		@Implementation protected static void nativeLoginFail() { calls.add("nativeLoginFail"); }
		@Implementation protected static void nativeBindSuccess() { calls.add("nativeBindSuccess"); }
		@Implementation protected static void nativeBindFail() { calls.add("nativeBindFail"); }
		@Implementation protected static void nativeLogoutFail() { calls.add("nativeLogoutFail"); }
		@Implementation protected static void nativeLogoutSuccess() { calls.add("nativeLogoutSuccess"); }
	}

	@Implements(VideoPlayer.class)
	public static class Video {
		@Implementation protected static void nativePlayEndCallBack(int fun) { calls.add("nativePlayEndCallBack " + fun); }
	}
}
