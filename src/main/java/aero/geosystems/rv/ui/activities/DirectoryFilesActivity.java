package aero.geosystems.rv.ui.activities;

import aero.geosystems.rv.Config;
import aero.geosystems.rv.R;
import aero.geosystems.rv.ui.fragments.DirectoryContentListFragment;
import aero.geosystems.rv.ui.tools.ActivityFinisher;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Hosts DirectoryContentListFragment in the mode named by Config.EXTRA_BROWSE_DIR: project files
 * to import, raw data files or RINEX files.
 */
public class DirectoryFilesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_directory_files);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.action_bar_title_sd_card_files);
        // The layout creates the fragment, and its onActivityCreated, which needs the mode, runs
        // only after this onCreate.
        ((DirectoryContentListFragment) getFragmentManager().findFragmentById(R.id.content_view))
                .setMode(getIntent().getStringExtra(Config.EXTRA_BROWSE_DIR));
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
