// Stand-in for MPAndroidChart's ViewPortHandler (not served at a version that fits): the content area and the value-to-pixel mapping.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF mContentRect = new RectF();
    private float mXMin, mXMax = 1f, mYMin, mYMax = 1f;

    /**
     * Right and bottom are edge coordinates in this stub, unlike the library, where they are
     * offsets from the chart's own edges.
     */
    public void restrainViewPort(float left, float top, float right, float bottom) {
        mContentRect.set(left, top, right, bottom);
    }

    public void setValueRange(float xMin, float xMax, float yMin, float yMax) {
        mXMin = xMin;
        mXMax = xMax;
        mYMin = yMin;
        mYMax = yMax;
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public float pixelX(float x) {
        return mContentRect.left + (x - mXMin) / (mXMax - mXMin) * mContentRect.width();
    }

    public float pixelY(float y) {
        return mContentRect.bottom - (y - mYMin) / (mYMax - mYMin) * mContentRect.height();
    }
}
