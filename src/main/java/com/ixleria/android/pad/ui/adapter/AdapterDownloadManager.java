/*
 * Backs an expandable list in which each group is a DownloadProduct and each child is one of its
 * DownloadUnits, which wraps a Green_CourseUnit. The views show title, progress and download
 * state, and in select mode they also show checkboxes. Checkbox clicks keep each unit's is_select
 * flag in step with two pending-delete lists, all_deletes and delete_downloadUnits. Progress
 * arrives through updateDownloadItemView, which finds units in the flat all_units list and drops
 * finished ones from the product tree, while deletefinish later strips every selected unit. Start
 * and pause requests and the empty-list notice go to the listener given to setmOnchildClick, which
 * has to be set before a button is tapped or the list empties.
 */
package com.ixleria.android.pad.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.DownloadProduct;
import com.ixleria.android.pad.bean.DownloadUnit;
import com.ixleria.android.pad.green.Green_CourseUnit;
import com.ixleria.android.pad.ui.task.listener.OnDownloadButtonListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.ixleria.koolearndownlodlib.IxleriaVideoFileLibParseUtil;
import net.ixleria.koolearndownlodlib.bean.VIDEODOWNLOADSTATELIBTYPE;

public class AdapterDownloadManager extends BaseExpandableListAdapter implements OnClickListener {

    private Context mContext;

    /**
     * Kept by reference, not copied, so the removals done by downloadFinish and deletefinish also
     * shrink the list the caller passed in.
     */
    private List<DownloadProduct> mProducts;

    // 是否在选择编辑状态
    private boolean is_select_mode;
    // 是否选择全部
    private boolean is_select_all;

    // 所有的数据结构的集合
    private List<Green_CourseUnit> all_units;
    /**
     * Course units marked for deletion, kept parallel to delete_downloadUnits: every add or remove
     * here is paired with the same change to that list for the matching DownloadUnit.
     */
    private List<Green_CourseUnit> all_deletes;
    private List<DownloadUnit> delete_downloadUnits;

    /**
     * Used without a null check by the operate button and whenever the last product is removed.
     */
    private OnDownloadButtonListener mOnchildClick;

    public AdapterDownloadManager(List<DownloadProduct> downloadProducts, Context context) {
        this.mProducts = downloadProducts;
        this.mContext = context;

        all_units = new ArrayList<>();
        all_deletes = new ArrayList<>();
        delete_downloadUnits = new ArrayList<>();

        // Built here so that updateDownloadItemView can match cu_id values right after
        // construction, without walking the product tree.
        initAllUnits();
    }

    /**
     * Clearing first lets this be called again after mProducts changes without doubling entries;
     * units are added in product order, then in unit order within each product.
     */
    public void initAllUnits(){
        all_units.clear();
        for(DownloadProduct product : mProducts) {
            for (DownloadUnit download : product.getDownload_units()){
                all_units.add(download.getUnit());
            }
        }
    }

