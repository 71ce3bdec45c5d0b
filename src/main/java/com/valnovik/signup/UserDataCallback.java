/*
 * Handles the user-data reply requested by VerifyActivity.fetchUserData and chooses where signup
 * goes next. A non-null envelope first starts a PromoCodeTask, and then pendingAction decides. A
 * value of 0, or 1 for a user not yet signed up, opens CreateProfile. A value of 1 for a signed-up
 * user saves the profile name and picture, marks the profile created, syncs groups and opens
 * MainActivity. Other values do nothing more. Exceptions and failed requests are reported to the
 * activity's tracker.
 */
package com.valnovik.signup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;
import com.valnovik.files.AppHelper;
import com.valnovik.logging.ReelLog;
import com.valnovik.logging.UpdateHelper;
import com.valnovik.slide.MainActivity;
import com.peltavia.groups.GroupSyncManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class UserDataCallback implements Callback {

		final VerifyActivity activity;
		UserDataCallback(VerifyActivity activity) {
			this.activity = activity;
		}
		@Override
		public void success(Object t, Response response) {
			handleUserData((ResponseEnvelope)t, response);

		}

		public void handleUserData(ResponseEnvelope envelope, Response response) {
			try {
				UserInfo user;
				if (envelope != null) {

					// Started on the thread pool so it runs beside other AsyncTasks instead of
					// queueing on the default serial executor.
					new PromoCodeTask(activity).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR);
					if (activity.pendingAction == 0) {
						Intent i = new Intent(activity, CreateProfile.class);
						activity.startActivity(i);
						activity.finish();
					} else if (activity.pendingAction == 1) {

						if (!activity.isSignedUp) {

							Intent i = new Intent(activity, CreateProfile.class);
							activity.startActivity(i);
							activity.finish();

						} else {
							user = envelope.getResponse().getData();
							// The name is saved only when both parts are non-empty, joined by one
							// space: first "A" and last "B" store "A B".
							if (user != null && user.getFirstName() != null && !user.getFirstName().isEmpty()
									&& user.getLastName() != null && !user.getLastName().isEmpty()) {
								activity.prefsEditor.putString(AppHelper.profileNameKey,
										new StringBuilder().append(user.getFirstName()).append(" ")
												.append(user.getLastName()).toString());
								activity.prefsEditor.putBoolean(
										AppHelper.profileCreateSuccessKey, true);
								activity.prefsEditor.commit();

							}

							if (user != null && user.getImage() != null && !user.getImage().isEmpty()) {
								String mImgPath = user.getImage();
								final BitmapFactory.Options options = new BitmapFactory.Options();
								// A sample size of 1 decodes the picture at full size.
								options.inSampleSize = 1;

								/* Load the image on a thread */
								activity.loadImage("https://api.chatapp.example/uploads/images/" + mImgPath,
										options);

								/*
								 * loop to wait till download of image is completed
								 */
								while (activity.downloadedBitmap == null && !activity.downloadFinished) {
									ReelLog.debug(getClass().getSimpleName(),
											"wait untill image gets downloaded ");
								}
								// The loop above keeps this thread busy until ImageDownloadThread
								// sets the bitmap or flags downloadFinished; the flag is written
								// after the bitmap, so null here means nothing was decoded.
								activity.photoBitmap = activity.downloadedBitmap;
								if (activity.photoBitmap != null) {
									String path = activity.saveBitmap(activity.photoBitmap);
									if (path != null) {
										SharedPreferences.Editor peditor = activity.prefs.edit();
										peditor.putString(
												AppHelper.profilePicPathKey, path);
										peditor.commit();
									}
								}

							}
							// Set whether or not the name was saved, together with the current app
							// version code.
							activity.prefsEditor.putBoolean(
									AppHelper.profileCreateSuccessKey, true);
							activity.prefsEditor.putInt(AppHelper.appVersionKey, UpdateHelper.getVersionCode(activity.activity));
							activity.prefsEditor.commit();
							
							UpdateHelper.signupDone = true;
							GroupSyncManager groupSyncManager = new GroupSyncManager();
							groupSyncManager.syncGroups(activity.activity);
							
							Intent i = new Intent();
							i.setClass(activity.activity, MainActivity.class);
							// CLEAR_TOP removes any activities above an existing MainActivity in
							// its task, and finish() drops this screen from the back stack.
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(i);
							activity.finish();

						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				activity.tracker.send(MapBuilder.createException(
						new StandardExceptionParser(activity.activity, null).getDescription(Thread.currentThread().getName(),
								e), Boolean.valueOf(false)).build());
			}
			
			
		}

		@Override
		public void failure(RetrofitError error) {
			activity.tracker.send(MapBuilder.createException(
					new StandardExceptionParser(activity.activity, null).getDescription(Thread.currentThread().getName(),
							error), Boolean.valueOf(false)).build());
		}

	}
