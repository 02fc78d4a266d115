// Stand-in for MPAndroidChart's Description (not served at a version that fits): the chart's caption, which carries no text here.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
