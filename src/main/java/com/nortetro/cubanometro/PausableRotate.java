package com.nortetro.cubanometro;

import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

/**
 * A RotateAnimation that pause() freezes where it is: from then on each frame moves the start
 * time along, so the elapsed time, and with it the angle, stays the same.
 */
public class PausableRotate extends RotateAnimation {
    private boolean paused;
    private long elapsedAtPause = -1;

    public PausableRotate(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue,
                          int pivotYType, float pivotYValue) {
        super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
    }

    public void pause() {
        paused = true;
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation) {
        if (paused && getStartTime() >= 0) {
            if (elapsedAtPause < 0) {
                elapsedAtPause = currentTime - getStartTime();
            }
            setStartTime(currentTime - elapsedAtPause);
        }
        return super.getTransformation(currentTime, outTransformation);
    }
}
