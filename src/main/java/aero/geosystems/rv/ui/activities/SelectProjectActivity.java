/*
 * Lists the stored projects so the user can make one active, edit or delete one, or import one
 * from Dropbox or local storage. The list comes from the ProjectManager singleton through
 * IProjectAccessor and is reloaded into a new adapter after each change. List row positions serve
 * as project indexes for setActiveProject and the edit screen. Tapping a row makes that project
 * active and closes with RESULT_OK, while the home button closes with RESULT_CANCELED. Results
 * from the edit and Dropbox screens come back through onActivityResult, which may upload an edited
 * file to Dropbox or import a downloaded one.
 */
package aero.geosystems.rv.ui.activities;

import aero.geosystems.rv.Config;
import aero.geosystems.rv.R;
import aero.geosystems.rv.project_manager.IProjectAccessor;
import aero.geosystems.rv.project_manager.ProjectManager;
import aero.geosystems.rv.project_manager.filesystem.DropboxSessionKeeper;
import aero.geosystems.rv.project_manager.filesystem.PathComposer;
import aero.geosystems.rv.project_manager.filesystem.ProjectLoader;
import aero.geosystems.rv.project_manager.filesystem.UploadDropboxFile;
import aero.geosystems.rv.shared.project_manager.SettingsManager;
import aero.geosystems.rv.shared.project_manager.wrappers.Project;
import aero.geosystems.rv.ui.adapters.ProjectItemsAdapter;
import aero.geosystems.rv.ui.tools.ActivityFinisher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;

public class SelectProjectActivity extends Activity implements AdapterView.OnItemClickListener {
    private ListView mListProjects;
    private IProjectAccessor mProjectAccessor;
    /**
     * This is a snapshot taken at the last list load. Delete reads project ids from it by row
     * position, so it must match the rows currently shown.
     */
    private ArrayList<Project> mProjectsList;
    private DropboxSessionKeeper mDropboxSession;

