/*
 * Lists the files of one directory chosen by a mode string and lets the user act on them. The host
 * must call setMode before the activity is created. onActivityCreated then registers the context
 * menu for the raw and RINEX modes. Each onResume rereads the directory into mFileList and a fresh
 * ProjectFileItemAdapter. In project mode a tap returns the chosen name to the calling activity,
 * and in the other two modes the context menu deletes, converts or uploads a file to Dropbox. An
 * upload asked for before Dropbox login is kept in mPosition and sent on the next resume.
 */
package aero.geosystems.rv.ui.fragments;

import aero.geosystems.rv.R;
import aero.geosystems.rv.project_manager.filesystem.DropboxSessionKeeper;
import aero.geosystems.rv.project_manager.filesystem.PathComposer;
import aero.geosystems.rv.project_manager.filesystem.UploadDropboxFile;
import aero.geosystems.rv.project_manager.utils.RinexGenerator;
import aero.geosystems.rv.shared.project_manager.wrappers.ReceiverVendor;
import aero.geosystems.rv.ui.adapters.ProjectFileItemAdapter;
import aero.geosystems.rv.ui.dialogs.DeleteConfirmationDialog;
import aero.geosystems.rv.ui.tools.ActivityFinisher;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class DirectoryContentListFragment extends ListFragment {

	/**
	 * One of "project_mode", "raw_mode" or "rinex_mode"; any other value matches none of the mode
	 * branches in this class.
	 */
	private String mMode;

	/**
	 * Adapter position of a file whose Dropbox upload waits for login, or -1 when no upload waits.
	 */
	private int mPosition = -1;
	Context mContext;
	private List<File> mFileList;
	private ProjectFileItemAdapter mArrayAdapter;
	private DropboxSessionKeeper mDropboxSession = DropboxSessionKeeper.getInstance();
	/**
	 * Raw file picked by the convert item; the vendor conversion items read it, so the convert
	 * item must be chosen before them.
	 */
	private File mSelectedFile;

	public void setMode(String mode) {
		this.mMode = mode;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		// Fails fast so a fragment added without setMode never reaches the mode checks, which
		// would otherwise throw a NullPointerException.
		if (mMode == null) {
			throw new IllegalStateException("mMode has not been set");
		}
		if (mMode.equals("raw_mode")) {
			registerForContextMenu(getListView());
			// set title into action bar
			getActivity().getActionBar().setSubtitle(R.string.action_bar_subtitle_raw_data_files);
		}
		if (mMode.equals("rinex_mode")) {
			registerForContextMenu(getListView());
			// set title into action bar
			getActivity().getActionBar().setSubtitle(R.string.action_bar_subtitle_rinex_files);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		mDropboxSession.onResumeAction();
		
		// Runs before the list is rebuilt below, so mPosition still indexes the adapter that was
		// showing when the upload was asked for; resetting it to -1 stops a second upload on later
		// resumes.
		if (mPosition != -1) {
			UploadDropboxFile uploader = new UploadDropboxFile(getActivity(), mDropboxSession.getActiveSession(), 
					mMode.equals("raw_mode") ? "/Raw/" : "/RINEX/", 
					(File)mArrayAdapter.getItem(mPosition), true);
				uploader.execute();
			mPosition = -1;
			Log.w("dropbox", "mDropboxSession.onResumeAction()");
		}

		// check storage state
		String state = Environment.getExternalStorageState();
		// A read-only mount is enough here because this step only lists files.
		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// make content parsing into list structure
			if (mMode.equals("project_mode")) {
				mFileList = Arrays.asList(new File(PathComposer.getProjectPath()).listFiles());
			}
			if (mMode.equals("raw_mode")) {
				mFileList = Arrays.asList(new File(PathComposer.getRawDirPath()).listFiles());
			}
			if (mMode.equals("rinex_mode")) {
				mFileList = Arrays.asList(new File(PathComposer.getRinexDirPath()).listFiles());
			}
			// set a new adapter with the current file list
			mArrayAdapter = new ProjectFileItemAdapter(mContext, mFileList);
			setListAdapter(mArrayAdapter);
		} else {
			Toast.makeText(mContext, getString(R.string.error_external_storage_unavailable), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if (mMode.equals("project_mode")) {
			Intent intent = new Intent();
			intent.putExtra("sd_card_filename", mFileList.get(position).getName()
					.substring(0, mFileList.get(position).getName().length()-4));
			ActivityFinisher.finishActivityWithResult(getActivity(), Activity.RESULT_OK, intent);
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (mMode.equals("raw_mode")) {
			getActivity().getMenuInflater().inflate(R.menu.context_menu_raw_files_list, menu);
		}
		if (mMode.equals("rinex_mode")) {
			getActivity().getMenuInflater().inflate(R.menu.context_menu_rinex_files_list, menu);
		}
	}
	
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// Each branch reads the menu info before its switch; the delete callback captures it,
		// which is why it is final.
		final AdapterView.AdapterContextMenuInfo info;
		if (mMode.equals("raw_mode")) {
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			switch (item.getItemId()) {
				case R.id.context_item_raw_files_list_delete:
					DeleteConfirmationDialog.showDeleteDialog(mContext, 
							R.string.dialog_title_raw_data_file_delete_args, 
							new DeleteConfirmationDialog.IDelete() {
								
								@Override											
								public void performDelete(Object... params) {
									// Only a successful delete rereads the directory and swaps in
									// a new adapter; a failed delete leaves the list as it was.
									if(((File)mArrayAdapter.getItem(info.position)).delete()) {
										mFileList = Arrays.asList(new File(PathComposer.getRawDirPath()).listFiles());
										mArrayAdapter = new ProjectFileItemAdapter(mContext, mFileList);
										setListAdapter(mArrayAdapter);
									}
								}
							}, 
							((File)mArrayAdapter.getItem(info.position)).getName()
							);
					return true;
				case R.id.context_item_raw_files_list_convert_2_rinex:
					mSelectedFile =  (File)mArrayAdapter.getItem(info.position);
					return true;
				case R.id.context_item_raw_files_novatel2rinex:
					new RinexGenerator(mContext, ReceiverVendor.NOVATEL, mSelectedFile, true).execute();
					return true;
				case R.id.context_item_raw_files_topcon2rinex:
					new RinexGenerator(mContext, ReceiverVendor.TOPCON, mSelectedFile, true).execute();
					return true;
				case R.id.context_item_raw_files_list_upload_into_dropbox:
					// When logged in, the upload starts at once; otherwise the position is kept so
					// onResume can send the file once the fragment resumes.
					mDropboxSession.initSession(mContext);
					if (mDropboxSession.isLogged()) {
						UploadDropboxFile uploader = new UploadDropboxFile(getActivity(), mDropboxSession.getActiveSession(), "/Raw/", 
								(File)mArrayAdapter.getItem(info.position), true);
						uploader.execute();
					} else {
						mPosition = info.position;
					}
					return true;
				default:
					return super.onContextItemSelected(item);
			}			
		} else if (mMode.equals("rinex_mode")) {
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			switch (item.getItemId()) {
				case R.id.context_item_rinex_files_list_delete:
					DeleteConfirmationDialog.showDeleteDialog(mContext, 
							R.string.dialog_title_raw_data_file_delete_args, 
							new DeleteConfirmationDialog.IDelete() {
								
								@Override							
								public void performDelete(Object... params) {
									if(((File)mArrayAdapter.getItem(info.position)).delete()) {
										mFileList = Arrays.asList(new File(PathComposer.getRinexDirPath()).listFiles());
										mArrayAdapter = new ProjectFileItemAdapter(mContext, mFileList);
										setListAdapter(mArrayAdapter);
									}
								}
							}, 
							((File)mArrayAdapter.getItem(info.position)).getName()
							);															
					return true;
				case R.id.context_item_rinex_files_list_upload_into_dropbox:
					mDropboxSession.initSession(mContext);
					if (mDropboxSession.isLogged()) {
						UploadDropboxFile uploader = new UploadDropboxFile(getActivity(), mDropboxSession.getActiveSession(), "/RINEX/", 
								(File)mArrayAdapter.getItem(info.position), true);
						uploader.execute();
					} else {
						mPosition = info.position;
					}
					return true;					
				default:
					return super.onContextItemSelected(item);
			}
		}
		// Reached only in project mode, where no context menu is registered.
		return true;
	}
}
