/*
 * Feeds an expandable list of product categories: each AllProductCategory in mCategories is a
 * group row, and the entries of its getSubsetList are that group's child rows. Group and child
 * views are inflated once, kept in a holder stored as the view tag, and restyled on every bind.
 * Groups are styled from the category's selected flag, its parent flag and the expanded state;
 * children are styled from their selected flag alone. A tap on a child row goes to the OnClickItem
 * callback given to the constructor, along with that child's category. setCategories swaps in a
 * new list and asks the list view to rebind.
 */
package com.ixleria.android.pad.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.AllProductCategory;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class AllCategoryListAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    private ArrayList<AllProductCategory> mCategories;
    private Context mContext;
    private Handler mHandler = new Handler();
    private OnClickItem onClickItem;
    private String id;

    /**
     * The list is kept by reference, not copied. A null list is allowed here because getGroupCount
     * then reports zero groups.
     */
    public AllCategoryListAdapter(Context context, OnClickItem onclickItem, ArrayList<AllProductCategory> list) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mCategories = list;
        this.onClickItem = onclickItem;
    }

    /**
     * Callback supplied by the owner. onChildClickItem receives the category object of the tapped
     * child row.
     */
    public interface OnClickItem {

        public void onChildClickItem(AllProductCategory bean);

        public void onGroupClickItem(String id);
    }

    /**
     * A null argument is ignored, so the current list stays shown. Otherwise the new reference
     * replaces mCategories and notifyDataSetChanged makes the list rebind its rows.
     */
    public synchronized void setCategories(ArrayList<AllProductCategory> items) {
        if (items != null) {
            mCategories = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        // The null guard lets the adapter exist before any data has arrived.
        return mCategories == null ? 0 : mCategories.size();
    }

    @Override
    public int getChildrenCount(int arg0) {
        // A group whose subset list is null reports zero children, so the list never asks getChild
        // or getChildView for its entries.
        int count = 0;
        if (mCategories.get(arg0).getSubsetList() != null)
            count = mCategories.get(arg0).getSubsetList().size();
        return count;
    }

    @Override
    public Object getGroup(int arg0) {
        return mCategories.get(arg0);
    }

    @Override
    public Object getChild(int arg0, int arg1) {
        return mCategories.get(arg0).getSubsetList().get(arg1);
    }

    @Override
    public long getGroupId(int arg0) {
        // Ids are plain positions and hasStableIds returns false, so an id changes whenever the
        // list is reordered.
        return arg0;
    }

    @Override
    public long getChildId(int arg0, int arg1) {
        return arg1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupHolder;
        // Views are inflated and looked up only for a fresh row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            groupHolder = new GroupViewHolder();
            convertView = mInflater.inflate(R.layout.listitem_group_category, null);
            groupHolder.title = (TextView) convertView.findViewById(R.id.tv_category);
            groupHolder.arrow = (ImageView) convertView.findViewById(R.id.iv_group_category_arrow);
            groupHolder.reLayout = (RelativeLayout) convertView.findViewById(R.id.relayout);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }
        AllProductCategory category = mCategories.get(groupPosition);
        // Every branch sets the title color, the arrow and the background, so a recycled row keeps
        // no styling from the category it showed before. Selection wins over the parent and
        // expanded state. An unselected group with isParent false gets the child-style background
        // and a right arrow. An unselected parent shows a down arrow when expanded and a left
        // arrow when collapsed.
        if (category.isSelected()) {
            groupHolder.reLayout.setBackgroundResource(R.color.bg_txt_press_green);
            groupHolder.arrow.setBackgroundResource(R.drawable.child_white_arrow_left);
            groupHolder.title.setTextColor(Color.WHITE);
        } else {
            groupHolder.title.setTextColor(mContext.getResources().getColorStateList(R.color.tv_course_category_selector));
            if (!category.isParent()) {
                groupHolder.arrow.setBackgroundResource(R.drawable.ic_right_white_arrow_selector);
                groupHolder.reLayout.setBackgroundResource(R.drawable.bg_item_category_txt_selector);
            } else {
                groupHolder.reLayout.setBackgroundResource(R.drawable.list_selector_white);
                if (isExpanded) {
                    groupHolder.arrow.setBackgroundResource(R.drawable.list_item_arrow_down_selector);
                } else {
                    groupHolder.arrow.setBackgroundResource(R.drawable.list_item_arrow_left_selector);
                }
            }
        }
        groupHolder.title.setText(mCategories.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildViewHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildViewHolder();
            // Same holder pattern as the group row, using the child layout.
            convertView = mInflater.inflate(R.layout.view_item_second_category, null);
            childHolder.rl = (RelativeLayout) convertView.findViewById(R.id.rl_second_category);
            childHolder.name = (TextView) convertView.findViewById(R.id.tv_second_category);
            childHolder.arrow = (ImageView) convertView.findViewById(R.id.catagory_child_item_arrow);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }
        // The element is cast from the subset list, so that list must hold AllProductCategory
        // objects.
        final AllProductCategory category = (AllProductCategory) mCategories.get(groupPosition).getSubsetList().get(childPosition);
        childHolder.name.setText(category.getName());
        // As in getGroupView, both branches set the text color, arrow and background, so a
        // recycled row is fully restyled.
        if (category.isSelected()) {
            childHolder.rl.setBackgroundResource(R.color.bg_txt_press_green);
            childHolder.arrow.setBackgroundResource(R.drawable.child_white_arrow_left);
            childHolder.name.setTextColor(Color.WHITE);
        } else {
            childHolder.name.setTextColor(mContext.getResources().getColorStateList(R.color.tv_course_category_selector));
            childHolder.arrow.setBackgroundResource(R.drawable.ic_right_white_arrow_selector);
            childHolder.rl.setBackgroundResource(R.drawable.bg_item_category_txt_selector);
        }
        // A new listener is attached on each bind and replaces the one from the row's earlier use.
        // The captured final category is the one this bind shows, so a recycled row reports the
        // item it currently displays.
        childHolder.rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickItem.onChildClickItem(category);

            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the child row's views so findViewById runs only once per inflated row.
     */
    private static class ChildViewHolder {
        TextView name;
        RelativeLayout rl;
        ImageView arrow;
    }

    /**
     * Holder for the group row's views, stored as the row's tag.
     */
    private static class GroupViewHolder {
        ImageView icon, arrow, line;
        TextView title;
        RelativeLayout reLayout;
    }
}
