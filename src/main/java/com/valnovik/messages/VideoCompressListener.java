/*
 * Receives the ffmpeg callbacks for one VideoCompressThread run. onStart records the start time
 * and posts the progress bar. onFinish posts FinishCompressRunnable, sets the thread's
 * videoCompressed flag from whether the output file exists, and if it does, starts a
 * SendMessageTask for the compressed file. Success and failure are only logged, so the upload
 * depends on the file's presence alone.
 */
package com.valnovik.messages;

import com.valnovik.logging.ReelLog;

import java.io.File;

class VideoCompressListener extends com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler {
    final VideoCompressThread owner;
    long startTime = 0L;

    VideoCompressListener(VideoCompressThread owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String message) {
        ReelLog.debug("VIDEO_COMPRESS", "onSuccess...");
    }

    @Override
    public void onProgress(String message) {
        ReelLog.debug("VIDEO_COMPRESS", "onProgress...");
    }

    @Override
    public void onFailure(String message) {
        ReelLog.debug("VIDEO_COMPRESS", "onFailure...");
    }

    @Override
    public void onStart() {
        // Kept so that onFinish() can log the elapsed time.
        startTime = System.currentTimeMillis();
        ReelLog.debug("VIDEO_COMPRESS", "onStart..." + startTime);
        owner.adapter.handler.post(new ShowCompressProgressRunnable(this));
    }

    @Override
    public void onFinish() {
        ReelLog.debug(
                "VIDEO_COMPRESS",
                "onFinish..." + (System.currentTimeMillis() - startTime));
        owner.adapter.handler.post(new FinishCompressRunnable(this));

        // Only the file's presence is checked, not its size or content.
        File outputFile = new File(owner.outputPath);
        if (outputFile.exists() == true) {
            owner.videoCompressed = true;
        } else {
            owner.videoCompressed = false;
        }

        if (owner.videoCompressed == true) {
            ReelLog.debug("VIDEO_COMPRESS", "isVideoCompressed...true");
            // execute() passes no holder, and doInBackground does not read its arguments.
            new SendMessageTask(owner.adapter, owner.items, owner.outputPath,
                    owner.messageId, owner.videoCount, owner.activity,
                    owner.position).execute();
        }
    }
}
