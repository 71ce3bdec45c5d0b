package com.valnovik.imaging;

import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDebug;

/**
 * Stands in for the device: a phone's native heap of 64 MB, where Robolectric's Debug answers 0
 * and BitmapLoader would refuse every picture. Named in robolectric.properties.
 */
@Implements(Debug.class)
public class DeviceDebugShadow extends ShadowDebug {

	@Implementation
	protected static long getNativeHeapSize() {
		return 64L * 1024 * 1024;
	}
}
