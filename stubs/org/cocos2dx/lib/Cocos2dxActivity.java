package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the Cocos2d-x engine's activity: the native engine is not here. It keeps the
 * activity for getContext() and shows an empty FrameLayout as the game view.
 */
public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;
	private FrameLayout mFrameLayout;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		mFrameLayout = new FrameLayout(this);
		setContentView(mFrameLayout);
	}

	public FrameLayout getFrameLayout() {
		return mFrameLayout;
	}
}
