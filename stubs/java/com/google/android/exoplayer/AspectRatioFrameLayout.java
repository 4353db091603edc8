/*
 * A plain stand-in for the ExoPlayer 1.x library's named members; playback runs on the platform
 * MediaPlayer in DemoPlayer.
 */
package com.google.android.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectRatioFrameLayout extends FrameLayout {

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
