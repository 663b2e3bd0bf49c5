/*
 * Keeps one floating PopView and its window parameters in static fields, and creates, attaches and
 * tears them down. createPopView stores the screen size in flyerAgent before building the view,
 * builds the parameters once, and adds the view only when it is not attached. It then hands the
 * same parameters object to the view, which moves the window by editing it. removePopView detaches
 * the view, shuts it down and clears every static reference so the next create starts fresh.
 */
package com.torderen.flyersdk;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

/**
 * 窗口管理类
 * 
 */
public class PopWindowManager
{
	/**
	 * 小悬浮窗的widget
	 */
	private static PopView smallWindow;

	/**
	 * 小悬浮窗的参数
	 */
	private static LayoutParams smallWindowParams;

	/**
	 * 用于控制在屏幕上添加或移除悬浮窗
	 */
	private static WindowManager mWindowManager;

	public static PopView createPopView(Context context)
	{
		WindowManager windowManager = getWindowManager(context);

		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		// Must run before new PopView, whose constructor reads the screen size back from
		// flyerAgent.
		flyerAgent.setScreenSize(screenWidth, screenHeight);

		if (smallWindow == null)
		{
			smallWindow = new PopView(context);
		}

		if (smallWindowParams == null)
		{
			smallWindowParams = new LayoutParams();
			smallWindowParams.type = LayoutParams.TYPE_APPLICATION;
			smallWindowParams.format = PixelFormat.RGBA_8888;
			// Not focusable and not touch modal, so keys and touches outside the ball go to the
			// windows behind; watching outside touches delivers the ACTION_OUTSIDE that PopView
			// uses to close its menu.
			smallWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE |
					LayoutParams.FLAG_NOT_TOUCH_MODAL |
					LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
			smallWindowParams.windowAnimations = 0;
			// Top-left gravity makes x and y plain offsets from the top-left corner; the ball
			// starts at the left edge, halfway down.
			smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
			smallWindowParams.width = LayoutParams.WRAP_CONTENT;
			smallWindowParams.height = LayoutParams.WRAP_CONTENT;
			smallWindowParams.x = 0;
			smallWindowParams.y = screenHeight / 2;
		}

		if (smallWindow.getParent() == null)
		{
			windowManager.addView(smallWindow, smallWindowParams);
		}

		// Runs on every call, so the menu side is recomputed from the current x.
		smallWindow.setParams(smallWindowParams);
		return smallWindow;
	}

	/**
	 * 将小悬浮窗从屏幕上移除。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void removePopView(Context context)
	{
		if (smallWindow != null && smallWindow.getParent() != null)
		{
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(smallWindow);
			smallWindow.closePopView();
		}

		// Cleared even when the view was not attached, so the next createPopView builds a new view
		// and fetches a new WindowManager.
		smallWindow = null;
		smallWindowParams = null;
		mWindowManager = null;
	}

	public static void updateUsedPercent(Context context)
	{
		if (smallWindow != null)
		{

		}
	}

	/**
	 * 是否有小悬浮窗显示在屏幕上。
	 * 
	 * @return 有悬浮窗显示在桌面上返回true，没有的话返回false。
	 */
	public static boolean isWindowShowing()
	{
		// Checks only that an instance exists.
		return smallWindow != null;
	}

	/**
	 * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
	 */
	private static WindowManager getWindowManager(Context context)
	{
		if (mWindowManager == null)
		{
			// Cached from the first context passed, until removePopView clears it.
			mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}

}
