// Stand-in for MPAndroidChart's BarChartRenderer (not served at a version that fits): draws the bars and, through drawValue, each value label.
package com.github.mikephil.charting.renderer;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class BarChartRenderer {
    protected BarDataProvider mChart;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity = Resources.getSystem().getDisplayMetrics().density;

    /**
     * The animator is only stored: drawData always draws bars at full height, unlike the library,
     * which scales bars by the animator's phase.
     */
    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void drawData(Canvas c) {
        float half = mChart.getBarData().getBarWidth() / 2f;
        RectF content = mViewPortHandler.getContentRect();
        float base = Math.max(content.top, Math.min(content.bottom, mViewPortHandler.pixelY(0f)));
        RectF bar = new RectF();
        c.save();
        c.clipRect(content);
        for (BarDataSet set : mChart.getBarData().getDataSets()) {
            if (!set.isVisible()) {
                continue;
            }
            mRenderPaint.setColor(set.getColor());
            for (BarEntry e : set.getEntries()) {
                float top = mViewPortHandler.pixelY(e.getY());
                bar.set(mViewPortHandler.pixelX(e.getX() - half), Math.min(top, base),
                        mViewPortHandler.pixelX(e.getX() + half), Math.max(top, base));
                c.drawRect(bar, mRenderPaint);
            }
        }
        c.restore();
    }

    public void drawValues(Canvas c) {
        List<BarDataSet> sets = mChart.getBarData().getDataSets();
        float offset = 4.5f * mDensity;
        Rect bounds = new Rect();
        for (int i = 0; i < sets.size(); i++) {
            BarDataSet set = sets.get(i);
            if (!set.isVisible() || !set.isDrawValuesEnabled()) {
                continue;
            }
            // Multiplies by density because the set holds dp in this stub, while the library's set
            // already holds pixels.
            mValuePaint.setTextSize(set.getValueTextSize() * mDensity);
            mValuePaint.setTypeface(set.getValueTypeface());
            mValuePaint.getTextBounds("8", 0, 1, bounds);
            IValueFormatter formatter = set.getValueFormatter();
            for (BarEntry e : set.getEntries()) {
                float x = mViewPortHandler.pixelX(e.getX());
                float y = mViewPortHandler.pixelY(e.getY());
                boolean up = (e.getY() >= 0) == mChart.isDrawValueAboveBarEnabled();
                drawValue(c, formatter, e.getY(), e, i, x, up ? y - offset : y + offset + bounds.height(),
                        set.getValueTextColor());
            }
        }
    }

    public void drawValue(Canvas c, IValueFormatter formatter, float value, Entry entry, int dataSetIndex, float x, float y,
            int color) {
        mValuePaint.setColor(color);
        c.drawText(formatter.getFormattedValue(value, entry, dataSetIndex, mViewPortHandler), x, y, mValuePaint);
    }
}
