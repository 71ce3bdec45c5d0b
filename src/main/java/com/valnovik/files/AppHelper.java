/*
 * Holds string constants and process-wide static state, plus a few small helpers. The constants
 * are preference keys, Intent and Bundle extras, JSON field names and storage paths. Several
 * different names share one literal, so a writer and a reader agree by value, not by name. The
 * static fields act as memory shared between screens: one listener fills or replaces a list and
 * another reads and clears it, so the order in which screens run decides what each one sees. The
 * helpers cover timestamps, dp conversion, age checks, asset reading, recursive deletion and
 * analytics start/stop.
 */
package com.valnovik.files;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.google.analytics.tracking.android.EasyTracker;
import com.peltavia.groups.ContactItem;
import com.valnovik.contacts.SendContactsData;
import com.valnovik.model.ContactInfo;
import com.valnovik.network.ApiClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Keys, paths and shared state of the app.
 */
public class AppHelper {

	// Preference keys
	public static final String sessionTokenKey = "session_token";
	// the own user id; the promo code tasks also store the server's id under "id"
	public static final String profileIdKey = "id";
	// also the Intent extra for a contact's number (ViewProfile)
	public static final String phoneNumberKey = "PHONE_NUMBER";
	/**
	 * profileNameKey and profileStatusKey are also used as Intent extras for the profile screen.
	 * profileNameExtraKey and profileStatusExtraKey below point to the same strings, so either
	 * name reads the same extra.
	 */
	public static final String profileNameKey = "PROFILE_NAME";
	public static final String profileStatusKey = "PROFILE_STATUS";
	public static final String profilePicPathKey = "profile_pic_path";
	public static final String profileEmailIdKey = "profile_email";
	public static final String profileCreateSuccessKey = "profile_create_success";
	public static final String phoneNumberSuccessKey = "phone_number_success";
	public static final String verifyNumberSuccessKey = "verify_number_success";
	public static final String appFirstTimeKey = "app_first_time";
	public static final String appVersionKey = "app_version_code";
	public static final String walkthroughDoneKey = "walkthrough_done";
	public static final String requestCodeKey = "request_id";
	public static final String isoCodeKey = "iso_code";
	public static final String referralStringKey = "referral_string";
	public static final String userRoleKey = "user_role";
	public static final String fbIdKey = "fb_id";
	public static final String firstNameConstKey = "first_name";
	public static final String lastNameConstKey = "last_name";
	public static final String userEmailKey = "user_email";

	// Intent and Bundle extras
	public static final String groupIdKey = "GroupId";
	/**
	 * groupNameKey and groupNameExtra hold the same literal, so a value put under one is read back
	 * under the other. Changing only one of them splits that pairing.
	 */
	public static final String groupNameKey = "GroupName";
	public static final String groupNameExtra = "GroupName";
	public static final String fromGroupSettingsKey = "isFromGroupSettings";
	public static final String groupDescKey = "GroupDesc";
	public static final String groupPicPathKey = "GroupPicPath";
	/**
	 * Same text as the CONTACT_NUMBER column that the profile long-press handler reads from its
	 * cursor, but the two are separate literals.
	 */
	public static final String contactNumberKey = "CONTACT_NUMBER";
	public static final String dataKey = "DATA";
	public static final String groupNameParam = "group_name";
	public static final String adminIdKey = "ADMIN_ID";
	/**
	 * adminIdExtra is the very same string as adminIdKey, so both names address one extra.
	 */
	public static final String adminIdExtra = adminIdKey;
	public static final String positionKey = "POSITION";
	public static final String pathKey = "VIDEO_PATH";
	public static final String videoCountKey = "VIDEO_COUNT";
	public static final String profileUpdateKey = "PROFILE_UPDATE";
	public static final String phoneNumberExtraKey = phoneNumberKey;
	public static final String profileStatusExtraKey = profileStatusKey;
	public static final String profileNameExtraKey = profileNameKey;
	/**
	 * Matches the "PROFILE_IMAGE_PATH" literal that the long-press handler puts directly into its
	 * Intent. Renaming this constant alone would leave that extra under the old name.
	 */
	public static final String profileImagePathKey = "PROFILE_IMAGE_PATH";
	// push intent extra of a "viewed" receipt
	public static final String viewedKey = "viewed";

