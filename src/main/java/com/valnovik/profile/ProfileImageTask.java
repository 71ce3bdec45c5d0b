/*
 * Loads the image at a given path off the UI thread, crops it to a circle and shows it in
 * ProfileFragment's profile image. onPreExecute shows the fragment's progress bar, and
 * doInBackground hands over to makeCircleBitmap. onPostExecute then passes the result to
 * applyResult, which hides the bar and, for a non-null bitmap, sets the image and saves the path
 * to the fragment's preferences.
 */
package com.valnovik.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.View;

import com.valnovik.files.AppHelper;
import com.valnovik.imaging.BitmapLoader;

import java.io.File;

public class ProfileImageTask extends AsyncTask {
    final ProfileFragment pootFragment;

    private String imagePath;

    public ProfileImageTask(ProfileFragment activity, String path) {
        pootFragment = activity;
        imagePath = path;
    }

    /**
     * Returns null when the file is missing or when anything in loading or drawing throws; the
     * contexts argument is not read.
     */
    protected Bitmap makeCircleBitmap(Context... contexts) {
        Bitmap output = null;
        try {
            File file = new File(imagePath);
            if (file.exists()) {
                String path = imagePath;
                new BitmapFactory.Options().inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapLoader.loadBitmapWithExif(pootFragment.activity, path,
                        pootFragment.thumbWidth, pootFragment.thumbHeight);

                // The decoded size is stored on the fragment from the background thread, before
                // any drawing.
                pootFragment.fallbackWidth = bitmap.getWidth();
                pootFragment.fallbackHeight = bitmap.getHeight();
                output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                Paint paint = new Paint();
                Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                paint.setAntiAlias(true);
                paint.setStrokeWidth(25.0F);
                canvas.drawARGB(0, 0, 0, 0);
                // -1 is opaque white as an ARGB int; the circle's alpha is what the later SRC_IN
                // draw keys on.
                paint.setColor(-1);
                // Draw a filled circle, then keep only the image pixels inside it
                canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
                // The radius is half the width, so a 200 by 300 bitmap gets centre (100, 150) and
                // radius 100, and its top and bottom 50 rows come out transparent.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, rect, rect, paint);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return output;
    }

    /**
     * Runs on the UI thread after the background work has completed.
     * Hides the progress view and, if a bitmap was made, shows it in the profile image
     * and stores the image path in the preferences.
     *
     * @param bitmap the bitmap to set.
     */
    protected void applyResult(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        try {
            // The bar is hidden before the null check, so it also goes away when no bitmap was
            // made.
            pootFragment.progressBar.setVisibility(View.GONE);

            if (bitmap == null) {
                return;
            }
            pootFragment.profileImage.setImageBitmap(bitmap);

            // commit writes synchronously, and profile creation is marked successful along with
            // the path.
            SharedPreferences.Editor editor = pootFragment.prefs.edit();
            editor.putBoolean(AppHelper.profileCreateSuccessKey, true);
            editor.putString(AppHelper.profilePicPathKey, imagePath);
            editor.commit();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return makeCircleBitmap((Context[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyResult((Bitmap) result);
    }

    @Override
    protected void onPreExecute() {
        pootFragment.progressBar.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }
}