    /**
     * Both collaborators are singletons fetched in the constructor, before onCreate, so they are
     * set before any lifecycle or click callback uses them.
     */
    public SelectProjectActivity(){
        super();
        mProjectAccessor = ProjectManager.getInstance();
        mDropboxSession = DropboxSessionKeeper.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_select_project);
        // UI components must be initialised first, because mInitProjectsList sets its adapter on
        // mListProjects, which is found here.
        mInitUiComponents();
        mInitActionBar();
        mInitProjectsList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, SettingsManager.getInstance().getFlurryApiKey());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Dropbox session keeper is notified on every resume, including the return from the
        // Dropbox browser started by this screen.
        mDropboxSession.onResumeAction();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getActionBar().setTitle(null);
        getActionBar().setDisplayShowTitleEnabled(false);
    }

    private void mInitProjectsList(){
        // Each call replaces both the cached list and the adapter, so callers refresh the view
        // just by calling this again after a change.
        mProjectsList = mProjectAccessor.obtainProjectsList(this);
        ProjectItemsAdapter adapter = new ProjectItemsAdapter(this,
                mProjectsList, mProjectAccessor);
        mListProjects.setAdapter(adapter);
    }

    private void mInitUiComponents(){
        mListProjects = (ListView)findViewById(R.id.lst_projects);
        mListProjects.setOnItemClickListener(this);
        registerForContextMenu(mListProjects);
    }

    private void mInitActionBar(){
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setIcon(R.drawable.ic_launcher);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(true);
        getActionBar().setTitle(R.string.action_bar_title_load_project);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row position is passed directly as the active index, so the adapter's row order must
        // match the accessor's project order.
        mProjectAccessor.setActiveProject(position);
        ActivityFinisher.finishActivityWithResult(this, RESULT_OK);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        getMenuInflater().inflate(R.menu.context_menu_project, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        // The menu info carries the long-pressed row, which is available because mInitUiComponents
        // registered the list for context menus.
        AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        switch(item.getItemId()){
            case R.id.context_item_edit_project:
                // Edit mode and the row position go to the edit screen. The position is sent as a
                // long extra because the parameter is long.
                startEditProjectActivity(EditProjectActivity.MODE_EDIT, info.position);
                handled = true;
                break;
            case R.id.context_item_delete_project:
                // Nothing is removed at this point; the delete runs only from the dialog's
                // positive button.
                showDeleteConfirmationDialog(info.position);
                handled = true;
                break;
            default:
                handled = super.onContextItemSelected(item);
                break;
        }

        return handled;
    }

    private void performProjectDelete(int position){
        // Deletion goes by project id. The active selection is cleared only when the deleted row
        // was the active one; a row deleted above it moves the active project up one place.
        int active = mProjectAccessor.getActiveProjectIndex();
        // For example, with project 3 active: deleting row 3 clears the selection; deleting row 1
        // reloads the list and then sets the active index to 2; deleting row 5 leaves 3 untouched.
        // The shift runs after the reload. A failed delete changes nothing and shows an error
        // toast.
        if(mProjectAccessor.deleteProject(mProjectsList.get(position).getProjectId(), this)){
            if(position == active){
                mProjectAccessor.resetProjectSelection();
            }
            mInitProjectsList();
            if(position < active){
                mProjectAccessor.setActiveProject(active - 1);
            }
        }else{
            Toast.makeText(this, getResources().getString(
                    R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both items are added in code rather than from a menu resource. They share group and
        // order 0, so they appear in the order they are added.
        menu.add(0, R.id.menu_btn_import_from_dropbox, 0, R.string.menu_import_from_dropbox);
        menu.add(0, R.id.menu_btn_import_from_sd_card, 0, R.string.menu_import_from_sd_card);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch(item.getItemId()){
            case android.R.id.home:
                ActivityFinisher.finishActivityWithResult(this, RESULT_CANCELED);
                handled = true;
                break;
            case R.id.menu_btn_import_from_dropbox:
                // The Dropbox browser's result returns under this request code and is imported in
                // onActivityResult.
                startActivityForResult(new Intent(this, DropboxFilesActivity.class), Config.REQUEST_CODE_IMPORT_DROPBOX_FILE);
                handled = true;
                break;
            case R.id.menu_btn_import_from_sd_card:
                showFileSelectionDialog();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    private void startEditProjectActivity(int mode, long index){
        Intent editProjectIntent = new Intent(this, EditProjectActivity.class);
        editProjectIntent.putExtra("page_mode", mode);
        editProjectIntent.putExtra("selected_item_id", index);
        // onActivityResult matches this request code for the edit screen.
        startActivityForResult(editProjectIntent, Config.REQUEST_CODE_EDIT_PROJECT);
    }

    private void showDeleteConfirmationDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().
                getString(R.string.delete_project_confirmation)).setCancelable(false).
                setPositiveButton(getResources().
                        getString(R.string.positive), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,final int id) {
                        performProjectDelete(position);
                    }
                }).setNegativeButton(getResources().
                getString(R.string.negative), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog,final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    private void showFileSelectionDialog(){
        ProjectLoader loader = new ProjectLoader();
        // The dialog offers the strings from ProjectLoader's local listing and passes the tapped
        // entry to the same import method that Dropbox results use.
        final String []projects= loader.receiverLocalProjectsList();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.select_file));
        builder.setItems(projects, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int item) {
                performDropboxImport(projects[item]);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void performDropboxImport(final String projectFilename){
        // Both the local file dialog and the Dropbox result call this, with true as the third
        // argument on both paths. On success the list is reloaded so the new project appears; on
        // failure only a toast is shown.
        if(!mProjectAccessor.importProject(projectFilename, this, true)){
            Toast.makeText(this, getResources().getString(
                    R.string.import_project_error), Toast.LENGTH_SHORT).show();
        }else{
            mInitProjectsList();
        }
    }

    public boolean isProjectSelected(){
        // True when the accessor's active index differs from Config.NULL_INDEX.
        return (mProjectAccessor.getActiveProjectIndex() != Config.NULL_INDEX);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK edit result refreshes the list whether or not extras came back. When the extras
        // name a file, that project file is first uploaded to the Dropbox /Projects/ folder
        // through the active session.
        if(requestCode == Config.REQUEST_CODE_EDIT_PROJECT){
            if( resultCode == Activity.RESULT_OK ){
                if(data.getExtras() != null){
                    String filename = data.getExtras().getString("dropbox_downloaded_filename");
                    if(filename != null){
                        // The local file is located by passing the returned name to
                        // PathComposer.composeProjectPath, and the upload is started with
                        // execute().
                        UploadDropboxFile uploader = new UploadDropboxFile(
                                this,
                                mDropboxSession.getActiveSession(),
                                "/Projects/",
                                new File(PathComposer.composeProjectPath(filename)),
                                true
                        );
                        uploader.execute();
                    }
                }
                mInitProjectsList();
            }
        } else if (requestCode == Config.REQUEST_CODE_IMPORT_DROPBOX_FILE) {
            if (resultCode == RESULT_OK) {
                // Unlike the edit screen's result, extras and the file name are not checked here.
                // An OK import result must therefore carry dropbox_downloaded_filename.
                String filename = data.getExtras().getString("dropbox_downloaded_filename");
                performDropboxImport(filename);
            }
        }
    }
}
