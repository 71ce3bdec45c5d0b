/*
 * Background service that works through the compressed video directory one file at a time, looking
 * up each file's SEND_VIDEO_DETAIL row and sending videos that have recipients. processNextVideo
 * runs on each start command: it picks the file at fileIndex, deletes or skips files without
 * recipients, marks the sentbox row for a file with recipients and, when the network is up, hands
 * its detail to an UploadVideoTask. uploadVideo, reportUploadResult and sendVideoFile are the
 * upload, message-post and cleanup steps for one detail, and each stops the service on a failure
 * it catches. onDestroy restarts the service while files remain, and fileIndex, currentDetail and
 * messageDb are shared across these methods.
 */
package com.valnovik.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.valnovik.logging.ReelLog;
import com.valnovik.network.ApiClient;
import com.valnovik.network.MultipartUploader;
import com.valnovik.network.NetworkUtils;
import com.peltavia.database.SentboxDao;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoSendService extends Service {

    final String tag = VideoSendService.class.getSimpleName();
    Context context;
    String pendingPayload = null;
    String uploadResponse = null;
    /**
     * Detail of the file processNextVideo is working on, replaced on each pass.
     */
    SendVideoDetail currentDetail;
    SentboxDao messageDb;
    /**
     * Position in the directory listing of the next file to try. It is reset to 0 when a file with
     * recipients is found and advanced past files that have none and are kept.
     */
    private int fileIndex = 0;

    /**
     * Inbox mode, matched without regard to case, posts to the first send endpoint with the
     * profile under "id"; any other mode uses the group endpoint with the profile under
     * AppHelper.userIdKey. Returns the reply text or null, and a null reply or any exception also
     * requests the service to stop.
     */
    final String uploadVideo(SendVideoDetail detail) {
        String response = null;
        try {
            MultipartUploader multipart = null;
            if (detail.videoMode.equalsIgnoreCase("inbox")) {
                multipart = new MultipartUploader("https://api.clipchat.example/messages/androidSend1.json", "UTF-8");
                multipart.addFormField("id", "" + detail.myProfileId);
            } else {
                multipart = new MultipartUploader("https://api.clipchat.example/PrivateGroupMessages/groupSend.json", "UTF-8");
                multipart.addFormField(com.valnovik.files.AppHelper.userIdKey, "" + detail.myProfileId);
            }

            // The "" + concatenation turns a null token into the text "null" rather than leaving
            // the field out.
            multipart.addFormField("sessionToken", "" + detail.sessionToken);
            multipart.addFile(com.valnovik.files.AppHelper.videoKey, new File(detail.compressedVideoPath));
            response = multipart.readResponse();
            if (response == null)
                stopSelfService();
        } catch (Exception ex) {
            stopSelfService();
            ex.printStackTrace();
        }
        return response;
    }

    /**
     * Returns the post reply, or null when the upload reply's status is false; a reply that cannot
     * be parsed, or any later failure, stops the service and returns null.
     */
    final String reportUploadResult(SendVideoDetail detail, String response) {
        String sendResponse = null;
        try {
            JSONObject uploadReply = new JSONObject(response);
            if (uploadReply.getBoolean("status")) {
                String videoPath = uploadReply.getString(com.valnovik.files.AppHelper.videoKey);

                JSONObject messageJson = new JSONObject();
                messageJson.put("sessionToken", "" + detail.sessionToken);
                messageJson.put(com.valnovik.files.AppHelper.fromUserKey, detail.myProfileId);
                messageJson.put(com.valnovik.files.AppHelper.fromNumberKey, detail.myPhoneNumber);
                messageJson.put(com.valnovik.files.AppHelper.countKey, "" + detail.repeatedVideoCount);
                // The image path is passed along only when the upload reply carries one.
                if (uploadReply.has(com.valnovik.files.AppHelper.imageFilePathKey))
                    messageJson.put(com.valnovik.files.AppHelper.imageFilePathKey, uploadReply.getString(com.valnovik.files.AppHelper.imageFilePathKey));

                if (detail.videoMode.equalsIgnoreCase("inbox")) {
                    if (videoPath != null) {
                        messageJson.put(com.valnovik.files.AppHelper.videoKey, "" + videoPath);
                    }
                    // In inbox mode both lists are stored as JSON array text, so a sendContactIds
                    // value of ["7","9"] becomes a two-element array; text that is not an array
                    // throws and stops the service.
                    JSONArray contactIds = new JSONArray(detail.sendContactIds);
                    JSONArray contactPhoneNumbers = new JSONArray(detail.sendContactNumbers);

                    messageJson.put(com.valnovik.files.AppHelper.toUserKey, contactIds);
                    messageJson.put(com.valnovik.files.AppHelper.toNumberKey, contactPhoneNumbers);
                } else {
                    if (videoPath != null) {
                        messageJson.put(com.valnovik.files.AppHelper.messageTextKey, "" + videoPath);
                    }
                    // In group mode sendContactNumbers holds a single group id, which is wrapped
                    // here as a one-element array.
                    JSONArray groupIdList = new JSONArray();
                    groupIdList.put(detail.sendContactNumbers);

                    messageJson.put(com.valnovik.files.AppHelper.groupIdParamKey, groupIdList);
                }
                ApiClient client = new ApiClient();
                if (detail.videoMode.equalsIgnoreCase("inbox")) {
                    sendResponse = client.postJson("https://api.clipchat.example/messages/androidSend2.json", messageJson, getClass().getSimpleName());
                } else {
                    sendResponse = client.postJson("https://api.clipchat.example/PrivateGroupMessages/groupmessage.json", messageJson, getClass().getSimpleName());
                }

            }
        } catch (Exception ex) {
            stopSelfService();
            ex.printStackTrace();
        }
        return sendResponse;
    }

    /**
     * Cleanup after a send. It deletes the compressed file and sets status 3 on the sentbox row
     * keyed by AppHelper.currentSendTime, which processNextVideo set from sendTime. The detail
     * row's status is then set to "2".
     */
    final void sendVideoFile(SendVideoDetail detail) {
        try {
            SendVideoDetail sendVideoDetail = new SendVideoDetail();
            File compressedFile = new File(detail.compressedVideoPath);
            if (compressedFile.exists())
                compressedFile.delete();

            messageDb = new SentboxDao(context);
            try {
                messageDb.open();
                messageDb.updateSendStatus(com.valnovik.files.AppHelper.currentSendTime, 3);

                // stopService only requests the stop; the status update below still runs in this
                // call.
                stopSelfService();
                detail.videoSendStatus = "2";
                sendVideoDetail.updateByVideoPath(context, detail.compressedVideoPath, detail);
                stopSelfService();

            } catch (Exception ex) {
                stopSelfService();
                ex.printStackTrace();
            } finally {
                messageDb.close();
            }
        } catch (Exception ex) {
            stopSelfService();
            ex.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A file still queued that this run has not passed over makes the service start itself
        // again.
        File compressedDir = new File(com.valnovik.files.AppHelper.compressedVideoDir);
        // Example: with 3 files and fileIndex 1 the service restarts, but once all 3 were skipped
        // fileIndex is 3 and it does not. A new service instance starts fileIndex at 0 again.
        if (compressedDir.exists() && compressedDir.listFiles().length > fileIndex) {
            startSelfService();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // processNextVideo and sendVideoFile pass this application context to the DAOs and the
        // network check, so it must be set before processNextVideo runs.
        context = getApplicationContext();
        processNextVideo();
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    public void stopSelfService() {
        Intent videoSendService = new Intent(this, VideoSendService.class);
        stopService(videoSendService);
    }

    public void startSelfService() {
        Intent videoSendService = new Intent(this, VideoSendService.class);
        startService(videoSendService);
    }

    /**
     * Looks at the file at fileIndex. With recipients, it marks the sentbox row as status 2 and
     * starts an upload if the network is up. Without recipients, it moves on to the next file.
     * When no file is left, it stops.
     */
    public void processNextVideo() {
        File compressedDir = new File(com.valnovik.files.AppHelper.compressedVideoDir);
        // A missing directory does nothing, not even stop the service.
        if (compressedDir.exists()) {
            File[] files = compressedDir.listFiles();
            if (files.length > fileIndex) {
                ReelLog.debug(getClass().getSimpleName(), "checkIfUploadFileAvailable " + files[0]);

                // The listing order is whatever listFiles returns, which File does not guarantee.
                String videoPath = files[fileIndex].toString();
                currentDetail = new SendVideoDetail();
                currentDetail = currentDetail.loadByVideoPath(context, videoPath);

                ReelLog.debug(getClass().getSimpleName(), "checkIfUploadFileAvailable " + currentDetail);

                // Both fields still at their defaults means no detail row matched, so the file is
                // deleted.
                if (currentDetail.sendContactIds.length() <= 0 && (currentDetail.compressedVideoPath == null || currentDetail.compressedVideoPath.equals(""))) {
                    ReelLog.debug(getClass().getSimpleName(), "NO video data");
                    files[fileIndex].delete();
                }

                // Because of this reset, files passed over earlier in this run are considered
                // again on the next pass.
                if (currentDetail.sendContactIds.length() > 0) {
                    fileIndex = 0;
                    ReelLog.debug(getClass().getSimpleName(), "checkIfUploadFileAvailable " + currentDetail.sendContactIds);
                    messageDb = new SentboxDao(context);
                    try {
                        messageDb.open();
                        // Both modes mark the sentbox row for this sendTime as status 2 and store
                        // the compressed path on it.
                        if (currentDetail.videoMode.equalsIgnoreCase("inbox")) {
                            JSONArray contactList = new JSONArray(currentDetail.sendContactIds);
                            for (int i = 0; i < contactList.length(); i++) {
                                // sendVideoFile later reads it to set status 3.
                                com.valnovik.files.AppHelper.currentSendTime = currentDetail.sendTime;
                                messageDb.updateSendStatus(com.valnovik.files.AppHelper.currentSendTime, 2);
                                messageDb.updateVideoPath(com.valnovik.files.AppHelper.currentSendTime, currentDetail.compressedVideoPath);
                            }
                        } else {
                            com.valnovik.files.AppHelper.currentSendTime = currentDetail.sendTime;
                            messageDb.updateSendStatus(com.valnovik.files.AppHelper.currentSendTime, 2);
                            messageDb.updateVideoPath(com.valnovik.files.AppHelper.currentSendTime, currentDetail.compressedVideoPath);
                        }
                    } catch (Exception ex) {
                        stopSelfService();
                        ex.printStackTrace();
                    } finally {
                        messageDb.close();
                    }

                    // Without a network nothing more happens in this start, and the file stays for
                    // a later start.
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        ReelLog.debug(tag, "starting video task");
                        UploadVideoTask task = new UploadVideoTask(this);
                        task.execute(new SendVideoDetail[]{currentDetail});
                    }
                } else {
                    // Status "4" removes both this file and the file at its compressed output
                    // path.
                    if (currentDetail.videoSendStatus.equals("4")) {
                        File compressedVideoFile = new File(videoPath);
                        if (compressedVideoFile.exists()) {
                            compressedVideoFile.delete();
                        }

                        File compressFile = new File(com.valnovik.files.CompressedPathBuilder.getCompressedOutputPath(videoPath));
                        if (compressFile.exists()) {
                            compressFile.delete();
                        }
                    }
                    // A file deleted above leaves its place to the next one in the listing.
                    if (new File(videoPath).exists())
                        ++fileIndex;
                    // Recursion continues until a file with recipients is found or fileIndex
                    // reaches the listing length. For example, with files A (no row), B (no
                    // recipients, kept) and C, and assuming the listing keeps this order: A is
                    // deleted and the index stays 0, then B sits at 0 and raises the index to 1,
                    // and C is checked at 1.
                    processNextVideo();
                }
            } else {
                stopSelfService();
            }
        }
    }
}
