/*
 * Feeds an expandable list of download groups (products) and their child items (knowledge entries)
 * in one of two modes fixed at construction. In finished mode, rows play the cached video. In the
 * other mode, rows show download progress and let the user pause or resume each task. The
 * constructor builds one select-flag map per group and one list of per-child flag maps, kept
 * index-aligned with the caller's group list and each group's bean list. Views read these flags
 * and click handlers write them, then call notifyDataSetChanged; the delete paths remove beans,
 * flags and database rows together so the indices stay aligned.
 */
package com.ixleria.android.pad.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.file.FileManager;
import com.ixleria.android.pad.ui.common.CustomAlertDialog;
import com.ixleria.android.pad.ui.downloadmgr.OnDownloadItemCheckListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixleria.koolearndownlodlib.IxleriaVideoFileLibParseUtil;
import net.ixleria.koolearndownlodlib.bean.IxleriaKnowledgeUpdateLibBean;
import net.ixleria.koolearndownlodlib.bean.IxleriaProductDownloadLibBean;
import net.ixleria.koolearndownlodlib.bean.VIDEODOWNLOADSTATELIBTYPE;
import net.ixleria.koolearndownlodlib.db.IxleriaDownloadM3u8LibService;
import net.ixleria.koolearndownlodlib.task.IxleriaDownloadLibTaskManager;
import net.ixleria.koolearnvideolib.webserver.DownloadNativeSoHelp;

/**
 * The Class AdapterDownload.
 */
public class AdapterDownload extends BaseExpandableListAdapter {

    /**
     * The m context.
     */
    private Context mContext;

    /**
     * The check kep c.
     */
    private static final String C_CB = "C_CB";

    /**
     * The check key g.
     */
    private static final String G_CB = "G_CB";

    /**
     * The m child array.
     */
    private List<List<IxleriaKnowledgeUpdateLibBean>> mChildArray = new ArrayList<List<IxleriaKnowledgeUpdateLibBean>>();

    /**
     * The group check box.
     */
    private List<Map<String, Boolean>> groupCheckBox = new ArrayList<Map<String, Boolean>>();

    /**
     * The child check box.
     */
    private List<List<Map<String, Boolean>>> childCheckBox = new ArrayList<List<Map<String, Boolean>>>();

    /**
     * The m preferences commons.
     */
    private PreferencesCommons mPreferencesCommons;

    /**
     * The m group array.
     */
    private ArrayList<IxleriaProductDownloadLibBean> mGroupArray;

    /**
     * The is finished.
     */
    private boolean isFinished;

    /**
     * Checks if is multi select.
     */
    private boolean isMultiSelect;

    /**
     * The m on download item check callback.
     */
    private OnDownloadItemCheckListener mOnDownloadItemCheckListener;

    /**
     * 上次点击的时间，用于过滤重复点击
     */
    private static long mLastClickTime;


    /**
     * Instantiates a new adapter download.
     *
     * @param mContext   the context
     * @param data       the data
     * @param isFinished the is finished
     */
    public AdapterDownload(Context mContext, ArrayList<IxleriaProductDownloadLibBean> data, boolean isFinished) {
        this.mContext = mContext;
        // The preferences instance supplies the user id that every database delete in this adapter
        // passes along.
        mPreferencesCommons = PreferencesCommons.getInstance(this.mContext);
        this.isFinished = isFinished;
        // The caller's list is kept by reference, not copied, so removals done by deleteSelect and
        // deleteItem also change the list the caller holds.
        mGroupArray = data;
        isMultiSelect = false;// 默认多选无效
        // One group flag map and one list of child flag maps are appended per group, in group
        // order, so index i in groupCheckBox and childCheckBox refers to the same group as index i
        // in mGroupArray; an empty data list leaves all of them empty.
        for (int i = 0; i < mGroupArray.size(); i++) {
            Map<String, Boolean> curGB = new HashMap<String, Boolean>();
            curGB.put(G_CB, false);
            groupCheckBox.add(curGB);
            List<IxleriaKnowledgeUpdateLibBean> t = new ArrayList<IxleriaKnowledgeUpdateLibBean>();
            List<Map<String, Boolean>> childCB = new ArrayList<Map<String, Boolean>>();
            // Each child gets its own flag map starting false, so at construction
            // childCheckBox.get(i).size() matches the bean count of group i.
            for (int j = 0; j < mGroupArray.get(i).getmKnowledgeDownloadBeans().size(); j++) {
                Map<String, Boolean> curCB = new HashMap<String, Boolean>();
                curCB.put(C_CB, false);
                t.add(mGroupArray.get(i).getmKnowledgeDownloadBeans().get(j));
                childCB.add(curCB);
            }
            mChildArray.add(t);
            childCheckBox.add(childCB);
        }
    }

