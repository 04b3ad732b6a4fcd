/*
 * A VideoView that measures to whatever size its parent allows and ignores the video's own size,
 * so playback is stretched to fill that area.
 */
package com.alsalin.utils.video;

import android.content.Context;
import android.widget.VideoView;

/**
 * A video view that fills the space it is given, whatever the video's aspect ratio.
 */
public class VideoKit extends VideoView {
	public VideoKit(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize returns the spec's size under EXACTLY or AT_MOST and the fallback 0 under
		// UNSPECIFIED, so a parent that sets no bound gets a zero-sized view.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}
