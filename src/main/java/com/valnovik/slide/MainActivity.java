/*
 * Hosts the main screen: a single content container whose fragment is swapped by the bottom menu,
 * by static show methods that other code calls, and by back navigation. onCreate publishes the
 * running instance in the static activity field, and every static helper does its fragment
 * transactions through it, so those helpers work only after onCreate has run. Most helpers replace
 * the current fragment without recording history. showGroupFragmentWithBack, showGroupListFragment
 * and showGroupDetailFragment also push onto the back stack, which onBackPressed pops before it
 * offers the exit dialog. Shared AppHelper flags decide what refreshStatus and back navigation do.
 */
package com.valnovik.slide;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnovik.cam.VideoRecordFragment;
import com.valnovik.contacts.ContactsFragment;
import com.valnovik.files.AppHelper;
import com.valnovik.messages.MessageCounter;
import com.valnovik.messages.MessagesFragment;
import com.valnovik.profile.ProfileFragment;
import com.valnovik.settings.SettingsFragment;
import com.peltavia.database.InboxDao;
import com.peltavia.groups.GroupCreateActivity;
import com.peltavia.groups.GroupInfoFragment;
import com.peltavia.groups.GroupSettingsFragment;
import com.peltavia.groups.GroupSyncManager;
import com.peltavia.groups.PrivateGroupFragment;
import com.peltavia.groups.RemoveContactsFragment;
import com.peltavia.walkthrough.WalkthroughActivity;
import com.reelmessenger.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Menu ids that onClick passes to selectMenuItem; each one hides its own button and shows the
	 * other three.
	 */
	private final int SHOW_CAMERA = 1;
	private final int SHOW_PROFILE = 2;
	private final int SHOW_MESSAGES = 3;
	private final int SHOW_CONTACTS = 4;

	// Whether the bottom menu group is currently shown
	private boolean menuExpanded = true;

	/**
	 * Shown and hidden by toggleMenu.
	 */
	LinearLayout menuGroup;

	LinearLayout menuLayout;
	ImageView menuToggle;
	ImageView cameraButton;
	ImageView profileButton;
	ImageView messageButton;
	ImageView contactButton;

	/**
	 * Reassigned to the newest instance in each onCreate. Static helpers dereference it, so a call
	 * before the first onCreate throws a NullPointerException.
	 */
	public static Activity activity;

	/**
	 * Read in onCreate to check whether the walkthrough has been completed.
	 */
	private static SharedPreferences prefs = null;

	/**
	 * Opened in onCreate and closed in onDestroy.
	 */
	private static InboxDao inboxDao;

	/**
	 * Written through setCurrentMenu.
	 */
	private static int currentMenu = 0;

	private NotificationManager notificationManager;

	ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(5);

	public static boolean isActive = false;

	/**
	 * Adds rather than replaces, so the fragment already in the container stays underneath. The
	 * transaction is run at once, so privateTab is the new fragment's tab.
	 */
	public static void showMessagesTab() {

		// Raised before the transaction runs; nothing in this class clears it.
		AppHelper.privateTabRequested = true;

		FragmentTransaction transaction =activity.getFragmentManager().beginTransaction();
		transaction.add(R.id.activity_main_content_fragment,new MessagesFragment());
		transaction.commit();
		activity.getFragmentManager().executePendingTransactions();

		MessagesFragment.privateTab.performClick();



	}

	public static void setCurrentMenu(int choice){
		try {

			currentMenu = choice;

		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Non-cancelable, so back and outside touches cannot close it and the user must press one of
	 * the two buttons. The message text comes from the parameter's resources, while the button
	 * labels come from this activity's resources.
	 */
	private void showReplyDialog(final Activity activity){

		try {
			final Dialog dialog =new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_video_alert);

			dialog.setCancelable(false);
			TextView msgTextView =(TextView) dialog.findViewById(R.id.customTitleTextViewId);
			msgTextView.setText(activity.getResources().getString(R.string.message_reply_msg_alert));

			Button yesButton =(Button) dialog.findViewById(R.id.yesButtonId);
			yesButton.setText(getResources().getString(R.string.label_reply_now));
			yesButton.setOnClickListener(new DialogDismissListener(this,dialog));

			Button noButton =(Button) dialog.findViewById(R.id.noButtonId);
			noButton.setText(getResources().getString( R.string.label_reply_later));
			noButton.setOnClickListener(new ResetFlagsDialogListener(this,dialog));



			dialog.show();

		}catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Like showGroupFragment, but the replace is pushed onto the back stack, so back pops to the
	 * previous fragment instead of reaching the exit dialog.
	 */
	public static void showGroupFragmentWithBack(Bundle bundle) {

		try {
			FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
			Fragment fragment = new GroupSettingsFragment();
			fragment.setArguments(bundle);

			if (fragment != null) {

				transaction.replace(R.id.activity_main_content_fragment, fragment);
				transaction.addToBackStack(null);
				transaction.commit();
			}

		}catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Replaces without a back stack entry, so back from here goes on to the remaining checks in
	 * onBackPressed.
	 */
	public static void showMessages() {

		try {
			FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
			MessagesFragment fragment = new MessagesFragment();

			if (fragment != null) {

				transaction.replace(R.id.activity_main_content_fragment, fragment);
				transaction.commit();
			}

		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles the bottom menu buttons. For example, SHOW_PROFILE hides profileButton, shows the
	 * other three buttons and puts a new ProfileFragment in the container. An unknown id leaves
	 * fragment null, so nothing is committed and the buttons keep their visibility. The replace is
	 * not added to the back stack.
	 */
	private void selectMenuItem(int menuId) {

		Fragment fragment = null;
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		switch (menuId) {

		case SHOW_CAMERA:
		{
			cameraButton.setVisibility(View.GONE);
			profileButton.setVisibility(View.VISIBLE);
			messageButton.setVisibility(View.VISIBLE);
			contactButton.setVisibility(View.VISIBLE);
			fragment = new VideoRecordFragment();
			break;

		}
		case SHOW_PROFILE:
		{
			cameraButton.setVisibility(View.VISIBLE);
			profileButton.setVisibility(View.GONE);
			messageButton.setVisibility(View.VISIBLE);
			contactButton.setVisibility(View.VISIBLE);
			fragment = new ProfileFragment();
			break;

		}
		case SHOW_MESSAGES:
		{

			cameraButton.setVisibility(View.VISIBLE);
			profileButton.setVisibility(View.VISIBLE);
			messageButton.setVisibility(View.GONE);
			contactButton.setVisibility(View.VISIBLE);
			fragment = new MessagesFragment();
			break;

		}
		case SHOW_CONTACTS:
		{

			cameraButton.setVisibility(View.VISIBLE);
			profileButton.setVisibility(View.VISIBLE);
			messageButton.setVisibility(View.VISIBLE);
			contactButton.setVisibility(View.GONE);
			fragment = new ContactsFragment();
			break;

		}

		}
		if (fragment!=null) {
			transaction.replace(R.id.activity_main_content_fragment, fragment);
			transaction.commit();
		}

	}

	/**
	 * Non-cancelable, so the user must press one of the two buttons. Their actions live in
	 * AbortGroupDialogListener and DialogCloseListener.
	 */
	private void showAbortGroupDialog(Activity activity){

		try {
			final Dialog dialog =new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.abort_create_group);

			dialog.setCancelable(false);

			Button yesButton =(Button) dialog.findViewById(R.id.yesButtonId);
			yesButton.setOnClickListener(new AbortGroupDialogListener(this,dialog));

			Button noButton =(Button) dialog.findViewById(R.id.noButtonId);
			noButton.setOnClickListener(new DialogCloseListener(this,dialog));



			dialog.show();

		}catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Replaces without a back stack entry, unlike showGroupFragmentWithBack.
	 */
	public static void showGroupInfoFragment(Bundle bundle) {

		try {
			FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
			Fragment fragment = new GroupInfoFragment();

			fragment.setArguments(bundle);
			if (fragment != null) {

				transaction.replace(R.id.activity_main_content_fragment, fragment);

				transaction.commit();

			}
		}catch (Exception e) {

			e.printStackTrace();

		}

	}
	/**
	 * Pushes onto the back stack, so back returns to the fragment shown before.
	 */
	public static void showGroupListFragment() {

		try {
			FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
			Fragment fragment = new GroupCreateActivity();

			if (fragment != null) {

				transaction.replace(R.id.activity_main_content_fragment, fragment);
				transaction.addToBackStack(null);
				transaction.commit();

			}

		}catch (Exception e) {

			e.printStackTrace();

		}
	}

	/**
	 * The committed replace is pushed onto the back stack, so back returns to the previous
	 * fragment.
	 */
	public static void showGroupDetailFragment(Bundle bundle) {

		try {

			FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();

			Fragment fragment = new PrivateGroupFragment();
			fragment.setArguments(bundle);
			activity.getFragmentManager().beginTransaction()
			.replace(R.id.activity_main_content_fragment, fragment).addToBackStack(null).commit(); 

		}catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Clears the send-to-profile-contact flag, re-syncs the inbox and groups, then reloads the camera if
	 * any of four flags is set. Only isRecording is cleared on the way.
	 */
	public static void refreshStatus() {

		try {
			AppHelper.isSendToProfileContact = false;

			// Sync Messages
			new MessageCounter().loadInbox(activity);

			new GroupSyncManager().syncGroups(activity);
		

			new MessageCounter().refreshCount(activity);

			// The flags are tested in this order and only the first one that is set triggers the
			// reload. For example, with isRecording and isGroupReply both true, isRecording is
			// cleared and isGroupReply stays set.
			if (AppHelper.isRecording) {
				AppHelper.isRecording = false;
				showCameraFragment();
			}
			else if (AppHelper.isReplyToSender) {
				showCameraFragment();
			}
			else if (AppHelper.isGroupReply) {
				showCameraFragment();
			}
			else if (AppHelper.isSendingContacts) {
				showCameraFragment();
			}

		} catch (Exception e){
			e.printStackTrace();
		}

	}

	public static void showGroupFragment(Bundle bundle) {

		try {
			FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
			Fragment fragment = new GroupSettingsFragment();
			fragment.setArguments(bundle);

			if (fragment != null) {

				transaction.replace(R.id.activity_main_content_fragment, fragment);

				transaction.commit();

			}
		}catch (Exception e) {

			e.printStackTrace();

		}
	}

	/**
	 * Always puts a fresh camera fragment in the container through showCameraFragment.
	 */
	public static void reloadMainContent(){
		showCameraFragment();
	}

	public static void showContactsFragment(Bundle bundle) {

		try {
			FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
			Fragment fragment = new ContactsFragment();
			fragment.setArguments(bundle);

			if (fragment != null) {

				transaction.replace(R.id.activity_main_content_fragment, fragment);

				transaction.commit();
			}
		}catch (Exception e) {

			e.printStackTrace();

		}
	}

	/**
	 * There is no try block, so exceptions reach the caller. refreshStatus catches them, but
	 * reloadMainContent does not. The front camera is released through VideoRecordFragment before
	 * the new instance is created.
	 */
	private static void showCameraFragment(){
		VideoRecordFragment.releaseFrontCamera();
		FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
		transaction.replace(R.id.activity_main_content_fragment, new VideoRecordFragment());
		transaction.commit();
	}

	public static void showRemoveContactsFragment(Bundle bundle) {

		try {

			FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
			Fragment fragment = new RemoveContactsFragment();
			fragment.setArguments(bundle);

			if (fragment != null) {

				transaction.replace(R.id.activity_main_content_fragment, fragment);

				transaction.commit();

			}
		}catch (Exception e) {

			e.printStackTrace();

		}
	}

	/**
	 * Builds the dialog on the static activity. It is non-cancelable, so only Exit, handled by
	 * ExitDialogListener, or No, handled by DialogCancelListener, closes it.
	 */
	private void showExitDialog() {

		final Dialog dialog =new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_video_alert);

		dialog.setCancelable(false);
		TextView msgTextView =(TextView) dialog.findViewById(R.id.customTitleTextViewId);
		msgTextView.setText(activity.getResources().getString(R.string.message_confirm_exit));

		Button yesButton =(Button) dialog.findViewById(R.id.yesButtonId);
		yesButton.setText(getResources().getString(R.string.label_exit));
		yesButton.setOnClickListener(new ExitDialogListener(this,dialog));

		Button noButton =(Button) dialog.findViewById(R.id.noButtonId);
		noButton.setText(getResources().getString(R.string.label_no));
		noButton.setOnClickListener(new DialogCancelListener(this,dialog));



		dialog.show();

	}


	/**
	 * Set by showProfileFragment and showSettingsFragment and tested first in onBackPressed. For
	 * example, back from settings shows the profile and then clears the flag, so the next back
	 * press moves on to the other checks.
	 */
	private boolean profileRequested;

	public void showProfileFragment() {

		try {

			profileRequested=true;

			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			Fragment fragment = new ProfileFragment();

			if (fragment != null) {

				transaction.replace(R.id.activity_main_content_fragment, fragment);

				transaction.commit();
			}
		}catch (Exception e) {

			e.printStackTrace();

		}


	}


	/**
	 * Raises profileRequested, so back from settings leads to the profile instead of the exit
	 * dialog.
	 */
	public void showSettingsFragment(Bundle bundle) {

		try {

			profileRequested=true;

			FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
			Fragment fragment = new SettingsFragment();
			fragment.setArguments(bundle);
			if (fragment != null) {

				transaction.replace(R.id.activity_main_content_fragment, fragment);

				transaction.commit();
			}
		}catch (Exception e) {

			e.printStackTrace();

		}




	}

	/**
	 * Checks run in this order: profile request, camera open, loading, then not recording. While
	 * recording, back does nothing. Otherwise, while an entry added with addToBackStack remains,
	 * back pops it instead of offering the exit dialog.
	 */
	@Override
	public void onBackPressed(){

		try {
			boolean shouldShowDialog=false;

			if (profileRequested) {
				showProfileFragment();
				// Cleared after the call, because showProfileFragment itself sets the flag back to
				// true.
				profileRequested=false;
			}else if (AppHelper.isReplyToSender) {

				showReplyDialog(activity);

			}else if (AppHelper.isCreatingGroup) {

				showAbortGroupDialog(activity);

			}else if (!VideoRecordFragment.recording && getFragmentManager().getBackStackEntryCount() > 0) {

				getFragmentManager().popBackStack();

			}else if (!VideoRecordFragment.recording) {
				shouldShowDialog=true;
				// These flags are cleared before the dialog appears, so they stay cleared even if
				// the user then presses No.
				AppHelper.isSendingContacts = false;
				AppHelper.isReplyToSender = false;
				AppHelper.isSendToProfileContact = false;
			}

			if (shouldShowDialog) {
				showExitDialog();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches on the clicked view's id. The four menu buttons go to selectMenuItem, and the
	 * toggle goes to toggleMenu.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.menuCamera:  {
			selectMenuItem(SHOW_CAMERA);

			break;
		} 
		case R.id.menuProfile:  {
			selectMenuItem(SHOW_PROFILE);

			break;
		} 
		case R.id.menuMessage:  {
			selectMenuItem(SHOW_MESSAGES);

			break;
		} 
		case R.id.menuContact:  {

			selectMenuItem(SHOW_CONTACTS);

			break;
		} 
		case R.id.commonMenuToggle:  {
			toggleMenu();
			break;
		} 
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_new);
		// Published before the try block, because the static helpers and the InboxDao and
		// preferences below all use it.
		activity=this;
		notificationManager=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		try {

			menuGroup = (LinearLayout)findViewById(R.id.commonMenuGroup);

			menuLayout = (LinearLayout)findViewById(R.id.menuLayoutCommon);
			menuToggle=(ImageView)findViewById(R.id.commonMenuToggle);

			cameraButton=(ImageView)findViewById(R.id.menuCamera);
			profileButton=(ImageView)findViewById(R.id.menuProfile);
			messageButton=(ImageView)findViewById(R.id.menuMessage);
			contactButton=(ImageView)findViewById(R.id.menuContact);

			menuToggle.setOnClickListener(this);

			cameraButton.setOnClickListener(this);
			profileButton.setOnClickListener(this);
			messageButton.setOnClickListener(this);
			contactButton.setOnClickListener(this);

			inboxDao=new InboxDao(activity);
			inboxDao.open();

			prefs = PreferenceManager.getDefaultSharedPreferences(activity);

			// The walkthrough starts when the flag is missing or false. It opens on top of this
			// activity, and setup continues below so the content is ready underneath.
			if (!prefs.getBoolean(AppHelper.walkthroughDoneKey, false)) {
				Intent intent=new Intent(this,WalkthroughActivity.class);
				startActivity(intent);
			}


			Intent intent =getIntent();

			// A VIDEO_URL extra opens the messages list instead of the camera. Only the camera and
			// message buttons are adjusted; the profile and contact buttons keep their layout
			// state.
			if (intent!=null && intent.hasExtra("VIDEO_URL")) {


				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				Fragment fragment = new MessagesFragment();
				cameraButton.setVisibility(View.VISIBLE);
				messageButton.setVisibility(View.GONE);
				transaction.replace(R.id.activity_main_content_fragment,fragment);
				transaction.commit();
			}else {

				// Display Camera Fragment as default
				FragmentTransaction transaction =getFragmentManager().beginTransaction();
				transaction.replace(R.id.activity_main_content_fragment,new VideoRecordFragment());
				transaction.commit();
			}

		}catch (Exception e) {
			// Appending an empty string turns a null message into the text "null", which Log.e
			// accepts.
			Log.e("OnCreate Error",e.getMessage()+"");
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// inboxDao is static and replaced by each onCreate, so this closes whichever
			// instance is current.
			if (inboxDao!=null) {

				inboxDao.close();
			}

		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// isResumed is static, so other code can tell whether this activity is in the foreground.
		// onResume sets it and onPause clears it.
		isResumed=false;
	}

	public static boolean isResumed=false;


	@Override
	protected void onResume() {
		super.onResume();

		try {
			isResumed=true;

			// On each resume, the notification with id 11 is cancelled and the message count is
			// refreshed.
			notificationManager.cancel(11);
			new MessageCounter().refreshCount(activity);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		AppHelper.trackActivityStart(activity);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppHelper.trackActivityStop(activity);
	}

	/**
	 * Updates the views first and then flips menuExpanded. The flag starts true, so the first tap
	 * hides the menu group and shows the up arrow, and the second tap restores it.
	 */
	public void toggleMenu() {

		if (menuExpanded) {
			menuGroup.setVisibility(View.GONE);
			menuToggle.setImageResource(R.drawable.ic_nav_up);
		} else {

			menuGroup.setVisibility(View.VISIBLE);
			menuToggle.setImageResource(R.drawable.ic_nav_down);
		}
		menuExpanded = !menuExpanded;
	}



}
