// Stand-in for FFmpeg for Android (com.github.hiteshsondhi88.libffmpeg), which no registry serves:
// the callbacks of one FFmpeg.execute run. Callers override the ones they need.
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

	public void onStart() {
	}

	public void onProgress(String message) {
	}

	public void onSuccess(String message) {
	}

	public void onFailure(String message) {
	}

	public void onFinish() {
	}
}
