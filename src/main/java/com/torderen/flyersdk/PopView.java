/*
 * Draws the floating ball that sits in its own window and turns touches on it into drags, taps and
 * edge snapping. A touch first cancels any pending collapse. DOWN expands the ball, MOVE drags the
 * window once the finger has gone more than 10 pixels, and UP either toggles the pop menu or snaps
 * the window to the nearest side edge, which also picks the side the menu opens on. The window
 * parameters given to setParams are shared and edited in place by every move. After a release or
 * an outside touch, a Handler message collapses the ball to a narrow edge image one second later
 * unless another touch cancels it.
 */
package com.torderen.flyersdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

/**
 * 悬浮窗的布局显示
 * 
 */
@SuppressLint("NewApi")
public class PopView extends LinearLayout implements Animation.AnimationListener
{
	/**
	 * 调用报告的Tag
	 */
	public static final String TAG = "FloatWindowSmallView";

	/**
	 * 更改pop收缩的消息
	 */
	public static final int CHANGE_POPSTATUS_SHARINKAGE = 1;

	/**
	 * PopMenu菜单的显示类型1表示向右展开2表示向左展开
	 */
	private int menuMode = PopMenuView.MODE_MENU_LEFT;
	/**
	 * 悬浮窗布局的宽度和高度
	 */
	public static int popViewWidth, popViewHeight;
	/**
	 * 图像的宽度和高度
	 */
	public static int popLogoWidth, popLogoHeight;
	/**
	 * 悬浮窗的窗口参数
	 */
	private WindowManager.LayoutParams mParams;
	/**
	 * 记录系统状态栏的高度
	 */
	private static int statusBarHeight;
	/**
	 * 用于更新小悬浮窗的位置
	 */
	private WindowManager windowManager;
	/**
	 * 悬浮窗的上下文
	 */
	public Context context;

	/**
	 * Display width in pixels, read once in the constructor; setParams compares x with half of it,
	 * and a right-side collapse puts the window at this width minus the narrow image's width.
	 */
	int windowWidth = 0;
	/**
	 * 手指按下时在悬浮窗内的位置
	 */
	private float xDownInView;
	private float yDownInView;
	/**
	 * 手指按下时在屏幕中的位置
	 */
	private float xDownInScreen;
	private float yDownInScreen;

	/**
	 * Last clamped pointer position, reset to the down position on DOWN; UP compares it with the
	 * down position to tell a tap from a drag.
	 */
	private float xMoveInScreen;
	private float yMoveInScreen;

	/**
	 * Screen size copied from flyerAgent in the constructor; UP splits at half the width and sends
	 * right-side drops to x equal to the full width.
	 */
	public static float xScreenSize;
	public static float yScreenSize;

	private boolean isPressed;

	private LinearLayout popLayout;

	private ImageView iv_pop_menu_logo;

	private ImageView iv_pop_menu_narrow;
	/**
	 * 悬浮窗里面的弹出视图
	 */
	PopMenuView mPopMenuView;

