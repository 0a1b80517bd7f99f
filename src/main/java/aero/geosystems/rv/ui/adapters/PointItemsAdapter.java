/*
 * Lists project points, each row showing the point's icon, name and note. getView inflates the row
 * layout on first use and caches its title, subtitle and image views in a ViewHolder kept as the
 * view's tag, so reused rows are only rebound. The icon is looked up by the point's icon name
 * among drawable resources through ProjectManager. A default pin is used when the lookup yields no
 * resource.
 */
package aero.geosystems.rv.ui.adapters;

import aero.geosystems.rv.R;
import aero.geosystems.rv.project_manager.ProjectManager;
import aero.geosystems.rv.shared.project_manager.wrappers.Point;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class PointItemsAdapter extends BaseAdapter {

    private ArrayList<Point> mItems;
    private LayoutInflater mInflater;
    private Context mContext;

    public PointItemsAdapter(Context context, ArrayList<Point> items) {
        mItems = items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
    }

    @Override
    public int getCount() {
        // There is no null check here, so the list passed to the constructor must be non-null.
        return mItems.size();
    }

    @Override
    public Object getItem(int index) {
        return mItems.get(index);
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_select_with_image_view, null);
            holder = new ViewHolder();
            holder.itemTitle = (TextView)convertView.findViewById(R.id.text);
            holder.itemSubTitle = (TextView)convertView.findViewById(R.id.subtext);
            // This image view is the one that receives the point's icon further down.
            holder.selectedStatus = (ImageView)convertView.findViewById(R.id.item_selected_status1);
            convertView.setTag(holder);
            
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        int resourceImageId = ProjectManager.getResourceId(mContext, mItems.get(index).getIconName(), "drawable");
        // A result of 0 is taken as "no such drawable", so a point whose icon name matches no
        // resource shows pin_default.
        resourceImageId = resourceImageId != 0 ? resourceImageId : R.drawable.pin_default;
        Drawable resImage = mContext.getResources().getDrawable(resourceImageId);
        holder.selectedStatus.setImageDrawable(resImage);

        // Title and note are set on every bind, so a recycled row never keeps text from the point
        // it showed before.
        holder.itemTitle.setText(mItems.get(index).getPointName());

        holder.itemSubTitle.setText(mItems.get(index).getNote());

        return convertView;
    }

    static class ViewHolder {
        TextView itemTitle;
        TextView itemSubTitle;
        ImageView selectedStatus;
    }

}
