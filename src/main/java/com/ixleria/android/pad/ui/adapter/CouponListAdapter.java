/*
 * Binds a list of Coupon objects to list rows, each showing the coupon's name, description and end
 * date. Rows are inflated from one layout, and their views are cached in a ViewHolder kept as the
 * row tag. On every getView call the row is refilled from the coupon at its position.
 */
package com.ixleria.android.pad.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.Coupon;

import java.util.List;

public class CouponListAdapter extends BaseAdapter {
    private Context mContext;
    private List<Coupon> mList;
    public static class ViewHolder {
        public TextView mCouponName;
        public TextView mCouponConditon;
        public TextView mCouponTime;
        public RelativeLayout mreLayout;
        public ImageView mCouponStateImage;

    }

    public CouponListAdapter(Context context, List<Coupon> list) {
        super();
        this.mContext = context;
        mList = list;
        // The inflater is static, so each constructor call replaces the one shared by all
        // instances of this adapter.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public CouponListAdapter(Context context) {
    }

    private static LayoutInflater inflater = null;

    public int getCount() {
        // The list is read directly, so it must be non-null by the time the list view asks for a
        // count.
        return mList.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder = null;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.my_coupon_list_item, null);
            holder = new ViewHolder();
            holder.mCouponName = (TextView) vi.findViewById(R.id.coupon_list_item_text1);
            holder.mCouponTime = (TextView) vi.findViewById(R.id.coupon_list_item_text2);
            holder.mCouponConditon = (TextView) vi.findViewById(R.id.coupon_list_item_text3);
            holder.mreLayout = (RelativeLayout) vi.findViewById(R.id.coupon_list_item_layout);
            holder.mCouponStateImage = (ImageView) vi.findViewById(R.id.coupon_list_item_img);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        holder.mCouponName.setText(mList.get(position).getName());
        holder.mCouponConditon.setText(mList.get(position).getDesc());
        // The end date is cut at its first dot when that dot sits past index zero, which drops any
        // fractional part; for example "12:30:45.0" becomes "12:30:45". A string with no dot, or
        // one that starts with a dot, is shown whole. getEndDate must not return null, since
        // indexOf is called on the result.
        String endTimeText = "";
        if (mList.get(position).getEndDate().indexOf(".") > 0) {
            endTimeText = mList.get(position).getEndDate().substring(0, mList.get(position).getEndDate().indexOf("."));
        } else {
            endTimeText = mList.get(position).getEndDate();
        }
        holder.mCouponTime.setText(endTimeText);


        return vi;
    }
}
