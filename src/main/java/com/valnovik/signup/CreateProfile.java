/*
 * Drives the sign-up screen where a user fills in a first name, last name and optional referral
 * code, and adds a photo from an image picker or a Facebook login. The profile is then sent
 * through a Retrofit-built INetworkAction. onCreate wires the views and click handling, gets or
 * starts a GCM registration id, and picks image sizes from the screen width. onClick reads the
 * fields and acts on the tapped view's id. A picked photo flows from onActivityResult through
 * resolvePath into a BitmapLoadTask. Stored ids, the session token and names live in the default
 * shared preferences; the GCM id and app version live in a separate private preferences file.
 */
package com.valnovik.signup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import org.apache.http.impl.client.DefaultHttpClient;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.valnovik.files.AppHelper;
import com.valnovik.dialogs.DialogUtils;
import com.valnovik.network.INetworkAction;
import com.valnovik.network.NetworkUtils;
import com.valnovik.logging.ReelLog;
import com.valnovik.logging.UpdateHelper;
import com.reelmessenger.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Acts as the click listener for all four tappable views. The handler, callback, watcher and task
 * classes it creates are each given this activity.
 */
public class CreateProfile extends Activity implements View.OnClickListener{

    /* Member variables */
    Activity activity = null;
    public com.facebook.android.AsyncFacebookRunner asyncRunner;
    private DialogUtils uiHelper;

    /* Views */
    private TextView backButton;
    ImageView uploadButton;
    private TextView titleView;
    private LinearLayout facebookLayout;
    RelativeLayout getStartedButton;
    int imageSpacingX;
    int imageSpacingY;

    /**
     * Stay 0 until onCreate sets them from the display width; they are not updated on later
     * configuration changes.
     */
    int imageWidth = 0;
    int imageHeight = 0;
    EditText firstNameField = null;
    EditText lastNameField = null;
    private EditText referralField = null;
    ProgressBar progressBar = null;
    GoogleCloudMessaging gcm;

    String firstName = null;
    String lastName = null;
    String email;
    String displayName;
    private String referralCode;
    /**
     * Filled from the stored user email in loadProfile and sent as the avatar key in sendProfile.
     */
    String avatarKey = null;
    android.content.SharedPreferences preferences = null;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Local file path of the chosen photo, set by loadProfile or onActivityResult and sent with
     * the profile.
     */
    String photoPath = null;
    /**
     * Empty when no usable GCM id is stored; a GcmRegisterTask is started for that case in
     * onCreate.
     */
    String registrationId;
    String pictureUrl;
    Bitmap photoBitmap;
    Context context;


    private static final String TAG = CreateProfile.class.getSimpleName();
    public static String facebookAppId = "YOUR_FACEBOOK_APP_ID";
    String senderId = "YOUR_GCM_SENDER_ID";



    public static final String CONFIG_KEY = AppHelper.messageTextKey;
    public com.facebook.android.Facebook facebookSession = new com.facebook.android.Facebook(facebookAppId);
    Uri photoUri = null;

    /**
     * These handlers are created during field initialisation, before onCreate runs, so they exist
     * before any view or preference field is set.
     */
    Handler imageHandler = new ProfileHandler(this);
    Handler progressHandler = new ProgressHandler(this);
    Handler networkHandler = new NetworkResultHandler(this);

