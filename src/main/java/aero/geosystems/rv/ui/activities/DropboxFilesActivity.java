package aero.geosystems.rv.ui.activities;

import aero.geosystems.rv.R;
import aero.geosystems.rv.ui.tools.ActivityFinisher;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Hosts DropboxFilesListFragment. The download of a tapped project finishes this activity with the
 * project's name as Config.EXTRA_DROPBOX_DOWNLOADED_FILENAME.
 */
public class DropboxFilesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_dropbox_files);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.action_bar_title_dropbox_files);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityFinisher.finishActivityWithResult(this, RESULT_CANCELED);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
