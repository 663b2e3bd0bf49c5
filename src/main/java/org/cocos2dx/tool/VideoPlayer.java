/*
 * Shows a video over the activity's decor view and reports its end to native code. setActivity
 * must come first so the container is known. playVideo stores the caller's callback id and builds
 * a VideoView for an asset, falling back to a file when the asset cannot be opened, then adds it
 * to the container. When the view reports finish, onVideoFinish removes it and passes the stored
 * id to nativePlayEndCallBack on the GL thread.
 */
package org.cocos2dx.tool;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.view.ViewGroup;

import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class VideoPlayer implements VideoView.OnFinishListener {
	
	private Activity m_activity = null;
	private ViewGroup m_group = null;
	private VideoView m_videoView = null;
	private int m_playEndCallFun = 0;
	
	public static native void nativePlayEndCallBack(int fun); 
	
	public void setActivity(Activity activity) {
		m_activity = activity;
		m_group = (ViewGroup)m_activity.getWindow().getDecorView();
	}
	
	/**
	 * Does nothing when no video is showing.
	 */
	public void resume() {
		if (m_videoView != null) {
			m_videoView.resume();
		}
	}
	
	public void pause() {
		if (m_videoView != null) {
			m_videoView.pause();
		}
	}
	
	@Override
	public void onVideoFinish() {
		m_group.removeView(m_videoView);
		m_videoView = null;
		// The finished video's id is taken now, so a playVideo before the GL event runs does not
		// change which callback fires.
		final int playEndCallFun = m_playEndCallFun;
		m_playEndCallFun = 0;
		
		// 在GL线程中通知脚本播放结束
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
            	nativePlayEndCallBack(playEndCallFun);
            }
        });
	}
	
	public void playVideo(String fileName, boolean closeable, final int playEndCallFun) {
		m_playEndCallFun = playEndCallFun;
		
		m_videoView = new VideoView(m_activity);
		m_videoView.setOnFinishListener(this);
		m_videoView.setEnableClose(closeable);
		try
		{
			AssetFileDescriptor afd = m_activity.getAssets().openFd(fileName);
			m_videoView.setVideo(afd);
		}
		catch (IOException e)
		{
    		// If the asset cannot be opened as a descriptor, the same name is tried under the
    		// writable path, so a.mp4 becomes the writable path plus /a.mp4.
    		String path = Cocos2dxHelper.getCocos2dxWritablePath() + "/" + fileName;
			m_videoView.setVideo(path);
		}

		m_group.addView(m_videoView);

		// Media-overlay Z order places the video surface above the game's GL surface.
		m_videoView.setZOrderMediaOverlay(true);
		
	}
}
