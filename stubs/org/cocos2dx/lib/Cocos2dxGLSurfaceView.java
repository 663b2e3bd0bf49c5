/*
 * Stand-in for the Cocos2d-x engine's view: it draws nothing; queueEvent runs the events in
 * order on one engine thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private static Cocos2dxGLSurfaceView instance = null;
	private static final ExecutorService engineThread = Executors.newSingleThreadExecutor(
			new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "engine");
					thread.setDaemon(true);
					return thread;
				}
			});

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		instance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return instance;
	}

	@Override
	public void queueEvent(Runnable event) {
		engineThread.execute(event);
	}
}
