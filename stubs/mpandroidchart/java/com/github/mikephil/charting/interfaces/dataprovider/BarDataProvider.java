// Stand-in for MPAndroidChart's BarDataProvider (not served at a version that fits): what the bar renderer reads from its chart.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.BarData;

public interface BarDataProvider {
    BarData getBarData();

    boolean isDrawValueAboveBarEnabled();
}