    /**
     * Reports whether fewer than 800 ms have passed since mLastClickTime; because that field is
     * static, the window is shared by every instance of this adapter. Example: last click at 10000
     * and now 10500 gives 500, a repeat; a difference of 800 or more is not. Both play handlers
     * update mLastClickTime after each tap, filtered or not, so taps spaced under 800 ms apart
     * keep extending the window.
     */
    private boolean isRepeatClick() {
        boolean flag = false;
        long time = System.currentTimeMillis();
        long timeD = time - mLastClickTime;

        // A zero or negative difference, such as after the system clock moves back, is not treated
        // as a repeat.
        if (0 < timeD && timeD < 800) {
            flag = true;
        }
        return flag;
    }

    /**
     * Sets the on download item check call back.
     *
     * @param onDownloadItemCheckListener the new on download item check call back
     */
    public void setOnDownloadItemCheckCallBack(OnDownloadItemCheckListener onDownloadItemCheckListener) {
        mOnDownloadItemCheckListener = onDownloadItemCheckListener;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChild(int, int)
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Reads the child directly from the group's bean list, so that list and childCheckBox must
        // shrink together for the flags to stay matched to their rows.
        return mGroupArray.get(groupPosition).getmKnowledgeDownloadBeans().get(childPosition);
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChildId(int, int)
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // The bean and both positions are captured as finals by the listeners below, so a click
        // acts on the positions this view was last bound with.
        final IxleriaKnowledgeUpdateLibBean knowledgeUpdateLibBean = (IxleriaKnowledgeUpdateLibBean) getChild(
                groupPosition, childPosition);
        // Only a null convertView is inflated; recycled views are reused, so the visibility,
        // texts, images and listeners below are set again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_downlod_child, null);
        }

        Button btnStatue = ViewHolder.get(convertView, R.id.download_child_btn);

        ImageView checkBoxSelect = ViewHolder.get(convertView, R.id.download_child_select_img);// 选择

        TextView textKnowledgeNam = ViewHolder.get(convertView, R.id.download_child_tilte_txt);// 知识点名称

        ProgressBar progressBar = ViewHolder.get(convertView, R.id.download_child_progressbar);
        TextView textProgress = ViewHolder.get(convertView, R.id.download_child_download_num);

        TextView textState = ViewHolder.get(convertView, R.id.download_child_status_text);

        textKnowledgeNam.setText(knowledgeUpdateLibBean.getKnowledge_name());
        // 下载进度
        if (isFinished) {
            progressBar.setVisibility(View.INVISIBLE);
            textProgress.setVisibility(View.INVISIBLE);
        } else {
            //计算已下载的百分比
            int currentProgress = IxleriaVideoFileLibParseUtil.CalculateCurrent(knowledgeUpdateLibBean.getProgressCurrent(),
                    knowledgeUpdateLibBean.getAllprogressNums());
            // The value from CalculateCurrent drives both the bar and the percentage label; in
            // finished mode both are hidden instead.
            progressBar.setProgress(currentProgress);
            textProgress.setText(currentProgress + "%");
        }

