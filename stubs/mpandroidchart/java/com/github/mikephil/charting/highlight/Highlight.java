// Stand-in for MPAndroidChart's Highlight (not served at a version that fits): the chart highlights nothing.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
