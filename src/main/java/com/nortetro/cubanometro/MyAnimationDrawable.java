package com.nortetro.cubanometro;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

/**
 * A full screen frame animation that tells its subclass when a one-shot run is over: once the
 * last frame has shown for its duration, onAnimationFinish is called, once.
 */
public abstract class MyAnimationDrawable extends AnimationDrawable {
    private final Handler handler;
    private final int width;
    private final int height;
    private boolean finished;

    public MyAnimationDrawable(Context context, int width, int height) {
        handler = new Handler(context.getMainLooper());
        this.width = width;
        this.height = height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public boolean selectDrawable(int index) {
        boolean changed = super.selectDrawable(index);
        int last = getNumberOfFrames() - 1;
        // Only a running animation reaches its last frame; adding frames selects frame 0 too.
        if (isOneShot() && isRunning() && index == last && !finished) {
            finished = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onAnimationFinish();
                }
            }, getDuration(last));
        }
        return changed;
    }

    abstract void onAnimationFinish();
}
