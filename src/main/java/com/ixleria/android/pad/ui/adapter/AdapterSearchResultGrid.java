/*
 * Fills grid cells from a list of Product using the view_my_fav layout: a rounded cover image, a
 * name and the purchase price. As in the product list, the original price is set with
 * strikethrough and then hidden. A null list is counted as empty.
 */
package com.ixleria.android.pad.ui.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.Product;
import com.ixleria.android.pad.lib.RoundCornerImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterSearchResultGrid extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Product> mMyFavs;
	private int mLayoutToInflater = R.layout.view_my_fav;
	
	public AdapterSearchResultGrid(List<Product> favs) {
		super();
		mMyFavs = favs;
		// The inflater is created from the application instance, so no caller context is needed.
		mInflater = LayoutInflater.from(IxleriaApp.getInstance());
	}

	@Override
	public int getCount() {
		return (mMyFavs == null) ? 0 : mMyFavs.size();
	}

	@Override
	public Object getItem(int position) {
		return mMyFavs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mLayoutToInflater, parent, false);
		}

		Product product = mMyFavs.get(position);

		RoundCornerImage image = (RoundCornerImage) ViewHolder.get(convertView, R.id.iv_product_cover);
		// The cover is loaded asynchronously into the recycled image view with the app's shared
		// display options.
		ImageLoader.getInstance().displayImage(product.getIconFileUrl(), image, IxleriaApp.initDisplayImageOptions());

		TextView productName = (TextView) ViewHolder.get(convertView, R.id.tv_product_name);
		
		TextView price0 = (TextView) ViewHolder.get(convertView, R.id.tv_price0);
		price0.setText("￥"+String.valueOf(product.getPurchasePrice()));
		
		TextView price1 = (TextView) ViewHolder.get(convertView, R.id.tv_price1);
		// The text is "￥" followed by the price's string form; setFlags then replaces the paint
		// flags with strikethrough plus anti-aliasing.
		price1.setText("￥"+String.valueOf(product.getPrice()));
		price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// Hidden with GONE, so only the purchase price shows and the field takes no space.
		price1.setVisibility(View.GONE);

		productName.setText(product.getName());

		return convertView;
	}

}
