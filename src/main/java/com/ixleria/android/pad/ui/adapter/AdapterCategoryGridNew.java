/*
 * Binds AllProductCategory entries into grid cells. Each cell shows a title image and a picture,
 * both found as drawables named from the category's full path, plus up to six child-category text
 * slots. Cells carry a CategoryGridHolderNew in their tag. On each bind, initChilds clears all six
 * slots and makes every row visible again, then places children by count: five or six fill slots
 * in order, four skip slot 3, and three use only even slots with odd rows hidden. Taps on a slot
 * reach the listener's onAllCategoryClick.
 */
package com.ixleria.android.pad.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.pad.bean.AllProductCategory;
import com.ixleria.android.pad.ui.allcourse.CategoryGridHolderNew;
import com.ixleria.android.pad.ui.allcourse.OnCategoryItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socom.DeviceConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类Grid列表的Adapter
 * 
 */
public class AdapterCategoryGridNew extends MultiColumnListAdapter<CategoryGridHolderNew> {
	protected LayoutInflater inflater;
	protected int gridItemLayoutResId;
	private List<AllProductCategory> items; 
	private OnCategoryItemClickListener mItemClickLitener; 
	public AdapterCategoryGridNew(Context context, int gridItemLayoutResId,
			int numColumnsResId, int horizontalSpacingResId,
			List<AllProductCategory> items) {
		super(context, numColumnsResId, horizontalSpacingResId, items);
		this.gridItemLayoutResId = gridItemLayoutResId;  
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}
	public void setOnCategoryItemClickListener(OnCategoryItemClickListener listener) {
		this.mItemClickLitener = listener;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every position is reported disabled, so the list treats no cell as selectable, and
		// clicks arrive only through the per-slot listeners set in initTxt.
		return false;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Class<CategoryGridHolderNew> getGridItemViewHolderClass() {
		return CategoryGridHolderNew.class;
	}

	@Override
	public View newGridItemView(Context context, ViewGroup parent) {
		View view = this.inflater.inflate(this.gridItemLayoutResId, parent, false);    
		CategoryGridHolderNew holder = new CategoryGridHolderNew(view);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindGridItemView(CategoryGridHolderNew holder, int postion,
			Context context) {
		
		final AllProductCategory categoryItem = (AllProductCategory)getItem(postion);
		ArrayList<AllProductCategory> childList = categoryItem.getSubsetList();
		String txt_id = "txt_" + categoryItem.getFullPath();
		String img_id = "img_" + categoryItem.getFullPath();
		int txtId = mContext.getResources().getIdentifier(txt_id, "drawable", DeviceConfig.getPackageName(mContext));
		int imgId = mContext.getResources().getIdentifier(img_id, "drawable", DeviceConfig.getPackageName(mContext));
		ImageLoader.getInstance().displayImage("drawable://"+txtId, holder.mName);
		ImageLoader.getInstance().displayImage("drawable://"+imgId, holder.mPhoto);
		// Child slots are rebuilt on every bind because a reused holder may still show another
		// category's children.
		initChilds(childList, holder);
	}
	private void initChilds(ArrayList<AllProductCategory> childs, CategoryGridHolderNew holder) {
		// Child counts of 3 to 6 fill slots in the holder's six-entry lists; any other count
		// leaves the slots empty, and counts above 6 are not shown.
		for (int i = 0; i < holder.txts.size(); i++) {
			// Clearing both the text and the listener leaves unused slots blank and untappable for
			// the new category.
			holder.txts.get(i).setText("");
			holder.txts.get(i).setOnClickListener(null);
		}
		for (int i = 0; i < holder.linears.size(); i++) {
			holder.linears.get(i).setVisibility(View.VISIBLE);
		}
		switch (childs.size()) {
		case 6:
			for (int i = 0; i < childs.size(); i++) {
				initTxt(holder, childs.get(i), i);
			}
			break;
		case 5:
			for (int i = 0; i < childs.size(); i++) {
				initTxt(holder, childs.get(i), i);
			}
			break;
		case 4:
			for (int i = 0; i < childs.size(); i++) {
				// With four children A, B, C, D, the slots used are 0, 1, 2 and 4, so slot 3 stays
				// blank.
				if (i ==3) {
					initTxt(holder, childs.get(i), i+1);
				}
				else{
					initTxt(holder, childs.get(i), i);
				}
			}
			break;
		case 3:
			// 三个子分类时隐藏奇数位的行，只用偶数位显示
			for (int i = 0; i < 6; i++) {
				if (i%2 == 1) {
					// Rows hidden here are made visible again at the start of each rebind.
					holder.linears.get(i).setVisibility(View.GONE);
				}
			}
			// The three children go to slots 0, 2 and 4, which are the rows left visible above.
			for (int i = 0; i < 3; i++) {
				initTxt(holder, childs.get(i), i*2);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * position indexes the holder's six-entry txts list, so it must fall in 0..5.
	 */
	private void initTxt(CategoryGridHolderNew holderNew, final AllProductCategory category,final int position) {
		holderNew.txts.get(position).setText(category.getName());
		holderNew.txts.get(position).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The listener field is read at tap time, so a listener set after binding is still
				// the one called.
				mItemClickLitener.onAllCategoryClick(category);
				
			}
		});
	}

}