    @Override
    public int getGroupCount() {
        return mProducts.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mProducts.get(groupPosition).getDownload_units().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mProducts.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mProducts.get(groupPosition).getDownload_units().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions inside a group only, so children of different groups share ids;
        // hasStableIds reports false accordingly.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, and positions shift whenever units or products are removed, so they
        // cannot be stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final DownloadProduct product = mProducts.get(groupPosition);
        //就老老实实的循环
        checkChildrenSelectMode(product);
        GroupViewHolder groupViewHolder;
        // Row views are recycled: a new one is inflated only when none is offered, and otherwise
        // its holder comes back from the tag set below.
        if(convertView == null) {
            convertView = View.inflate(mContext, R.layout.view_item_downlod_group, null);
            groupViewHolder = new GroupViewHolder();

            groupViewHolder.mSelect_layout = (LinearLayout) convertView.findViewById(R.id.download_group_select_layout);
            groupViewHolder.mSelect_img = (ImageView) convertView.findViewById(R.id.download_group_select_img);
            groupViewHolder.mProdcut_img = (ImageView) convertView.findViewById(R.id.download_group_product_img);
            groupViewHolder.mTitle = (TextView) convertView.findViewById(R.id.download_group_title);
            groupViewHolder.mExpand_img = (ImageView) convertView.findViewById(R.id.download_group_expand_img);

            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // 改变状态
        if(isExpanded) {
            groupViewHolder.mExpand_img.setImageResource(R.drawable.arrow_big_down);
        } else {
            groupViewHolder.mExpand_img.setImageResource(R.drawable.arrow_big_right);
        }

        // Checkboxes appear only in select mode; outside it the whole select area is hidden,
        // whatever the stored flags say.
        if(is_select_mode) {
            groupViewHolder.mSelect_layout.setVisibility(View.VISIBLE);
            if(product.is_select()) {
                groupViewHolder.mSelect_img.setImageResource(R.drawable.ic_select);
            } else {
                groupViewHolder.mSelect_img.setImageResource(R.drawable.ic_no_select);
            }
        } else {
            groupViewHolder.mSelect_layout.setVisibility(View.GONE);
        }

        // The listener is attached again on every bind because a recycled view may have been bound
        // to another product; it captures this product through the final local.
        groupViewHolder.mSelect_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(product.is_select()){
                    product.setIs_select(false);
                    // Toggling a group pushes the same flag to every child and updates the delete
                    // lists; the redraw then refreshes all affected checkboxes.
                    changeChildrenSelectMode(product, false);
                }else{
                    product.setIs_select(true);
                    changeChildrenSelectMode(product, true);
                }
                notifyDataSetChanged();
            }
        });

        groupViewHolder.mTitle.setText(product.getmTitle_name());

        // 显示商品的图片
        ImageLoader.getInstance().displayImage(product.getmImg_url(), groupViewHolder.mProdcut_img);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final DownloadUnit downloadUnit = mProducts.get(groupPosition).getDownload_units().get(childPosition);
        final Green_CourseUnit green_unit = downloadUnit.getUnit();
        ChildViewHolder childViewHolder;
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.view_item_downlod_child, null);
            childViewHolder = new ChildViewHolder();

            childViewHolder.mSelect_layout = (LinearLayout) convertView.findViewById(R.id.download_child_select_layout);
            childViewHolder.mBtn_operate = (Button) convertView.findViewById(R.id.download_child_btn);
            childViewHolder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.download_child_progressbar);
            childViewHolder.mSelect_img = (ImageView) convertView.findViewById(R.id.download_child_select_img);
            childViewHolder.mTitle = (TextView) convertView.findViewById(R.id.download_child_tilte_txt);
            childViewHolder.mDownloadStatus = (TextView) convertView.findViewById(R.id.download_child_status_text);
            childViewHolder.mDownloadPersent = (TextView) convertView.findViewById(R.id.download_child_download_num);

            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        childViewHolder.mTitle.setText(green_unit.getCu_name());

        // One percentage, from the current and total progress counts via the library helper,
        // drives both the bar and the text beside it.
        int currentProgress = IxleriaVideoFileLibParseUtil.CalculateCurrent(green_unit.getProgressCurrent(),green_unit.getAllProgressNums());
        childViewHolder.mProgressBar.setProgress(currentProgress);
        childViewHolder.mDownloadPersent.setText(currentProgress + "%");

        // Button label, bar drawable and status text are set only when download_type is 1; other
        // types leave these widgets as the view already had them.
        if(green_unit.getDownload_type() == 1){
            int download_state = green_unit.getDownloadState();
            initdownloadStatus(download_state, childViewHolder.mProgressBar,
                    childViewHolder.mBtn_operate, childViewHolder.mDownloadStatus);
        }

        if(is_select_mode) {
            childViewHolder.mSelect_layout.setVisibility(View.VISIBLE);
            if(downloadUnit.is_select()){
                childViewHolder.mSelect_img.setImageResource(R.drawable.ic_select);
            }else{
                childViewHolder.mSelect_img.setImageResource(R.drawable.ic_no_select);
            }
        } else {
            childViewHolder.mSelect_layout.setVisibility(View.GONE);
        }

        // Toggles this unit and adds it to or removes it from both delete lists together; checking
        // is_select first keeps either list from getting the same unit twice. The group flag is
        // not touched here but is recomputed on the redraw.
        childViewHolder.mSelect_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(downloadUnit.is_select()){
                    all_deletes.remove(downloadUnit.getUnit());
                    delete_downloadUnits.remove(downloadUnit);
                    downloadUnit.setIs_select(false);
                }else{
                    all_deletes.add(downloadUnit.getUnit());
                    delete_downloadUnits.add(downloadUnit);
                    downloadUnit.setIs_select(true);
                }
                notifyDataSetChanged();
            }
        });

        // 暂停 or 开始下载 操作按钮
        childViewHolder.mBtn_operate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // LOADING and WAIT send a pause request; every other state sends a start request.
                // This matches initdownloadStatus, which gives these same two states the pause
                // label.
                if(green_unit.getDownloadState() == VIDEODOWNLOADSTATELIBTYPE.LOADING.value
                        || green_unit.getDownloadState() == VIDEODOWNLOADSTATELIBTYPE.WAIT.value){
                    // 暂停下载
                    mOnchildClick.pauseDownload(green_unit);
                }else{
                    // 开始下载
                    mOnchildClick.startDownload(green_unit);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * 初试化下载状态
     */
    private void initdownloadStatus(int download_state, ProgressBar mProgressBar,
                                    Button mBtn_operate, TextView mDownloadStatus) {
        // Maps a state to button label, bar drawable, status text and colour. NORMAL and PAUSE
        // share the paused look, ERROR and PARSE_ERROR share the failure drawable and resume
        // label, and any state not listed, such as FINISH, leaves the widgets unchanged.
        if(download_state == VIDEODOWNLOADSTATELIBTYPE.LOADING.value){
            // 正在下载中
            mBtn_operate.setText("暂停");
            mProgressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_progress_bar_downloading));
            mDownloadStatus.setText("正在下载");
            mDownloadStatus.setTextColor(mContext.getResources().getColor(R.color.register_verify_code_tip_green));
        } else if(download_state == VIDEODOWNLOADSTATELIBTYPE.NORMAL.value
                || download_state == VIDEODOWNLOADSTATELIBTYPE.PAUSE.value){
            // 已暂停
            mBtn_operate.setText("缓存");
            mProgressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_progress_bar_storage_capacity));
            mDownloadStatus.setText("已暂停");
            mDownloadStatus.setTextColor(mContext.getResources().getColor(R.color.register_verify_code_tip_gray));
        } else if(download_state == VIDEODOWNLOADSTATELIBTYPE.ERROR.value){
            // 下载失败
            mBtn_operate.setText("继续下载");
            mProgressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_progress_bar_download_failed));
            mDownloadStatus.setText("下载失败");
            mDownloadStatus.setTextColor(mContext.getResources().getColor(R.color.error_text_color));
        } else if(download_state == VIDEODOWNLOADSTATELIBTYPE.WAIT.value){
            // 等待中
            mBtn_operate.setText("暂停");
            mProgressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_progress_bar_storage_capacity));
            mDownloadStatus.setText("等待中");
            mDownloadStatus.setTextColor(mContext.getResources().getColor(R.color.register_verify_code_tip_gray));
        } else if(download_state == VIDEODOWNLOADSTATELIBTYPE.PARSE_ERROR.value){
            // 下载后解析文件失败
            mBtn_operate.setText("继续下载");
            mProgressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_progress_bar_download_failed));
            mDownloadStatus.setText("下载解析文件失败");
            mDownloadStatus.setTextColor(mContext.getResources().getColor(R.color.error_text_color));
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    public boolean is_select_mode() {
        return is_select_mode;
    }

    /**
     * Only stores the flag; the caller has to call notifyDataSetChanged for checkboxes to show or
     * hide.
     */
    public void setIs_select_mode(boolean is_select_mode) {
        this.is_select_mode = is_select_mode;
    }

    /**
     * Only the children and the delete lists change here; each product's own flag follows when its
     * group is next drawn.
     */
    private void initAllSelectMode(boolean isAll) {
        for(DownloadProduct product : mProducts) {
            changeChildrenSelectMode(product, isAll);
        }
    }

    private class ChildViewHolder{
        LinearLayout mSelect_layout;
        ProgressBar mProgressBar;
        TextView mTitle;
        Button mBtn_operate;

        ImageView mSelect_img;
        TextView mDownloadStatus;
        TextView mDownloadPersent;
    }

    private class GroupViewHolder {
        LinearLayout mSelect_layout;
        ImageView mSelect_img;
        ImageView mProdcut_img;
        TextView mTitle;
        ImageView mExpand_img;
    }

    /**
     * A unit is added only if not yet selected and removed only if selected, so repeated group
     * toggles never duplicate entries. Example: with A selected and B not, selecting the group
     * adds only B; deselecting it then removes both.
     */
    private void changeChildrenSelectMode(DownloadProduct product, boolean flag){
        List<DownloadUnit> list = product.getDownload_units();
        for(DownloadUnit unit : list) {
            if(flag) {
                if(!unit.is_select()) {
                    delete_downloadUnits.add(unit);
                    all_deletes.add(unit.getUnit());
                }
            } else {
                if(unit.is_select()) {
                    delete_downloadUnits.remove(unit);
                    all_deletes.remove(unit.getUnit());
                }
            }
            unit.setIs_select(flag);
        }
    }

    /**
     * A product counts as selected only when every child is; a product with no units gives 0 == 0
     * and is marked selected.
     */
    private void checkChildrenSelectMode(DownloadProduct product) {
        int flag = 0;
        List<DownloadUnit> list = product.getDownload_units();
        int listSize = list.size();
        for(DownloadUnit unit : list){
            if(unit.is_select()){
                flag += 1;
            }
        }
        if(flag == listSize){
            product.setIs_select(true);
        } else {
            product.setIs_select(false);
        }
    }

    /**
     * 刷新正在下载的item内容
     * @param cu_id
     * @param download_status
     * @param allProgress
     * @param progressCurrent
     */
    public void updateDownloadItemView(long cu_id, int download_status, long allProgress, long progressCurrent) {
        // Linear scan by cu_id that stops at the first match; with no match nothing changes, but
        // the list is still redrawn.
        for (Green_CourseUnit unit : all_units) {
            if(unit.getCu_id() == cu_id) {
                // A FINISH report removes the unit from all_units and the tree instead of updating
                // it; the break right after stops the for-each loop from stepping over the list it
                // just changed, which an ArrayList would reject with
                // ConcurrentModificationException.
                if (download_status == VIDEODOWNLOADSTATELIBTYPE.FINISH.value) {
                    downloadFinish(cu_id);
                }else{
                    // Each field is written only when the reported value differs.
                    if (unit.getDownloadState() != download_status) {
                        unit.setDownloadState(download_status);
                    }
                    if (unit.getAllProgressNums() != allProgress) {
                        unit.setAllProgressNums(allProgress);
                    }
                    if (unit.getProgressCurrent() != progressCurrent) {
                        unit.setProgressCurrent(progressCurrent);
                    }
                }
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 当单元下载完之后
     * @param cu_id
     */
    private void downloadFinish(long cu_id) {
        // Walks the tree to find the unit with this cu_id, using is_break to leave both loops at
        // once. The unit has to be present: it is dereferenced without a null check, and is only
        // reached after updateDownloadItemView matched the id in all_units.
        DownloadProduct product_finish = null;
        DownloadUnit unit_finish = null;
        boolean is_break = false;
        for(DownloadProduct product : mProducts) {
            for(DownloadUnit download : product.getDownload_units()) {
                if(download.getUnit().getCu_id() == cu_id) {
                    // 找到
                    unit_finish = download;
                    product_finish = product;
                    is_break = true;
                    break;
                }
            }
            if(is_break) {
                break;
            }
        }
        // The emptied product is dropped so no group is left without children, and showEmpty runs
        // once no products remain; the delete lists are left as they are.
        product_finish.getDownload_units().remove(unit_finish);
        all_units.remove(unit_finish.getUnit());
        if(product_finish.getDownload_units().size() == 0) {
            mProducts.remove(product_finish);
        }
        if(mProducts.size() == 0) {
            this.mOnchildClick.showEmpty();
        }
    }

    public void setmOnchildClick(OnDownloadButtonListener listener){
        this.mOnchildClick = listener;
    }

    /**
     * Returns the live list, so a caller's changes affect the adapter's lookups.
     */
    public List<Green_CourseUnit> getAll_units() {
        return all_units;
    }

    public List<Green_CourseUnit> getAll_deletes() {
        return all_deletes;
    }

    /**
     * Removes each selected unit from its product through removeAll, collects products left empty
     * and removes them after the loop, so mProducts is never changed while it is being iterated.
     * Example: P1{a,b} and P2{c} with b and c selected leave P1{a}, and P2 is dropped. No redraw
     * is triggered here.
     */
    public void deletefinish(){
        List<DownloadProduct> deletes = new ArrayList<>();
        for(DownloadProduct product : mProducts){
            List<DownloadUnit> units = product.getDownload_units();
            units.removeAll(delete_downloadUnits);
            if(units.size() == 0){
                // 批量加入删除队列
                deletes.add(product);
            }
        }
        mProducts.removeAll(deletes);
        all_units.removeAll(all_deletes);
        all_deletes.clear();
        delete_downloadUnits.clear();
        if(mProducts.size() == 0) {
            mOnchildClick.showEmpty();
        }
    }

    public boolean is_select_all() {
        return is_select_all;
    }

    /**
     * Applies the flag to every unit and the delete lists before storing it; as with select mode,
     * the caller triggers the redraw.
     */
    public void setIs_select_all(boolean is_select_all) {
        initAllSelectMode(is_select_all);
        this.is_select_all = is_select_all;
    }
}
