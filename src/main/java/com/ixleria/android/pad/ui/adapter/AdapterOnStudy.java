/*
 * Turns a BoughtList into a flat list of purchased-course entries and renders them in a grid with
 * sticky group headers. onPopulate wraps each Bought from three source groups in a FakeBought
 * tagged with a group key, then init stores that list with the layouts and inflater. The grid
 * groups positions by getHeaderId, which comes from the first character of the key, labels each
 * group through getHeaderView, and fills each cell in getView. Download state is kept per entry
 * and changed through ChangeDownLoadStatus, which refreshes the grid; setDownloadingList and
 * setDownloadedList hold product lists for the per-product download checks.
 */
package com.ixleria.android.pad.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.Bought;
import com.ixleria.android.pad.bean.BoughtList;
import com.ixleria.android.support.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.ixleria.koolearndownlodlib.bean.IxleriaProductDownloadLibBean;

/**
 * As a StickyGridHeadersSimpleAdapter it is asked for getHeaderId at each position, and one header
 * is drawn for each run of neighbouring positions that share an id.
 */
public class AdapterOnStudy extends BaseAdapter implements
        StickyGridHeadersSimpleAdapter {

    protected static final String TAG = AdapterOnStudy.class.getSimpleName();

    /**
     * Entries of one group sit next to each other in this list, so each group gets one header run.
     */
    private List<FakeBought> mItems;
    private LayoutInflater mInflater;
    private int mHeaderResId;
    private int mItemResId;
    private Context mContext;

    /**
     * Setting null through the setters stores an empty list instead, so the judge methods can
     * iterate without a null check.
     */
    private List<IxleriaProductDownloadLibBean> mDowndingList;
    private List<IxleriaProductDownloadLibBean> mDownloadedList;

    /**
     * boughtlist must be non-null, because onPopulate calls its getters directly.
     */
    public AdapterOnStudy(Context context, BoughtList boughtlist, int headerResId,
                          int itemResId) {
        onPopulate(context, boughtlist, headerResId, itemResId);
    }

    /**
     * Only replaces the reference; the caller must call notifyDataSetChanged for the grid to show
     * the new list.
     */
    public void setItems(List<FakeBought> list) {
        mItems = list;
    }

    public void setDownloadingList(List<IxleriaProductDownloadLibBean> list) {
        // A null argument becomes a new empty list, so later loops see zero items.
        if (list == null) {
            mDowndingList = new ArrayList();
        } else {
            mDowndingList = list;
        }
    }

    public void setDownloadedList(List<IxleriaProductDownloadLibBean> list) {
        // Same null rule as setDownloadingList, applied to the finished-download list.
        if (list == null) {
            mDownloadedList = new ArrayList();
        } else {
            mDownloadedList = list;
        }
    }

    private void onPopulate(Context context, BoughtList boughtlist, int headerResId,
                            int itemResId) {

        // Groups are appended in a fixed order (period, then yidong, then ajkf), which is the
        // order their headers appear in the grid.
        List<FakeBought> items = new ArrayList<FakeBought>();
        int p_size = 0;
        // A null group is skipped, and an empty one adds nothing.
        if (boughtlist.getPeriodAccountsEnabled() != null) {
            p_size = boughtlist.getPeriodAccountsEnabled().size();
            if (p_size > 0) {
                for (int i = 0; i < p_size; i++) {
                    FakeBought fakeBought = new FakeBought();
                    Bought bought = boughtlist.getPeriodAccountsEnabled().get(i);
                    fakeBought.setBought(bought);
                    // This key is what getHeaderView maps to a label and what getHeaderId takes
                    // its first character from.
                    fakeBought.setHeader("periodAccountsEnabled");
                    items.add(fakeBought);
                }
            }
        }


        int y_size = 0;
        if (boughtlist.getYidongAccountsEnabled() != null) {
            y_size = boughtlist.getYidongAccountsEnabled().size();
            if (y_size > 0) {
                for (int i = 0; i < y_size; i++) {
                    FakeBought fakeBought = new FakeBought();
                    Bought bought = boughtlist.getYidongAccountsEnabled().get(i);
                    fakeBought.setBought(bought);
                    fakeBought.setHeader("yidongAccountsEnabled");
                    items.add(fakeBought);
                }
            }
        }

        int a_size = 0;
        if (boughtlist.getAjkfAccountsEnabled() != null) {
            a_size = boughtlist.getAjkfAccountsEnabled().size();
            if (a_size > 0) {
                for (int i = 0; i < a_size; i++) {
                    FakeBought fakeBought = new FakeBought();
                    Bought bought = boughtlist.getAjkfAccountsEnabled().get(i);
                    fakeBought.setBought(bought);
                    fakeBought.setHeader("ajkfAccountsEnabled");
                    items.add(fakeBought);
                }
            }
        }

        // The built list replaces mItems; the download status of every new entry starts at its
        // default.
        init(context, items, headerResId, itemResId);
    }

    /**
     * Returns true on the first downloading entry whose product id matches; an empty list gives
     * false.
     */
    private boolean judgeIsDownloading(Bought bought) {
        if (!mDowndingList.isEmpty()) {
            for (IxleriaProductDownloadLibBean bean : mDowndingList) {
                // Both ids are compared as decimal strings, so a numeric product id of 1024
                // matches a bean whose id prints as "1024".
                if (String.valueOf(bean.getProduct_id()).equals(String.valueOf(bought.getProductId()))) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }

    }

    /**
     * Same matching as judgeIsDownloading, but against the finished-download list.
     */
    private boolean judgeIsDownloaded(Bought bought) {
        if (!mDownloadedList.isEmpty()) {
            for (IxleriaProductDownloadLibBean bean : mDownloadedList) {
                if (String.valueOf(bean.getProduct_id()).equals("" + bought.getProductId())) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }

    }

    private void init(Context context, List<FakeBought> items, int headerResId,
                      int itemResId) {
        mItems = items;
        mHeaderResId = headerResId;
        mItemResId = itemResId;
        // The inflater is taken from the given context, and that context is kept for colour
        // lookups in getView.
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        return (mItems == null) ? 0 : mItems.size();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A recycled header view is reused as is; only its visibility and, when a label is found,
        // its text are set again.
        if (convertView == null) {
            convertView = mInflater.inflate(mHeaderResId, parent, false);
        }

        TextView tv = (TextView) ViewHolder.get(convertView, R.id.tv_group_header);
       LinearLayout ll= (LinearLayout) ViewHolder.get(convertView, R.id.ll_group_header);

        String str = mItems.get(position).getHeader();
       int stringId = 0;
        ll.setVisibility(View.VISIBLE);

        // Category.valuesOf turns the stored key into a Category, and each case copies that
        // constant's string resource id.
        switch (Category.valuesOf(str)) {
            case PERIODACCOUNTSENABLEDS:
                stringId=Category.PERIODACCOUNTSENABLEDS.getResId();
                break;
            case AJKFACCOUNTSENABLEDS:
                stringId=Category.AJKFACCOUNTSENABLEDS.getResId();
                break;
            case DONGBIKAACCOUNTSENABLEDS:
                stringId=Category.DONGBIKAACCOUNTSENABLEDS.getResId();
                break;
            case ZHIBOACCOUNTSENABLEDS:
                stringId=Category.ZHIBOACCOUNTSENABLEDS.getResId();
                break;
            case YIDONGACCOUNTSENABLEDS:
                stringId=Category.YIDONGACCOUNTSENABLEDS.getResId();
                break;
            case PERIODACCOUNTSOVERDUES:
                stringId=Category.PERIODACCOUNTSOVERDUES.getResId();
                break;
            case AJKFACCOUNTSOVERDUES:
                stringId=Category.AJKFACCOUNTSOVERDUES.getResId();
                break;
            case DONGBIKAACCOUNTSOVERDUES:
                stringId=Category.DONGBIKAACCOUNTSOVERDUES.getResId();
                break;
            case ZHIBOACCOUNTSOVERDUES:
                stringId=Category.ZHIBOACCOUNTSOVERDUES.getResId();
                break;
            case YIDONGACCOUNTSOVERDUES:
                stringId=Category.YIDONGACCOUNTSOVERDUES.getResId();
                break;
            default:break;
        }
        // When no case sets an id, the text is left as it was, which on a recycled view is the
        // previous header's label.
        if (stringId != 0) {
            tv.setText(stringId);
        }

        return convertView;
    }



    @Override
    public FakeBought getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FakeBought fakeBought = mItems.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(mItemResId, parent, false);
        }

        Bought bought = fakeBought.getBought();
        ImageView mTag = (ImageView) ViewHolder.get(convertView, R.id.iv_tag);
        // The tag icon is hidden for every row.
        mTag.setVisibility(View.GONE);
        TextView mProductName = (TextView) ViewHolder
                .get(convertView, R.id.tv_product_name);
        ImageView mProductCover = (ImageView) ViewHolder.get(convertView,
                R.id.iv_product_cover);

        TextView mDeadLine = (TextView) ViewHolder
                .get(convertView, R.id.tv_deadline);
        ImageView date_img = (ImageView) ViewHolder.get(convertView,
                R.id.my_course_item_time_img);

        mProductName.setText(bought.getName());

        // Type 2 shows the deadline label followed by the end date string.
        if (bought.getUsefulLifeType() == 2) {  //时间
            date_img.setImageResource(R.drawable.img_time);
            mDeadLine.setText(IxleriaApp.getInstance().getResources().getString(R.string.my_course_deadline) + bought.getEndDateString());
        }
        else if (bought.getUsefulLifeType() == 1) {  //楼豆
            date_img.setImageResource(R.drawable.img_loudou);
            String tempDate = bought.getEndDateString();
            String[] tempDates = new String[2];
            try {
                tempDates[0] = tempDate.substring(tempDate.indexOf("第") + 1, tempDate.indexOf("学习"));
                tempDates[1] = tempDate.substring(tempDate.indexOf("还可学") + 3);
                mDeadLine.setText("已学:" + tempDates[0] + "/剩余:" + tempDates[1]);
            } catch (Exception e) {
                mDeadLine.setText(tempDate);
            }
        }

        // Loads the cover asynchronously into the reused ImageView, using the app's shared display
        // options.
        ImageLoader.getInstance().displayImage(bought.getIconFileUrl(),
                mProductCover, IxleriaApp.initDisplayImageOptions());

        ImageView mIvDownloadStatus = (ImageView) ViewHolder.get(convertView,
                R.id.iv_download_status);
        TextView mTvDownloadStatus = (TextView) ViewHolder.get(convertView,
                R.id.tv_download_status);
        // Only the three status constants change the views; any other value leaves whatever state
        // the recycled view already had.
        switch (fakeBought.getDownload_status()) {
            case FakeBought.STATUS_DELETE:
                mIvDownloadStatus.setVisibility(View.GONE);
                mTvDownloadStatus.setVisibility(View.GONE);
                break;
            case FakeBought.STATUS_FINISH:
                mIvDownloadStatus.setVisibility(View.VISIBLE);
                mTvDownloadStatus.setVisibility(View.VISIBLE);
                mTvDownloadStatus.setText(R.string.my_course_downloaded);
                mIvDownloadStatus.setImageResource(R.drawable.ic_downloaded);
                mTvDownloadStatus.setTextColor(mContext.getResources().getColor(
                        R.color.my_course_tv_downloaded));
                break;
            case FakeBought.STATUS_DOWNLOADING:
                mIvDownloadStatus.setVisibility(View.VISIBLE);
                mTvDownloadStatus.setVisibility(View.VISIBLE);
                mTvDownloadStatus.setText(R.string.my_course_downloading);
                mTvDownloadStatus.setTextColor(mContext.getResources().getColor(
                        R.color.my_course_tv_downloading));
                mIvDownloadStatus.setImageResource(R.drawable.anim_downloading);
                // The cast needs anim_downloading to give an Animatable drawable; start runs the
                // downloading animation on every bind.
                Animatable animation = (Animatable) mIvDownloadStatus.getDrawable();
                animation.start();
                break;
        }


        // Status 2 overrides the download display set just above: the icon becomes INVISIBLE, so
        // it keeps its space, and the text is replaced.
        if (bought.getStatus() == 2) {
            mIvDownloadStatus.setVisibility(View.INVISIBLE);
            mTvDownloadStatus.setVisibility(View.VISIBLE);
            mTvDownloadStatus.setText("已休学");
            mTvDownloadStatus.setTextColor(mContext.getResources().getColor(
                    R.color.my_course_rest));
        }

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        FakeBought fake = getItem(position);
        // The id is the first character of the group key as a number, so "periodAccountsEnabled"
        // gives 'p' (112), "yidongAccountsEnabled" gives 'y' (121) and "ajkfAccountsEnabled" gives
        // 'a' (97); the three keys start with different letters, so they get different ids.
        return fake.toString().subSequence(0, 1).charAt(0);
    }

    /**
     * product_id must be non-null. Only the first entry whose id matches as a decimal string is
     * updated, and the grid is refreshed even when nothing matched.
     */
    public void ChangeDownLoadStatus(String product_id, int status) {

        for (int i = 0; i < mItems.size(); i++) {
            int id = mItems.get(i).getBought().getProductId();
            if (product_id.equals("" + id)) {
                mItems.get(i).setDownload_status(status);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * FakeBought with an extra flag that isFake reports; the flag starts false.
     */
    public static class FakeMore extends FakeBought {
        public boolean isFakeMore = false;

        public void setFakeMore(boolean fake) {
            isFakeMore = fake;
        }

        public boolean isFake() {
            return isFakeMore;
        }
    }

    /**
     * Pairs one Bought with its group key and a download status; toString returns the key, which
     * getHeaderId relies on.
     */
    public static class FakeBought {
        public Bought bought;
        public String header;
        /**
         * Starts at 0, which equals STATUS_DELETE, so a new entry shows no download icon or text.
         */
        private int download_status;
        public static final int STATUS_DELETE = 0;
        public static final int STATUS_FINISH = 1;
        public static final int STATUS_DOWNLOADING = 2;

        public void setBought(Bought b) {
            bought = b;
        }

        public void setHeader(String text) {
            header = text;
        }

        public Bought getBought() {
            return bought;
        }

        public String getHeader() {
            return header;
        }

        @Override
        public String toString() {
            return header;
        }

        public int getDownload_status() {
            return download_status;
        }

        public void setDownload_status(int download_status) {
            this.download_status = download_status;
        }

    }

}
