/*
 * Shows three message lists (received videos, sent conversations and private groups), each read
 * from its DAO into a static item list and adapter that the package's tab listeners and static
 * helpers share. onCreateView binds the views, creates the DAOs and attaches the listeners, then
 * refreshAll loads all three lists before a tab click decides which one is visible. Each load
 * rebuilds its item list from a cursor, and only when rows exist does it attach a new adapter and
 * move the tab arrow. The tab listeners then choose between that list and emptyLayout from the
 * same static lists. onResume purges expired inbox rows, syncs groups and counts when the network
 * is up, and moves pending received videos into the inbox. The static helpers depend on
 * onCreateView having set the shared views and DAOs first.
 */
package com.valnovik.messages;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pacematerial.fab.FabTouchListener;
import com.valnovik.dialogs.DialogUtils;
import com.valnovik.files.AppHelper;
import com.valnovik.files.SwipeGestureListener;
import com.valnovik.logging.UpdateHelper;
import com.valnovik.model.ContactInfo;
import com.valnovik.network.NetworkUtils;
import com.valnovik.slide.MainActivity;
import com.peltavia.database.ContactsDao;
import com.peltavia.database.InboxDao;
import com.peltavia.database.PrivateGroupListDao;
import com.peltavia.database.SentboxDao;
import com.peltavia.groups.GroupListAdapter;
import com.peltavia.groups.GroupSummary;
import com.peltavia.groups.GroupSyncManager;
import com.peltavia.hash.StringHasher;
import com.reelmessenger.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Every view, DAO, list and adapter field used by the package's listeners and static helpers is
 * static, so one set is shared per process and each onCreateView call overwrites it.
 */
public class MessagesFragment extends Fragment {

    private static View fab;
    /**
     * fab1 is handed to each FabTouchListener that a load method installs on a list view that has
     * rows.
     */
    private static View fab1;
    private static TextView inboxTab;
    public static TextView privateTab;

    /**
     * Written only by updateCounts, which does nothing while either view is still null.
     */
    private static TextView privateCountView;
    private static TextView inboxCountView;

    /**
     * The three adapters are replaced only when a load finds rows; an empty result leaves the
     * previous adapter attached to its list.
     */
    public static GroupListAdapter privateAdapter;
    private static MessageListAdapter sentAdapter;
    public static VideoMessageAdapter inboxAdapter;

    public static ListView inboxListView;
    static ListView sentListView;
    static ListView privateListView;

    /**
     * Created in onCreateView and opened around each read; the static helpers need them set before
     * they are called.
     */
    private static SentboxDao sentDb;
    private static PrivateGroupListDao privateDb;
    public static InboxDao messageDb;
    static ContactsDao contactDb;

    private TextView sentTab;
    private RelativeLayout messageFirstLayout;

    private RelativeLayout actionBar;
    private ImageView sampleButton;
    /**
     * Each load replaces its list with a new one, even when the table is empty; the tab listeners
     * read these lists to choose between a list view and emptyLayout.
     */
    public static List<VideoMessage> inboxItems;
    static List<ConversationRecord> sentItems;
    static List<GroupSummary> groupItems;

    /**
     * Shared by all three tabs; the tab listeners put the selected tab's empty message into
     * emptyText.
     */
    static RelativeLayout emptyLayout;
    TextView emptyText;

    /**
     * Set from getActivity in onCreateView and used as the Context for adapters, dialogs,
     * resources and network checks.
     */
    static Activity activity;

    static ImageView inboxArrow;
    static ImageView sentArrow;
    static ImageView privateArrow;

    static ImageView createGroupButton;
    /**
     * True only from late in onResume until the next onPause.
     */
    protected static boolean visible = false;
    static SharedPreferences prefs = null;
    private static boolean pauseFlag = false;
    static ProgressBar progressBar = null;
    /**
     * One-shot request: onResume reloads the inbox and then clears it.
     */
    public  static boolean refreshNeeded = false;

    /**
     * Built in onCreateView with a SwipeGestureListener and fed every touch on the root view by
     * MessagesTouchListener.
     */
    GestureDetector gestureDetector;
    String text = "";

    /**
     * Each load that finds rows moves the arrow to its own tab, so a later non-empty list in this
     * order overrides an earlier one's arrow.
     */
    public static void refreshAll() {
        loadInbox();
        loadSentbox();
        loadPrivateGroups();
    }

