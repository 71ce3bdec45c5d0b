/*
 * Shows the settings screen for one private group and sends each action on it to the right
 * handler. onCreateView reads the group name and id from the arguments and puts three local table
 * helpers into static fields that this package's tasks use. It also starts MemberLoadTask when a
 * network is available, reads the stored mute state and sets up click handling by
 * AppHelper.isOpenGroupAdmin. onClick hands taps to picture selection, GroupNameUpdateTask, the
 * invite and remove-contacts screens, MuteToggleTask and LeaveGroupTask. Picture results come back
 * through onActivityResult, which sets imagePath and the icon preview. The helper classes read and
 * write its package-private fields directly, so those fields are shared state.
 */
package com.peltavia.groups;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import circleimage.profile.CircleImageView;

import com.valnovik.imaging.BitmapLoader;
import com.valnovik.network.NetworkUtils;
import com.valnovik.slide.MainActivity;
import com.valnovik.files.AppHelper;
import com.peltavia.database.PrivateGroupListDao;
import com.peltavia.database.PrivateGroupNotificationDao;
import com.peltavia.database.PrivateGroupUserDao;
import com.reelmessenger.R;

import java.io.File;
import java.util.List;

public class GroupSettingsFragment extends Fragment implements View.OnClickListener {
	/**
	 * GroupNameUpdateTask reads its text as the new group name and disables it while a request is
	 * running.
	 */
	EditText groupNameEdit;
	private TextView saveView, inviteContactsView, clearView, leaveView, removeContactsView;
	TextView muteNotificationView;
	private CircleImageView groupIconView;
	/**
	 * Path of the picked or captured picture, set in onActivityResult; the empty string means none
	 * has been chosen.
	 */
	String imagePath = "";
	/**
	 * GroupNameUpdateTask copies imagePath into this field before sending, and the same value then
	 * picks both the request type and the local table update.
	 */
	String pendingImagePath = "";
	private ImageView backButton;
	private TextView editImageLabel;
	ProgressBar progressBar;
	/**
	 * userId comes from the stored profile id and is parsed as an int for the notification table.
	 */
	String groupName, userId;
	int groupId;
	/**
	 * Reassigned on every onCreateView; the tasks use it for toasts and resources.
	 */
	public static Activity activity;

