// Stand-in for MPAndroidChart's BarChart (not served at a version that fits): draws bars, value labels, axes and legend from its BarData.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class BarChart extends View implements BarDataProvider {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    /**
     * This stub stores the description but never draws it, unlike MPAndroidChart, which draws an
     * enabled description's text in a corner of the chart.
     */
    private final Description mDescription = new Description();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final BarChartRenderer mRenderer = new BarChartRenderer(this, new ChartAnimator(), mViewPortHandler);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final float mDensity = getResources().getDisplayMetrics().density;
    private BarData mData;
    private boolean mDrawValueAboveBar = true;
    private boolean mFitBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    @Override
    public boolean isDrawValueAboveBarEnabled() {
        return mDrawValueAboveBar;
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    @Override
    public BarData getBarData() {
        return mData;
    }

    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    @Override
    protected void onDraw(Canvas c) {
        // With no data this stub draws nothing at all, unlike MPAndroidChart, whose charts draw
        // their no-data text in this case.
        if (mData == null) {
            return;
        }
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (BarDataSet set : mData.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        boolean empty = xMin > xMax;
        if (empty) {
            xMin = yMin = 0f;
            xMax = yMax = 1f;
        }
        float half = mFitBars ? mData.getBarWidth() / 2f : 0.5f;
        xMin -= half;
        xMax += half;
        float bottom = mAxisLeft.isStartAtZero() ? Math.min(0f, yMin) : yMin;
        float top = yMax > bottom ? yMax : bottom + 1f;
        if (!mAxisLeft.isStartAtZero()) {
            bottom -= (top - bottom) * 0.1f;
        }
        top += (top - bottom) * 0.1f;

        float pad = 5f * mDensity;
        // In this stub the right axis reuses the left axis's range and tick values, unlike
        // MPAndroidChart, which computes each Y axis's range separately.
        List<Float> yValues = new ArrayList<>();
        float step = niceStep((top - bottom) / 5f, mAxisLeft.getGranularity());
        for (float v = (float) Math.ceil(bottom / step) * step; v <= top; v += step) {
            yValues.add(v);
        }
        List<Float> xValues = new ArrayList<>();
        float xStep = mXAxis.getGranularity() > 0 ? mXAxis.getGranularity() : 1f;
        for (float v = (float) Math.ceil(xMin / xStep) * xStep; !empty && v <= xMax; v += xStep) {
            xValues.add(v);
        }

        float left = pad + (mAxisLeft.isEnabled() ? maxLabelWidth(mAxisLeft, yValues) + pad : 0f);
        float right = pad + (mAxisRight.isEnabled() ? maxLabelWidth(mAxisRight, yValues) + pad : 0f);
        double angle = Math.toRadians(mXAxis.getLabelRotationAngle());
        float xLabelHeight = 0f;
        if (mXAxis.isEnabled()) {
            float w = maxLabelWidth(mXAxis, xValues);
            xLabelHeight = (float) (w * Math.abs(Math.sin(angle)) + textHeight() * Math.abs(Math.cos(angle))) + pad;
        }
        boolean xAtBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float legendHeight = 0f;
        if (mLegend.isEnabled()) {
            applyStyle(mLegend);
            legendHeight = textHeight() + pad;
        }
        float contentTop = pad * 3 + (xAtBottom ? 0f : xLabelHeight);
        float contentBottom = getHeight() - pad - legendHeight - (xAtBottom ? xLabelHeight : 0f);
        mViewPortHandler.restrainViewPort(left, contentTop, getWidth() - right, contentBottom);
        mViewPortHandler.setValueRange(xMin, xMax, bottom, top);
        RectF content = mViewPortHandler.getContentRect();

        mLinePaint.setColor(Color.LTGRAY);
        if (mAxisLeft.isDrawGridLinesEnabled()) {
            for (float v : yValues) {
                c.drawLine(content.left, mViewPortHandler.pixelY(v), content.right, mViewPortHandler.pixelY(v), mLinePaint);
            }
        }
        if (mXAxis.isDrawGridLinesEnabled()) {
            for (float v : xValues) {
                c.drawLine(mViewPortHandler.pixelX(v), content.top, mViewPortHandler.pixelX(v), content.bottom, mLinePaint);
            }
        }
        mRenderer.drawData(c);
        mLinePaint.setColor(Color.GRAY);
        float axisY = xAtBottom ? content.bottom : content.top;
        c.drawLine(content.left, axisY, content.right, axisY, mLinePaint);
        if (mAxisLeft.isEnabled()) {
            c.drawLine(content.left, content.top, content.left, content.bottom, mLinePaint);
            drawYLabels(c, mAxisLeft, yValues, content.left - pad, Paint.Align.RIGHT);
        }
        if (mAxisRight.isEnabled()) {
            c.drawLine(content.right, content.top, content.right, content.bottom, mLinePaint);
            drawYLabels(c, mAxisRight, yValues, content.right + pad, Paint.Align.LEFT);
        }
        mRenderer.drawValues(c);
        if (mXAxis.isEnabled()) {
            applyStyle(mXAxis);
            float anchorY = xAtBottom ? content.bottom + pad : content.top - pad;
            float baseline = anchorY - (mTextPaint.ascent() + mTextPaint.descent()) / 2f;
            if (angle == 0) {
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                baseline = xAtBottom ? anchorY - mTextPaint.ascent() : anchorY - mTextPaint.descent();
            } else {
                mTextPaint.setTextAlign((angle < 0) == xAtBottom ? Paint.Align.RIGHT : Paint.Align.LEFT);
            }
            for (float v : xValues) {
                float x = mViewPortHandler.pixelX(v);
                c.save();
                c.rotate(mXAxis.getLabelRotationAngle(), x, anchorY);
                c.drawText(mXAxis.getValueFormatter().getFormattedValue(v, mXAxis), x, baseline, mTextPaint);
                c.restore();
            }
        }
        if (mLegend.isEnabled()) {
            applyStyle(mLegend);
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            float size = 8f * mDensity;
            float x = pad;
            float baseline = getHeight() - pad - mTextPaint.descent();
            for (BarDataSet set : mData.getDataSets()) {
                mLinePaint.setColor(set.getColor());
                float middle = baseline + (mTextPaint.ascent() + mTextPaint.descent()) / 2f;
                c.drawRect(x, middle - size / 2f, x + size, middle + size / 2f, mLinePaint);
                x += size + pad;
                c.drawText(set.getLabel(), x, baseline, mTextPaint);
                x += mTextPaint.measureText(set.getLabel()) + 2 * pad;
            }
        }
    }

    private void drawYLabels(Canvas c, YAxis axis, List<Float> values, float x, Paint.Align align) {
        applyStyle(axis);
        mTextPaint.setTextAlign(align);
        float shift = -(mTextPaint.ascent() + mTextPaint.descent()) / 2f;
        for (float v : values) {
            c.drawText(axis.getValueFormatter().getFormattedValue(v, axis), x, mViewPortHandler.pixelY(v) + shift, mTextPaint);
        }
    }

    private float maxLabelWidth(AxisBase axis, List<Float> values) {
        applyStyle(axis);
        float width = 0f;
        for (float v : values) {
            width = Math.max(width, mTextPaint.measureText(axis.getValueFormatter().getFormattedValue(v, axis)));
        }
        return width;
    }

    private void applyStyle(ComponentBase component) {
        mTextPaint.setTextSize(component.getTextSize() * mDensity);
        mTextPaint.setTypeface(component.getTypeface());
        mTextPaint.setColor(component.getTextColor());
    }

    private float textHeight() {
        return mTextPaint.descent() - mTextPaint.ascent();
    }

    private static float niceStep(float raw, float granularity) {
        raw = Math.max(raw, granularity);
        float magnitude = (float) Math.pow(10, Math.floor(Math.log10(raw)));
        float n = raw / magnitude;
        return (n > 5 ? 10 : n > 2 ? 5 : n > 1 ? 2 : 1) * magnitude;
    }
}
