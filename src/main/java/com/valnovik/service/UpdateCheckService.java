package com.valnovik.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;

/**
 * Started service that compresses a recorded video with FFmpeg. Binding is not supported.
 */
public class UpdateCheckService extends Service {

	public UpdateCheckService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {

	}

	/**
	 * Nothing is inserted around encodeArgs, so any spacing between it and the two paths must come
	 * from encodeArgs itself. The output path is derived from the input path.
	 */
	public void compressVideo(String pVideoPath) {
		try {
			String compressVideoPath = com.valnovik.files.CompressedPathBuilder.getCompressedOutputPath(pVideoPath);

			String cmd = " -i " + pVideoPath + com.valnovik.logging.UpdateHelper.encodeArgs + compressVideoPath;

			FFmpeg ffmpeg = FFmpeg.getInstance(this);
			// Completion is handled by VideoCompressListener, which deletes the source after a
			// success and starts VideoSendService. A call made while another command is running
			// is logged and dropped.
			ffmpeg.execute(cmd, new VideoCompressListener(this, pVideoPath));
		} catch (FFmpegCommandAlreadyRunningException e2) {
			// Another FFmpeg command is already running
			e2.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();

			com.valnovik.logging.ReelLog.error("Caught Between Compressing", "Compressing");
		}
	}

	@Override
	public void onDestroy() {
		Log.d("UpdateCheckService", "Service Destroyed");
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onStart(Intent intent, int startId) {
		try {
			// The listener keeps compressionBlocked true while a compression is in progress, so a new
			// start does nothing then.
			if (!com.valnovik.logging.UpdateHelper.compressionBlocked) {
				File recordedDir = new File(com.valnovik.files.AppHelper.recordedVideoDir);
				if (recordedDir.exists()) {
					File[] files = recordedDir.listFiles();
					if (files.length > 0) {
						// Leftover compressed outputs for every recorded file are removed first.
						// Only files[0] is compressed per start.
						for (int i = 0; i < files.length; i++) {
							String compressedVideoPath = com.valnovik.files.CompressedPathBuilder
									.getCompressedOutputPath(files[i].toString());

							File compressFile = new File(compressedVideoPath);
							if (compressFile.exists()) {
								compressFile.delete();
							}
						}
						compressVideo(files[0].toString());
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