    /**
     * Delegates to fetchBitmap and turns any exception into a null result, so callers must handle
     * null.
     */
    Bitmap loadBitmap(String senderAvatar) {
        Bitmap avatar = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            avatar = fetchBitmap(senderAvatar);
        }
        catch (final Exception e) {
            e.printStackTrace();
        }
        return avatar;
    }

    /**
     * Runs the CursorLoader query on the calling thread and reads the DATA column of the first
     * row. The result is null when the cursor is null.
     */
    public static String getDataPath(Context context, Uri uri)
    {
        String documentPath    = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(context, uri, projection, null, null, null);
        Cursor cursor = loader.loadInBackground();
        if (cursor != null)
        {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            documentPath = cursor.getString(column_index);
        }
        return documentPath;
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 and writes it to imagesDir/<fbId>.jpg, creating
     * the folder when it is missing. This is the same file loadProfile looks for. A missing id
     * gives the name null.jpg through string concatenation.
     */
    void saveBitmap(Bitmap result) {
        final String userId = preferences.getString(AppHelper.fbIdKey, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        result.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        File folder = new File(AppHelper.imagesDir);
        boolean b = folder.exists();
        if(b == false) {
            b = folder.mkdirs();
        }

        File contactPath = new File(folder.getAbsolutePath() + File.separator + userId + ".jpg");
        try {
            contactPath.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(contactPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            fOut.write(stream.toByteArray());
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                fOut.close();
            } catch (IOException e2) {
            }
        }


    }

    /**
     * Fetches the bitmap over a URL connection cast to HttpsURLConnection, so a plain http URL
     * fails the cast. Any failure ends in the catch and returns null. decodeStream itself also
     * returns null for data it cannot decode.
     */
    private Bitmap fetchBitmap(final String avatarURL) {
        final DefaultHttpClient httpClient = new DefaultHttpClient();
        final org.apache.http.client.methods.HttpGet httpGet = new org.apache.http.client.methods.HttpGet(avatarURL);
        try {
            HttpURLConnection httpURLConnection = (HttpsURLConnection) new URL(avatarURL).openConnection();
            InputStream inputStream = httpURLConnection.getInputStream();
            return BitmapFactory.decodeStream(inputStream);
        }
        catch (final Exception e) {
            // Could provide a more explicit error message for IOException
            httpGet.abort();
        } finally {
            // The finally block runs on both the success and failure paths and shuts down the
            // client's connection manager.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return null;
    }

    /**
     * An empty result means there is no usable id. Either none was stored, or it was stored under
     * a different versionCode. For example, a stored appVersion of 3 with a current version of 4
     * returns "", which makes onCreate register again.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString("registration_id", "");

        try {
            if (registrationId.isEmpty()) {
                return "";
            }
             // Integer.MIN_VALUE as the default makes a missing version entry count as a mismatch
             // against any ordinary version code.
             int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
             int currentVersion = getAppVersion(context);
             if (registeredVersion != currentVersion) {
                 return "";
             }
        }
        catch(Exception e) {
            // the stored id is kept when the version check fails
        }
        return registrationId;
    }

    /**
     * Used on newer API levels, where the picker returns document URIs. A document id such as
     * "image:42" is split on the colon, and "42" is matched against the media _ID column. Returns
     * "" when no row matches, unlike getDataPath's null.
     */
    public static String getDocumentDataPath(Context context, Uri selectedImg) {
        String wholeID = DocumentsContract.getDocumentId(selectedImg);
        String id = wholeID.split(":")[1];
        String[] column = { MediaStore.Images.Media.DATA };
        // where id is equal to
        String sel = MediaStore.Images.Media._ID + "=?";
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{ id }, null);
        String documentPathtemt = "";
        int columnIndex = cursor.getColumnIndex(column[0]);
        if (cursor.moveToFirst()) {
            documentPathtemt = cursor.getString(columnIndex);
        }
        cursor.close();
        return documentPathtemt;
    }

    /**
     * Only fills the screen when AppHelper.getFbId returns an id. It fills the name fields and
     * avatarKey from preferences, using "" for absent keys, and loads the saved photo if its file
     * exists. With no id, the Get Started button is disabled.
     */
    final void loadProfile() {
        try {
            String fb_id  = AppHelper.getFbId(activity);
            if (fb_id != null) {
                titleView.setText(getResources().getString(R.string.label_profile_Complete_text));
                getStartedButton.setEnabled(true);
                String retrieveFirstName = preferences.getString(AppHelper.firstNameConstKey, "");
                if (retrieveFirstName != null) {
                    firstNameField.setText(retrieveFirstName);
                    firstName = retrieveFirstName;
                }
                String retrieveLastName = preferences.getString(AppHelper.lastNameConstKey, "");
                if (retrieveLastName != null) {
                    lastNameField.setText(retrieveLastName);
                    lastName = retrieveLastName;
                }
                String retrieveEmail = preferences.getString(AppHelper.userEmailKey, "");
                if (retrieveEmail != null) {
                    avatarKey = retrieveEmail;
                }
                try {
                    // Same path scheme as saveBitmap, so a photo saved earlier for this id is
                    // found here.
                    File img = new File(AppHelper.imagesDir + "/" + AppHelper.getFbId(activity) + ".jpg");
                    if (img.exists())  {
                        photoPath = img.getAbsolutePath();
                        new BitmapLoadTask(CreateProfile.this, photoPath).execute();
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                getStartedButton.setEnabled(false);
                titleView.setText(getResources().getString(R.string.label_profile_Complete_text));
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A private preferences file named after this class, separate from the default preferences. It
     * holds registration_id and appVersion.
     */
    final SharedPreferences getGcmPreferences(Context context) {
        return getSharedPreferences(CreateProfile.class.getSimpleName(), Context.MODE_PRIVATE);
    }


    /**
     * Lists the choices from R.array.options. ImageSourceListener receives the selected index and
     * acts on it.
     */
    private void showImageSourceDialog() {
        try {
            String[] items = activity.getResources().getStringArray(R.array.options);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.select_dialog_item, items);
            AlertDialog.Builder choose_image = new AlertDialog.Builder(activity);
            choose_image.setTitle(activity.getResources().getString(R.string.select_image));
            choose_image.setAdapter(arrayAdapter, new ImageSourceListener(CreateProfile.this));
            AlertDialog alert = choose_image.create();
            alert.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the installed versionCode, which getRegistrationId uses to invalidate a GCM id
     * stored by another build. The app's own package name should resolve, so the failure is
     * rethrown unchecked.
     */
    static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Sends the field values captured in onClick along with stored ids, the token and the current
     * registrationId. registrationId can still be "" if registration has not finished. Retrofit's
     * callback form makes this asynchronous; ProfileCallback receives the outcome.
     */
    private void sendProfile() {
        String phoneNo = preferences.getString(AppHelper.phoneNumberKey, null);
        String profileId = preferences.getString(AppHelper.profileIdKey, null);
        String sessionToken = preferences.getString(AppHelper.sessionTokenKey, null);
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint("https://api.service.example")
                              .setConverter(new GsonConverter(new Gson()))
                              .build();
        // request bodies carry the session token, so they are not logged
        adapter.setLogLevel(RestAdapter.LogLevel.NONE);
        INetworkAction networkAction = adapter.create(INetworkAction.class);
        networkAction.createProfile(firstName, lastName, profileId, avatarKey, registrationId, photoPath, sessionToken, referralCode, new ProfileCallback(this));
    }

    /**
     * Starts authorization only when the current session is invalid; with a valid session, nothing
     * happens. The progress dialog is not shown here but is handed to FacebookLoginListener.
     */
    private void loginWithFacebook() {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(CreateProfile.this);
            progressDialog.setMessage("Logging in...");
            if(!facebookSession.isSessionValid()) {
                final String[] PERMISSIONS = new String[] {"read_stream", "offline_access", "email"};
                facebookSession.authorize(CreateProfile.this, PERMISSIONS, -1, new FacebookLoginListener(CreateProfile.this, progressDialog));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Above KitKat, meaning API 20 and up, the document-id query is used. KitKat and below use the
     * plain MediaStore query. For example, SDK 19 goes to getDataPath.
     */
    public String resolvePath(Uri imageUri) {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? getDocumentDataPath(activity, imageUri) : getDataPath(activity, imageUri);
    }

    /**
     * Logs out on a fresh runner over the shared session. FacebookSessionCallback receives the
     * result.
     */
    public void logoutFromFacebook() {
        try {
            new com.facebook.android.AsyncFacebookRunner(facebookSession).logout(getApplicationContext(), new FacebookSessionCallback(CreateProfile.this));
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on RESULT_OK. Request 102 takes the URI from the intent and resolves it to a file
     * path, falling back to the URI's own path when resolution gives null. Any other request code
     * reuses the photoUri already held. A non-null path then starts a BitmapLoadTask.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == RESULT_OK) {
                if (requestCode == 102) {
                    photoUri  = data.getData();
                    String fPath = resolvePath(photoUri);
                    photoPath = fPath == null ? photoUri.getPath() : fPath;
                    ReelLog.debug(TAG, "pic path =" + photoPath);
                }
                else {
                    if(photoUri != null)
                    photoPath = photoUri.getPath();
                }
                if(photoPath != null) {
                    new BitmapLoadTask(CreateProfile.this, photoPath).execute();
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    /**
     * Reads all three fields on every click, before dispatching, so sendProfile always sees the
     * latest text. Entering a last name enables the Get Started button for any click.
     */
    @Override
    public void onClick(View v) {
        try {
            firstName = firstNameField.getText().toString();
            lastName = lastNameField.getText().toString();
            referralCode = referralField.getText().toString();
            if (lastName != null && lastName.length() > 0) {
                getStartedButton.setEnabled(true);
            }
            switch (v.getId()) {
                case R.id.backCP:
                    finish();
                    overridePendingTransition(0, 0);
                    break;
                case R.id.uploadPhoto:
                    showImageSourceDialog();
                    break;
                case R.id.getStarted:
                    // Set before validation, so it changes even when a missing name stops the
                    // submit.
                    AppHelper.selectedIndex = 1;
                    // First name is checked before last name, so only one message is shown, for
                    // the first empty field.
                    if (firstName != null && firstName.length() > 0) {
                        if (lastName != null && lastName.length() > 0) {

                            if (referralCode.length() > 0) {
                                // The referral code is committed to preferences before the
                                // request, so it persists even if the send fails.
                                prefsEditor = preferences.edit();
                                prefsEditor.putString(AppHelper.referralStringKey, referralCode);
                                prefsEditor.commit();
                                sendProfile();
                                Toast.makeText(activity, activity.getResources().getString(R.string.error_message_wrongRef), Toast.LENGTH_SHORT).show();
                            }
                            else {
                                sendProfile();
                            }
                        }
                        else {
                            DialogUtils.showMessage(activity, getResources().getString(R.string.label_enter_last_name));
                        }
                    }
                    else {
                        DialogUtils.showMessage(activity, getResources().getString(R.string.label_enter_first_name));
                    }
                    break;
                case R.id.fbConnectLayoutId:
                    loginWithFacebook();
                    break;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GCM setup runs only when Play Services is available. A stored id for the current version is
     * reused; otherwise registration starts when the network is up, or a network message is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_create_profile);
            activity = this;
            context = this;
            if (UpdateHelper.checkPlayServices(this)) {
                gcm = GoogleCloudMessaging.getInstance(this);
                registrationId = getRegistrationId(context);
                if (registrationId.isEmpty()) {
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        new GcmRegisterTask(CreateProfile.this).execute();
                    }
                    else {
                        DialogUtils.showMessage(activity, activity.getResources().getString(R.string.error_message_check_network));
                    }
                }
            }
            asyncRunner =  new com.facebook.android.AsyncFacebookRunner(facebookSession);
            uiHelper = new DialogUtils(this);
            // Assigned after the GCM block; that block reads the separate GCM preferences, not
            // this field.
            preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            titleView = (TextView) findViewById(R.id.createProfileTextViewId);
            facebookLayout = (LinearLayout) findViewById(R.id.fbConnectLayoutId);
            uploadButton = (ImageView) findViewById(R.id.uploadPhoto);
            backButton = (TextView) findViewById(R.id.backCP);
            getStartedButton = (RelativeLayout) findViewById(R.id.getStarted);
            backButton.setOnClickListener(this);
            getStartedButton.setOnClickListener(this);
            uploadButton.setOnClickListener(this);
            facebookLayout.setOnClickListener(this);
            firstNameField = (EditText) findViewById(R.id.firstNameEditTextId);
            lastNameField = (EditText) findViewById(R.id.lastNameEditTextId);
            referralField = (EditText) findViewById(R.id.refralCode);
            progressBar = (ProgressBar) findViewById(R.id.createProfileProgressBarId);
            DisplayMetrics dimension = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dimension);
                // Picks the avatar size by screen width in pixels. For example, 480 px gives
                // 253x251, 720 px gives 341x333, and anything up to 470 px gives 91x90.
                if (dimension.widthPixels <= 426) {
                    imageWidth = 91;
                    imageHeight = 90;
                }
                else if ((dimension.widthPixels > 426) && (dimension.widthPixels <= 470)) {
                    imageWidth = 91;
                    imageHeight = 90;
                }
                else if ((dimension.widthPixels > 470) && (dimension.widthPixels <= 640)) {
                    imageWidth = 253;
                    imageHeight = 251;
                }
                else if (dimension.widthPixels > 640) {
                    imageWidth = 341;
                    imageHeight = 333;
                }
            // The button starts hidden; the name watchers below are attached to react to typing.
            getStartedButton.setVisibility(View.GONE);
            firstNameField.addTextChangedListener(new FirstNameWatcher(CreateProfile.this));
            lastNameField.addTextChangedListener(new LastNameWatcher(CreateProfile.this));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume () {
        super.onResume();
    }

    @Override
    protected void onStart () {
        super.onStart();
        // Activity tracking is paired with trackActivityStop in onStop.
        AppHelper.trackActivityStart(activity);
    }

    @Override
    protected void onStop () {
        super.onStop();
        AppHelper.trackActivityStop(activity);
    }
}
