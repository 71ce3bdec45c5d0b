package com.peltavia.groups;

import android.os.AsyncTask;
import android.view.View;

/**
 * Fetches the user's groups and their messages from the server into the local tables, then
 * reloads the open group's messages. The progress bar shows while it runs.
 */
class LoadGroupsTask extends AsyncTask<Void, Void, String> {
	final PrivateGroupFragment fragment;
	private final GroupListFetchTask fetchTask;

	LoadGroupsTask(PrivateGroupFragment fragment) {
		this.fragment = fragment;
		this.fetchTask = new GroupListFetchTask(new GroupSyncManager(), fragment.getActivity());
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (PrivateGroupFragment.progressBar != null)
			PrivateGroupFragment.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected String doInBackground(Void... params) {
		return fetchTask.fetchGroups(params);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (PrivateGroupFragment.progressBar != null)
			PrivateGroupFragment.progressBar.setVisibility(View.GONE);
		PrivateGroupFragment.loadGroupMessages();
	}
}
