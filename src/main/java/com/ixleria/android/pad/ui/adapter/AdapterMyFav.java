/*
 * Lists favourite products, each row showing a cover loaded through Universal Image Loader, the
 * product name, a purchase price and a second, struck-through price.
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
import com.ixleria.android.pad.bean.Fav;
import com.ixleria.android.pad.lib.RoundCornerImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterMyFav extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Fav> mMyFavs;

    private int mLayoutToInflater = R.layout.view_my_fav;

    public AdapterMyFav(List<Fav> favs){
        this.mMyFavs = favs;
        mInflater = LayoutInflater.from(IxleriaApp.getInstance());
    }

    /**
     * Only swaps the list reference; the caller has to call notifyDataSetChanged for the view to
     * show the new items.
     */
    public void setItems(List<Fav> products){
        this.mMyFavs = products;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are only asked for positions
        // below that count.
        return mMyFavs == null ? 0 : mMyFavs.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null){
            // Passing the parent with attach false lets the row's layout parameters come from the
            // parent without adding it there.
            convertView = mInflater.inflate(mLayoutToInflater, parent, false);
        }

        Fav fav = mMyFavs.get(position);
        RoundCornerImage image = ViewHolder.get(convertView, R.id.iv_product_cover);
        ImageLoader.getInstance().displayImage(fav.getProductImgUrl(), image, IxleriaApp.initDisplayImageOptions());

        TextView productName = ViewHolder.get(convertView, R.id.tv_product_name);
        TextView price0 = ViewHolder.get(convertView, R.id.tv_price0);
        // Each price is shown with a yuan sign in front of whatever String.valueOf gives for the
        // value.
        price0.setText("￥" + String.valueOf(fav.getPurchasePrice()));
        TextView price1 = ViewHolder.get(convertView, R.id.tv_price1);
        price1.setText("￥" + String.valueOf(fav.getPrice()));
        // setFlags replaces every paint flag, so strike-through and anti-aliasing are set together
        // here, and any other flag on the paint is cleared.
        price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        productName.setText(fav.getProductName());
        return convertView;
    }
}
