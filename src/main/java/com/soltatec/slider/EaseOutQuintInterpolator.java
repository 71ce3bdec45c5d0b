/*
 * Eases progress so it moves fast at first and then settles: 0 and 1 map to themselves, and 0.5
 * maps to 0.96875.
 */
package com.soltatec.slider;

import android.view.animation.Interpolator;
import com.valnovik.slide.MainLayout;

public class EaseOutQuintInterpolator implements Interpolator {
    final MainLayout layout;

    protected EaseOutQuintInterpolator(MainLayout layout) {
        this.layout = layout;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) Math.pow(input - 1, 5) + 1;
    }
}
