// Replacement of MPAndroidChart's Legend (never drawn: the app turns it off).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