    /**
     * blockStatus picks the items: 0 offers block, 1 offers unblock, and any other
     * value yields a titled dialog with no items. Any exception is printed and no dialog appears.
     */
    final void showContactOptions(int contactId, String number, String name,
                                   int blockStatus, String status, String imagePath) {
        try {
            ArrayList<String> items = new ArrayList<>(0);

            if (blockStatus == 0) {
                items.add(activity.getResources().getString(R.string.label_block_user));
                items.add(activity.getResources().getString(R.string.label_view_profile));
            } else if (blockStatus == 1) {
                items.add(activity.getResources().getString(R.string.label_un_block_user));
                items.add(activity.getResources().getString(R.string.label_view_profile));
            }

            // select_dialog_item is the platform's one-line item layout for dialog lists.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                    android.R.layout.select_dialog_item, items);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setTitle(activity.getResources().getString(R.string.label_select));

            builder.setAdapter(adapter, new ContactOptionsListener(this, blockStatus, contactId, number,
                            status, name, imagePath));
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a received video under the full upload URL built from fileName. The contact lookup
     * keeps the last matching row; with no match, name and image stay null and the raw sender id is
     * stored. A message id already in the inbox is not inserted again, but the inbox is reloaded
     * either way.
     */
    public static void addContactMessage(String fileName, String senderId, int count,
                                         int id, String thumbPath) {
        String userName = null;
        String imagePath = null;

        // From here fileName holds the full video URL, and that URL is what gets stored, not the
        // bare name passed in.
        fileName = "https://api.clipchat.example/uploads/videos/" + fileName;
        String contactNumber = senderId;

        contactDb.open();
        Cursor cursor = contactDb.findByContactId(senderId);

        while (cursor.moveToNext()) {
            userName = cursor.getString(cursor.getColumnIndex("CONTACT_NAME"));
            imagePath = cursor.getString(cursor.getColumnIndex("IMAGE_PATH"));
            contactNumber = cursor.getString(cursor.getColumnIndex("CONTACT_NUMBER"));
        }

        cursor.close();
        contactDb.close();

        if (messageDb.findByMessageId(id).getCount() == 0) {
            // Two times are stored: AppHelper's formatted timestamp and the current epoch
            // milliseconds; count goes in as given.
            messageDb.insertVideo(contactNumber, userName, imagePath, "",
                    AppHelper.currentTimestamp(), "", count, 0, 0, id, 0,
                    fileName, 0, System.currentTimeMillis(), thumbPath);
        }

        loadInbox();
    }

    /**
     * messageCount is turned into text by concatenation so setText receives a CharSequence;
     * groupMessageCount is already a string, since onResume calls length on it.
     */
    public static void updateCounts() {
        if ((privateCountView != null) && (inboxCountView != null)) {
            privateCountView.setText(AppHelper.groupMessageCount);
            inboxCountView.setText("" + AppHelper.messageCount);
        }
    }

    /**
     * Reads every inbox row into a fresh inboxItems, one VideoMessage per row, and only if rows
     * exist builds a new adapter and makes the inbox the visible list. It is called by refreshAll,
     * addContactMessage, onResume, processPendingRequests and checkExpiredMessages.
     */
    protected static void loadInbox() {
        try {
            VideoMessage record;

            messageDb.open();
            Cursor cursor = messageDb.findAll();
            inboxItems = new ArrayList<>(0);

            while (cursor.moveToNext()) {
                record = new VideoMessage();
                record.setRowId(cursor.getInt(
                        cursor.getColumnIndex("_id")));
                record.setTime(cursor.getString(
                        cursor.getColumnIndex("TIME_STAMP")));
                record.setContactName(cursor.getString(
                        cursor.getColumnIndex("CONTACT_NAME")));
                record.setMessageId(cursor.getInt(
                        cursor.getColumnIndex("MESSAGE_ID")));
                record.setContactNumber(cursor.getString(
                        cursor.getColumnIndex("CONTACT_NUMBER")));
                record.setBlockStatus(cursor.getInt(
                        cursor.getColumnIndex("BLOCK_STATUS")));

                // imagesDir is joined without a separator, so it must end with one; for number 123
                // the file is imagesDir + "123.jpg", and when it exists it takes precedence over
                // the IMAGE_PATH column.
                File file = new File(AppHelper.imagesDir + cursor.getString(
                        cursor.getColumnIndex("CONTACT_NUMBER")) + ".jpg");

                record.setImagePath(cursor.getString(
                        cursor.getColumnIndex("IMAGE_PATH")));
                if (file.exists()) {
                    record.setImagePath(file.getAbsolutePath());
                }

                record.setThumbPath(cursor.getString(
                        cursor.getColumnIndex("VIDEO_THUMB_PATH")));
                record.setVideoPath(cursor.getString(
                        cursor.getColumnIndex("VIDEO_PATH")));
                record.setViewCount(cursor.getInt(
                        cursor.getColumnIndex("COUNT")));
                record.setVideoUrl(cursor.getString(
                        cursor.getColumnIndex("VIDEO_URL")));
                record.setDownloadState(cursor.getInt(
                        cursor.getColumnIndex("DOWNLOAD")));

                inboxItems.add(record);
            }

            cursor.close();

            // With no rows nothing below changes: the previous adapter and visibilities stay as
            // they were until the tab click at the end.
            if ((inboxItems != null) && (inboxItems.size() > 0)) {
                inboxAdapter = new VideoMessageAdapter(activity,
                        R.layout.layout_inbox_adapter, inboxItems);

                if (inboxAdapter != null) {
                    inboxListView.setVisibility(View.VISIBLE);
                    sentListView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    privateListView.setVisibility(View.GONE);
                    inboxListView.setAdapter(inboxAdapter);
                    inboxArrow.setVisibility(View.VISIBLE);
                    sentArrow.setVisibility(View.GONE);
                    privateArrow.setVisibility(View.GONE);
                    // setOnTouchListener replaces the GestureForwardTouchListener set in
                    // onCreateView, so once the inbox has rows its touches go to FabTouchListener
                    // instead.
                    inboxListView.setOnTouchListener(new FabTouchListener(fab1));
                }
            }

            // Runs the inbox tab's click listener even when the inbox is empty, so every loadInbox
            // call, including those from addContactMessage, onResume and processPendingRequests,
            // ends with the inbox tab's handling whatever tab was showing.
            inboxTab.performClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like loadInbox, but for the private group list. groupItems is reset before the check
     * below, so while UpdateHelper.signupDone is false the list stays empty and the private
     * tab shows its empty text.
     */
    protected static void loadPrivateGroups() {
        try {
            GroupSummary record;

            privateDb.open();
            Cursor cursor = privateDb.getAll();
            groupItems = new ArrayList<>(0);

            // The return still runs the finally block, so privateDb is closed on this path too.
            if (!UpdateHelper.signupDone) {
                return;
            }

            while (cursor.moveToNext()) {
                record = new GroupSummary();
                record.setId(cursor.getInt(
                        cursor.getColumnIndex("GROUP_ID")));
                record.setTime(cursor.getString(
                        cursor.getColumnIndex("TIME_STAMP")));
                record.setName(cursor.getString(
                        cursor.getColumnIndex("GROUP_NAME")));
                record.setUnreadCount(cursor.getInt(
                        cursor.getColumnIndex("GROUP_VIDEO_COUNT")));
                record.setImageUrl(cursor.getString(
                        cursor.getColumnIndex("GROUP_IMAGE_PATH")));
                groupItems.add(record);
            }

            cursor.close();

            // With rows, only the adapter, arrows and touch listener change here; the list view
            // itself becomes visible through PrivateTabClickListener, which checks groupItems.
            if ((groupItems != null) && (groupItems.size() > 0)) {
                privateAdapter = new GroupListAdapter(activity,
                        R.layout.layout_private_adapter, groupItems);

                if (privateAdapter != null) {
                    inboxArrow.setVisibility(View.GONE);
                    sentArrow.setVisibility(View.GONE);
                    privateArrow.setVisibility(View.VISIBLE);
                    privateListView.setAdapter(privateAdapter);
                    privateListView.setOnTouchListener(new FabTouchListener(fab1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            privateDb.close();
        }
    }

    /**
     * Rebuilds sentItems from every sentbox row and, when any exist, attaches a new
     * MessageListAdapter; whether the sent list is shown is left to SentTabClickListener, which
     * also calls this method.
     */
    public static void loadSentbox() {
        try {
            ConversationRecord record;

            sentDb.open();
            Cursor cursor = sentDb.getAll();
            sentItems = new ArrayList<>(0);

            while (cursor.moveToNext()) {
                record = new ConversationRecord();
                record.setContactName(cursor.getString(cursor.getColumnIndex("CONTACT_NAME")));
                record.setRowId(cursor.getInt(cursor.getColumnIndex("_id")));
                record.setSendStatus(cursor.getInt(cursor.getColumnIndex("SEND_STATUS")));
                record.setContactId(cursor.getString(cursor.getColumnIndex("CONTACT_ID")));
                record.setContactNumber(cursor.getString(cursor.getColumnIndex("CONTACT_NUMBER")));
                record.setVideoCount(cursor.getInt(cursor.getColumnIndex("VIDEO_COUNT")));

                // Unlike loadInbox, no IMAGE_PATH column is read, so a record gets an image path
                // only when the local file imagesDir + number + ".jpg" exists.
                File file = new File(AppHelper.imagesDir + cursor.getString(
                        cursor.getColumnIndex("CONTACT_NUMBER")) + ".jpg");

                if (file.exists()) {
                    record.setImagePath(file.getAbsolutePath());
                }

                record.setVideoPath(cursor.getString(cursor.getColumnIndex("VIDEO_PATH")));

                // Watched messages show the second status and its time, others the first
                if ((cursor.getString(cursor.getColumnIndex("STATUS2"))).equalsIgnoreCase("Watched")) {
                    // MESSAGE_STATUS_ID is read only for watched rows; other records never have
                    // setMessageStatusId called.
                    record.setMessageStatusId(cursor.getInt(cursor.getColumnIndex("MESSAGE_STATUS_ID")));
                    record.setStatus(cursor.getString(cursor.getColumnIndex("STATUS2")));
                    record.setTime(cursor.getString(cursor.getColumnIndex("TIME_STAMP2")));
                } else {
                    record.setStatus(cursor.getString(cursor.getColumnIndex("STATUS1")));
                    record.setTime(cursor.getString(cursor.getColumnIndex("TIME_STAMP1")));
                }

                sentItems.add(record);
            }

            cursor.close();
            sentDb.close();

            // An empty sentbox leaves the old adapter in place; SentTabClickListener then shows
            // emptyLayout because sentItems is empty.
            if ((sentItems != null) && (sentItems.size() > 0)) {
                sentAdapter = new MessageListAdapter(activity, R.layout.layout_sentbox_adapter, sentItems);

                if (sentAdapter != null) {
                    inboxArrow.setVisibility(View.GONE);
                    sentArrow.setVisibility(View.VISIBLE);
                    privateArrow.setVisibility(View.GONE);
                    sentListView.setAdapter(sentAdapter);
                    sentListView.setOnTouchListener(new FabTouchListener(fab1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the pending requests in AppHelper.contactInfoList into the inbox, with one insert and
     * one inbox reload per entry. Offline, a network dialog is raised and the list is kept for a
     * later pass; otherwise it is cleared after the loop.
     */
    private void processPendingRequests() {
        try {
            ArrayList<ContactInfo> list = AppHelper.contactInfoList;

            if ((list != null) && (list.size() > 0)) {
                for (int i = 0; i < list.size(); i++) {
                    ContactInfo info = list.get(i);

                    // The check runs per entry, so if the network drops partway the earlier
                    // entries are already in the inbox but remain in the list; on the next pass
                    // the message-id check below keeps them from being inserted twice.
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        String number = info.getSenderNumber();
                        String userName = null;
                        String imagePath = null;
                        String fileName = "https://api.clipchat.example/uploads/videos/" + info.getVideoFileName();
                        String contactNumber = number;
                        String thumbPath = info.getThumbPath();

                        contactDb.open();
                        // The lookup uses the request's contact id, and the last matching row
                        // supplies the name, image and number.
                        Cursor cursor = contactDb.findByContactId(info.getContactId());

                        while (cursor.moveToNext()) {
                            userName = cursor.getString(cursor.getColumnIndex("CONTACT_NAME"));
                            imagePath = cursor.getString(cursor.getColumnIndex("IMAGE_PATH"));
                            contactNumber = cursor.getString(cursor.getColumnIndex("CONTACT_NUMBER"));
                        }

                        cursor.close();

                        // Unknown senders are stored as new contacts named by their number
                        if (userName == null) {
                            userName = number;

                            // A non-numeric contact id throws here; the outer catch then ends the
                            // whole pass, and the list is not cleared.
                            contactDb.insertContact(number, userName, "", 1, 0,
                                    "", Integer.parseInt(info.getContactId()),
                                    StringHasher.computeSha1(number), getClass().getSimpleName());
                        } else {
                            // For a known contact the stored number is the contact's
                            // CONTACT_NUMBER, not the sender number carried by the request.
                            number = contactNumber;
                        }

                        contactDb.close();

                        if (messageDb.findByMessageId(info.getMessageId()).getCount() == 0) {
                            messageDb.open();

                            // getTimeInMillis gives the current epoch time, the same kind of value
                            // addContactMessage takes from System.currentTimeMillis.
                            Calendar cal = Calendar.getInstance();
                            long timestamp = cal.getTimeInMillis();

                            messageDb.insertVideo(number, userName, imagePath, "",
                                    AppHelper.currentTimestamp(), "", info.getPlayCount(),
                                    0, 0, info.getMessageId(), 0, fileName, 0,
                                    timestamp, thumbPath);
                        }

                        loadInbox();
                    } else {
                        DialogUtils.showDialog(activity,
                                getResources().getString(R.string.error_message_check_network));
                        return;
                    }
                }

                // list and AppHelper.contactInfoList are the same object, so this empties the
                // shared list, and only after every entry was handled while online.
                AppHelper.contactInfoList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans every inbox row and deletes those whose stored epoch time AppHelper judges older than
     * one day, then reloads the inbox if anything went.
     */
    private void checkExpiredMessages() {
        boolean shouldLoad = false;

        try {
            Cursor cursor = messageDb.findAll();
            while (cursor.moveToNext()) {
                long timeInMilli = cursor.getLong(cursor.getColumnIndex("TIME_IN_MILLIS"));

                // Rows with a time of 0 or less are never expired. Deletion is keyed by the time
                // value rather than the row id.
                if ((timeInMilli > 0) && AppHelper.isOlderThanOneDay(timeInMilli)) {
                    messageDb.deleteByTimeInMillis(timeInMilli);
                    shouldLoad = true;
                }
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The reload runs only when at least one row was deleted, and only after the cursor is
        // closed.
        if (shouldLoad) {
            MessagesFragment.loadInbox();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_messages, null);

        try {
            // activity must be set first, because the DAOs, adapters and dialogs created from here
            // on use it.
            activity = getActivity();
            gestureDetector = new GestureDetector(activity, new SwipeGestureListener());

            // gestureDetector is created just above, before any touch can reach this listener.
            view.setOnTouchListener(new MessagesTouchListener(this));

            actionBar = (RelativeLayout) view.findViewById(R.id.action_bar);

            fab = view.findViewById(R.id.fab);
            fab1 = view.findViewById(R.id.fab1);
            fab.setOnClickListener(new NavResetClickListener(this));
            fab1.setOnClickListener(new NavResetOnceClickListener(this));

            // New DAOs replace any left from an earlier view, and the static helpers use whichever
            // were created last.
            prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            contactDb = new ContactsDao(activity);
            messageDb = new InboxDao(activity);
            privateDb = new PrivateGroupListDao(activity);
            sentDb = new SentboxDao(activity);

            privateCountView = (TextView) view.findViewById(R.id.privateCount);
            inboxCountView = (TextView) view.findViewById(R.id.inboxCount);
            inboxTab = (TextView) view.findViewById(R.id.inboxTV);
            sentTab = (TextView) view.findViewById(R.id.sentTV);
            privateTab = (TextView) view.findViewById(R.id.privateTV);
            progressBar = (ProgressBar) view.findViewById(R.id.reelMessageProgressBar1);

            inboxArrow = (ImageView) view.findViewById(R.id.inboxArraw);
            sentArrow = (ImageView) view.findViewById(R.id.sentArraw);
            privateArrow = (ImageView) view.findViewById(R.id.privateArraw);
            createGroupButton = (ImageView) view.findViewById(R.id.createGroup);
            // Starts hidden; PrivateTabClickListener shows it and SentTabClickListener hides it.
            createGroupButton.setVisibility(View.GONE);

            messageFirstLayout = (RelativeLayout) view.findViewById(R.id.messageFirst);

            inboxListView = (ListView) view.findViewById(R.id.reelInboxListViewId);
            sentListView = (ListView) view.findViewById(R.id.reelSentboxListViewId);
            privateListView = (ListView) view.findViewById(R.id.reelPrivateListViewId);
            // These three touch listeners last only until a load finds rows for their list,
            // because each such load installs a FabTouchListener in their place; refreshAll below
            // runs those loads straight away.
            inboxListView.setOnTouchListener(new GestureForwardTouchListener(this));
            sentListView.setOnTouchListener(new SentListTouchListener(this));
            privateListView.setOnTouchListener(new PrivateListTouchListener(this));

            emptyLayout = (RelativeLayout) view.findViewById(R.id.messageEmptylayoutId);
            emptyLayout.setOnTouchListener(new EmptyLayoutTouchListener(this));
            emptyText = (TextView) view.findViewById(R.id.messageEmptyTextViewId);

            sampleButton = (ImageView) view.findViewById(R.id.sample_button);
            sampleButton.setOnClickListener(new NavToggleClickListener(this));

            inboxTab.setOnClickListener(new InboxTabClickListener(this));
            sentTab.setOnClickListener(new SentTabClickListener(this));
            createGroupButton.setOnClickListener(new NewMessageClickListener(this));
            privateTab.setOnClickListener(new PrivateTabClickListener(this));
            messageFirstLayout.setOnLongClickListener(new ContactLongClickListener(this));

            messageFirstLayout.setOnClickListener(new OpenDetailClickListener(this));

            // refreshAll runs before the tab click below, so the tab listeners see freshly loaded
            // item lists.
            refreshAll();
            inboxListView.setOnItemLongClickListener(new ConversationItemLongClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // AppHelper.privateTabRequested is a one-shot request to open the private tab and is cleared once
        // used. Otherwise the inbox tab is clicked so its listener settles the visible list after
        // refreshAll.
        if (AppHelper.privateTabRequested) {
            privateTab.performClick();
            AppHelper.privateTabRequested = false;
        } else {
            inboxTab.performClick();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (messageDb != null) {
                messageDb.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both flags are set again in onResume, so outside the resumed period they read false.
        AppHelper.isNotificationEnabled = false;
        visible = false;
        pauseFlag = false;
    }

    /**
     * The refreshNeeded and privateTabRequested flags are one-shot and cleared once handled. Expired
     * messages are purged before syncing. Group sync and the count update need a known group
     * message count. While offline, up to two network dialogs appear here, plus one per pending request.
     * visible is set just before pending requests are processed.
     */
    @Override
    public void onResume() {
        super.onResume();

        // This flag is not cleared here, so each resume reloads the main content for as long as it
        // stays set.
        if (AppHelper.isSendToProfileContact) {
            MainActivity.reloadMainContent();
        }

        if (refreshNeeded) {
            loadInbox();
            refreshNeeded = false;
        }

        // onCreateView already consumes this flag for a fresh view, so this branch acts only when
        // the flag is set while the view exists.
        if (AppHelper.privateTabRequested) {
            privateTab.performClick();
            AppHelper.privateTabRequested = false;
        }

        try {
            AppHelper.isNotificationEnabled = true;

            // Redraws the existing inbox rows; only loadInbox attaches a new adapter.
            if (inboxAdapter != null) {
                inboxAdapter.notifyDataSetChanged();
            }

            checkExpiredMessages();
            // Without a non-empty group count neither the group sync nor updateCounts runs; with
            // one, updateCounts runs even when offline.
            if ((AppHelper.groupMessageCount != null) && (AppHelper.groupMessageCount.length() > 0)) {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    GroupSyncManager manager = new GroupSyncManager();
                    manager.syncGroups(activity);
                } else {
                    DialogUtils.showDialog(activity, getResources().getString(R.string.error_message_check_network));
                }

                updateCounts();
            }

            if (NetworkUtils.isNetworkAvailable(activity)) {
                MessageCounter counter = new MessageCounter();
                // MessageCounter.loadInbox is a separate method, not this fragment's loadInbox.
                counter.loadInbox(activity);
            } else {
                DialogUtils.showDialog(activity, getResources().getString(R.string.error_message_check_network));
            }

            visible = true;
            processPendingRequests();

            // When both reply flags are set, refreshStatus runs twice.
            if (AppHelper.isReplyToSender) {
                MainActivity.refreshStatus();
            }

            if (AppHelper.isGroupReply) {
                MainActivity.refreshStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
