/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the engine is not here): it sets up the
 * engine's view and the helper that knows the storage paths.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.init(this);
		setContentView(new Cocos2dxGLSurfaceView(this));
	}
}
