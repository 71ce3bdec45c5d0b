// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), which no registry
// serves: builds the parameters of one hit for Tracker.send.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> params = new HashMap<String, String>();

	public static MapBuilder createException(String description, Boolean fatal) {
		MapBuilder builder = new MapBuilder();
		builder.params.put("hitType", "exception");
		builder.params.put("description", description);
		builder.params.put("fatal", String.valueOf(fatal));
		return builder;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(params);
	}
}
