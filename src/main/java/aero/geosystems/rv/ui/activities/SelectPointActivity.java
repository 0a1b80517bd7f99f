/*
 * Shows the active project's points as a list and returns the tapped point to the caller through
 * the activity result. onCreate loads the list once into mPoints, and both the adapter and the
 * click handler read it, so a row position indexes the same element the row shows. The home button
 * backs out with RESULT_CANCELED.
 */
package aero.geosystems.rv.ui.activities;

import aero.geosystems.rv.Config;
import aero.geosystems.rv.R;
import aero.geosystems.rv.project_manager.IProjectAccessor;
import aero.geosystems.rv.project_manager.ProjectManager;
import aero.geosystems.rv.shared.project_manager.wrappers.Point;
import aero.geosystems.rv.ui.adapters.PointItemsAdapter;
import aero.geosystems.rv.ui.tools.ActivityFinisher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the active project's points. Tapping a row returns its id as
 * Config.EXTRA_NAVIGATE_TO_POINT, the point the main screen navigates to.
 */
public class SelectPointActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * The accessor is the ProjectManager singleton, taken when the field is initialised.
     */
    private IProjectAccessor mProjectAccessor = ProjectManager.getInstance();
    private ArrayList<Point> mPoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_select_point);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.action_bar_title_points);
        // The main screen offers this list only while a project is active.
        mPoints = mProjectAccessor.obtainPointsList(this, mProjectAccessor.getActiveProjectInstance().getProjectId());
        ListView list = (ListView) findViewById(R.id.lst_points);
        // The adapter gets the same list object the click handler reads, which keeps positions in
        // step.
        list.setAdapter(new PointItemsAdapter(this, mPoints));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The point id is cast from long to int, so the extra is stored as an int extra.
        intent.putExtra(Config.EXTRA_NAVIGATE_TO_POINT, (int) mPoints.get(position).getId());
        ActivityFinisher.finishActivityWithResult(this, RESULT_OK, intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The cancel result carries no data intent.
            ActivityFinisher.finishActivityWithResult(this, RESULT_CANCELED);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