        // In multi-select mode the selection image replaces the action button. Otherwise the
        // button text, bar drawable and status label follow the bean's download state, and a state
        // matching none of the branches leaves what the recycled view last showed.
        if (isMultiSelect) {// 显示选择框，自定义
            checkBoxSelect.setVisibility(View.VISIBLE);
            btnStatue.setVisibility(View.GONE);
        } else {
            checkBoxSelect.setVisibility(View.GONE);
            btnStatue.setVisibility(View.VISIBLE);

            if (isFinished) {
                btnStatue.setText("已缓存");

            } else {
                if (knowledgeUpdateLibBean.getDownloadState() == VIDEODOWNLOADSTATELIBTYPE.NORMAL.value) {
                    btnStatue.setText("缓存");
                    progressBar.setProgressDrawable(mContext.getResources().getDrawable(
                            R.drawable.bg_progress_bar_storage_capacity));
                    textState.setText("已暂停");
                    textState.setTextColor(mContext.getResources().getColor(R.color.font_heavy_black));
                } else if (knowledgeUpdateLibBean.getDownloadState() == VIDEODOWNLOADSTATELIBTYPE.FINISH.value) {
                    btnStatue.setText("已缓存");
                    progressBar.setProgressDrawable(mContext.getResources().getDrawable(
                            R.drawable.bg_progress_bar_storage_capacity));
                    textState.setText("");
                    textState.setTextColor(mContext.getResources().getColor(R.color.font_heavy_black));
                } else if (knowledgeUpdateLibBean.getDownloadState() == VIDEODOWNLOADSTATELIBTYPE.LOADING.value) {
                    btnStatue.setText("暂停");
                    progressBar.setProgressDrawable(mContext.getResources().getDrawable(
                            R.drawable.bg_progress_bar_downloading));
                    textState.setText("正在下载");
                    textState.setTextColor(mContext.getResources().getColor(R.color.register_verify_code_tip_green));
                } else if (knowledgeUpdateLibBean.getDownloadState() == VIDEODOWNLOADSTATELIBTYPE.PAUSE.value) {
                    btnStatue.setText("缓存");
                    progressBar.setProgressDrawable(mContext.getResources().getDrawable(
                            R.drawable.bg_progress_bar_storage_capacity));
                    textState.setText("已暂停");
                    textState.setTextColor(mContext.getResources().getColor(R.color.register_verify_code_tip_gray));
                } else if (knowledgeUpdateLibBean.getDownloadState() == VIDEODOWNLOADSTATELIBTYPE.WAIT.value) {
                    btnStatue.setText("暂停");
                    progressBar.setProgressDrawable(mContext.getResources().getDrawable(
                            R.drawable.bg_progress_bar_storage_capacity));
                    textState.setText("等待中");
                    textState.setTextColor(mContext.getResources().getColor(R.color.register_verify_code_tip_gray));
                } else if (knowledgeUpdateLibBean.getDownloadState() == VIDEODOWNLOADSTATELIBTYPE.ERROR.value) {
                    btnStatue.setText("继续下载");
                    progressBar.setProgressDrawable(mContext.getResources().getDrawable(
                            R.drawable.bg_progress_bar_download_failed));
                    textState.setText("下载失败");
                    textState.setTextColor(mContext.getResources().getColor(R.color.error_text_color));
                }
            }
        }

        // 多选所用控件的选中状态，若选中(true)，则用户此选项
        if (childCheckBox.get(groupPosition).get(childPosition).get(C_CB)) {
            // The image is chosen from the child's flag on every bind, even while it is hidden
            // outside multi-select.
            checkBoxSelect.setImageResource(R.drawable.ic_select);

        } else {
            checkBoxSelect.setImageResource(R.drawable.ic_no_select);
        }

