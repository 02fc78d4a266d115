// Stand-in for MPAndroidChart's ChartAnimator (not served at a version that fits): the chart runs no animations.
package com.github.mikephil.charting.animation;

public class ChartAnimator {
}
