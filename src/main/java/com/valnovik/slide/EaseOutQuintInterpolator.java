/*
 * Eases animation progress t as (t−1)^5+1, rising fast then slowing; for example, t=0.5 gives
 * 0.96875.
 */
package com.valnovik.slide;

import android.view.animation.Interpolator;

public class EaseOutQuintInterpolator implements Interpolator
{
	final MainLayout layout;

	protected EaseOutQuintInterpolator(MainLayout layout)
	{
		this.layout = layout;
	}

	@Override
	public float getInterpolation(float input) 
	{
		return (float) Math.pow(input - 1.0F, 5.0) + 1.0F;
	}
}
