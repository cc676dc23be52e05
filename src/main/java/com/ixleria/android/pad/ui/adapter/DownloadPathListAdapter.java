/*
 * Shows a list of StoragePath entries, one text row each, using a holder cached in the row tag.
 * Each row displays the path. The entry whose selected flag is set gets the green-bordered
 * background, and the others get the plain stroked one.
 */
package com.ixleria.android.pad.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.StoragePath;

import java.util.List;

public class DownloadPathListAdapter extends BaseAdapter {
    private List<StoragePath> storagePaths;
    private Context mContext;

    /**
     * Keeps the given list by reference. Changes to that list appear once notifyDataSetChanged is
     * called.
     */
    public DownloadPathListAdapter(List<StoragePath> storagePaths, Context mContext) {
        this.storagePaths = storagePaths;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return storagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return storagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StoragePath storagePath = storagePaths.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.download_path_list_item, null);
            viewHolder.storage_txt = (TextView) convertView.findViewById(R.id.download_store_list_path);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.storage_txt.setText(storagePath.getPath());
        // Both branches set the background, so a recycled row never keeps the highlight of a path
        // it showed earlier. The selected flag comes from the bean, and this adapter never changes
        // it.
        if (storagePath.isIs_selected()) {
            viewHolder.storage_txt.setBackgroundResource(R.drawable.bg_green_bound);
        } else {
            viewHolder.storage_txt.setBackgroundResource(R.drawable.bg_four_stroke_item);
        }
        return convertView;
    }

    public class ViewHolder {
        private TextView storage_txt;
    }
}
