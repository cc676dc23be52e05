/*
 * Supplies the pages of a help screen, each pairing one drawable with one string at the same index
 * in two parallel arrays. The last position switches to a separate layout whose button opens
 * ActivityMain and closes the help activity. Simply showing that last page records the first run
 * in PreferencesCommons.
 */
package com.ixleria.android.pad.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.ui.main.ActivityHelp;
import com.ixleria.android.pad.ui.main.ActivityMain;

public class AdapterHelp extends BaseAdapter {

    private LayoutInflater mInflater;

    /**
     * The lengths of these two arrays must match, since getCount uses only mImgIds while getView
     * reads both at the same index.
     */
    private static final int[] mImgIds = {R.drawable.img_help_one, R.drawable.img_help_two,
            R.drawable.img_help_three, R.drawable.img_help_four};

    private static final int[] mImgTextIds = {R.string.help_text_one, R.string.help_text_two,
            R.string.help_text_three, R.string.help_text_four};

    private Context mContext;

    public AdapterHelp(Context mContext) {
        this.mContext = mContext;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mImgIds.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the drawable resource id for the page, not a model object.
        return mImgIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_item_help, null);
        }
        ImageView iv = ViewHolder.get(convertView, R.id.img_bottom);
        TextView tv = ViewHolder.get(convertView, R.id.img_top);
        LinearLayout linearLayout=ViewHolder.get(convertView,R.id.help_linear);
        LinearLayout ll=ViewHolder.get(convertView,R.id.ll_last);
        ImageView ivLast=ViewHolder.get(convertView,R.id.img_bottom_last);
        TextView tvLast=ViewHolder.get(convertView,R.id.img_top_last);
        Button btn=ViewHolder.get(convertView,R.id.btn_goto_main);
        // The last-page layout is hidden on every bind first, because a recycled view may still
        // show it from an earlier last-page bind.
        ll.setVisibility(View.GONE);
        if(position==mImgIds.length-1){
            // The first run is saved on every bind of the last page, before and whether or not the
            // button is ever tapped.
            PreferencesCommons.getInstance(IxleriaApp.getInstance()).saveFirstRun();
            linearLayout.setVisibility(View.GONE);
            ll.setVisibility(View.VISIBLE);
            ivLast.setImageResource(mImgIds[position]);
            tvLast.setText(mImgTextIds[position]);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast needs the adapter to be built with an ActivityHelp; main is started
                    // before help finishes, so help does not stay on the back stack.
                    ActivityHelp ac=(ActivityHelp)mContext;
                    mContext.startActivity(new Intent(mContext,ActivityMain.class));
                    ac.finish();
                }
            });
        }else {
            linearLayout.setVisibility(View.VISIBLE);
            iv.setImageResource(mImgIds[position]);
            tv.setText(mImgTextIds[position]);
        }
        return convertView;
    }

}
