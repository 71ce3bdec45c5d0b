package com.valnovik.service;

import android.content.Intent;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.valnovik.network.NetworkUtils;

import java.io.File;

/**
 * FFmpeg callbacks for one compression run. They keep UpdateHelper.compressionBlocked true while
 * progress arrives and false once the run ends. UpdateCheckService checks that flag before
 * starting another run.
 */
class VideoCompressListener extends ExecuteBinaryResponseHandler {

    final UpdateCheckService service;
    private final String videoPath;
    long startTime = 0;
    boolean succeeded = false;

    VideoCompressListener(UpdateCheckService service, String videoPath) {
        this.service = service;
        this.videoPath = videoPath;
    }

    @Override
    public void onStart() {
        // Kept so onFinish can log the elapsed milliseconds.
        startTime = System.currentTimeMillis();
        com.valnovik.logging.ReelLog.debug("VIDEO_COMPRESS", "onStart..." + startTime);
    }

    @Override
    public void onSuccess(String message) {
        com.valnovik.logging.UpdateHelper.compressionBlocked = false;
        succeeded = true;
        com.valnovik.logging.ReelLog.debug("VIDEO_COMPRESS", "onSuccess...");
    }

    @Override
    public void onFinish() {
        com.valnovik.logging.UpdateHelper.compressionBlocked = false;
        Log.d("VIDEO_COMPRESS", "onFinish..." + (System.currentTimeMillis() - startTime));
        // The source recording is deleted only after a successful compression; after a failure it
        // stays for the next run. Sending starts only while the network is available.
        File videoFile = new File(videoPath);
        if (succeeded && videoFile.exists()) {
            videoFile.delete();
        }
        if (NetworkUtils.isNetworkAvailable(service.getApplicationContext())) {
            Intent intent = new Intent(service, VideoSendService.class);
            service.startService(intent);
        }
    }

    @Override
    public void onProgress(String message) {
        com.valnovik.logging.UpdateHelper.compressionBlocked = true;
        com.valnovik.logging.ReelLog.debug("VIDEO_COMPRESS", "onProgress..." + com.valnovik.logging.UpdateHelper.compressionBlocked);
    }

    @Override
    public void onFailure(String message) {
        com.valnovik.logging.UpdateHelper.compressionBlocked = false;
        com.valnovik.logging.ReelLog.debug("VIDEO_COMPRESS", "onFailure...");
    }
}
