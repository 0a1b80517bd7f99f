/*
 * Drives the project picker screen under Robolectric. Projects are inserted through the shared
 * project accessor, the activity is built, and the test reads rows, deletes through the context
 * menu handler and its confirmation dialog, picks a row, then builds the screen again. The
 * accessor comes from one shared instance, so the projects and the active selection made in one
 * step carry over to later steps and to the second activity.
 */
package aero.geosystems.rv.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.geosystems.rv.R;
import aero.geosystems.rv.project_manager.IProjectAccessor;
import aero.geosystems.rv.project_manager.ProjectManager;
import aero.geosystems.rv.shared.project_manager.wrappers.Project;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectProjectActivityTest {

    /**
     * Application context under the Robolectric runner, passed to each insert call.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same accessor the activity reads from; it is seeded before setupActivity so that the
     * first list already holds the three projects.
     */
    private final IProjectAccessor projects = ProjectManager.getInstance();

    @Test
    public void listsSelectsAndDeletesProjects() {
        for (String name : new String[] {"North", "South", "East"}) {
            // The second constructor argument is the text the row shows as its subtext, as the
            // "North pit" assertion checks.
            projects.insertProject(new Project(name, name + " pit", ""), context);
        }
        SelectProjectActivity activity = Robolectric.setupActivity(SelectProjectActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.lst_projects);
        assertEquals("North pit", ((TextView) row(list, 0).findViewById(R.id.subtext)).getText().toString());

        // Deleting asks first; "No" keeps the project.
        delete(activity, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog's click effects are checked only after the main looper runs its queued work,
        // so idle() comes before each count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getCount());
        delete(activity, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("South", ((TextView) row(list, 0).findViewById(R.id.text)).getText().toString());

        // After North is deleted the rows are South and East, so position 1 picks East. The click
        // makes it active and finishes the activity with RESULT_OK.
        shadowOf(list).performItemClick(1);
        assertEquals("East", projects.getActiveProjectInstance().getProjectName());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // Shown again, the list marks the active project.
        activity = Robolectric.setupActivity(SelectProjectActivity.class);
        list = (ListView) activity.findViewById(R.id.lst_projects);
        // Row 1 is East, the active project, so only its status marker is visible.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.item_selected_status1).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.item_selected_status1).getVisibility());

        // Deleting a project listed above it keeps the active project.
        delete(activity, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("East", projects.getActiveProjectInstance().getProjectName());
    }

    private static View row(ListView list, int position) {
        // Asks the adapter for a new row view, with no view to recycle, instead of reading the
        // ListView's laid-out children.
        return list.getAdapter().getView(position, null, list);
    }

    /** The context menu's delete item on a row. */
    private static void delete(SelectProjectActivity activity, final int position) {
        // Calls the handler directly with a stub menu item. Its menu info carries the row position
        // as both position and id, and a null target view.
        activity.onContextItemSelected(new RoboMenuItem(R.id.context_item_delete_project) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        });
    }
}
