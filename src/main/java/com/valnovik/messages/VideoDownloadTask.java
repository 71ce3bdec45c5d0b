/*
 * Downloads one inbox video for a list row, builds its thumbnail and records the outcome.
 * doInBackground saves the file into a video folder under the app's files directory and makes a
 * thumbnail from it. onPostExecute, on the UI thread, then either shows the thumbnail and marks
 * the message downloaded in InboxDao and MessagesFragment.inboxItems, or deletes the message when
 * the download failed. The private fields carry the result from the worker thread to the UI
 * thread, so one task instance serves one download.
 */
package com.valnovik.messages;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import com.valnovik.files.AppHelper;
import com.valnovik.logging.ReelLog;
import com.peltavia.database.InboxDao;

class VideoDownloadTask extends AsyncTask<ViewHolder, Void, ViewHolder> {

    private String videoUrl = null;
    /**
     * Becomes true only after the whole stream has been copied. showDownloadResult uses it to
     * choose between keeping the message and deleting it.
     */
    private boolean downloaded = false;
    private String localPath = null;
    private Bitmap thumbnail = null;
    private int messageId =0;
    private ImageView thumbnailView;
    private int itemIndex=-1;
    final VideoMessageAdapter adapter;

    public VideoDownloadTask(final VideoMessageAdapter adapter, int itemIndex, String videoUrl, int messageId, final ImageView thumbnailView) {
        super();
        this.adapter=adapter;
        try
        {
            this.itemIndex=itemIndex;
            this.videoUrl=videoUrl;
            this.messageId=messageId;
            this.thumbnailView=thumbnailView;

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Catches its own failures, which only leave downloaded false. A partly written file is
     * deleted.
     */
    private void downloadVideo(String downloadURL) {
        File downloadFile = null;
        try {
            URL url = new URL(downloadURL);
            URLConnection connection = url.openConnection();
            connection.setReadTimeout(60000);
            connection.setConnectTimeout(60000);
            File videoDir = new File(adapter.activity.getFilesDir() + "/PeltaVia_Video");
            if (!videoDir.exists()) {
                videoDir.mkdirs();
            }
            //getting file name from url
            String[] urlArray = downloadURL.split("videos/");
            try {
                String filename = urlArray[1];

                // The timestamp prefix keeps repeated downloads of the same video apart. The
                // canonical-path check rejects names such as "../x" that would resolve outside the
                // video folder.
                File target = new File(videoDir.getAbsolutePath() + File.separator + AppHelper.currentTimestamp() + "VIDD" + filename);
                if (!target.getCanonicalPath().startsWith(videoDir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid video file name: " + filename);
                }
                downloadFile = target;
                downloadFile.createNewFile();

                FileOutputStream outputStream = new FileOutputStream(downloadFile);
                InputStream is = connection.getInputStream();

                int size = 0;
                byte[] buffer = new byte[1024];
                while ((size = is.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, size);
                }

                downloaded = true;
                localPath = downloadFile.getAbsolutePath();

                outputStream.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (downloadFile != null && downloadFile.exists()) {
                    downloadFile.delete();
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (downloadFile != null && downloadFile.exists()) {
                downloadFile.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (downloadFile != null && downloadFile.exists()) {
                downloadFile.delete();
            }
        }

    }

    protected ViewHolder processDownload(ViewHolder... args) {
        ViewHolder holder = args[0];
        try {
            // build url
            String downloadURL = videoUrl;
            // Encodes spaces so the URL can be opened: "my clip.mp4" becomes "my%20clip.mp4".
            // Other characters are left unchanged.
            downloadURL=downloadURL.replace(" ", "%20");
            //download file
            downloadVideo(downloadURL);
            ReelLog.debug(getClass().getSimpleName(),"downloading video = "+messageId);
            if(localPath!=null && downloaded)
            {
                // MINI_KIND requests a small thumbnail. It can be null if no frame can be read,
                // and setImageBitmap(null) then leaves the view empty.
                thumbnail= ThumbnailUtils.createVideoThumbnail(localPath, MediaStore.Images.Thumbnails.MINI_KIND);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return holder;
    }

    /**
     * Runs on the UI thread. messageId is the id that InboxDao and deleteMessage receive and
     * that finds the downloaded item in MessagesFragment.inboxItems; itemIndex indexes
     * adapter.messages. A failed download deletes the message instead of leaving a broken entry.
     */
    protected void showDownloadResult(ViewHolder holder) {
        super.onPostExecute(holder);
        InboxDao inboxDao = new InboxDao(this.adapter.activity);
        ReelLog.debug(getClass().getSimpleName(),"downloaded?  " + downloaded);
        ReelLog.debug(getClass().getSimpleName(),"downloaded?  " + localPath);
        try {
            inboxDao.open();
            if (downloaded) {
                thumbnailView.setImageBitmap(thumbnail);
                ReelLog.debug(getClass().getSimpleName(),"bitmap ?  " + ThumbnailUtils.createVideoThumbnail(localPath, MediaStore.Images.Thumbnails.MINI_KIND));
                inboxDao.updateDownloadAndPath(messageId, 1, localPath);
                // A sync may have rebuilt inboxItems meanwhile, so the item is found by its message.
                for (VideoMessage video : MessagesFragment.inboxItems) {
                    if (video.getMessageId() == messageId) {
                        video.setDownloadState(1);
                        video.setVideoPath(localPath);
                    }
                }
                MessagesFragment.inboxAdapter.notifyDataSetChanged();

            } else {
                //if not downloaded, delete that record
                adapter.selectedIndex=itemIndex;
                adapter.deleteMessage(messageId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            // Runs after success, after failure and after the catch's return, so the database is
            // closed and the progress bar hidden every time.
            inboxDao.close();
            holder.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected ViewHolder doInBackground(ViewHolder... viewHolders) {
        return processDownload(viewHolders);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(ViewHolder videoHolder) {
        showDownloadResult(videoHolder);
    }
}
