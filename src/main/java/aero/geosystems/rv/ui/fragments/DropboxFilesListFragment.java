/*
 * Shows the entries of the Dropbox "/Projects/" folder and downloads one when it is tapped. Each
 * onResume starts a new DropboxAsyncTask that reads the folder off the UI thread. The task stores
 * the entries in mFilesList for click handling and sets them as the list adapter, and it reports
 * errors through progress updates as a toast. onStop cancels a running task so its result is not
 * applied to a stopped fragment.
 */
package aero.geosystems.rv.ui.fragments;

import aero.geosystems.rv.R;
import aero.geosystems.rv.project_manager.filesystem.DownloadDropboxFile;
import aero.geosystems.rv.project_manager.filesystem.DropboxSessionKeeper;
import aero.geosystems.rv.ui.adapters.DropboxItemsAdapter;

import android.app.Activity;
import android.app.ListFragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxServerException;

import java.util.List;

public class DropboxFilesListFragment extends ListFragment {
	
	/**
	 * Filled by the background task and read by onListItemClick, so it is null until a listing has
	 * succeeded.
	 */
	private List<DropboxAPI.Entry> mFilesList;
	public DropboxAsyncTask mDropboxAsyncTask;
	public DropboxSessionKeeper mDropboxSession = DropboxSessionKeeper.getInstance();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mDropboxSession.initSession(getActivity());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mDropboxSession.onResumeAction();
		mDropboxAsyncTask = new DropboxAsyncTask(
				getActivity(),
				mDropboxSession);
		mDropboxAsyncTask.execute();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Only a running task is cancelled; once cancelled, AsyncTask skips onPostExecute.
		if (mDropboxAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			mDropboxAsyncTask.cancel(true);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Drops the last four characters of the entry name, so "alpha.abc" is passed to the
		// download as "alpha".
		String filename = mFilesList.get(position).fileName().substring(0, mFilesList.get(position).fileName().length()-4);
		Log.d("1", filename);
		DownloadDropboxFile download = new DownloadDropboxFile(
				getActivity(), mDropboxSession.getActiveSession(), filename);
		download.execute();
	}
	
	class DropboxAsyncTask extends AsyncTask<Void,String,List<DropboxAPI.Entry>> {

		private Activity mContext;
		private List<DropboxAPI.Entry> mFiles; 
		private DropboxSessionKeeper mDropboxSessionKeeper;
		
		public DropboxAsyncTask(Activity context, DropboxSessionKeeper dropboxSessionKeeper ) {
			this.mContext = context;
			this.mDropboxSessionKeeper = dropboxSessionKeeper;
		}
		
		@Override
		protected List<DropboxAPI.Entry> doInBackground(Void... arg0) {
			return initFilesList();
		}
		
		@Override
		protected void onPostExecute(List<DropboxAPI.Entry> result) {
			DropboxFilesListFragment.this.setListAdapter(new DropboxItemsAdapter(mContext, result));
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			// Clears the list so stale entries are not shown beside the error.
			Toast.makeText(mContext, getResources().getString(R.string.error_dpb_error)+ values[0], Toast.LENGTH_LONG).show();
			DropboxFilesListFragment.this.setListAdapter(null);			
		}

		private List<DropboxAPI.Entry> initFilesList() {
			try {
				if(mDropboxSessionKeeper.isLogged()) {
					// Asks for up to 1000 entries of the folder, with its contents listed.
					DropboxAPI.Entry dirent = mDropboxSessionKeeper.getActiveSession().metadata("/Projects/", 1000, null, true, null);
					mFiles =  dirent.contents;
					mFilesList = mFiles;
					return mFiles;
				}
			} catch (DropboxServerException e) {
				// Caught before DropboxException, its superclass. A 404 reports the missing project
				// folder; other server errors report their own message.
				if(e.error == 404) {
					publishProgress(new String[] {mContext.getString(R.string.error_dpb_error_no_project_folder)});
				} else {
					publishProgress(new String[] {e.getLocalizedMessage()});
					Log.e("dropbox", " ", e );
				}
			} catch (DropboxException e) {
				publishProgress(new String[] {e.getLocalizedMessage()});
				Log.e("dropbox", " ", e );
			} 
			// Reached when not logged in or after an error; a fresh task has not set mFiles, so
			// onPostExecute then receives null.
			return mFiles;
		}
	}
}
