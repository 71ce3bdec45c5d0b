/*
 * Re-encodes a recorded video on its own thread before upload. run derives the output path from
 * the input, builds the command, stops any ffmpeg process already running, and hands the command
 * to ffmpeg with a VideoCompressListener. That listener reads this object's outputPath, items,
 * messageId, videoCount, activity and position to start the upload when encoding finishes.
 */
package com.valnovik.messages;

import android.app.Activity;

import com.valnovik.contacts.SendContactsData;
import com.valnovik.files.CompressedPathBuilder;

import java.util.ArrayList;

/**
 * Compresses a video and then sends it to contacts.
 */
class VideoCompressThread extends Thread {
    final MessageListAdapter adapter;
    private String inputPath = null;
    com.github.hiteshsondhi88.libffmpeg.FFmpeg ffmpeg = null;
    Activity activity = null;
    String outputPath = null;

    /**
     * Written by VideoCompressListener.onFinish, depending on whether outputPath exists.
     */
    boolean videoCompressed = false;
    ArrayList<SendContactsData> items = null;
    int messageId = 0;
    int videoCount = 0;
    int position;

    public VideoCompressThread(MessageListAdapter adapter,ArrayList<SendContactsData> items,
            String inputPath, int messageId, int videoCount, Activity act,
            int pos) {
        this.adapter = adapter;
        this.items = items;
        this.inputPath = inputPath;
        this.messageId = messageId;
        this.videoCount = videoCount;
        this.activity = act;
        this.position = pos;
    }

    @Override
    public void run() {
        try {
            outputPath = CompressedPathBuilder
                    .getCompressedOutputPath(this.inputPath);
            // Encodes video with libx264 at 320x480 and copies the audio stream unchanged. Paths
            // are joined into the command with spaces.
            String cmd = " -i " + this.inputPath
                    + " -c:v libx264"
                    + " -s:v 320x480 -c:a copy "
             		+ outputPath;

            ffmpeg = com.github.hiteshsondhi88.libffmpeg.FFmpeg
                    .getInstance(activity);
            // Stops earlier processes first. If a command is still reported running, execute
            // throws FFmpegCommandAlreadyRunningException, which the catch below ignores, so
            // neither compression nor upload happens.
            ffmpeg.killRunningProcesses();
            ffmpeg.execute(cmd,
                    new VideoCompressListener(this));
        } catch (com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException ex) {
            // ignored
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