	// JSON fields of the server and of the push payload
	public static final String videoKey = "video";
	public static final String fromUserKey = "from_user";
	public static final String fromNumberKey = "from_number";
	public static final String toUserKey = "to_user";
	public static final String toNumberKey = "to_number";
	public static final String countKey = "count";
	public static final String imageFilePathKey = "image";
	public static final String fromDetailKey = "from_detail";
	public static final String messageKey = "message";
	// the group message's video file name
	public static final String messageTextKey = "message_text";
	public static final String messageIdKey = "message_id";
	/**
	 * userKey, usersKey and userObjectKey all resolve to "user", so one JSON object cannot carry
	 * them as separate fields.
	 */
	public static final String userKey = "user";
	// also the ROLE of an invited member, which must be "user"
	public static final String usersKey = "user";
	public static final String userPresentKey = "present_users";
	public static final String blockedUserKey = "blocked_users";
	public static final String blockedKey = "blocked";
	public static final String myIdKey = "my_id";
	public static final String blockedIdKey = "blocked_id";
	public static final String checkListKey = "check_list";
	public static final String userIdKey = "user_id";
	public static final String adminUserIdKey = "admin_id";
	public static final String editorIdKey = "editor_id";
	/**
	 * groupIdParamKey, groupIdResultKey and messageGroupIdKey all resolve to "group_id".
	 */
	public static final String groupIdParamKey = "group_id";
	public static final String groupIdResultKey = "group_id";
	public static final String groupUserIdKey = "group_user_id";
	public static final String groupUserKey = "group_user";
	/**
	 * Same literal as nameKey below.
	 */
	public static final String groupNameValueKey = "name";
	public static final String descriptionKey = "description";
	public static final String notificationStatusKey = "notification_status";
	public static final String messageCountKey = "message_count";
	public static final String groupKey = "group";
	public static final String privateGroupKey = "private_group";
	public static final String privateGroupUserKey = "private_group_user";
	public static final String privateGroupMessageKey = "private_group_message";
	public static final String roleKey = "role";
	public static final String messageGroupIdKey = "group_id";
	/**
	 * Same literal as countKey, so a play count and a message count cannot share one JSON object.
	 */
	public static final String playCountKey = "count";
	public static final String promoCodeKey = "promo_code";
	public static final String referralCodeKey = "referral_code";
	public static final String friendKey = "friend";
	public static final String fromKey = "from";
	public static final String textKey = "text";
	// fields of the local tracker file
	public static final String trackerKey = "tracker";
	public static final String nameKey = "name";

	// Role names
	public static final String adminRoleName = "admin";
	public static final String userObjectKey = "user";

	// Paths and names
	public static final String appFolderName = "/ReelMessenger";
	/**
	 * Computed once, when the class is first loaded. Every directory constant below is built from
	 * it. For example, with an external root of /storage/emulated/0, imagesDir becomes
	 * /storage/emulated/0/ReelMessenger/Images/.
	 */
	private static final String appDir = Environment.getExternalStorageDirectory().getAbsolutePath() + appFolderName;
	/**
	 * Unlike the other directories it ends in a slash, so a file name can be appended with no
	 * separator.
	 */
	public static final String imagesDir = appDir + "/Images/";
	// a regex (callers split on it): the folder of a recorded video, or of its compressed copy,
	// which is what the sentbox keeps
	public static final String recordedVideoFolder = "/(RecordedVideos|CompressedVideos)/";
	/**
	 * Slashes on both sides match the CompressedVideos branch of the regex above.
	 */
	public static final String compressedFilePrefix = "/CompressedVideos/";
	public static final String recordedVideoDir = appDir + "/RecordedVideos";
	public static final String compressedVideoDir = appDir + "/CompressedVideos";
	public static final String trackerDir = appDir + "/Tracker";
	public static final String trackerFileName = "/tracker.txt";
	// the inbox video downloads (messages.VideoDownloadTask); ReelApplication sets the files dir
	public static String downloadsDir = "/data/data/com.reelmessenger/files/PeltaVia_Video";
	public static final String videoFolderName = "/PeltaVia_Group_Video";
	public static final String videosPathPrefix = "/uploads/groups/videos/";
	public static final String jpgExtension = ".jpg";
	public static final String pngExtension = ".png";
	public static final String termsFileName = "terms.html";
	public static final String friendsGroupTitle = "Reel Friends";
	public static final String phonebookTitle = "Phonebook";
	public static final String selectImageAction = "Select Image";
	public static final String inboxTitle = "Inbox";

