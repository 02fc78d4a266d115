// Stand-in for MPAndroidChart's BarDataSet (not served at a version that fits): bar entries with their colour and value-label style.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

public class BarDataSet {
    private final List<BarEntry> mEntries;
    private final String mLabel;
    private int mColor = Color.rgb(140, 234, 255);
    private float mValueTextSizeDp = 17f;
    private Typeface mValueTypeface;
    private int mValueTextColor = Color.BLACK;
    private IValueFormatter mValueFormatter;
    private boolean mDrawValues = true;
    private boolean mVisible = true;

    public BarDataSet(List<BarEntry> entries, String label) {
        mEntries = entries;
        mLabel = label;
    }

    public List<BarEntry> getEntries() {
        return mEntries;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    /**
     * Keeps the size in dp, so getValueTextSize also returns dp, unlike the library, which
     * converts the size to pixels when it is set.
     */
    public void setValueTextSize(float sizeDp) {
        mValueTextSizeDp = sizeDp;
    }

    public float getValueTextSize() {
        return mValueTextSizeDp;
    }

    public void setValueTypeface(Typeface typeface) {
        mValueTypeface = typeface;
    }

    public Typeface getValueTypeface() {
        return mValueTypeface;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public IValueFormatter getValueFormatter() {
        if (mValueFormatter == null) {
            // Gives one decimal without digit grouping, unlike the library's default formatter,
            // which groups thousands, as in 1,234.5.
            return (value, entry, dataSetIndex, viewPortHandler) -> String.format("%.1f", value);
        }
        return mValueFormatter;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }
}
