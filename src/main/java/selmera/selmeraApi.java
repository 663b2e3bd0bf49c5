/*
 * Bridges native game code to the flyerAgent SDK. Native code calls the static methods, which post
 * each SDK call onto the Android main thread. The four callback objects carry each SDK result back
 * by queuing the matching native method on the Cocos2dx GL thread. init is the only place that
 * registers those callbacks, and it reads the context stored by setWindows, so setWindows has to
 * run first.
 */
package selmera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torderen.flyersdk.flyerAgent;

import java.io.UnsupportedEncodingException;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class selmeraApi {

	/**
	 * Read only inside init's posted task, so it has to be set before that task runs; it stays
	 * null until setWindows is called.
	 */
	public static Context m_mainWindowsCtx;
	
	public static void setWindows(Context context){
		m_mainWindowsCtx = context;
	}
	
	/**
	 * Implemented in native code; in this class each is called only from a callback below, after
	 * it has been queued onto the GL thread.
	 */
	public static native void nativeInitSuccess();
	public static native void nativeInitFail();
	public static native void nativeLoginSuccess();
	public static native void nativeLoginFail();
	public static native void nativeBindSuccess();
	public static native void nativeBindFail();
	public static native void nativeLogoutFail();
	public static native void nativeLogoutSuccess();
	/**
	 * Each result is re-posted with queueEvent, so the native method runs on the Cocos2dx GL
	 * rendering thread rather than on the thread the SDK calls back on.
	 */
	static flyerAgent.initResult initCallback = new flyerAgent.initResult() {

		@Override
		public void onSuccess() {
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				public void run() {
					nativeInitSuccess();
				}
			});

		}

		@Override
		public void onFail() {
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				public void run() {
					nativeInitFail();
				}
			});
		}

	};

	/**
	 * Same pattern as initCallback: success and failure each map to one native method.
	 */
	static flyerAgent.loginResult loginCallback = new flyerAgent.loginResult() {

		@Override
		public void onSuccess() {
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				public void run() {
					nativeLoginSuccess();
				}
			});
		}

		@Override
		public void onFail() {
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				public void run() {
					nativeLoginFail();
				}
			});
		}

	};
	
	static flyerAgent.bindResult bindCallback = new flyerAgent.bindResult() {

		@Override
		public void onSuccess() {
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				public void run() {
					nativeBindSuccess();
				}
			});
		}

		@Override
		public void onFail() {
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				public void run() {
					nativeBindFail();
				}
			});
		}

	};

	/**
	 * Here onFail is declared before onSuccess; the order has no effect.
	 */
	static flyerAgent.logoutResult logoutCallback = new flyerAgent.logoutResult() {
		
		@Override
		public void onFail() {
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				public void run() {
					 nativeLogoutFail();
				}
			});
		}

		@Override
		public void onSuccess() {
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				public void run() {
					nativeLogoutSuccess();
				}
			});
		}
		
	};

	/**
	 * All four callbacks are registered in the same main-thread task just before flyerAgent.init,
	 * so they are in place before init can report back.
	 */
	public static void init(final String gameid, final String publisherid,
			final String keyid, final String extra1, final String extra2) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				flyerAgent.setInitCallback(initCallback);
				flyerAgent.setLoginCallback(loginCallback);
				flyerAgent.setBindCallback(bindCallback);
				flyerAgent.setLogoutCallback(logoutCallback);
				// m_mainWindowsCtx is read when the task runs, not when init is called.
				flyerAgent.init(m_mainWindowsCtx, publisherid, gameid, keyid, "0");
			}

		});
	}

	public static void login() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() { 
				// A Handler built without a looper binds to the current thread's looper. This code
				// runs inside the main-thread task, so the delayed login also runs on the main
				// thread, 2000 ms after that task runs.
				new Handler().postDelayed(new Runnable(){  
					  
				    public void run() {  
					    flyerAgent.login();
					}  
				}, 2000); 
			}

		});
	}

	public static void bind() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
			
			}
		});
	}

	public static void logout() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				flyerAgent.logout();
			}
		});
	}
	
	/**
	 * The argument may hold several entries separated by "|". Only the first entry that contains
	 * "http" anywhere is passed on. For example, "a|http-page|b" sends "http-page", and if no
	 * entry matches, nothing is set.
	 */
	public static void setFacebookFanUrl(final String url) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// split takes a regular expression, so the pipe must be escaped to match
				// literally.
				String [] sz = url.split("\\|");
				for (int i = 0; i < sz.length; i++) {
					 if(sz[i].indexOf("http") != -1)
					 {
						 flyerAgent.setFacebookFanUrl(sz[i]);
						 break;
					 }
				}
			}
		});
	}

	public static void setForumUrl(final String url) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
			   flyerAgent.setForumUrl(url);
			}
		});
	}
	
	public static void setSupportUrl(final String url) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
			   flyerAgent.setSupportUrl(url);
			}
		});
	}
	
	public static void setRechargeUrl(final String url){
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
			   flyerAgent.setRechargeUrl(url);
			}
		});
	}

	public static void enableRecharge(final boolean open){
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
			   flyerAgent.enableRecharge(open);
			}
		});
	}
	
	/**
	 * Unlike the setters, the getters are not posted; they call the SDK on the caller's thread and
	 * return its answer at once.
	 */
	public static String getUserId(){
		return flyerAgent.getUserId();
	}
	
	public static String getUserType() throws UnsupportedEncodingException{
		return flyerAgent.getUserType();
	}
	
    
	public static String getNickName(){
		// An empty user name is returned as null, and any other name is returned unchanged.
		return flyerAgent.getUserName().equals("") ? null : flyerAgent.getUserName();
	}
	
}