	// Shared state
	public static ArrayList<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();
	/**
	 * SendOptionListener assigns a new list to groupChoices instead of clearing it, so code that
	 * kept the old reference will not see the new rows. SendToGroupListener clears both
	 * groupChoices and contactsToSend after a send.
	 */
	public static ArrayList<SendContactsData> contactsToSend = new ArrayList<SendContactsData>();
	public static ArrayList<ContactItem> groupChoices = new ArrayList<ContactItem>();
	/**
	 * The int fields start at 0 and the String fields below start as null until some screen sets
	 * them.
	 */
	public static int pickedGroupId = 0;
	public static int replyGroupId = 0;
	public static int messageCount = 0;
	public static int selectedIndex = 0;
	public static int finishedRowId = 0;
	public static int finishedVideoPosition = 0;
	public static String targetGroupName;
	public static String currentSendTime;
	public static String profileContactNumber;
	public static String groupMessageCount;
	public static String replyNumber;
	public static String lastImagePath;
	public static String finishedVideoPath;
	public static boolean isReplyToSender = false;
	public static boolean isGroupReply = false;
	/**
	 * SendToGroupListener sets this back to false only after a successful send.
	 */
	public static boolean isSendingContacts = false;
	public static boolean isCreatingGroup = false;
	public static boolean isSendToProfileContact = false;
	public static boolean isRecording = false;
	public static boolean privateTabRequested = false;
	public static boolean isNotificationEnabled = false;
	public static boolean isOpenGroupAdmin = false;
	public static boolean isRemovingMembers = false;
	public static boolean isVibrateEnabled = false;
	public static boolean isContactsScreenShown = false;
	public static boolean isSoundEnabled = false;
	public static boolean trackingEnabled = false;
	public static boolean isWalkthroughShown = false;
	public static boolean isInvited = false;
	public static boolean isAppInForeground = false;
	public static boolean isLoggedIn = false;
	public static boolean isMapVisible = false;

	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms. The L suffix makes the multiplication run in long.
	 */
	private static final long ONE_DAY = 24L * 60 * 60 * 1000;

	public static String currentTimestamp() {
		// Produces a fixed 19-character stamp with no spaces or colons, so it can be used in a
		// file name. Locale.US keeps the digits ASCII whatever the device language.
		return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
	}

	public static int dpToPx(Context context, int dp) {
		// Scales by the screen density and rounds to the nearest pixel. For example, 10 dp at
		// density 1.5 gives 15 px, and 3 dp gives 4.5, which rounds to 5.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static boolean isOlderThanOneDay(long timeInMillis) {
		// The comparison is strict: a time exactly 86,400,000 ms ago returns false. A time in the
		// future gives a negative difference and also returns false.
		return System.currentTimeMillis() - timeInMillis > ONE_DAY;
	}

	public static boolean isExpired(long timeInMillis) {
		// Uses the same one-day rule; there is no separate expiry period.
		return isOlderThanOneDay(timeInMillis);
	}

	public static String readStream(InputStream is) {
		// Builds a new ApiClient on every call just to reuse its stream-reading logic.
		return new ApiClient().readStream(is);
	}

	public static String readAssetFile(String name, Context context) {
		try {
			return readStream(context.getAssets().open(name));
		} catch (IOException e) {
			e.printStackTrace();
			// On failure it returns an empty string, so callers cannot tell a missing asset from
			// an empty one.
			return "";
		}
	}

	public static void deleteRecursively(File file) {
		// listFiles returns null for a plain file or when the listing fails, so in that case the
		// loop is skipped and only the delete runs.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		// Children are removed first so the directory is empty when it is deleted. The boolean
		// result of delete is ignored, so failures pass silently.
		file.delete();
	}

	public static String getFbId(Context context) {
		// Returns null when no Facebook id has been stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(fbIdKey, null);
	}

	public static void trackActivityStart(Activity activity) {
		// Meant to be paired with trackActivityStop for the same activity so that EasyTracker can
		// measure the screen session.
		EasyTracker.getInstance(activity).activityStart(activity);
	}

	public static void trackActivityStop(Activity activity) {
		EasyTracker.getInstance(activity).activityStop(activity);
	}
}