        //选择框(多选功能)
        checkBoxSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking a child of a checked group clears the group flag and sets every other
                // child of that group to checked. Example: in a checked group of 3, unchecking
                // child 1 leaves children 0 and 2 checked and the group unchecked.
                if (childCheckBox.get(groupPosition).get(childPosition).get(C_CB)) {
                    // 已是选中状态则取消选中；若分组原为选中，则分组取消选中，其他子项保持选中
                    childCheckBox.get(groupPosition).get(childPosition).put(C_CB, false);
                    if (groupCheckBox.get(groupPosition).get(G_CB)) {
                        groupCheckBox.get(groupPosition).put(G_CB, false);// 如果子list项勾选为false了，则父项也置为false
                        // 将其他子list项的状态全部为选中
                        for (int i = 0; i < childCheckBox.get(groupPosition).size(); i++) {
                            if (childPosition != i) {
                                childCheckBox.get(groupPosition).get(i).put(C_CB, true);
                            }
                        }
                    }
                } else {
                    // Checking a child recounts the group's checked children and sets the group
                    // flag once all are checked. Example: with 3 children of which 2 are already
                    // checked, checking the third gives count 3, equal to size 3. Fewer checked
                    // children leave the group flag unchanged.
                    childCheckBox.get(groupPosition).get(childPosition).put(C_CB, true);
                    int count = 0;
                    for (int i = 0; i < childCheckBox.get(groupPosition).size(); i++) {
                        if (childCheckBox.get(groupPosition).get(i).get(C_CB)) {
                            count++;
                        }
                    }
                    if (count == childCheckBox.get(groupPosition).size()) {
                        groupCheckBox.get(groupPosition).put(G_CB, true);// 全选状态就恢复了
                        for (int i = 0; i < childCheckBox.get(groupPosition).size(); i++) {
                        }
                    }
                }
                // The refresh redraws the group and child images. The listener then receives the
                // total of checked children across all groups from getSelectCount, and is skipped
                // if none was set through setOnDownloadItemCheckCallBack.
                notifyDataSetChanged();
                if (mOnDownloadItemCheckListener != null) {
                    mOnDownloadItemCheckListener.onCheck(getSelectCount());
                }

            }
        });

        btnStatue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // In finished mode the button plays the cached file through DownloadNativeSoHelp
                // unless isRepeatClick reports a tap within 800 ms. The Context is cast to
                // Activity here, so on this path the adapter must have been built with an Activity
                // or the cast throws.
                if (isFinished) {// 执行该知识点的点击事件，此处为播放
                    if (!isRepeatClick()) {
                        String localUrl;
                        localUrl = IxleriaVideoFileLibParseUtil.createLocalPlayUrl(FileManager.getDownloadVideoPath(),
                                knowledgeUpdateLibBean);

                        System.out.println("点击了---");

                        new DownloadNativeSoHelp((Activity) mContext, knowledgeUpdateLibBean.getKnowledge_name(), localUrl)
                                .startCheck();
                    }
                    // 更新时间
                    mLastClickTime = System.currentTimeMillis();
                }
                // This state dispatch runs in both modes, after the play branch: loading or
                // waiting tasks are paused, while normal, failed or paused ones are queued for
                // download into the download video path; other states do nothing.
                if (knowledgeUpdateLibBean.getDownloadState() == VIDEODOWNLOADSTATELIBTYPE.LOADING.value
                        || knowledgeUpdateLibBean.getDownloadState() == VIDEODOWNLOADSTATELIBTYPE.WAIT.value) {
                    // 暂停事件,单个暂停实现
                    IxleriaDownloadLibTaskManager.getInstance().pauseCurrentTask(mContext, knowledgeUpdateLibBean);
                } else if (knowledgeUpdateLibBean.getDownloadState() == VIDEODOWNLOADSTATELIBTYPE.NORMAL.value
                        || knowledgeUpdateLibBean.getDownloadState() == VIDEODOWNLOADSTATELIBTYPE.ERROR.value
                        || knowledgeUpdateLibBean.getDownloadState() == VIDEODOWNLOADSTATELIBTYPE.PAUSE.value) {
                    // 下载事件
                    IxleriaDownloadLibTaskManager.getInstance().addDownloadTask(mContext, knowledgeUpdateLibBean,
                            FileManager.getDownloadVideoPath());
                }
            }
        });

        // isFinished is assigned only in the constructor, so the recycled views of one adapter get
        // this row click listener either on every bind or on none.
        if (isFinished) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // 播放已缓存的视频
                    if (!isRepeatClick()) {
                        String localUrl;
                        localUrl = IxleriaVideoFileLibParseUtil.createLocalPlayUrl(FileManager.getDownloadVideoPath(),
                                knowledgeUpdateLibBean);
                        new DownloadNativeSoHelp((Activity) mContext, knowledgeUpdateLibBean.getKnowledge_name(), localUrl)
                                .startCheck();
                    }
                    // 更新时间
                    mLastClickTime = System.currentTimeMillis();
                }
            });
        }

        // In single-select mode a long press asks for confirmation and deletes only on the confirm
        // button; in multi-select mode it does nothing. Returning false leaves the long press
        // unconsumed.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (!isMultiSelect) {// 长按选项，执行删除
                    final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
                    dialog.show("提示", "您确定要删除本条知识点?", "取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.close();
                        }
                    }, "确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (!isFinished) {
                            }
                            // deleteItem removes the database rows and list entries at the
                            // positions captured at bind time, then refreshes the list.
                            deleteItem(groupPosition, childPosition);
                        }
                    });
                }
                return false;
            }
        });
        return convertView;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts from the bean list rather than childCheckBox; the delete methods trim both
        // together.
        return mGroupArray.get(groupPosition).getmKnowledgeDownloadBeans().size();
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroup(int)
     */
    @Override
    public Object getGroup(int groupPosition) {
        return (IxleriaProductDownloadLibBean) mGroupArray.get(groupPosition);
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroupCount()
     */
    @Override
    public int getGroupCount() {
        return mGroupArray.size();
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroupId(int)
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final IxleriaProductDownloadLibBean bean = mGroupArray.get(groupPosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_downlod_group, null);
        }

        TextView textName = ViewHolder.get(convertView, R.id.download_group_title);// 标题
        ImageView imgArrow = ViewHolder.get(convertView, R.id.download_group_expand_img);// 收起或者展开
        ImageView imgProduct = ViewHolder.get(convertView, R.id.download_group_product_img);// 图片展示
        ImageView checkBoxAll = ViewHolder.get(convertView, R.id.download_group_select_img);// 多选

        // The image loader fills the product image into the possibly recycled view from its URL.
        ImageLoader.getInstance().displayImage(bean.getProduct_image_url(), imgProduct);
        textName.setText(bean.getProduct_name());

        if (isMultiSelect) {// 当前是多选模式
            checkBoxAll.setVisibility(View.VISIBLE);
            imgArrow.setVisibility(View.GONE);
        } else {
            // Outside multi-select the group select image is INVISIBLE rather than GONE, so it
            // keeps its layout space while the expand arrow is shown.
            checkBoxAll.setVisibility(View.INVISIBLE);
            imgArrow.setVisibility(View.VISIBLE);
        }

        // The arrow image tracks the expanded state even while the arrow itself is hidden in
        // multi-select mode.
        if (isExpanded) {// 展开
            imgArrow.setImageResource(R.drawable.icon_download_expand);
        } else {
            imgArrow.setImageResource(R.drawable.icon_download_fold);// 收起
        }

        // 分组的选中状态
        if (groupCheckBox.get(groupPosition).get(G_CB)) {
            // The group image reflects only the group flag. selectAll sets it, as does checking
            // every child; the deselect paths and unchecking a child clear it.
            checkBoxAll.setImageResource(R.drawable.ic_select);

        } else {
            checkBoxAll.setImageResource(R.drawable.ic_no_select);

        }
        checkBoxAll.setOnClickListener(new View.OnClickListener() {

            // 点击分组选择框不做处理
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Open multi select.
     */
    public void openMultiSelect() {// 打开多选，子项默认未选中
        // Only the mode changes; flags keep their current values, and the refresh swaps the
        // buttons for selection images.
        isMultiSelect = true;
        notifyDataSetChanged();
    }

    /**
     * Close multi select.
     */
    public void closeMultiSelect() {// 关闭多选，选中状态置空
        // Every group and child flag is cleared before the refresh, so reopening multi-select
        // starts with nothing selected.
        isMultiSelect = false;// 关闭多选
        for (int i = 0; i < getGroupCount(); i++) {
            groupCheckBox.get(i).put(G_CB, false);
            changChildStates(i, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Select all.
     */
    public void selectAll() {
        // Sets every group flag and every child flag. mOnDownloadItemCheckListener is not
        // notified; getSelectCount reports the new total.
        for (int i = 0; i < getGroupCount(); i++) {
            groupCheckBox.get(i).put(G_CB, true);
            changChildStates(i, true);
        }
        notifyDataSetChanged();
    }

    /**
     * De select all.
     */
    public void deSelectAll() {
        // Clears flags like closeMultiSelect but stays in multi-select mode; deleteSelect ends
        // with this call.
        for (int i = 0; i < getGroupCount(); i++) {
            groupCheckBox.get(i).put(G_CB, false);
            changChildStates(i, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Chang child states.
     *
     * @param groupPosition the group position
     * @param isChecked     the is checked
     */
    private void changChildStates(int groupPosition, Boolean isChecked) {// 设置分组下所有子项的选中状态
        // Sets the flag of each child of one group. It also calls notifyDataSetChanged, so the
        // loops in the select methods refresh once per group and once more at the end.
        for (int i = 0; i < childCheckBox.get(groupPosition).size(); i++) {
            childCheckBox.get(groupPosition).get(i).put(C_CB, isChecked);
        }
        notifyDataSetChanged();
    }

    /**
     * Delete select.
     */
    public void deleteSelect() {
        // Walks groups by index and removes entries in place; after each removal the index is
        // decremented so the element that slid into that slot is visited next. The method ends by
        // clearing the remaining flags and refreshing through deSelectAll.
        for (int i = 0; i < mGroupArray.size(); i++) {
            // A checked group is deleted as a whole with one deleteProduct call, after pausing
            // each child's task when downloads are unfinished; its child flags are not consulted.
            if (groupCheckBox.get(i).get(G_CB)) {// 当前分组被选中，分组和分组之下的知识点都要进行删除操作
                if (!isFinished) {
                    // 执行暂停操作
                    for (IxleriaKnowledgeUpdateLibBean bean : mGroupArray.get(i).getmKnowledgeDownloadBeans()) {
                        IxleriaDownloadLibTaskManager.getInstance().pauseCurrentTask(mContext, bean);
                    }
                }
                // deleteProduct takes a list, so the single group is wrapped in a new one-element
                // list.
                ArrayList<IxleriaProductDownloadLibBean> products = new ArrayList<IxleriaProductDownloadLibBean>();
                products.add(mGroupArray.get(i));
                IxleriaDownloadM3u8LibService.getInstance(mContext).deleteProduct(products, mPreferencesCommons.getUserId());// 执行数据库的删除操作
                // The group is removed from mGroupArray, groupCheckBox and childCheckBox together,
                // keeping the three index-aligned.
                mGroupArray.remove(i);
                groupCheckBox.remove(i);
                childCheckBox.remove(i);
                i--;
            } else {// 当前分组未被选中
                // In an unchecked group, each checked child is paused if unfinished, deleted from
                // the database and removed along with its flag. j is then decremented so the child
                // that moved into slot j is not skipped. Example: flags [true, false, true] remove
                // index 0, recheck the new index 0 (false), then remove the last one, leaving one
                // child.
                for (int j = 0; j < mGroupArray.get(i).getmKnowledgeDownloadBeans().size(); j++) {
                    if (childCheckBox.get(i).get(j).get(C_CB)) {// 该知识点被选中，知识点要进行删除
                        if (!isFinished) {
                            IxleriaDownloadLibTaskManager.getInstance().pauseCurrentTask(mContext, mGroupArray.get(i).getmKnowledgeDownloadBeans().get(j));// 执行该知识点的暂停操作
                        }
                        IxleriaDownloadM3u8LibService.getInstance(mContext).deleteKnowledge(mGroupArray.get(i).getmKnowledgeDownloadBeans().get(j),
                                mPreferencesCommons.getUserId());// 执行数据库的删除操作
                        // 实现界面修改
                        mGroupArray.get(i).getmKnowledgeDownloadBeans().remove(j);
                        childCheckBox.get(i).remove(j);
                        j--;
                        // Removing the last child also removes the group from the three aligned
                        // lists. The index is decremented and the child loop exits, so the next
                        // group is read from the freed slot. No broadcast is sent here, unlike in
                        // deleteItem.
                        if (mGroupArray.get(i).getmKnowledgeDownloadBeans().size() <= 0) {
                            mGroupArray.remove(i);
                            groupCheckBox.remove(i);
                            childCheckBox.remove(i);
                            i--;
                            break;
                        }
                    }
                }
            }
        }
        //所有内容删除完毕后刷新
        deSelectAll();
    }

    /**
     * Gets the select count.
     *
     * @return the select count
     */
    public int getSelectCount() {
        // Counts only child flags, so a fully selected group of 4 adds 4; its group flag adds
        // nothing.
        int count = 0;
        // 返回当前选中的数量
        for (int i = 0; i < mGroupArray.size(); i++) {
            for (int j = 0; j < mGroupArray.get(i).getmKnowledgeDownloadBeans().size(); j++) {
                if (childCheckBox.get(i).get(j).get(C_CB)) {
                    count = count + 1;
                }
            }
        }
        return count;
    }

    public void deleteItem(int groupPosition, int childPosition) {
        // Both the knowledge row and any error-list row for this child are deleted for the current
        // user before the in-memory lists change, since both calls look up the bean by position.
        IxleriaDownloadM3u8LibService.getInstance(mContext).deleteKnowledge(mGroupArray.get(groupPosition).getmKnowledgeDownloadBeans().get(childPosition),
                mPreferencesCommons.getUserId());// 执行该知识点的正常数据的删除
        IxleriaDownloadM3u8LibService.getInstance(mContext).deleteDownload_errorlistItem(mGroupArray.get(groupPosition).getmKnowledgeDownloadBeans()
                .get(childPosition), mPreferencesCommons.getUserId());// 无论存不存在数据都去执行错误数据的删除
        // Removing the bean and its flag together keeps childCheckBox aligned with the group's
        // bean list; the group flag is left unchanged.
        mGroupArray.get(groupPosition).getmKnowledgeDownloadBeans().remove(childPosition);// 实现界面修改
        childCheckBox.get(groupPosition).remove(childPosition);
        // When the group becomes empty, a broadcast carrying the group's product_id and status 0
        // is sent. It goes out before the group is removed because the product id is read from
        // mGroupArray at that position.
        if (mGroupArray.get(groupPosition).getmKnowledgeDownloadBeans().size() <= 0) {// 分组下已无知识点，整个分组也删除
            // 通知该课程的下载状态已更新
            Intent intent = new Intent();
            intent.setAction("update_product_download_status");
            intent.putExtra("product_id", mGroupArray.get(groupPosition).getProduct_id());
            intent.putExtra("status", 0);
            mContext.sendBroadcast(intent);

            mGroupArray.remove(groupPosition);
            groupCheckBox.remove(groupPosition);
            childCheckBox.remove(groupPosition);
        }
        // The refresh runs whether or not the group was removed.
        notifyDataSetChanged();
    }

}
