/*
 * Wraps a MediaPlayer in a SurfaceView: a data source is set and prepared asynchronously, and
 * playback starts by itself once ready. Two flags gate the later calls, so pause and resume act
 * only after preparation and before the end. Completion, a tap and a failed open all end in one
 * finish step, which releases the player before the listener is told.
 */
package org.cocos2dx.tool;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays one video with MediaPlayer. The listener hears once that the video ended, failed or was
 * closed; a tap closes it when closing is enabled.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	public interface OnFinishListener {
		void onVideoFinish();
	}

	private final MediaPlayer m_player = new MediaPlayer();
	private OnFinishListener m_listener = null;
	private boolean m_enableClose = false;
	/**
	 * Set in onPrepared; starting or pausing the player before preparation is not a valid
	 * MediaPlayer call.
	 */
	private boolean m_prepared = false;
	/**
	 * Once true the player has been released, so no later call touches it, and finish runs at most
	 * once.
	 */
	private boolean m_finished = false;

	public VideoView(Activity activity) {
		super(activity);
		getHolder().addCallback(this);
		m_player.setOnPreparedListener(this);
		m_player.setOnCompletionListener(this);
	}

	public void setOnFinishListener(OnFinishListener listener) {
		m_listener = listener;
	}

	public void setEnableClose(boolean enable) {
		m_enableClose = enable;
	}

	public void setVideo(AssetFileDescriptor afd) {
		try {
			m_player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			m_player.prepareAsync();
		} catch (IOException e) {
			finishLater();
		}
	}

	public void setVideo(String path) {
		try {
			m_player.setDataSource(path);
			m_player.prepareAsync();
		} catch (IOException e) {
			finishLater();
		}
	}

	public void resume() {
		if (m_prepared && !m_finished) {
			m_player.start();
		}
	}

	public void pause() {
		if (m_prepared && !m_finished && m_player.isPlaying()) {
			m_player.pause();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		m_prepared = true;
		mp.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (m_enableClose && event.getAction() == MotionEvent.ACTION_UP) {
			finish();
		}
		// Returning true claims the whole gesture, which lets the ACTION_UP reach this view; no
		// touch passes to views below.
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// After finish the player is released, so a new surface is not attached to it.
		if (!m_finished) {
			m_player.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	// A video that can't be opened ends once the view is in place.
	private void finishLater() {
		post(new Runnable() {
			public void run() {
				finish();
			}
		});
	}

	private void finish() {
		if (m_finished) {
			return;
		}
		m_finished = true;
		m_player.release();
		if (m_listener != null) {
			m_listener.onVideoFinish();
		}
	}
}
