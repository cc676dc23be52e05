/*
 * Lists course units with a checkbox each, so the user can pick units to download. A map from row
 * position to checked state starts false for every unit and is updated by each row's checkbox
 * listener. getSelected exposes that live map to the caller. Each bind asks the download service
 * for the unit's state for the current user; only units in state -1 stay clickable.
 */
package com.ixleria.android.pad.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.CourseUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.ixleria.koolearndownlodlib.db.IxleriaDownloadM3u8LibService;
import net.ixleria.lib.net.Utils.LogUtil;

public class AdapterSelectDownload extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<CourseUnit> mUnits;
    private int mLayoutToInflate = R.layout.view_item_select_download;
    /**用来控制CheckBox的选中状况 */
    private Map<Integer, Boolean> selected;
    private Context mContext;

    public AdapterSelectDownload(Context context, ArrayList<CourseUnit> units) {
        super();
        mInflater = LayoutInflater.from(context);
        // units must be non-null, because initSelected and getCount read its size directly.
        mUnits = units;
        mContext = context;
        selected=new HashMap<Integer,Boolean>();
        initSelected();
    }

    /**
     * Returns the map itself, not a copy, so the caller sees later check changes.
     */
    public Map<Integer, Boolean> getSelected() {
        return selected;
    }

    private void initSelected(){
        // Filled once here, so if units are added to the list later, positions with no entry would
        // make the lookup in getView fail when it unboxes null.
        for(int i = 0; i < mUnits.size(); i ++){
            selected.put(i,false);
        }
    }

    @Override
    public int getCount() {
        return mUnits.size();
    }

    @Override
    public Object getItem(final int position) {
        return mUnits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public android.view.View getView(final int position, android.view.View convertView, android.view.ViewGroup parent) {
        if (convertView == null) convertView = mInflater.inflate(mLayoutToInflate, null);

        final CourseUnit unit = (CourseUnit) getItem(position);
        LogUtil.d("xxx","url : "+unit.getCu_id());
        TextView name = (TextView) ViewHolder.get(convertView, R.id.tv_name);
        CheckBox checkBox = (CheckBox) ViewHolder.get(convertView, R.id.cb_selected);
        name.setText(unit.getCu_name());

        // The state is looked up for this unit id and the stored user id on every bind; only -1
        // gives dark text and a clickable box.
        if (IxleriaDownloadM3u8LibService.getInstance(IxleriaApp.getInstance())
                .queryKnowledgeDownLoadState(String.valueOf(unit.getCu_id()),
                        PreferencesCommons.getInstance(IxleriaApp.getInstance()).getUserId()) == -1) {
            name.setTextColor(mContext.getResources().getColor(R.color.font_heavy_black));
            checkBox.setClickable(true);
        } else {
            // Any other state greys the name and makes the box unclickable, but its checked state
            // still comes from selected.
            name.setTextColor(mContext.getResources().getColor(R.color.font_light_gray));
            checkBox.setClickable(false);
        }
        /** 监听selected */
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // position is captured as final, so each listener writes only to the row it was
                // bound for.
                selected.put(position, isChecked);
            }
        });
        /**根据selected设置CheckBox选中状况**/
        if(selected.get(position)){
            checkBox.setChecked(true);
        }else{
            checkBox.setChecked(false);
        }

        return convertView;
    }

}
