/*
 * Binds the group video messages in the static items list to inbox rows, and starts downloads and
 * playback through helper classes. getView fills a ViewHolder for each row and loads avatar and
 * thumbnail images through the shared ImageLoader. It also attaches the click, reply and
 * long-click listeners, which read and write this adapter's package fields such as messageDao,
 * selectedPosition, viewHolder, groupId and groupName. A tap either starts a VideoDownloadTask or,
 * for a downloaded message, a PlaybackTimerThread and the video activity. onCompletion counts
 * plays against maxPlays, then sets replayFlag so that the next bind of the selected row shows the
 * reply and preview views.
 */
package com.peltavia.groups;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peltavia.database.GroupInboxDao;
import com.reelmessenger.R;

import java.util.List;

/**
 * Adapter for showing the incoming group video messages.
 */
public class GroupInboxAdapter extends ArrayAdapter<GroupMessage> implements
		MediaPlayer.OnCompletionListener {

	/**
	 * Static, so listeners and VideoDownloadTask index it directly by row position. Each
	 * constructor call replaces it, so the adapter built last owns it.
	 */
	public static List<GroupMessage> items = null;
	Activity activity;
	int groupId;
	String groupName = "";
	private int layoutResId = 0;
	/**
	 * Holds the holder of the row bound most recently by getView, not the tapped row.
	 * GroupItemClickListener passes it to VideoDownloadTask.
	 */
	ViewHolder viewHolder = null;
	/**
	 * Set from the screen width by the constructor; 0 if the constructor fails before that step.
	 */
	private int thumbWidth = 0;
	private int thumbHeight = 0;
	DisplayImageOptions displayOptions;
	/**
	 * onCompletion restarts playback while playIndex is below this. With the value 1, the first
	 * completion goes straight to the replay state.
	 */
	private int maxPlays = 1;
	int playIndex = 1;
	/**
	 * Set to 1 by onCompletion. The played row, at selectedPosition, reads it when getView next
	 * binds it and resets it.
	 */
	private int replayFlag = 0;
	/**
	 * Assigned by GroupItemClickListener on each tap; it is null until a row has been tapped.
	 * removeItem and PlaybackTimerThread use whatever instance was assigned last.
	 */
	GroupInboxDao messageDao;
	SharedPreferences prefs;
	/**
	 * The message of the row bound most recently by getView. GroupItemClickListener reads its
	 * group id for the reply target.
	 */
	GroupMessage currentItem;
	/**
	 * Used by removeItem as the index to delete and by getView to decide which row shows the reply
	 * views.
	 */
	int selectedPosition;
	/**
	 * Written by VideoDownloadTask from the response length and used as the divisor for percent
	 * progress.
	 */
	int contentLength;
	View currentView;
	/**
	 * Receives the PlaybackInfo message that PlaybackTimerThread posts when its countdown reaches
	 * zero.
	 */
	Handler handler = new PlaybackHandler(this);

	/**
	 * Constructor for Adapter:
	 * 
	 * @param activity
	 *            (Activity): Hosting activity.
	 * @param layoutResId
	 *            (int): Row layout resource.
	 * @param messages
	 *            (List): Group messages to show.
	 */
	@SuppressWarnings("deprecation")
	public GroupInboxAdapter(Activity activity, int layoutResId,
			List<GroupMessage> messages) {
		// The same list goes to ArrayAdapter, so the row count and notifications follow the static
		// items list.
		super(activity, layoutResId, messages);
		try {
			this.activity = activity;
			this.layoutResId = layoutResId;
			items = messages;
			// Every load shows the placeholder while loading, on failure and when there is no URI,
			// and is cached in memory and on disk.
			displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.video_placeholder)
					.showImageOnFail(R.drawable.video_placeholder)
					.showImageOnLoading(R.drawable.video_placeholder).build();
			// memory cache limited to 100 MB
			ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(
					this.activity).defaultDisplayImageOptions(displayOptions).memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache())
					.diskCacheSize(104857600).build();
			// Configures the process-wide ImageLoader singleton that getView and the thumbnail
			// loads use.
			ImageLoader.getInstance().init(imageLoaderConfig);
			this.prefs = PreferenceManager
					.getDefaultSharedPreferences(this.activity);
			DisplayMetrics metrics = new DisplayMetrics();
			this.activity.getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);

			// Thumbnail size by screen width, in bands: up to 470 px gives 91x90, 471 to 640 gives
			// 253x251, and above 640 gives 341x333. For example, a 720 px wide screen gets
			// 341x333.
			if (metrics.widthPixels <= 426) {
				this.thumbWidth = 91;
				this.thumbHeight = 90;
			}
			if ((metrics.widthPixels > 426)
					&& (metrics.widthPixels <= 470)) {
				this.thumbWidth = 91;
				this.thumbHeight = 90;
			}
			if ((metrics.widthPixels > 470)
					&& (metrics.widthPixels <= 640)) {
				this.thumbWidth = 253;
				this.thumbHeight = 251;
			}
			if (metrics.widthPixels > 640) {
				this.thumbWidth = 341;
				this.thumbHeight = 333;
			}
		} catch (Exception e) {
			// A failure here leaves the thumbnail sizes at 0 and may leave the image loader
			// unconfigured.
			e.printStackTrace();
		}
	}

	/**
	 * The database row is deleted by messageId, but the list entry is removed at selectedPosition.
	 * Callers set selectedPosition first, as VideoDownloadTask does.
	 */
	public void removeItem(int messageId) {
		this.messageDao.deleteByMessageId(messageId);
		if (items != null) {
			// remove(int) removes by index, so this drops whichever entry sits at
			// selectedPosition, whatever its message id.
			items.remove(this.selectedPosition);
			notifyDataSetChanged();
			notifyDataSetInvalidated();
		}
	}

	/**
	 * Override getView() method for Adapter
	 * 
	 * @param position
	 *            : (int,View,ViewGroup): Item Index.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.currentView = convertView;
		try {
			this.currentItem = items.get(position);
			// A fresh holder is made on every call; for a recycled row it is replaced at once by
			// the holder stored in the view's tag.
			this.viewHolder = new ViewHolder(this);
			// Inflates only when there is no view to recycle, and caches the child lookups in the
			// tag so later binds skip findViewById.
			if (this.currentView == null) {
				this.currentView = this.activity.getLayoutInflater().inflate(
						this.layoutResId, parent, false);
				this.viewHolder.layoutView = (RelativeLayout) this.currentView
						.findViewById(R.id.reelInboxLayoutId);
				this.viewHolder.picView = (ImageView) this.currentView
						.findViewById(R.id.inboxPicImageViewId);
				this.viewHolder.userNameView = (TextView) this.currentView
						.findViewById(R.id.inboxUserNameTextViewId);
				this.viewHolder.timeStampView = (TextView) this.currentView
						.findViewById(R.id.inboxTimeStampTextViewId);
				this.viewHolder.progressWheel = (ProgressWheel) this.currentView
						.findViewById(R.id.GroupinboxLoadProgressBarId);
				this.viewHolder.containerView = (RelativeLayout) this.currentView
						.findViewById(R.id.container);
				this.viewHolder.videoThumbView = (ImageView) this.currentView
						.findViewById(R.id.videoThumbnail);
				this.viewHolder.downloadView = (ImageView) this.currentView
						.findViewById(R.id.download);
				this.viewHolder.dotView = (ImageView) this.currentView
						.findViewById(R.id.inboxDotImageView1);
				this.viewHolder.videoPreviewView = (VideoView) this.currentView
						.findViewById(R.id.videoPreview);
				this.viewHolder.replyView = (ImageView) this.currentView
						.findViewById(R.id.replyImageViewId);

				this.currentView.setTag(this.viewHolder);
			} else {
				this.viewHolder = (ViewHolder) this.currentView.getTag();
			}

			if (this.currentItem != null) {
				// ---- checking for contact picture----
				if ((this.currentItem.getPicUrl() != null)
						&& (this.currentItem.getPicUrl().length() > 0)
						&& ((this.currentItem.getPicUrl().contains(".jpg"))
						|| (this.currentItem.getPicUrl().contains(".png")))) {
					try {
						// The avatar loads only when the URL names a .jpg or .png; otherwise the
						// default person icon is set.
						this.viewHolder.picUrl = this.currentItem.getPicUrl();
						ImageLoader.getInstance().displayImage(this.viewHolder.picUrl,
								this.viewHolder.picView, this.displayOptions);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					this.viewHolder.picView.setImageResource(R.drawable.icn_man);
				}
				// ----loading the video thumbnail----
				if ((this.currentItem.getImageName() != null)
						&& (this.currentItem.getImageName().length() > 0)
						&& ((this.currentItem.getImageName().contains(".jpg"))
						|| (this.currentItem.getImageName().contains(".png")))) {
					try {
						// The thumbnail URL is a fixed server folder plus the message's image
						// name.
						this.viewHolder.videoUrl = "http://dev.videochat.example/uploads/groups/images/" + this.currentItem
								.getImageName();
						ImageLoader.getInstance().displayImage(this.viewHolder.videoUrl,
								this.viewHolder.videoThumbView,
								this.displayOptions);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// No URI: the loader drops a recycled row's pending load and shows the placeholder.
					ImageLoader.getInstance().displayImage(null,
							this.viewHolder.videoThumbView, this.displayOptions);
				}
				// Empty text is set explicitly so a recycled row does not keep the previous
				// message's name or time.
				if ((this.currentItem.getUserName() != null)
						&& (this.currentItem.getUserName().length() > 0)) {
					this.viewHolder.userNameView.setText(this.currentItem
							.getUserName());
				} else {
					this.viewHolder.userNameView.setText("");
				}
				// ----assigning time stamp text----
				if ((this.currentItem.getTimeStamp() != null)
						&& (this.currentItem.getTimeStamp().length() > 0)) {
					this.viewHolder.timeStampView.setText(this.currentItem
							.getTimeStamp());
				} else {
					this.viewHolder.timeStampView.setText("");
				}
				// ----setting listeners and playback state----
				if (this.currentItem != null) {
					this.currentItem.getDownloadStatus();

					// The listener captures this position, so the tap acts on items.get(position)
					// as it stands at tap time.
					this.viewHolder.containerView
							.setOnClickListener(new GroupItemClickListener(
									this, position));

					// ---- setting listener for reply----
					this.viewHolder.replyView
							.setOnClickListener(new GroupReplyClickListener(this));
					// ---- showing reply and preview once playback has completed----
					if (this.replayFlag == 1 && position == this.selectedPosition) {
						// Cleared at once, so only this bind shows the reply and preview views;
						// the next bind of the row hides them again.
						this.replayFlag = 0;
						this.viewHolder.replyView.setVisibility(View.VISIBLE);
						this.viewHolder.videoPreviewView.setVisibility(View.VISIBLE);
					} else {
						this.viewHolder.replyView.setVisibility(View.GONE);
						this.viewHolder.videoPreviewView.setVisibility(View.GONE);
					}
					// Status 1 means downloaded and shows the play icon. Any other value shows the
					// wheel and the download arrow.
					if (this.currentItem.getDownloadStatus() == 1) {
						this.viewHolder.progressWheel.setVisibility(View.GONE);
						this.viewHolder.downloadView
								.setImageResource(R.drawable.icn_video_play);
					} else {
						this.viewHolder.progressWheel.setVisibility(View.VISIBLE);
						this.viewHolder.downloadView
								.setImageResource(R.drawable.down);
					}
				}
				// GroupLongClickListener returns false, so long presses are not consumed.
				this.viewHolder.layoutView
						.setOnLongClickListener(new GroupLongClickListener(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this.currentView;
	}

	/**
	 * Restarts playback until maxPlays is reached, then shows the reply and
	 * preview views.
	 */
	@Override
	public void onCompletion(MediaPlayer player) {
		// For example, with maxPlays 3 the player restarts at playIndex 1 and 2, and the
		// completion at 3 enters the replay state. With maxPlays 1, no restart happens.
		if (this.playIndex < this.maxPlays) {
			player.start();
			this.playIndex += 1;
		} else {
			this.replayFlag = 1;
			// Notifies PrivateGroupFragment.adapter, the adapter the list shows, so getView runs
			// again and sees replayFlag.
			PrivateGroupFragment.adapter.notifyDataSetChanged();
		}
	}
}