	/**
	 * Each CHANGE_POPSTATUS_SHARINKAGE message collapses the ball, which shrickagePop skips while
	 * the menu is open.
	 */
	public Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case CHANGE_POPSTATUS_SHARINKAGE: {
					shrickagePop(true);
				}
			}
		}
	};

	public PopView(Context context)
	{
		super(context);
		this.context = context;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int tempWidth = windowManager.getDefaultDisplay().getWidth();
		windowWidth = tempWidth;
		// Inflates into this layout, so the views looked up below are children of this view.
		LayoutInflater.from(context).inflate(R.layout.view_pop_menu, this);

		popLayout = (LinearLayout) findViewById(R.id.layout_pop_menu);// popMenu
		// These are static fields, so each new PopView overwrites the sizes every instance sees.
		popViewWidth = popLayout.getLayoutParams().width;
		popViewHeight = popLayout.getLayoutParams().height;

		iv_pop_menu_logo = (ImageView) findViewById(R.id.pop_menu_logo);
		iv_pop_menu_narrow = (ImageView) findViewById(R.id.pop_menu_narrow);

		// The view has not been laid out yet, so the logo's size comes from its layout parameters.
		// The drag clamp in onTouchEvent rests on this height and the status bar height.
		popLogoWidth = iv_pop_menu_logo.getLayoutParams().width;
		popLogoHeight = iv_pop_menu_logo.getLayoutParams().height;

		// The first collapse fires about one second later and moves the window through mParams, so
		// setParams must be called before then, as createPopView does right after construction.
		delayedSharinkage();

		// The screen size must already be stored in flyerAgent; createPopView calls setScreenSize
		// before building this view.
		xScreenSize = flyerAgent.getScreenWidth();
		yScreenSize = flyerAgent.getScreenHeight();
		mPopMenuView = new PopMenuView(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		Log.d("PopView", "event = " + event.getAction());
		int popX, popY;

		// Any touch cancels a queued collapse first; DOWN leaves it cancelled, while UP and
		// OUTSIDE queue a new one.
		resetSharinkage();
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				isPressed = true;
				// Expands the ball back to the logo; does nothing if the menu is open.
				shrickagePop(false);

				// 手指按下时记录下起始位置
				xDownInView = event.getX();
				yDownInView = event.getY();

				xDownInScreen = event.getRawX();
				// Clamped as in ACTION_MOVE, so a tap just below the status bar is not taken for a drag.
				yDownInScreen = (event.getRawY() - getStatusBarHeight() > popLogoHeight + getStatusBarHeight()
						? event.getRawY() - getStatusBarHeight() : popLogoHeight + getStatusBarHeight());

				xMoveInScreen = event.getRawX();
				yMoveInScreen = yDownInScreen;

				Log.d(TAG, "xDown = " + xDownInView + ";yDown = " + yDownInView);
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				if (isMenuShow())
				{
					// Returning false while the menu is open keeps the window still.
					return false;
				}

				xMoveInScreen = event.getRawX();
				// Y is measured below the status bar and never goes under logo height plus status
				// bar height; with a 50 pixel bar and a 60 pixel logo, rawY 100 gives 110 and rawY
				// 300 gives 250.
				yMoveInScreen = (event.getRawY() - getStatusBarHeight() > popLogoHeight + getStatusBarHeight()
						? event.getRawY() - getStatusBarHeight() : popLogoHeight + getStatusBarHeight());

				// Drags only past a 10 pixel slop on either axis, so small jitter during a tap
				// does not move the window.
				if (Math.abs(xMoveInScreen - xDownInScreen) > 10
						|| Math.abs(yMoveInScreen - yDownInScreen) > 10)
				{
					updateViewPosition((int) xMoveInScreen, (int) yMoveInScreen);
				}

				break;
			}
			case MotionEvent.ACTION_OUTSIDE:
			{
				Log.d(TAG, "ACTION_OUTSIDE");
				delayedSharinkage();
				if (isMenuShow())
				{
					dismissMenu();
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				isPressed = false;
				// Queues the collapse; DOWN made the narrow image GONE, so delayedSharinkage does
				// send it.
				delayedSharinkage();
				popX = (int) event.getRawX();
				popY = (int) (event.getRawY() - getStatusBarHeight() > popLogoHeight + getStatusBarHeight() ? event
						.getRawY() - getStatusBarHeight() : popLogoHeight + getStatusBarHeight());

				// 移动距离很小时视为点击
				if (Math.abs(xDownInScreen - xMoveInScreen) < 10
						&& Math.abs(yDownInScreen - yMoveInScreen) < 10)
				{
					// A tap means both offsets from the down point are under 10 pixels; an offset
					// of exactly 10 neither dragged the window nor counts as a tap, so it falls
					// through to snapping.
					if (isMenuShow())
						dismissMenu();
					else
						showMenu();
				}
				else if (popX < xScreenSize * 0.5)
				{
					// Dropped left of the middle, for example x 400 on a 1080 pixel screen, the
					// window snaps to x 0 and the menu side becomes MODE_MENU_LEFT.
					menuMode = PopMenuView.MODE_MENU_LEFT;
					iv_pop_menu_narrow.setImageResource(R.drawable.ballleft);
					popX = 0;
					updateViewPosition(popX, popY);
					Log.d(TAG, "xUp = " + popX + ";yUp = " + popY);
				}
				else
				{
					menuMode = PopMenuView.MODE_MENU_RIGHT;
					iv_pop_menu_narrow.setImageResource(R.drawable.ballright);
					// Right-side drops request x equal to the full screen width.
					popX = (int) xScreenSize;
					updateViewPosition(popX, popY);
					Log.d(TAG, "xUp = " + xScreenSize + ";yUp = " + popY);
				}
				break;
			}
			default:
				break;
		}
		return true;
	}

	/**
	 * 设置悬浮窗的窗口参数
	 * 
	 * @param params
	 */
	public void setParams(WindowManager.LayoutParams params)
	{
		// Keeps the caller's object, so later moves write straight into the parameters
		// PopWindowManager holds.
		mParams = params;

		// Picks the menu side from the position; on a 1080 pixel wide display, x 540 still counts
		// as left.
		if (mParams.x <= windowWidth / 2)
		{
			menuMode = PopMenuView.MODE_MENU_LEFT;
			iv_pop_menu_narrow.setImageResource(R.drawable.ballleft);
		}
		else
		{
			menuMode = PopMenuView.MODE_MENU_RIGHT;
			iv_pop_menu_narrow.setImageResource(R.drawable.ballright);
		}
	}

	/**
	 * 展开PopMenu
	 */
	public void showMenu()
	{
		// menuMode comes from setParams or from the last snap on UP.
		mPopMenuView.setConfig(menuMode);
		LinearLayout.LayoutParams popMenuLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		if (menuMode == PopMenuView.MODE_MENU_RIGHT)
		{
			// Grows horizontally from the view's right edge (pivot x 1.0), so the menu opens
			// leftward from the ball.
			ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
					Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
			animation.setDuration(200);
			mPopMenuView.startAnimation(animation);

			// Index 0 puts the menu before the logo in popLayout.
			popLayout.addView(mPopMenuView, 0, popMenuLP);

			// The background choice also depends on whether recharge is enabled in flyerAgent.
			if (flyerAgent.getEnableRecharge() == true)
			{
				mPopMenuView.setBackgroundResource(R.drawable.pop_menu_left);
			}else
			{
				mPopMenuView.setBackgroundResource(R.drawable.pop_menu_left_rd);
			}
			iv_pop_menu_logo.setBackgroundResource(R.drawable.ball_left);
		}
		else
		{
			ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
			animation.setDuration(200);
			mPopMenuView.startAnimation(animation);

			// Appended after the logo, growing from its left edge.
			popLayout.addView(mPopMenuView, popMenuLP);

			if (flyerAgent.getEnableRecharge() == true)
			{
				mPopMenuView.setBackgroundResource(R.drawable.pop_menu_right);
			}else
			{
				mPopMenuView.setBackgroundResource(R.drawable.pop_menu_right_rd);
			}
			iv_pop_menu_logo.setBackgroundResource(R.drawable.ball_right);
		}
	}

	/**
	 * 隐藏PopMenu
	 */
	public void dismissMenu()
	{
		// Only plays the collapse animation; the view stays attached, and isMenuShow stays true,
		// until onAnimationEnd removes it about 200 ms later.
		if (mPopMenuView != null && mPopMenuView.getParent() != null)
		{
			if (menuMode == PopMenuView.MODE_MENU_LEFT)
			{
				ScaleAnimation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
				animation.setDuration(200);
				animation.setAnimationListener(this);
				mPopMenuView.startAnimation(animation);
			}
			else
			{
				ScaleAnimation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
						Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
				animation.setDuration(200);
				animation.setAnimationListener(this);
				mPopMenuView.startAnimation(animation);
			}

		}
	}

	/**
	 * 判断PopMenu是否展开
	 */
	public boolean isMenuShow()
	{
		// Open means the menu view is attached to a parent, so this is true during the closing
		// animation and false after closePopView.
		if (mPopMenuView != null && mPopMenuView.getParent() != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * 根据手指移动和抬起的位置来更新小悬浮窗的位置
	 */
	private void updateViewPosition(int positionX, int positionY)
	{
		mParams.x = positionX;
		mParams.y = positionY;
		// Needs mParams from setParams and this view already added to windowManager.
		windowManager.updateViewLayout(this, mParams);

		Log.d("flyerSDK", "positionX: " + positionX);
		Log.d("flyerSDK", "positionY: " + positionY);
	}

	/**
	 * 判断悬浮窗是否收缩
	 */
	public boolean isShrickageStatus()
	{
		// Only a collapse makes the narrow image visible, so its visibility serves as the
		// collapsed flag.
		return iv_pop_menu_narrow.getVisibility() == View.VISIBLE;
	}

	/**
	 * 悬浮窗收缩
	 */
	public void shrickagePop(boolean isShrick)
	{
		// Does nothing while the menu is attached, so a delayed collapse that fires during an open
		// menu is dropped.
		if (!isMenuShow())
		{
			if (isShrick)
			{ // 执行收缩
				iv_pop_menu_logo.setVisibility(View.GONE);
				iv_pop_menu_narrow.setVisibility(View.VISIBLE);
				if (menuMode == PopMenuView.MODE_MENU_LEFT)
				{
					updateViewPosition(0, mParams.y);
				}
				else
				{
					// The right side keeps the narrow image against the right display edge:
					// display width minus that image's width.
					updateViewPosition(windowWidth - iv_pop_menu_narrow.getWidth(), mParams.y);
				}

			}
			else
			{ // 执行展开
				iv_pop_menu_logo.setVisibility(View.VISIBLE);
				iv_pop_menu_narrow.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 重置延时收缩
	 */
	public void resetSharinkage()
	{
		// Removes every queued collapse message, however many were sent.
		mHandler.removeMessages(CHANGE_POPSTATUS_SHARINKAGE);
	}

	/**
	 * 延时收缩
	 */
	public void delayedSharinkage()
	{
		// One second delay; nothing is queued when the ball is already collapsed.
		if (!isShrickageStatus())
			mHandler.sendEmptyMessageDelayed(CHANGE_POPSTATUS_SHARINKAGE, 1000);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	public void closePopView()
	{
		// Cancels the collapse first so no queued message moves the window after teardown; once
		// mPopMenuView is null, isMenuShow and dismissMenu treat the menu as closed.
		resetSharinkage();

		if (mPopMenuView != null)
		{
			mPopMenuView.onDestroy();
			mPopMenuView = null;
		}
	}

	/**
	 * 用于获取状态栏的高度。
	 * 
	 * @return 返回状态栏高度的像素值。
	 */
	private int getStatusBarHeight()
	{
		// Cached in a static field shared by all instances; zero means not yet found, so after a
		// failed lookup every call retries.
		if (statusBarHeight == 0)
		{
			try
			{
				// Reads the status_bar_height resource id by reflection, then converts that
				// dimension to pixels; on any exception the height stays 0 and the clamps use logo
				// height alone.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(x);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// Finishes dismissMenu: removing the view is what makes isMenuShow false.
		popLayout.removeView(mPopMenuView);
		iv_pop_menu_logo.setBackgroundResource(getResources().getColor(android.R.color.transparent));
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{}
}
