/*
 * Downloads one message's video into the app's video folder, then updates the row and the
 * database. onPreExecute finds the row's on-screen view in PrivateGroupFragment.listView and
 * starts its progress wheel. doInBackground streams the file in 1 KB chunks and publishes percent
 * progress. onPostExecute either records the local path with status 1 or deletes the message. The
 * raw AsyncTask overrides cast their Object values and hand them to the typed helper methods.
 */
package com.peltavia.groups;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.valnovik.files.AppHelper;
import com.peltavia.database.GroupInboxDao;
import com.reelmessenger.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class VideoDownloadTask extends AsyncTask {
	final GroupInboxAdapter adapter;
	/**
	 * Captured on the UI thread in onPreExecute; it stays null when the row is not on screen.
	 */
	private View itemView;
	private ProgressWheel progressWheel;
	private String url = null;
	/**
	 * Set only after the whole stream is read; handleResult chooses between success and removal on
	 * it.
	 */
	private boolean complete = false;
	private String filePath = null;
	private int messageId = 0;
	private int position = -1;

	public VideoDownloadTask(GroupInboxAdapter adapter, int position,
			String url, int messageId) {
		super();
		this.adapter = adapter;
		try {
			this.position = position;
			this.url = url;
			this.messageId = messageId;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param fileUrl
	 *            (String) Url for the Video File
	 */
	private void downloadFile(String fileUrl) {
		System.currentTimeMillis();
		Log.e("Download", "Started");

		File destinationFile = null;
		try {

			URL url = new URL(fileUrl);
			URLConnection connection = url.openConnection();
			// Each timeout is 60 seconds, so a stalled connect or read fails instead of hanging.
			connection.setReadTimeout(60000);
			connection.setConnectTimeout(60000);

			File directory = new File(adapter.activity.getFilesDir()
					+ AppHelper.videoFolderName);
			if (!directory.exists()) {
				directory.mkdirs();
			}

			// The URL's part after the videos prefix becomes the file name, saved as timestamp +
			// "VIDD" + that part. GroupItemClickListener later splits on "VIDD" to recover it.
			String[] urlParts = fileUrl.split(AppHelper.videosPathPrefix);
			if ((urlParts != null) && (urlParts.length > 0)) {
				File candidateFile = new File(directory.getAbsolutePath()
						+ File.separator + AppHelper.currentTimestamp() + "VIDD"
						+ urlParts[1]);
				// The canonical-path check keeps the file inside the video folder even when the
				// name taken from the URL holds segments such as "..".
				if (!isInsideDirectory(directory, candidateFile)) {
					Log.e("Download", "Invalid file name");
					return;
				}
				destinationFile = candidateFile;
				destinationFile.createNewFile();
				// The percent divisor: 512 bytes read of 2048 publishes 25.
				adapter.contentLength = connection.getContentLength();
				long total = 0;
				FileOutputStream fos = new FileOutputStream(destinationFile);
				InputStream is = connection.getInputStream();

				byte[] data = new byte[1024];
				int count = 0;

				while ((count = is.read(data)) > 0) {
					total += count;
					publishProgress(new Integer[] { (int) (total * 100 / adapter.contentLength) });
					fos.write(data, 0, count);
				}

				// Set before the streams close, once the read loop has reached the end of the
				// stream.
				complete = true;
				filePath = destinationFile.getAbsolutePath();
				fos.close();
				is.close();
			}
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
			if (destinationFile.exists()) {
				destinationFile.delete();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			if (destinationFile.exists()) {
				destinationFile.delete();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (destinationFile.exists()) {
				destinationFile.delete();
			}
		}
	}

	private static boolean isInsideDirectory(File directory, File file)
			throws IOException {
		String basePath = directory.getCanonicalPath();
		String targetPath = file.getCanonicalPath();
		return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator);
	}

	protected ViewHolder downloadInBackground(ViewHolder[] holders) {
		ViewHolder holder = holders[0];
		try {
			// Spaces are encoded as %20 before the URL is built; other characters pass through
			// unchanged.
			downloadFile(url.replace(" ", "%20"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return holder;
	}

	/**
	 * On success the row is marked downloaded with the local path. Otherwise the message is
	 * removed from the database and the list. The row's wheel, if one was found, is reset either way.
	 */
	protected void handleResult(ViewHolder holder) {
		super.onPostExecute(holder);
		GroupInboxDao inboxDao = new GroupInboxDao(
				adapter.activity);

		try {
			inboxDao.open();
			if (complete) {
				inboxDao.updateDownload(messageId, 1,
						filePath);
				// Looked up by the position captured at tap time, so the list must not have
				// shifted since the task started.
				GroupMessage item = GroupInboxAdapter.items.get(position);
				if (item != null) {
					item.setDownloadStatus(1);
					item.setVideoPath(filePath);
					PrivateGroupFragment.adapter.notifyDataSetChanged();
				}
			} else {
				adapter.selectedPosition = position;
				adapter.removeItem(messageId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			inboxDao.close();
			// Unset when onPreExecute found no row view; the redrawn list shows the row's state.
			if (progressWheel != null) {
				progressWheel.resetProgress();
				progressWheel.stopSpinning();
				progressWheel.setVisibility(View.GONE);
				((ImageView) itemView.findViewById(R.id.download))
						.setImageResource(R.drawable.icn_video_play);
				((ImageView) itemView.findViewById(R.id.download))
						.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void updateProgress(Integer[] progress) {
		Log.e("Download Progress", progress[0]+"%");

		// Maps 0 to 100 percent onto 0 to 360 degrees; for example, 50 percent gives 180.
		int progressInAngle = (int) (progress[0] * 3.6);

		if (progressWheel != null) {
			progressWheel.setProgress(progressInAngle);
			progressWheel.setText(progress[0] + "%");
		}
		PrivateGroupFragment.adapter.notifyDataSetChanged();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return downloadInBackground((ViewHolder[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((ViewHolder) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			// The child index is the list position minus the first visible position: position 7
			// with 5 first visible gives child 2. An off-screen row yields null, and the caught
			// exception leaves progressWheel unset.
			itemView = PrivateGroupFragment.listView
					.getChildAt(position
							- PrivateGroupFragment.listView
									.getFirstVisiblePosition());
			progressWheel = (ProgressWheel) itemView
					.findViewById(R.id.GroupinboxLoadProgressBarId);
			progressWheel.setVisibility(View.VISIBLE);
			((ImageView) itemView.findViewById(R.id.download))
					.setVisibility(View.GONE);
			// A wheel that is already spinning is stopped first, so spinning restarts from the
			// beginning.
			if (progressWheel.isSpinning){
				progressWheel.stopSpinning();
			}
			
			progressWheel.startSpinning();
			progressWheel.setProgress(0);			
			PrivateGroupFragment.adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		updateProgress((Integer[]) values);
	}
}