	/**
	 * Bounds for decoding the icon preview, set from the screen width in onCreateView; they stay 0
	 * until then.
	 */
	private int thumbWidth = 0,thumbHeight = 0;
	private View divider1, divider2;
	SharedPreferences preferences = null;
	/**
	 * These static helpers are replaced on each onCreateView, and the tasks reach them through the
	 * class rather than through an instance.
	 */
	public static PrivateGroupListDao groupDatabase;
	public static PrivateGroupUserDao memberDatabase;
	public static PrivateGroupNotificationDao settingsDatabase;
	/**
	 * A separate member-table instance, used only when the remove-contacts entry is tapped.
	 */
	private PrivateGroupUserDao memberListDatabase=null;
	/**
	 * onClick sets this just before creating MuteToggleTask, and the task's constructor copies it.
	 */
	boolean muteRequested = false;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.private_group_settings, null);
		
		// Any exception during setup is printed, and the root view is still returned, possibly
		// only partly set up.
		try
		{
		activity = this.getActivity();
		Bundle bundle =this.getArguments();
		// The arguments must hold the group name and id, because every later step and every task
		// uses them.
		groupName = bundle.getString(AppHelper.groupNameKey);
		groupId = bundle.getInt(AppHelper.groupIdKey);
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		userId = preferences.getString(AppHelper.profileIdKey, null);
		groupDatabase = new PrivateGroupListDao(activity);
		memberDatabase =new PrivateGroupUserDao(activity);
		settingsDatabase = new PrivateGroupNotificationDao(activity);
		memberListDatabase=new PrivateGroupUserDao(activity);
		if(NetworkUtils.isNetworkAvailable(activity)){
			// Running on the thread pool lets the member load proceed in parallel with tasks
			// started with execute(), which share one serial queue.
			new MemberLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		
		groupNameEdit =(EditText)rootView.findViewById(R.id.groupName);
		saveView = (TextView)rootView.findViewById(R.id.editSave);
		inviteContactsView = (TextView)rootView.findViewById(R.id.groupInviteContacts);
		removeContactsView = (TextView)rootView.findViewById(R.id.groupRemoveContacts);
		muteNotificationView = (TextView)rootView.findViewById(R.id.muteNotfns);
		clearView = (TextView)rootView.findViewById(R.id.clear);
		leaveView = (TextView)rootView.findViewById(R.id.leave);
		groupIconView =(CircleImageView)rootView.findViewById(R.id.group_icon);
		progressBar =(ProgressBar)rootView.findViewById(R.id.editProfileProgressBarId);
		divider1 =rootView.findViewById(R.id.view1);
		divider2 =rootView.findViewById(R.id.view2);
		backButton = (ImageView)rootView.findViewById(R.id.sample_button);
		editImageLabel = (TextView)rootView.findViewById(R.id.editImage);
		
		// This has to come after the view lookups, because it sets the text of
		// muteNotificationView.
		refreshMuteState();

		backButton.setOnClickListener(new SettingsBackClickListener(this));
		// thumbnail size of the group icon depends on the screen width
		DisplayMetrics metrics=new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Example: a width of 1080 falls in the last branch and gives 341 by 333. A width of 500
		// gives 253 by 251. The first two branches give the same 91 by 90.
		if (metrics.widthPixels <= 426) {
			thumbWidth = 91;
			thumbHeight = 90;
		} else if(metrics.widthPixels > 426 && metrics.widthPixels <= 470){
			thumbWidth = 91;
			thumbHeight = 90;
		} else if(metrics.widthPixels > 470 && metrics.widthPixels <= 640){
			thumbWidth = 253;
			thumbHeight = 251;
		} else if (metrics.widthPixels > 640){
			thumbWidth = 341;
			thumbHeight = 333;
		}
		
		// AppHelper.isOpenGroupAdmin selects the editable layout; icon, invite, remove and save only
		// get click listeners in this branch. Otherwise only mute, clear and leave are wired.
		if(AppHelper.isOpenGroupAdmin)
		{
			groupNameEdit.setText(groupName);
			removeContactsView.setText(getString(R.string.label_removeContacts));
			leaveView.setText(activity.getResources().getString(R.string.label_group_leave_delete));
			editImageLabel.setVisibility(View.VISIBLE);
			groupNameEdit.setVisibility(View.VISIBLE);
			divider1.setVisibility(View.VISIBLE);
			inviteContactsView.setVisibility(View.VISIBLE);
			divider2.setVisibility(View.VISIBLE);
			saveView.setVisibility(View.VISIBLE);

			groupIconView.setOnClickListener(this);
			inviteContactsView.setOnClickListener(this);
			removeContactsView.setOnClickListener(this);
			muteNotificationView.setOnClickListener(this);
			clearView.setOnClickListener(this);
			leaveView.setOnClickListener(this);
			saveView.setOnClickListener(this);
		}
		else
		{
			leaveView.setText(R.string.label_group_leave_conversation);
			// For non-admins the remove-contacts entry shows the group name and cannot be clicked,
			// so it acts as a label.
			removeContactsView.setText(groupName);
			leaveView.setText(activity.getResources().getString(R.string.label_group_leave_conversation));
			editImageLabel.setVisibility(View.GONE);
			groupNameEdit.setVisibility(View.INVISIBLE);
			divider1.setVisibility(View.GONE);
			inviteContactsView.setVisibility(View.GONE);
			divider2.setVisibility(View.GONE);
			saveView.setVisibility(View.GONE);
			// Besides being made unclickable, the icon gets no listener in this branch, so the
			// picture cannot be changed.
			groupIconView.setClickable(false);
			removeContactsView.setClickable(false);

			muteNotificationView.setOnClickListener(this);
			clearView.setOnClickListener(this);
			leaveView.setOnClickListener(this);
		}
	}
	catch (Exception e) {
		e.printStackTrace();
	}
		
		return rootView;
	}

	/**
	 * PictureOptionListener handles the chosen row by index: 0 opens the camera and any other
	 * index opens the gallery. The order of R.array.options must therefore match.
	 */
	private void showPictureOptions() {
		try {
			final CharSequence[] items = getResources().getStringArray(R.array.options);
			ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<CharSequence>(activity, android.R.layout.select_dialog_item, items);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(AppHelper.selectImageAction);
			builder.setAdapter(arrayAdapter, new PictureOptionListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the MediaStore DATA column of the first row; returns null when the resolver gives no
	 * cursor.
	 */
	public String getRealPathFromUri(Uri contentUri) {
		String returnPath = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			returnPath = cursor.getString(column_index);
		}
		return returnPath;
	}
	
	/**
	 * Builds an HTTP client that handles https on port 443 with the default SSLSocketFactory and a
	 * single-connection manager. It sends every pair as one multipart POST and returns the
	 * response body, or null when the call throws or the body is absent. It blocks, so it is
	 * called from a worker thread.
	 */
	public String uploadGroupSettings(String uploadUrl, List<NameValuePair> parameters){
		String response = null;
		org.apache.http.impl.client.DefaultHttpClient defaultClient = new org.apache.http.impl.client.DefaultHttpClient();
		org.apache.http.conn.scheme.SchemeRegistry registry = new org.apache.http.conn.scheme.SchemeRegistry();
		org.apache.http.conn.ssl.SSLSocketFactory factory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
		registry.register(new org.apache.http.conn.scheme.Scheme("https", factory, 443));
		org.apache.http.impl.conn.SingleClientConnManager connManager = new org.apache.http.impl.conn.SingleClientConnManager(defaultClient.getParams(), registry);
		org.apache.http.impl.client.DefaultHttpClient httpClient = new org.apache.http.impl.client.DefaultHttpClient(connManager, defaultClient.getParams());

		org.apache.http.protocol.BasicHttpContext httpContext = new org.apache.http.protocol.BasicHttpContext();
		org.apache.http.client.methods.HttpPost httpPost = new org.apache.http.client.methods.HttpPost(uploadUrl);
		
		try{
			org.apache.http.entity.mime.MultipartEntity multipartEntity = new org.apache.http.entity.mime.MultipartEntity(org.apache.http.entity.mime.HttpMultipartMode.BROWSER_COMPATIBLE);  
			
			// the "image" parameter holds a local file path and is sent as a file part
			for (int index = 0; index < parameters.size(); index++) {
				// The name test ignores case; any other pair is sent as UTF-8 text.
				if(parameters.get(index).getName().equalsIgnoreCase("image")){
					multipartEntity.addPart(parameters.get(index).getName(), new org.apache.http.entity.mime.content.FileBody(new File(parameters.get(index).getValue())));
				}else{
					multipartEntity.addPart(parameters.get(index).getName(), new org.apache.http.entity.mime.content.StringBody(parameters.get(index).getValue(), java.nio.charset.Charset.forName("UTF-8")));
				}
		    }
			httpPost.setEntity(multipartEntity);
			
			HttpEntity resEntity = httpClient.execute(httpPost, httpContext).getEntity();
		    if (resEntity != null) {
			    response = AppHelper.readStream(resEntity.getContent());
			}	
		}catch(Exception exception){
			exception.printStackTrace();
		}
		
		return response;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try
		{
			// Cancelled or failed picks are ignored, so the previous imagePath is kept.
			if (resultCode == Activity.RESULT_OK) {
				// 102 is the gallery request. A content Uri that MediaStore cannot resolve falls
				// back to the Uri's own path.
				if (requestCode == 102){
					pictureUri = data.getData();
					String path = getRealPathFromUri(pictureUri);
					if (path == null) {
						path = pictureUri.getPath();
					}
					imagePath = path;
					Bitmap bitmap = BitmapLoader.loadBitmapWithExif(activity, path, thumbWidth, thumbHeight);
					if (bitmap != null) {
						// lastImagePath and the preview are only updated when the picture decodes,
						// but imagePath is set either way.
						AppHelper.lastImagePath = imagePath;
						groupIconView.setImageBitmap(bitmap);
					}
				}else{
					if(pictureUri != null ){
						String path = pictureUri.getPath();
						imagePath = pictureUri.getPath();
						Bitmap bitmap = BitmapLoader.loadBitmapWithExif(activity, path, thumbWidth, thumbHeight);
						if(bitmap != null){
							AppHelper.lastImagePath = imagePath;
							groupIconView.setImageBitmap(bitmap);
						}
					}
				}
		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Set by PictureOptionListener before the camera starts and read back here when the result
	 * arrives.
	 */
	Uri pictureUri = null;
	/**
	 * The STATUS column holds the string "true" when notifications are on, which shows the mute
	 * label. When several rows match, the last one decides the label. With no row, a "true" row is
	 * inserted, so a group starts unmuted.
	 */
	private void refreshMuteState() {
		settingsDatabase.open();
		Cursor cur = settingsDatabase.findByUserAndGroup(Integer.parseInt(userId),groupId);
		if(cur.getCount()!=0)
		{
			while(cur.moveToNext())
			{
				String muteStatus=cur.getString(cur.getColumnIndex("STATUS"));
				if(muteStatus.equalsIgnoreCase("true"))
				{
					muteNotificationView.setText(activity.getResources().getString(R.string.label_group_mute_notification));
				}
				else
				{
					muteNotificationView.setText(activity.getResources().getString(R.string.label_group_unmute_notification));
				}
			}
		}
		else
		{
			muteNotificationView.setText(activity.getResources().getString(R.string.label_group_mute_notification));
			settingsDatabase.insertNotification(Integer.parseInt(userId),groupId,"true");
		}
		settingsDatabase.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_icon:
			showPictureOptions();
			break;
		case R.id.editSave:
			// The save request is only sent with a network; otherwise a toast explains why nothing
			// happened.
			if(NetworkUtils.isNetworkAvailable(activity)){
				new GroupNameUpdateTask(this).execute();
				
			}else{
				Toast.makeText(activity,activity.getResources().getString(R.string.error_message_check_network), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.groupInviteContacts:
			Bundle bundle = new Bundle();
			bundle.putBoolean(AppHelper.fromGroupSettingsKey, true);
			bundle.putInt(AppHelper.groupIdKey, groupId);
			bundle.putString(AppHelper.groupNameKey, groupName);
			MainActivity.showContactsFragment(bundle);
			break;
		case R.id.groupRemoveContacts:
			// The local member list is checked first; with no stored members, the remove screen is
			// not opened.
			memberListDatabase.open();
			Cursor cur = memberListDatabase.getUsersByGroup(groupId);
			Log.e("cursor", cur.getCount()+"");
			if (cur.getCount() == 0) {
				Toast.makeText(activity, getString(R.string.message_nomember), Toast.LENGTH_SHORT).show();
			} else {				
				Bundle bundle1 = new Bundle();
				bundle1.putString(AppHelper.adminIdExtra,userId);
				bundle1.putInt(AppHelper.groupIdKey, groupId);
				bundle1.putString(AppHelper.groupNameKey, groupName);
				MainActivity.showRemoveContactsFragment(bundle1);
			}
			cur.close();
			memberListDatabase.close();
			break;

		case R.id.muteNotfns:
			// The direction is taken from the label text as shown, compared ignoring case. The
			// mute label requests muting and any other text requests unmuting.
			if(muteNotificationView.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.label_group_mute_notification))){
				muteRequested = true;
				new MuteToggleTask(this).execute();
			}else{
				muteRequested = false;
				new MuteToggleTask(this).execute();
			}
			break;
		case R.id.leave:
			// Leaving, like saving, needs a network and otherwise only shows a toast.
			if(NetworkUtils.isNetworkAvailable(activity)){
				new LeaveGroupTask(this).execute();				
			}else{
				Toast.makeText(activity,activity.getResources().getString(R.string.error_message_check_network), Toast.LENGTH_LONG).show();
			}
			
			break;
		default:
			break;
		}
	}
}
