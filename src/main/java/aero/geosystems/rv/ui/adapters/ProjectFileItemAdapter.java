/*
 * Lists files by name with a readable size under each. Rows follow the usual holder pattern:
 * inflate once, store the two TextViews in the tag, and rebind on reuse. The size comes from
 * File.length() and is turned into bytes, kilobytes or megabytes with one decimal, followed by a
 * localized unit label.
 */
package aero.geosystems.rv.ui.adapters;

import aero.geosystems.rv.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class ProjectFileItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<File> mItems;
    private LayoutInflater mInflater;

    public ProjectFileItemAdapter(Context context, List<File> items) {
        mContext = context;
        mItems = items;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, giving zero rows.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int index) {
        return mItems.get(index);
    }

    @Override
    public long getItemId(int index) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup viewGroup) {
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

        holder.itemTitle.setText(mItems.get(index).getName());

        // Sizes are split at 1024, 1024² and 1024³ bytes. For example, 1536 bytes gives "1.5" in
        // kilobytes and 3145728 gives "3.0" in megabytes. A size of 1073741824 or more is also
        // shown in megabytes.
        String text = null;
        // File.length() returns 0 for a file that does not exist, so such an entry shows "0" with
        // the bytes label.
        long size = mItems.get(index).length();
        if (size < 1024) {
            text = String.valueOf(size) + " " + mContext.getString(R.string.bytes);
        } else if (size < 1048576) {
            // Locale.ENGLISH fixes the decimal separator as a point whatever the device language.
            // The float cast keeps the fraction before %.1f rounds it.
            text = String.format(Locale.ENGLISH, "%.1f", (float)size / 1024) + " " + mContext.getString(R.string.kbytes);
        } else {
            // Everything from 1048576 bytes up lands here; for example 5242880 gives "5.0".
            text = String.format(Locale.ENGLISH, "%.1f", (float)size / 1048576) + " " + mContext.getString(R.string.mbytes);
        }

        holder.itemSummary.setText(text);

        return convertView;
    }

    static class ViewHolderWithTwoTextLines {
        TextView itemTitle;
        TextView itemSummary;
    }
}
