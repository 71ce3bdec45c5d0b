/*
 * Runs one video upload off the main thread and records the outcome in the sent-box database
 * through the owning VideoSendService. doInBackground passes the first detail to uploadVideo. That
 * method calls the service's upload and report steps, and when both return a result it sets the
 * static AppHelper.currentSendTime and sends the file. onPostExecute then stores status 3 under
 * that shared key and stops the service. onProgressUpdate stores status 0 or 2 and the compressed
 * path for service.currentDetail, depending on network state and videoMode.
 */
package com.valnovik.service;

import android.os.AsyncTask;

import com.valnovik.files.AppHelper;
import com.valnovik.logging.ReelLog;
import com.valnovik.network.NetworkUtils;
import com.peltavia.database.SentboxDao;

import org.json.JSONArray;

class UploadVideoTask extends AsyncTask<SendVideoDetail, SendVideoDetail, String> {
    /**
     * The owning service. The callbacks read and write its fields (messageDb, currentDetail,
     * uploadResponse, pendingPayload), so this task keeps no state of its own.
     */
    final VideoSendService service;

    UploadVideoTask(final VideoSendService videoSendService) {
        super();
        this.service = videoSendService;
    }

    @Override
    protected String doInBackground(final SendVideoDetail... array) {
        return this.uploadVideo(array);
    }

    @Override
    protected void onPostExecute(final String result) {
        super.onPostExecute(result);
        try {
            this.service.messageDb = new SentboxDao(this.service.context);
            try {
                this.service.messageDb.open();
                // The key is whatever AppHelper.currentSendTime holds. uploadVideo sets it to the
                // detail's sendTime only when the upload result was reported.
                this.service.messageDb.updateSendStatus(AppHelper.currentSendTime, 3);
                // stopSelfService is reached whether the status write succeeds or throws. The
                // finally closes the DAO only after the stop call.
                this.service.stopSelfService();
            }
            catch (Exception ex) {
                this.service.stopSelfService();
                ex.printStackTrace();
            }
            finally {
                this.service.messageDb.close();
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        ReelLog.debug(this.service.tag, "UploadVideoTask");
        super.onPreExecute();
    }

    /**
     * AsyncTask runs this on the UI thread. The published array is not read; the method works from
     * service.currentDetail. Offline, group sends get status 0 and others get 2. Online, both get
     * 2. Every branch also stores the compressed video path under the same sendTime key.
     */
    @Override
    protected void onProgressUpdate(final SendVideoDetail... array) {
        super.onProgressUpdate(array);
        if (!NetworkUtils.isNetworkAvailable(this.service.getApplicationContext())) {
            this.service.messageDb = new SentboxDao(this.service.context);
            try {
                // Without a network the detail is reloaded before its status is stored
                this.service.currentDetail = new SendVideoDetail().loadByVideoPath(this.service.context, this.service.currentDetail.compressedVideoPath);
                this.service.messageDb.open();
                if (this.service.currentDetail.videoMode.equalsIgnoreCase(AppHelper.groupKey)) {
                    // sendContactIds must be a JSON array string. Anything else, or a null
                    // videoMode above, throws and lands in the catch, which stops the service.
                    final JSONArray contactIds = new JSONArray(this.service.currentDetail.sendContactIds);
                    // One pass runs per array entry, each writing the same sendTime key. For
                    // example, three ids give three identical writes and an empty array writes
                    // nothing.
                    for (int i = 0; i < contactIds.length(); ++i) {
                        AppHelper.currentSendTime = this.service.currentDetail.sendTime;
                        this.service.messageDb.updateSendStatus(AppHelper.currentSendTime, 0);
                        this.service.messageDb.updateVideoPath(AppHelper.currentSendTime, this.service.currentDetail.compressedVideoPath);
                    }
                }
                else {
                    AppHelper.currentSendTime = this.service.currentDetail.sendTime;
                    this.service.messageDb.updateSendStatus(AppHelper.currentSendTime, 2);
                    this.service.messageDb.updateVideoPath(AppHelper.currentSendTime, this.service.currentDetail.compressedVideoPath);
                }
            }
            catch (Exception ex) {
                this.service.stopSelfService();
                ex.printStackTrace();
            }
            finally {
                this.service.messageDb.close();
            }
        }
        else {
            this.service.messageDb = new SentboxDao(this.service.context);
            try {
                this.service.messageDb.open();
                if (this.service.currentDetail.videoMode.equalsIgnoreCase(AppHelper.groupKey)) {
                    final JSONArray contactIds = new JSONArray(this.service.currentDetail.sendContactIds);
                    for (int j = 0; j < contactIds.length(); ++j) {
                        AppHelper.currentSendTime = this.service.currentDetail.sendTime;
                        this.service.messageDb.updateSendStatus(AppHelper.currentSendTime, 2);
                        this.service.messageDb.updateVideoPath(AppHelper.currentSendTime, this.service.currentDetail.compressedVideoPath);
                    }
                }
                else {
                    AppHelper.currentSendTime = this.service.currentDetail.sendTime;
                    this.service.messageDb.updateSendStatus(AppHelper.currentSendTime, 2);
                    this.service.messageDb.updateVideoPath(AppHelper.currentSendTime, this.service.currentDetail.compressedVideoPath);
                }
            }
            catch (Exception ex2) {
                this.service.stopSelfService();
                ex2.printStackTrace();
            }
            finally {
                this.service.messageDb.close();
            }
        }
    }

    /**
     * Only array[0] is used; an empty array throws and is caught below. Because of the &&
     * short-circuit, reportUploadResult runs only when the upload response is non-null. Both paths
     * return service.pendingPayload, which this method never sets.
     */
    protected String uploadVideo(final SendVideoDetail... array) {
        try {
            final SendVideoDetail sendVideoDetail = array[0];
            this.service.uploadResponse = this.service.uploadVideo(sendVideoDetail);
            ReelLog.debug(this.service.tag, "UploadVideoTask Request  = " + sendVideoDetail);
            ReelLog.debug(this.service.tag, "UploadVideoTask Response  = " + this.service.uploadResponse);
            if (this.service.uploadResponse != null && this.service.reportUploadResult(sendVideoDetail, this.service.uploadResponse) != null) {
                // If either step returned null, this line is skipped. onPostExecute then writes
                // status 3 under whatever key an earlier write left in currentSendTime.
                AppHelper.currentSendTime = sendVideoDetail.sendTime;
                this.service.sendVideoFile(sendVideoDetail);
            }
            return this.service.pendingPayload;
        }
        catch (Exception ex) {
            // This runs on the background thread. onPostExecute still runs afterwards with the
            // returned value.
            this.service.stopSelfService();
            ex.printStackTrace();
            return this.service.pendingPayload;
        }
    }
}
