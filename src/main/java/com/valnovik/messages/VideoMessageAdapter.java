/*
 * Binds inbox video messages to list rows, reusing row views through ViewHolder tags. Each bind
 * shows the sender's picture from a local file, the server thumbnail through the shared
 * ImageLoader, the name and a relative time. It starts a download for a message not yet fetched,
 * and shows the dot and builds a local thumbnail when the video file exists. Taps go to
 * VideoClickListener, and background threads report back through handler and the activity's UI
 * thread.
 */
package com.valnovik.messages;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnovik.logging.ReelLog;
import com.peltavia.database.InboxDao;
import com.reelmessenger.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Binds VideoMessage rows into the inbox list. getThumbPath() supplies the thumbnail file name and
 * getTime() the time string shown in the row.
 */
public class VideoMessageAdapter extends ArrayAdapter<VideoMessage> {

	private int itemLayoutId = 0;
	List<VideoMessage> messages = null;
	private DisplayImageOptions displayOptions;
	
	Activity activity;
	SharedPreferences preferences;
	InboxDao databaseHelper;
	
	/**
	 * The list index that deleteMessage removes; it has to be set before that call.
	 */
	int selectedIndex;
	
	/**
	 * Sized in the constructor from the screen width in pixels.
	 */
	private int thumbnailWidth = 0;
	private int thumbnailHeight = 0;
	/**
	 * DurationThread posts a VideoPlayInfo here with what code 0 when a countdown ends.
	 */
	Handler handler = new AdapterHandler(this);
	
