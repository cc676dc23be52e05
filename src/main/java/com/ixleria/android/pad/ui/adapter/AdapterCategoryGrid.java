/*
 * Supplies the cells of a multi-column category grid, one per ProductCategory in the list given to
 * the constructor. The adapter keeps a reference to that list and reads it by position. Each cell
 * is inflated with a CategoryGridHolder stored in its tag. Binding fills the name, installs a
 * click handler that forwards the category to the registered listener, and loads an icon found by
 * a drawable resource name built from the category id.
 */
package com.ixleria.android.pad.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.ProductCategory;
import com.ixleria.android.pad.ui.allcourse.CategoryGridHolder;
import com.ixleria.android.pad.ui.allcourse.OnCategoryItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.ixleria.lib.net.Utils.CommonUtil;

/**
 * 分类Grid列表的Adapter
 * 
 */
public class AdapterCategoryGrid extends MultiColumnListAdapter<CategoryGridHolder> {
	protected LayoutInflater inflater;
	protected int gridItemLayoutResId;
	private List<ProductCategory> items;
	/**
	 * Stays null until setOnCategoryItemClickListener is called; clicks made before then are
	 * dropped by the null check in the handler.
	 */
	private OnCategoryItemClickListener mItemClickLitener;

	public AdapterCategoryGrid(Context context, int gridItemLayoutResId, int numColumnsResId, int horizontalSpacingResId, List<ProductCategory> items) {
		super(context, numColumnsResId, horizontalSpacingResId, items);
		this.gridItemLayoutResId = gridItemLayoutResId;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setOnCategoryItemClickListener(OnCategoryItemClickListener listener) {
		this.mItemClickLitener = listener;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids move with the items whenever the list is reordered.
		return position;
	}

	/**
	 * 如果一个DataHolder特别大的话，可以定义几个不同的DataHolder，在这个方法中判断方返回什么类型的DataHolder
	 */
	@Override
	public Class<CategoryGridHolder> getGridItemViewHolderClass() {
		return CategoryGridHolder.class;
	}

	@Override
	public View newGridItemView(Context context, ViewGroup parent) {
		View view = this.inflater.inflate(this.gridItemLayoutResId, parent, false);
		CategoryGridHolder holder = new CategoryGridHolder(view);
		// The holder is kept in the view's tag, so the holder and its looked-up child views stay
		// tied to this cell.
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindGridItemView(CategoryGridHolder holder, final int postion, Context context) {
		final ProductCategory categoryItem = items.get(postion);
		String name = categoryItem.getCategoryName();
		holder.mName.setText(name);
		
		// A fresh listener is set on every bind, so a reused cell always reports the category it
		// currently shows.
		holder.mRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickLitener != null) {
					mItemClickLitener.onClick(categoryItem);
				}
			}
		});
		
		// 分类图标按分类id查找，10801 使用 2795 的图标
		String id = "ic_" + categoryItem.getCategoryId();
		if(categoryItem.getCategoryId().equals("10801")) {
			id = "ic_" + "2795";
		}
		// getIdentifier returns 0 when no drawable has that name; for example, id "12" looks for
		// "ic_12".
		int sourceId = mContext.getResources().getIdentifier(id, "drawable", CommonUtil.getPackageName(mContext));

		String imageUri = "";
		if(sourceId == 0) {
			// A zero lookup falls back to the default category icon, so every cell gets a valid
			// drawable.
			imageUri = "drawable://" + R.drawable.icon_default_category;
		}else{
			imageUri = "drawable://" + sourceId;
		}
		ImageLoader.getInstance().displayImage(imageUri, holder.mPhoto, IxleriaApp.initDisplayImageOptions());
	}

}
