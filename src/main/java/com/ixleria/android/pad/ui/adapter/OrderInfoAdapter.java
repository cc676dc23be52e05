/*
 * Binds the products of an order to list rows. Each row has an icon loaded through Universal Image
 * Loader, a title, a lesson count and a price. Views are cached in a ViewHolder stored as the row
 * tag and refilled from the Product at each position.
 */
package com.ixleria.android.pad.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.Product;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderInfoAdapter extends BaseAdapter {
	private Context mContent;
	private List<Product> mOrderProducts;

	public OrderInfoAdapter(Context content, List<Product> address) {
		mContent = content;
		mOrderProducts = address;
		// The inflater is static and shared by every instance; the most recent constructor call's
		// context supplies it.
		inflater = (LayoutInflater) content
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public static class ViewHolder {
		public TextView mProductName;
		public TextView mProductTime;
		public TextView mProductPrice;
		public ImageView mProductImg;
	}

	private static LayoutInflater inflater = null;

	public int getCount() {
		return mOrderProducts.size();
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
			vi = inflater.inflate(R.layout.order_detail_list_item, null);
			holder = new ViewHolder();
			holder.mProductImg = (ImageView) vi
					.findViewById(R.id.order_list_item_img);
			holder.mProductName = (TextView) vi
					.findViewById(R.id.order_list_item_product_title_txt);
			holder.mProductTime = (TextView) vi
					.findViewById(R.id.order_list_item_product_course_num);
			holder.mProductPrice = (TextView) vi
					.findViewById(R.id.order_list_item_product_price);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// displayImage loads asynchronously into the reused ImageView. Calling it on every bind
		// points a recycled row at the current product's icon.
		ImageLoader.getInstance().displayImage(
				mOrderProducts.get(position).getIconFileUrl(),
				holder.mProductImg, IxleriaApp.initDisplayImageOptions());
		String titleStr = "";
		// An empty productName falls back to name. productName must be non-null, because equals is
		// called on it.
		if(mOrderProducts.get(position).getProductName().equals("")){
			titleStr = mOrderProducts.get(position).getName();
		}else{
			titleStr = mOrderProducts.get(position).getProductName();
		}
		
		holder.mProductName.setText(titleStr);
		// The lesson count and the price are joined after fixed labels, so a null value shows as
		// the text null.
		holder.mProductTime.setText("课时 ： "
				+ mOrderProducts.get(position).getLessonNum2());
		holder.mProductPrice.setText("价格： ￥"
				+ mOrderProducts.get(position).getPrice());
		return vi;
	}
	
}
