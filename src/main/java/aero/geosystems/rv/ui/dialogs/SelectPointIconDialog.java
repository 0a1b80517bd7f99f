/*
 * Builds a fresh dialog on each show call, with a grid over Config.sPointIcons. Each icon's
 * resourceName is resolved to a drawable id through ProjectManager.getResourceId, both to draw a
 * cell and to report a tap. The listener therefore receives a resource id, not the icon model. The
 * cancel button only dismisses, without calling the listener. The object itself keeps no state
 * between calls.
 */
package aero.geosystems.rv.ui.dialogs;

import aero.geosystems.rv.Config;
import aero.geosystems.rv.R;
import aero.geosystems.rv.project_manager.ProjectManager;
import aero.geosystems.rv.shared.project_manager.wrappers.PointIconModel;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A grid of the point icons of Config.sPointIcons. A tap hands the icon's drawable id to the
 * listener and closes the dialog.
 */
public class SelectPointIconDialog {

    public interface OnAcceptListener {
        void onAccept(int drawableResId);
    }

    public void show(final Activity activity, final OnAcceptListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.setTitle(R.string.dialog_title_select_point_icon);
        dialog.setContentView(R.layout.dlg_select_point_icon);

        GridView grid = (GridView) dialog.findViewById(R.id.grid_view_icon);
        // getView is overridden because ArrayAdapter's own binding fills only a text view from
        // toString. Here each cell gets both an image and a label.
        grid.setAdapter(new ArrayAdapter<PointIconModel>(activity, R.layout.item_point_icon, Config.sPointIcons) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = activity.getLayoutInflater().inflate(R.layout.item_point_icon, parent, false);
                }
                ((ImageView) convertView.findViewById(R.id.grid_image)).setImageResource(iconId(activity, getItem(position)));
                ((TextView) convertView.findViewById(R.id.grid_label)).setText(getItem(position).iconLabel);
                return convertView;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes Config.sPointIcons directly, which matches the adapter's
                // order because the adapter wraps that same array.
                listener.onAccept(iconId(activity, Config.sPointIcons[position]));
                // The dialog is dismissed after the listener has run, so the listener runs while
                // the dialog is still showing.
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_cancel_select_point_dlg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The name is looked up again on each bind and each tap; no id is cached.
     */
    private static int iconId(Activity activity, PointIconModel icon) {
        return ProjectManager.getResourceId(activity, icon.resourceName, "drawable");
    }
}
