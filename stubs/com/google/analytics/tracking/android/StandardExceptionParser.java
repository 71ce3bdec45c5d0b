// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), which no registry
// serves: describes an exception for an exception hit.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {

	public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
	}

	public String getDescription(String threadName, Throwable t) {
		return t + " in thread " + threadName;
	}
}
