package com.peltavia.groups;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import com.valnovik.logging.UpdateHelper;

public class GroupSyncManager
{
	 private Handler handler = new Handler();
	 
	 public void syncGroups(Activity activity)
	 {
		 // Syncs only once UpdateHelper.signupDone is true. On the thread pool, several
		 // fetches can run at once.
		 if (UpdateHelper.signupDone) 
		 {
			
			 new GroupListFetchTask(this,activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
			} 

	 }

}
