package com.lorrolix.fireworks;

import android.os.AsyncTask;

/**
 * Async Task Loader class
 * 
 */
public class AsyncTaskLoader extends AsyncTask<IAsyncCallback, Integer, Boolean> {
	IAsyncCallback[] mCallbacks; // References to the callbacks

	/**
	 * onPostExecute is called after doInBackground, and is executed in the
	 * UIThread, thus it can present updates to the user
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		int count = mCallbacks.length;
		for (int i = 0; i < count; i++) {
			mCallbacks[i].onComplete();
		}
	}

	/**
	 * doInBackground is used mainly for executing the number crunch code asynch
	 * and could be used to provide feedback while the task is running, by
	 * calling publishProgress
	 */
	@Override
	protected Boolean doInBackground(IAsyncCallback... callbacks) {
		this.mCallbacks = callbacks;
		int count = mCallbacks.length;
		for (int i = 0; i < count; i++) {
			callbacks[i].workToDo();
		}
		return true;
	}

}
