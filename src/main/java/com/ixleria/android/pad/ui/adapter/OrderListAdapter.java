/*
 * Binds a list of UserOrder objects to rows that show the order amount, its state text, a pay
 * button and a preview of up to two of its products. Each row's views are cached in a ViewHolder
 * kept as the tag. Every getView call re-attaches the click listeners and resets texts, colors and
 * visibilities from the order at that position. Taps on the pay button and on the info area are
 * forwarded, with the row position, to the OrderDetailOnClickLinstener set through
 * setOrderDetailOnClickLinstener; until one is set, taps do nothing.
 */
package com.ixleria.android.pad.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.Product;
import com.ixleria.android.pad.bean.UserOrder;
import com.ixleria.android.pad.tools.NetWorkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    private Context mContent;
    private List<UserOrder> mOrders;

    /**
     * The handlers read this field at tap time, not at bind time, so a listener set after rows are
     * shown still receives their taps.
     */
    private OrderDetailOnClickLinstener mOrderDetailOnClickLinstener = null;

    public static class ViewHolder {
        public ImageView mProductImg1;
        public TextView mProductName1;
        public TextView mProductTime1;
        public TextView mProductPrice1;

        public ImageView mProductImg2;
        public TextView mProductName2;
        public TextView mProductTime2;
        public TextView mProductPrice2;

        public RelativeLayout mOrderInfoLayout;

        public TextView mOrderTime_text;
        public TextView mOrderstats;

        public TextView mOrderPrice;

        public Button mOrderPayBtn;
    }

    public OrderListAdapter(Context content, List<UserOrder> orders) {
        super();
        mContent = content;
        mOrders = orders;
        // The inflater is static and shared by all instances; each constructor call replaces it.
        inflater = (LayoutInflater) content.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private static LayoutInflater inflater = null;

    public int getCount() {
        return mOrders.size();
    }

    public Object getItem(int position) {
        // Unlike the coupon and order-info adapters, getItem here returns the order object itself.
        return mOrders.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder = null;
        // A fresh row looks up all thirteen holder views once: five order-level views and two
        // product slots of four views each.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.order_list_item, null);
            holder = new ViewHolder();

            holder.mOrderTime_text = (TextView) vi.findViewById(R.id.order_list_item_data_text);
            holder.mOrderPrice = (TextView) vi.findViewById(R.id.order_list_item_product_total_price);
            holder.mOrderstats = (TextView) vi.findViewById(R.id.order_list_item_pay_txt);
            holder.mOrderPayBtn = (Button) vi.findViewById(R.id.order_list_item_btn_pay);
            holder.mOrderInfoLayout = (RelativeLayout) vi.findViewById(R.id.layout_order_list_item_info);

            holder.mProductImg1 = (ImageView) vi.findViewById(R.id.order_list_item_img);
            holder.mProductName1 = (TextView) vi.findViewById(R.id.order_list_item_product_title_txt);
            holder.mProductTime1 = (TextView) vi.findViewById(R.id.order_list_item_product_course_num);
            holder.mProductPrice1 = (TextView) vi.findViewById(R.id.order_list_item_product_price);

            holder.mProductImg2 = (ImageView) vi.findViewById(R.id.order_list_item_img_two);
            holder.mProductName2 = (TextView) vi.findViewById(R.id.order_list_item_product_title_txt_two);
            holder.mProductTime2 = (TextView) vi.findViewById(R.id.order_list_item_product_course_num_two);
            holder.mProductPrice2 = (TextView) vi.findViewById(R.id.order_list_item_product_price_two);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // Listeners are recreated on every bind because each one captures position as a final
        // value; keeping an old listener would report the row's previous position. Pay taps are
        // dropped when NetWorkUtils.isNetConnect reports no connection, while detail taps go
        // through regardless.
        holder.mOrderPayBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (null != mOrderDetailOnClickLinstener && NetWorkUtils.isNetConnect()) {
                    mOrderDetailOnClickLinstener.goPay(position);
                }
            }
        });

        holder.mOrderInfoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (null != mOrderDetailOnClickLinstener) {
                    mOrderDetailOnClickLinstener.goDetails(position);
                }
            }
        });

        // The amount is shown after a leading space and the currency sign, converted with
        // String.valueOf.
        holder.mOrderPrice.setText(" ￥" + String.valueOf(mOrders.get(position).getAmount()));
        String mOrderStateStr = mOrders.get(position).getOrderStateName();
        // A nonzero order state gets gray text and always hides the pay button. A state id2 of 11
        // or 12 appends the 撤销 suffix to the state name. A zero state uses the error color and
        // leaves the pay button to the pay-way check below.
        if (0 != mOrders.get(position).getmOrderState()) {
            holder.mOrderstats.setTextColor(mContent.getResources().getColor(R.color.register_verify_code_tip_gray));
            holder.mOrderPayBtn.setVisibility(View.INVISIBLE);
            int state2 = mOrders.get(position).getmOrderStateId2();
            if (11 == state2 || 12 == state2) {
                holder.mOrderstats.setText(mOrderStateStr + "(撤销)");
            } else {
                holder.mOrderstats.setText(mOrderStateStr);
            }

        } else {

            holder.mOrderstats.setTextColor(mContent.getResources().getColor(R.color.error_text_color));
            holder.mOrderstats.setText(mOrderStateStr);
            // Compose orders read their pay-way from getCom_payWayId, and other orders from
            // getmPayWayId. In both cases ids 0, 18 and 19 hide the button and any other id shows
            // it. For example, a zero-state order with pay-way id 5 gets a visible pay button.
            if (Boolean.valueOf(mOrders.get(position).getIsComposeOrder())) {
                int paywayId = mOrders.get(position).getCom_payWayId();
                if (0 == paywayId || 18 == paywayId || 19 == paywayId) {
                    holder.mOrderPayBtn.setVisibility(View.INVISIBLE);
                } else {
                    holder.mOrderPayBtn.setVisibility(View.VISIBLE);
                }
            } else {
                int paywayId = mOrders.get(position).getmPayWayId();
                if (0 == paywayId || 18 == paywayId || 19 == paywayId) {
                    holder.mOrderPayBtn.setVisibility(View.INVISIBLE);
                } else {
                    holder.mOrderPayBtn.setVisibility(View.VISIBLE);
                }
            }

        }
        holder.mProductImg1.setVisibility(View.VISIBLE);
        holder.mProductName1.setVisibility(View.VISIBLE);
        holder.mProductTime1.setVisibility(View.VISIBLE);
        holder.mProductPrice1.setVisibility(View.VISIBLE);
        // Exactly one product fills slot one and hides slot two. Two or more products fill both
        // slots and show slot two, ignoring any product past the second. An empty list falls
        // through to the last branch.
        if (1 == mOrders.get(position).getProducts().size()) {

            Product mProduct = (Product) mOrders.get(position).getProducts().get(0);

            ImageLoader.getInstance().displayImage(mProduct.getIconFileUrl(), holder.mProductImg1, IxleriaApp.initDisplayImageOptions());

            holder.mProductName1.setText(mProduct.getProductName());
            // In the single-product layout, the lesson count follows only a colon. The price is
            // built with String.format from the 价格 label and the purchase price.
            holder.mProductTime1.setText(" ： " + mProduct.getLessonNum2());
            holder.mProductPrice1.setText(String.format("%s%s", "价格： ￥", String.valueOf(mProduct.getPurchasePrice())));

            holder.mProductImg2.setVisibility(View.GONE);
            holder.mProductName2.setVisibility(View.GONE);
            holder.mProductTime2.setVisibility(View.GONE);
            holder.mProductPrice2.setVisibility(View.GONE);
        } else if (mOrders.get(position).getProducts().size() >= 2) {
            // Only the first two products are read. Slot two's views are shown again at the end of
            // this branch, because an earlier single-product bind of this row may have hidden
            // them.
            Product mProduct1 = (Product) mOrders.get(position).getProducts().get(0);
            Product mProduct2 = (Product) mOrders.get(position).getProducts().get(1);

            ImageLoader.getInstance().displayImage(mProduct1.getIconFileUrl(), holder.mProductImg1, IxleriaApp.initDisplayImageOptions());

            holder.mProductName1.setText(mProduct1.getProductName());
            holder.mProductTime1.setText("课时 ： " + mProduct1.getLessonNum2());
            // In the two-product layout, the first price carries only the currency sign, while the
            // second also has the 价格 label.
            holder.mProductPrice1.setText("￥" + String.valueOf(mProduct1.getPurchasePrice()));

            ImageLoader.getInstance().displayImage(mProduct2.getIconFileUrl(), holder.mProductImg2, IxleriaApp.initDisplayImageOptions());

            holder.mProductName2.setText(mProduct2.getProductName());
            holder.mProductTime2.setText("课时 ： " + mProduct2.getLessonNum2());
            holder.mProductPrice2.setText("价格：￥" + String.valueOf(mProduct2.getPurchasePrice()));

            holder.mProductImg2.setVisibility(View.VISIBLE);
            holder.mProductName2.setVisibility(View.VISIBLE);
            holder.mProductTime2.setVisibility(View.VISIBLE);
            holder.mProductPrice2.setVisibility(View.VISIBLE);

        } else {
            // The empty case hides slot one here; slot one is made visible again before the
            // branches, so a recycled row that was empty shows its products.
            holder.mProductImg1.setVisibility(View.GONE);
            holder.mProductName1.setVisibility(View.GONE);
            holder.mProductTime1.setVisibility(View.GONE);
            holder.mProductPrice1.setVisibility(View.GONE);

            holder.mProductImg2.setVisibility(View.GONE);
            holder.mProductName2.setVisibility(View.GONE);
            holder.mProductTime2.setVisibility(View.GONE);
            holder.mProductPrice2.setVisibility(View.GONE);
        }
        return vi;
    }

    /**
     * Replaces any previous listener; passing null turns both row taps into no-ops.
     */
    public void setOrderDetailOnClickLinstener(OrderDetailOnClickLinstener orderDetailOnClickLinstener) {
        mOrderDetailOnClickLinstener = orderDetailOnClickLinstener;
    }

    /**
     * Both methods receive the row position captured at bind time, which is an index into the list
     * passed to the constructor.
     */
    public interface OrderDetailOnClickLinstener {
        public void goPay(int position);

        public void goDetails(int position);
    }
}
