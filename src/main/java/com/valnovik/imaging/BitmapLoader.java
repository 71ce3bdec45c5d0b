/*
 * Loads an image file as a bitmap of exactly the requested width and height, then may rotate it,
 * either by the file's EXIF orientation tag or by a fixed 90 degrees on some devices. Both loaders
 * follow the same path: read only the bounds, ask hasMemoryFor, decode with a sample size, scale,
 * maybe rotate, then recycle the decoded bitmap. On failure they return null and record a code in
 * the static loadStatus, which is written only on failures and keeps its value across calls.
 */
package com.valnovik.imaging;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Debug;

public class BitmapLoader {

	// 1: not enough memory, 3: error while loading, 4: file could not be decoded
	public static int loadStatus=0;
	
	public static Bitmap loadBitmapWithExif(Context context,final String path,final int width, final int height) {

		// bitmap holds the sampled decode; lastBitmap holds the scaled, possibly rotated result
		// that is returned.
		Bitmap bitmap=null,lastBitmap=null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		// With inJustDecodeBounds set, the first decodeFile only fills outWidth and outHeight and
		// allocates no pixels.
		opts.inJustDecodeBounds = true;
		
		try {
			BitmapFactory.decodeFile(path, opts);
			int outWidth=opts.outWidth;
			int outHeight=opts.outHeight;
			
			// The decoder reports -1 sizes when it cannot read the file as an image.
			if(outWidth==-1 || outHeight==-1){
				loadStatus=4;
				return bitmap;
			}
			// RGB_565 uses 2 bytes per pixel, so a 480x800 request asks for 768000 bytes; the
			// product is computed in int.
			int length=width*height*2;
			if(!hasMemoryFor(context, length)){
				loadStatus=1;
				return null;
			}	
			
			// Example: a 4000x3000 source at 1000x1000 gives min(4, 3) = 3; a request larger than
			// the source gives 0, raised to 1.
			opts.inJustDecodeBounds=false;
			// Decodes at the largest reduction that keeps both sides at least the requested size.
			opts.inSampleSize=Math.max(1, Math.min(outWidth/width, outHeight/height));
			
			
			try{
				// An OutOfMemoryError here sets status 1 and leaves bitmap null, so the check
				// after it returns null.
				bitmap=BitmapFactory.decodeFile(path, opts);
				if(bitmap==null){
					loadStatus=4;
					return null;
				}
			}catch(OutOfMemoryError er2){
				loadStatus=1;
			}
			
			if(bitmap==null)
				return lastBitmap;
			try{
				if(bitmap.isRecycled()){
					return bitmap;
				}else{
					// Scaling stretches to the exact width and height without keeping the aspect
					// ratio; filter false means no smoothing.
					lastBitmap=Bitmap.createScaledBitmap(bitmap, width, height, false);
				}
				
				// Only the three plain rotations are mapped; any other orientation value leaves
				// rotation 0, and a non-numeric tag throws into the outer catch with status 3.
				int rotation = 0;
				ExifInterface exif = new ExifInterface(path);
				String exifOrientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
				if (exifOrientation != null) {
					int orientation = Integer.parseInt(exifOrientation);
					if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {rotation = 90;}
					else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {rotation = 180;}
					else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {rotation = 270;}
				}
	
				Matrix matrix = new Matrix();
				// Rotating about the centre; for 90 or 270 the filtered createBitmap gives a
				// result with width and height swapped.
				matrix.setRotate(rotation, lastBitmap.getWidth() / 2.0f, lastBitmap.getHeight() / 2.0f);
				
				Bitmap rotatedBitmap = Bitmap.createBitmap(lastBitmap, 0, 0, lastBitmap.getWidth(), lastBitmap.getHeight(), matrix, true);
				if (rotatedBitmap != null)
					lastBitmap = rotatedBitmap;
			}catch(OutOfMemoryError er){
				// Running out of memory while scaling or rotating returns null without touching
				// loadStatus.
				lastBitmap=null;
			}
			
			// Recycles the decoded bitmap once the scaled result has been made from it, unless it is
			// the result itself (already at the requested size, unrotated).
			if(bitmap!=null && bitmap!=lastBitmap)
				if(!bitmap.isRecycled()){
					bitmap.recycle();
					bitmap=null;
					System.gc();
				}
		} catch(Exception ex) {
			// Any other exception, such as one from reading EXIF, sets status 3 and returns
			// whatever lastBitmap holds, possibly the scaled but unrotated image.
			loadStatus=3;
		}
		return lastBitmap;
	}
	
	
	/**
	 * Same pipeline as loadBitmapWithExif, but the rotation comes from addRotation and the device
	 * manufacturer instead of EXIF data.
	 */
	public static Bitmap loadBitmapRotatedForDevice(Context context,final String path,final int width, final int height,boolean addRotation) {
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inJustDecodeBounds = true;
		Bitmap bitmap=null,lastBitmap=null;
		try {
			BitmapFactory.decodeFile(path, opts);
			int outWidth=opts.outWidth;
			int outHeight=opts.outHeight;
			
			if(outWidth==-1 || outHeight==-1){
				loadStatus=4;
				return bitmap;
			}
			
			int length=width*height*2;
			if(!hasMemoryFor(context, length)){
				loadStatus=1;
				return lastBitmap;
			}
			opts.inJustDecodeBounds=false;
			// Decodes at the largest reduction that keeps both sides at least the requested size.
			opts.inSampleSize=Math.max(1, Math.min(outWidth/width, outHeight/height));
			
			try{
				bitmap=BitmapFactory.decodeFile(path, opts);
				if(bitmap==null){
					loadStatus=4;
					return bitmap;
				}
			}catch(OutOfMemoryError er2){
				loadStatus=1;
			}
			
			if(bitmap==null)
				return lastBitmap;
			try{
				if(bitmap.isRecycled()){
					return bitmap;
				}else{
					lastBitmap=Bitmap.createScaledBitmap(bitmap, width, height, false);
				}
	
				// && binds tighter than ||, so one manufacturer rotates only when addRotation is
				// true and the other rotates whatever addRotation is.
				if (addRotation && Build.MANUFACTURER.equalsIgnoreCase("samsung") || Build.MANUFACTURER.equalsIgnoreCase("xolo")) { 
					Matrix matrix = new Matrix();
					// postRotate turns about the origin; createBitmap moves the result back into
					// view, so the output is height by width.
					matrix.postRotate(90);
	
					Bitmap rotatedBitmap = Bitmap.createBitmap(lastBitmap, 0, 0, lastBitmap.getWidth(), lastBitmap.getHeight(), matrix, true);
					if (rotatedBitmap != null)
						lastBitmap = rotatedBitmap;
				}
			}catch(OutOfMemoryError er){
				lastBitmap=null;
			}
			if(bitmap!=null && bitmap!=lastBitmap)
				if(!bitmap.isRecycled()){
					bitmap.recycle();
					bitmap=null;
					System.gc();
				}
			
		} catch(Exception ex) {
			loadStatus=3;
		}
		return lastBitmap;
	}
	
	
	/**
	 * Returns true only when the system is not in a low-memory state and the native heap size
	 * exceeds length; any exception yields false without setting a status.
	 */
	private static boolean hasMemoryFor(Context context,long length) {
		boolean res=false;
		try{
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(memInfo);
			// This is the current size of the native heap, not the memory left free.
			long nativeHeapSize=Debug.getNativeHeapSize();
			if (memInfo.lowMemory) 
				loadStatus=1;
			else if(nativeHeapSize>length)
				res=true;
	
			if(!res)
				loadStatus=1;
		}catch(Exception e){
		}
		return res;
	}


	
}
