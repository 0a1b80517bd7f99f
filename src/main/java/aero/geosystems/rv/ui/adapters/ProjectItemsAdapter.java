/*
 * Adapts a list of projects to list rows, each showing the project's name, its description and a
 * selection mark. A row is either a recycled view or a newly inflated one. A null list gives zero
 * rows. The mark's visibility is recomputed on every bind by comparing the row index with the
 * accessor's active index.
 */
package aero.geosystems.rv.ui.adapters;

import aero.geosystems.rv.R;
import aero.geosystems.rv.project_manager.IProjectAccessor;
import aero.geosystems.rv.shared.project_manager.wrappers.Project;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per project, in list order, so a row position is the accessor's project index. The
 * active project's row shows the selection mark.
 */
public class ProjectItemsAdapter extends BaseAdapter {

    private ArrayList<Project> mItems;
    private IProjectAccessor mProjectAccessor;
    private LayoutInflater mInflater;

    public ProjectItemsAdapter(Context context, ArrayList<Project> items, IProjectAccessor projectAccessor) {
        mItems = items;
        mProjectAccessor = projectAccessor;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // With a count of zero the list view never asks for items, so getItem and getItemId need
        // no null guard of their own.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int index) {
        return mItems.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The row id is the project's own id, not its position, so list callbacks receive that id
        // as their id argument.
        return mItems.get(index).getProjectId();
    }

    @Override
    public View getView(int index, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // Inflating with the parent but without attaching lets the row take its layout params
            // from the parent. The list view adds the row itself.
            convertView = mInflater.inflate(R.layout.view_select_with_image_view, viewGroup, false);
        }
        ((TextView) convertView.findViewById(R.id.text)).setText(mItems.get(index).getProjectName());
        ((TextView) convertView.findViewById(R.id.subtext)).setText(mItems.get(index).getDescription());
        // The mark is set on every bind because a recycled row keeps the previous row's
        // visibility. INVISIBLE rather than GONE keeps the mark's space, so the texts line up
        // across rows.
        convertView.findViewById(R.id.item_selected_status1).setVisibility(
                index == mProjectAccessor.getActiveProjectIndex() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