	public VideoMessageAdapter(Activity context, int layoutResourceId, List<VideoMessage> messages) {
		
		super(context, layoutResourceId, messages);
		
		// A failure anywhere in this setup is printed, and the fields not yet set keep their
		// initial values.
		try {
			
		
		this.activity = context;
		this.itemLayoutId = layoutResourceId;
		this.messages = messages;
		
		// The placeholder drawable shows while loading, on failure and for an empty URI, and
		// images are cached both in memory and on disk.
		displayOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.resetViewBeforeLoading(true)
		.showImageForEmptyUri(R.drawable.video_placeholder).showImageOnFail(R.drawable.video_placeholder)
		
		.showImageOnLoading(R.drawable.video_placeholder)
		.build();
		
		// Sets up the process-wide ImageLoader singleton with these options, a weak-reference
		// memory cache and a 104,857,600-byte disk cache.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity)
	     .defaultDisplayImageOptions(displayOptions).memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache()).diskCacheSize(100 * 1024 * 1024).build();
		    ImageLoader.getInstance().init(config);
			
			preferences = PreferenceManager.getDefaultSharedPreferences(activity);
			
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			// Size steps with screen width: up to 470 pixels gives 91 by 90, up to 640 gives 253
			// by 251, and anything wider gives 341 by 333, so a 600-pixel screen gets 253 by 251.
			if(metrics.widthPixels <= 426) {
				
				thumbnailWidth  = 91;
				thumbnailHeight = 90;
				
			} else if(metrics.widthPixels > 426 && metrics.widthPixels <= 470) {

				thumbnailWidth  = 91;
				thumbnailHeight = 90;
				
			} else if(metrics.widthPixels > 470 && metrics.widthPixels <= 640) {
				
				thumbnailWidth =  253;
				thumbnailHeight = 251;
				
						
			} else if(metrics.widthPixels > 640) {
				
				thumbnailWidth = 341;
				thumbnailHeight = 333;
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		
		View row = convertView;
		
		try {
			
		// A reused row already carries its ViewHolder as its tag, so findViewById runs only when a
		// row is first inflated.
		if(row != null) {
			
			holder = (ViewHolder)row.getTag();
			
		} else {
			
			 holder = new ViewHolder(this);
			 row = activity.getLayoutInflater().inflate(itemLayoutId, parent, false);
			
			 holder.layout = (RelativeLayout) row.findViewById(R.id.reelInboxLayoutId);
			 holder.profileImage = (ImageView) row.findViewById(R.id.inboxPicImageViewId);
			 holder.nameText = (TextView) row.findViewById(R.id.inboxUserNameTextViewId);
			 holder.timeText = (TextView) row.findViewById(R.id.inboxTimeStampTextViewId);
			 holder.progressBar = (ProgressBar) row.findViewById(R.id.inboxLoadProgressBarId);
			 holder.videoThumbnail = (ImageView) row.findViewById(R.id.videoThumbnail);
			 holder.dotImage = (ImageView) row.findViewById(R.id.inboxDotImageView1);
			 
			 row.setTag(holder);
		}
		
		
		final VideoMessage videoMessage = messages.get(position);
		
		if(videoMessage != null) {
			
			// The image path is read as a local file path. A null or empty value falls
			// back to the launcher icon.
			if(videoMessage.getImagePath()!= null && videoMessage.getImagePath().length() > 0) {
				
				try {
					
					holder.imagePath = videoMessage.getImagePath();
					
					ImageLoader.getInstance();
					ReelLog.debug(this.getClass().getSimpleName(), "user image path  " + holder.imagePath);
					// decodeFile returns null for a file it cannot decode, and a null bitmap
					// clears the image.
					holder.profileImage.setImageBitmap(BitmapFactory.decodeFile(holder.imagePath));
					
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				
            } else {
				
            	holder.profileImage.setImageResource(R.drawable.ic_launcher);
			}
			
			
			// The literal text "null" counts as no thumbnail, the same as null or empty.
			if(videoMessage.getThumbPath() != null 
					&& videoMessage.getThumbPath().length() > 0
					&& !videoMessage.getThumbPath().equals("null")) {
				
				try {
					
				// The thumb path is appended to a fixed uploads base address, and ImageLoader
				// loads it asynchronously with the placeholder options.
				holder.thumbnailUrl = "http://dev.clipshare.example/uploads/images/"  + videoMessage.getThumbPath();
				
				ImageLoader imageLoader = ImageLoader.getInstance();
				ReelLog.debug(this.getClass().getSimpleName(), "thumb image path " + holder.thumbnailUrl);
				imageLoader.displayImage(holder.thumbnailUrl, holder.videoThumbnail, displayOptions);
				
				} catch(Exception e ) {
					
					e.printStackTrace();
				}
				
			} 
			
			if(videoMessage.getContactName() != null && videoMessage.getContactName().length() > 0) {
				
				holder.nameText.setText(videoMessage.getContactName());
			}
			
			if(videoMessage.getTime() != null && videoMessage.getTime().length() > 0) {
				
				holder.timeText.setText(timeAgo(videoMessage.getTime()));
			}
			
			
			// A message with a URL and download state 0 is checked against the DOWNLOAD column
			// before any fetch.
			if(videoMessage.getVideoUrl() != null && videoMessage.getDownloadState() == 0) {
				
				databaseHelper = new InboxDao(activity);
				
				try {
					
					int isDownloaded = 0;
					
					databaseHelper.open();
					Cursor cursor = databaseHelper.findByMessageId(videoMessage.getMessageId());
					 
					// The last matching row's DOWNLOAD value wins; no match leaves it at 0.
					while (cursor.moveToNext()) {
						
						   isDownloaded = cursor.getInt(cursor.getColumnIndex("DOWNLOAD"));
						   
					 }
					 
					 cursor.close();
					
					 if(isDownloaded == 0) {
						 
						 holder.progressBar.setVisibility(View.VISIBLE);
						 // The flag is set to 1 before the task starts, so binding this row again
						 // while scrolling finds it set and starts no second download.
						 databaseHelper.updateDownload(videoMessage.getMessageId(), 1);
						 new VideoDownloadTask(this,position,videoMessage.getVideoUrl(),videoMessage.getMessageId(),holder.videoThumbnail).execute(holder);
					 }
						
				} catch (Exception e) {
					
					e.printStackTrace();
					
				} finally {
					
					// Closed in finally so an exception in the lookup still releases the database.
					databaseHelper.close();
				}
				
			} 
			
			// A null video path counts as no file, so the listeners below are still set.
			File file = new File(videoMessage.getVideoPath() == null ? "" : videoMessage.getVideoPath());
			// An existing file shows the dot and the spinner, and ThumbnailThread hides the
			// spinner once its bitmap is set.
			if(file.exists()) {
				
				holder.dotImage.setVisibility(View.VISIBLE);
				
				holder.progressBar.setVisibility(View.VISIBLE);
				new ThumbnailThread(this,videoMessage,holder).start();
				
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoMessage.getVideoPath(), MediaStore.Images.Thumbnails.MINI_KIND);
				 
				 ReelLog.debug(getClass().getSimpleName(),"thumbnail ? " + bitmap);
				 

				
			} else {
				
				holder.dotImage.setVisibility(View.GONE);
			}
			
			// New listeners are set on every bind so a reused row gets the current position.
			holder.videoThumbnail.setOnClickListener(new VideoClickListener(this,position));
			
			holder.layout.setOnLongClickListener(new NoOpLongClickListener(this));
			
		} 
			
		} catch(Exception e ) {
			
			// A failure while binding is printed, and the row is returned as far as it was filled.
			e.printStackTrace();
		}
		
		return row;
	}
	
	
      
	/**
	 * Returns the time from inputTime to now as a count of its largest nonzero unit, because each
	 * later check overwrites the earlier one. The input has to match yyyy-MM-dd_HH-mm-ss, and a
	 * parse failure or a zero difference returns the empty string.
	 */
	private String timeAgo(String inputTime) {
		
		String timePeriod = "";
		
		// Now is formatted and parsed back with the same pattern, so both dates drop milliseconds
		// and use the same default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		String localTime = dateFormat.format(new Date());
		
		
		try {
			Date currentDate = dateFormat.parse(localTime);
			Date presentDate = dateFormat.parse(inputTime);
			
			long diff = currentDate.getTime() - presentDate.getTime();
			// Each value keeps only its own part, so 3,725,000 ms splits into 5 seconds, 2
			// minutes, 1 hour and 0 days.
			long diffSeconds = diff / 1000 % 60;
		    long diffMinutes = diff / (60 * 1000) % 60;
		    long diffHours = diff / (60 * 60 * 1000) % 24;
		    long diffDays = diff / (24 * 60 * 60 * 1000);
		    
		    // For that 3,725,000 ms case the seconds and minutes checks fail and the hours check
		    // sets 1 with the hrs label.
		    if(diffSeconds != 0 && diffMinutes == 0 && diffHours == 0 && diffDays == 0) {
		    	
		    	timePeriod = diffSeconds + " " + activity.getResources().getString(R.string.seconds);
		    } 
		    
		    // An exact 120,000 ms has 0 seconds, so only this check applies and gives 2.
		    if(diffMinutes != 0 && diffHours == 0 && diffDays == 0 ) {
		    	
		    	timePeriod = diffMinutes + " " + activity.getResources().getString(R.string.minutes);
		    }
		    
		    if(diffHours != 0 && diffDays == 0) {
		    	
		    	timePeriod = diffHours + " " + activity.getResources().getString(R.string.hrs);
		    } 
		    
		    if(diffDays != 0) {
		    	
		    	timePeriod = diffDays + " " + activity.getResources().getString(R.string.days);
		    	
		    } 
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		
		return timePeriod;
	}
	
	/**
	 * Deletes the row by messageId through the current databaseHelper, then removes the list entry
	 * at selectedIndex rather than by id, so selectedIndex has to hold the same message's
	 * position.
	 */
	public void deleteMessage(int messageId) {
		
		databaseHelper.deleteById(messageId);
		
		if(messages != null) {
			
			messages.remove(selectedIndex);
			
			notifyDataSetChanged();
			notifyDataSetInvalidated();
			
		}
	}}
