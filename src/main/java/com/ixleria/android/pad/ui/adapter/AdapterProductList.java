/*
 * Fills product-list cells from a list of ProductNew with a rounded cover image, a name and the
 * purchase price. A second price field is filled and struck through but then hidden, so only the
 * purchase price is visible. The list is set once in the constructor.
 */
package com.ixleria.android.pad.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.ProductNew;
import com.ixleria.android.pad.lib.RoundCornerImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterProductList extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ProductNew> mItems;
	private int mLayoutToInflate = R.layout.view_item_product_list;
	
	public AdapterProductList(Context context, List<ProductNew> products) {
		super();
		mItems = products;
		// The inflater comes from the application instance rather than from the context argument.
		mInflater = LayoutInflater.from(IxleriaApp.getInstance());
	}

	@Override
	public int getCount() {
		// products must be non-null, because the size is read without a null check.
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mLayoutToInflate, null);
		}

		ProductNew product = mItems.get(position);

		RoundCornerImage image = (RoundCornerImage) ViewHolder.get(convertView, R.id.iv_product_cover);
		ImageLoader.getInstance().displayImage(product.getIconFileUrl(), image, IxleriaApp.initDisplayImageOptions());

		TextView productName = (TextView) ViewHolder.get(convertView, R.id.tv_product_name);
		
		TextView price0 = (TextView) ViewHolder.get(convertView, R.id.tv_price0);
		// The price is shown as "￥" plus its string form, for example "￥99.0" if the getter
		// returns a double 99.0.
		price0.setText("￥"+String.valueOf(product.getPurchasePrice()));
		
		TextView price1 = (TextView) ViewHolder.get(convertView, R.id.tv_price1);
		price1.setText("￥"+String.valueOf(product.getPrice()));
		// setFlags replaces all of the paint's flags with strikethrough and anti-aliasing.
		price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// The view is GONE, so it takes no space in the cell.
		price1.setVisibility(View.GONE);
		
		String nameStr = "";
		// A null or empty name becomes "", so the recycled row never keeps the previous product's
		// name.
		if(product.getName() != null && !product.getName().equals("")){
			nameStr = product.getName();
		}
		
		productName.setText(nameStr);

		return convertView;
	}

}
