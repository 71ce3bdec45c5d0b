/*
 * Holds static flags and settings shared across the app, and helpers that schedule a repeating
 * alarm starting UpdateCheckService, check Google Play services, and read the package's version
 * code and name.
 */
package com.valnovik.logging;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.valnovik.service.UpdateCheckService;

import java.util.Calendar;

public class UpdateHelper {

	public static boolean compressionBlocked=false;
	public static boolean updateRequested=false;
	public static boolean checkEnabled=true;
	public static int updateCount=0;
	/**
	 * Encoder arguments: video re-encoded with libx264 at 320x480, audio stream copied unchanged.
	 */
	public static String encodeArgs=" -c:v libx264 -s:v 320x480 -c:a copy ";
	public static boolean signupDone=false;
	
	public static void scheduleUpdateChecks(Context context){
		Calendar cal = Calendar.getInstance();
		Intent intent = new Intent(context, UpdateCheckService.class);
		// Request code 0 and flags 0 give the same PendingIntent on each call, so a repeated call
		// replaces the earlier alarm.
		PendingIntent pintent = PendingIntent.getService(context, 0, intent, 0);
		AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// The first run is at the current time, then every 20000 ms, waking the device.
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),20000L, pintent); 
	}
	
	public static boolean checkPlayServices(Activity activity){
		
		int result=GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if (result!=ConnectionResult.SUCCESS) {
			try{
				// For errors the user can resolve, shows the platform's recovery dialog with
				// request code 9000.
				if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
					GooglePlayServicesUtil.getErrorDialog(result,activity,9000).show();
				}
				return false;
			}catch(Exception e){
				e.printStackTrace();
			}
		} 
		return true;
	}
	
	/**
	 * Returns 0 when the package lookup fails; getVersionName returns an empty string in that
	 * case.
	 */
	public static int getVersionCode(Context context){
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public static String getVersionName(Activity context){ 
		try{
			return context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName; 
		}catch(Exception e){
			e.printStackTrace();
		}
		return "";
	} 

}
