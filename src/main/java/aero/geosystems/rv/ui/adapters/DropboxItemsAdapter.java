/*
 * Shows Dropbox entries in a list, one two-line row per entry: the file name on top, and below it
 * the size, a localized "modified" label and the modification time. getView inflates the row
 * layout only when no recycled view is passed in. It keeps the two TextViews in a holder stored as
 * the view's tag, so reused rows skip findViewById and are only rebound.
 */
package aero.geosystems.rv.ui.adapters;

import aero.geosystems.rv.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dropbox.client2.DropboxAPI;

import java.util.List;

public class DropboxItemsAdapter extends BaseAdapter {

    private Context mContext;
    private List<DropboxAPI.Entry> mItems;
    private LayoutInflater mInflater;

    public DropboxItemsAdapter(Context context, List<DropboxAPI.Entry> items) {
        mContext = context;
        mItems = items;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids do not distinguish rows.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolderWithTwoTextLines holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_list, null);
            holder = new ViewHolderWithTwoTextLines();
            holder.itemTitle = (TextView)convertView.findViewById(R.id.text);
            holder.itemSummary = (TextView)convertView.findViewById(R.id.subtext);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderWithTwoTextLines)convertView.getTag();
        }

        holder.itemTitle.setText(mItems.get(i).fileName());
        // The size and modified values are shown exactly as the entry holds them, with no unit or
        // date formatting applied.
        holder.itemSummary.setText(mItems.get(i).size + " " + mContext.getString(R.string.modified) + " " + mItems.get(i).modified);

        return convertView;
    }

    static class ViewHolderWithTwoTextLines {
        TextView itemTitle;
        TextView itemSummary;
    }

}
