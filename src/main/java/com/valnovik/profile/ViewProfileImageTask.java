/*
 * Loads an image from a path in the background, crops it to a circle and sets it on ViewProfile's
 * profile image. doInBackground calls makeCircleBitmap, and onPostExecute passes its result to
 * applyResult. Unlike ProfileImageTask, no progress view is shown and nothing is saved to
 * preferences. The decoded size is written to the activity's imageWidth and imageHeight.
 */
package com.valnovik.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.valnovik.imaging.BitmapLoader;

import java.io.File;

public class ViewProfileImageTask extends AsyncTask {
    final ViewProfile activity;

    private String imagePath;

    public ViewProfileImageTask(ViewProfile activity, String path) {
        this.activity = activity;
        imagePath = path;
    }

    /**
     * Returns null if the file is missing or if anything in loading or drawing throws; the
     * contexts argument is not used, and the load uses activity.context instead.
     */
    protected Bitmap makeCircleBitmap(Context... contexts) {
        Bitmap output = null;
        try {
            File file = new File(imagePath);
            if (file.exists()) {
                String path = imagePath;
                new BitmapFactory.Options().inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapLoader.loadBitmapWithExif(activity.context, path,
                        activity.thumbWidth, activity.thumbHeight);
                // Set from the background thread before the bitmap is drawn.
                activity.imageWidth = bitmap.getWidth();
                activity.imageHeight = bitmap.getHeight();
                output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                Paint paint = new Paint();
                Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                paint.setAntiAlias(true);
                paint.setStrokeWidth(25.0F);
                canvas.drawARGB(0, 0, 0, 0);
                paint.setColor(-1);
                // Draw a filled circle, then keep only the image pixels inside it
                canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
                // With a 100 by 100 bitmap the circle has centre (50, 50) and radius 50 and
                // touches all four edges, so only the corners become transparent.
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
     * If a bitmap was made, it is shown in the profile image.
     *
     * @param bitmap the bitmap to set.
     */
    protected void applyResult(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        try {
            // A null result leaves the current image in place.
            if (bitmap != null) {
                activity.profileImage.setImageBitmap(bitmap);
            }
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
}
