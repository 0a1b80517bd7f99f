/*
 * Creates or edits a project record, writes the project and its points to a file, and can upload
 * that file to Dropbox. onCreate reads the mode and the selected list position from the intent
 * extras. On save, saveFormData stores the record and sets mProject, saveProjectFile writes the
 * file for mProject, and if sync is checked mUploadAndFinish starts the upload and finishes with
 * the filename in the result. When the Dropbox session is not yet logged in, mUnfinishedTask
 * delays the upload until onResume.
 */
package aero.geosystems.rv.ui.activities;

import aero.geosystems.rv.R;
import aero.geosystems.rv.project_manager.IProjectAccessor;
import aero.geosystems.rv.project_manager.ProjectManager;
import aero.geosystems.rv.project_manager.filesystem.DropboxSessionKeeper;
import aero.geosystems.rv.project_manager.filesystem.PathComposer;
import aero.geosystems.rv.project_manager.filesystem.ProjectLoader;
import aero.geosystems.rv.project_manager.filesystem.UploadDropboxFile;
import aero.geosystems.rv.shared.project_manager.SettingsManager;
import aero.geosystems.rv.shared.project_manager.wrappers.Point;
import aero.geosystems.rv.shared.project_manager.wrappers.Project;
import aero.geosystems.rv.ui.tools.ActivityFinisher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EditProjectActivity extends Activity implements View.OnClickListener {

    protected static final int MODE_EDIT = 1;
    protected static final int MODE_ADD = 2;
    /**
     * Extra keys and mode values the launching intent is expected to use.
     */
    protected static final String PAGE_MODE = "page_mode";
    protected static final String SELECTED_ITEM_ID = "selected_item_id";

    private IProjectAccessor mProjectAccessor = ProjectManager.getInstance();
    private EditText mProjectName;
    private EditText mProjectDescription;
    private EditText mAntennaType;
    private Button mSaveButton;
    private Button mCancelButton;
    private CheckBox mButtonSyncronize;
    private Project mProject;
    private int mMode;
    private DropboxSessionKeeper mDropboxSession = DropboxSessionKeeper.getInstance();
    /**
     * Set when an upload must wait for Dropbox sign-in; onResume clears it and performs the
     * upload.
     */
    private boolean mUnfinishedTask = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_edit_project);
        mInitActionBar();
        Bundle extras = getIntent().getExtras();
        // getExtras() is used without a null check, so the launching intent must carry extras.
        performPageForMode(extras.getInt(PAGE_MODE, MODE_ADD), extras.getLong(SELECTED_ITEM_ID, -1));
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, SettingsManager.getInstance().getFlurryApiKey());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session's resume step runs before the delayed upload is attempted.
        mDropboxSession.onResumeAction();
        if (mUnfinishedTask) {
            mUnfinishedTask = false;
            mUploadAndFinish();
        }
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (getFragmentManager().getBackStackEntryCount() != 0)
                getFragmentManager().popBackStack();
            else
                ActivityFinisher.finishActivityWithResult(this, RESULT_OK);
        }
        return true;
    }

    private void mInitActionBar() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setIcon(R.drawable.ic_launcher);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(true);
        getActionBar().setTitle(R.string.action_bar_title_edit_project);
    }

    private void performPageForMode(int mode, long index) {
        mMode = mode;

        switch (mode) {
            case MODE_ADD:
                initAddMode();
                break;
            case MODE_EDIT:
                initEditMode(index);
                break;
            default:
                break;
        }
    }

    private void initEditMode(long index) {
        // The form must be bound before loadProjectData writes into it.
        initControlButtons();
        initForm();
        loadProjectData(index);
    }

    private void initForm() {
        mProjectName = (EditText) findViewById(R.id.edit_project_name);
        mProjectDescription = (EditText) findViewById(R.id.edit_project_description);
        mAntennaType = (EditText) findViewById(R.id.edit_project_antenna);
        mButtonSyncronize = (CheckBox) findViewById(R.id.chk_sync_project);
    }

    /**
     * The index is a position in the list from obtainProjectsList, not a project id; a position
     * outside the list, such as the default -1, throws IndexOutOfBoundsException.
     */
    private void loadProjectData(long index) {
        ArrayList<Project> projects = mProjectAccessor.obtainProjectsList(this);

        mProject = projects.get((int) index);
        mProjectName.setText(mProject.getProjectName());
        mProjectDescription.setText(mProject.getDescription());
        mAntennaType.setText(mProject.getAntennaType());
        mButtonSyncronize.setChecked(mProject.isSynchronise());
    }

    private void initAddMode() {
        initControlButtons();
        initForm();
        getActionBar().setTitle(R.string.action_bar_title_add_project);
    }

    private void initControlButtons() {
        mSaveButton = (Button) findViewById(R.id.btn_save_project);
        mSaveButton.setOnClickListener(this);
        mCancelButton = (Button) findViewById(R.id.btn_cancel_project);
        mCancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == mSaveButton) {
            if (saveFormData(mMode)) {
                // saveProjectFile reads mProject, which saveFormData has just replaced; if writing
                // fails, a toast is shown and the activity stays open.
                if (saveProjectFile(mProject.getProjectFilename())) {
                    if (mButtonSyncronize.isChecked()) {
                        if (mDropboxSession.isLogged()) {
                            mUploadAndFinish();
                        } else {
                            mDropboxSession.initSession(this);
                            // Uploads at once when the session linked without a sign-in screen,
                            // else on return from sign-in.
                            if (mDropboxSession.isLogged()) {
                                mUploadAndFinish();
                            } else {
                                // The upload is delayed and runs from onResume once the user
                                // returns.
                                mUnfinishedTask = true;
                            }
                        }
                    } else {
                        ActivityFinisher.finishActivityWithResult(this, RESULT_OK);
                    }
                }
            } else {
                ActivityFinisher.finishActivityWithResult(this, RESULT_CANCELED);
                Toast.makeText(this, getResources().getString(R.string.data_incorrect_or_missed),
                        Toast.LENGTH_SHORT).show();
            }

        }
        if (view == mCancelButton)
            finish();

    }

    private boolean saveFormData(int mode) {
        // A fresh Project is built from the form each time; in edit mode the id and filename are
        // copied from the loaded project, so the file name is kept across edits.
        Project project = new Project();
        project.setProjectName(mProjectName.getText().toString());
        project.setDescription(mProjectDescription.getText().toString());
        project.setAntennaType(mAntennaType.getText().toString());
        project.setSynchronise(mButtonSyncronize.isChecked());

        if (mode == MODE_ADD) {
            project.setProjectFilename(generateProjectFilename(project));
            if (mProjectAccessor.insertProject(project, this) >= 0) {
                mProject = project;
                return true;
            }
        } else if (mode == MODE_EDIT) {
            project.setProjectId(mProject.getProjectId());
            project.setProjectFilename(mProject.getProjectFilename());
            if (mProjectAccessor.updateProject(project, this)) {
                mProject = project;
                mProjectAccessor.obtainProjectsList(this);
                return true;
            }

        }

        return false;
    }

    private String generateProjectFilename(Project project) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        // The name is timestamp plus bracketed project name; e.g. "My proj.v2" gives "yyyy-MM-dd
        // HH:mm_[My proj.v2]", which after the replacements below becomes
        // "yyyy-MM-dd_HH-mm_[My_projv2]". Characters not listed, such as '/', are left as they
        // are.
        String filename = sdf.format(date) + "_[" + project.getProjectName() + "]";
        filename = filename.replace(".", "")
                .replace(" ", "_")
                .replace("\'", "")
                .replace(":", "-")
                .replace(";", "");
        Log.e("Rover", " > Generated filename: " + filename);
        return filename;
    }

    private boolean saveProjectFile(String filename) {
        boolean success = false;

        ProjectLoader loader = new ProjectLoader();
        // The file holds every point the accessor returns for mProject's id, written together with
        // the project record.
        ArrayList<Point> points = mProjectAccessor.obtainPointsList(this, mProject.getProjectId());

        if (!loader.saveProjectToFile(filename, points, mProject, this)) {
            Toast.makeText(this, getResources().getString(R.string.toast_project_save_error),
                    Toast.LENGTH_SHORT).show();
        } else {
            success = true;
        }
        return success;
    }

    private void mUploadAndFinish() {
        // Uploads the project file at the path from PathComposer into the "/Projects/" folder,
        // using NewMapActivity.getSelf() as the context.
        UploadDropboxFile upload = new UploadDropboxFile(NewMapActivity.getSelf(),
                mDropboxSession.getActiveSession(), "/Projects/", new File(
                PathComposer.composeProjectPath(mProject.getProjectFilename())), true);
        upload.execute();
        Intent data = new Intent();

        // The result is set right after execute() returns; the caller receives the project
        // filename under this key.
        data.putExtra("dropbox_downloaded_filename", mProject.getProjectFilename());
        ActivityFinisher.finishActivityWithResult(this, RESULT_OK, data);
    }
}
