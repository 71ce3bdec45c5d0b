// Stand-in for FFmpeg for Android (com.github.hiteshsondhi88.libffmpeg), which no registry serves:
// thrown by FFmpeg.execute while an earlier command is still running.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {

	public FFmpegCommandAlreadyRunningException(String message) {
		super(message);
	}
}
