/*
 * Fills the caller's products list, off the UI thread, from the DownloadList rows that the app
 * database returns as downloading under the current download root. Rows are grouped by account id.
 * The first row for an account creates a DownloadProduct with the row's image and name. Every row
 * adds a DownloadUnit whose course unit carries, as progress, the counts returned by
 * queryCurrDownloadTsNums and queryTsNums. onPostExecute only notifies the ReadDBCompleteListener,
 * which must be set before execution.
 */
package com.ixleria.android.pad.ui.task;

import android.content.Context;
import android.os.AsyncTask;

import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.bean.DownloadProduct;
import com.ixleria.android.pad.bean.DownloadUnit;
import com.ixleria.android.pad.dao.GreenDaoHelper;
import com.ixleria.android.pad.green.DownloadList;
import com.ixleria.android.pad.green.Green_CourseUnit;

import java.util.ArrayList;
import java.util.List;

import net.ixleria.koolearndownlodlib.db.IxleriaDownloadM3u8LibService;

public class ReadDownloadingTask extends AsyncTask<Integer, Integer, String> {
	private List<DownloadProduct> products;
	private Context context;
	private ReadDBCompleteListener readDBCompleteListener;
	private PreferencesCommons mPreferencesCommons;

	public ReadDownloadingTask(List<DownloadProduct> products, Context context) {
		super();
		this.products = products;
		this.context = context;
		mPreferencesCommons = PreferencesCommons.getInstance(context);
	}

	@Override
	protected String doInBackground(Integer... params) {
		String result = "";
		// Holds the account ids that already have a product in this run, so later rows for the
		// same account append a unit instead of creating another product.
		List<Long> account_ids = new ArrayList<Long>();
		List<DownloadList> downloadLists = GreenDaoHelper.getInstance()
				.getDownloadingUnitList(
						PreferencesCommons.getInstance(context)
								.getDownloadRoot());
		if (downloadLists != null && downloadLists.size() > 0) {
			for (DownloadList downloadList : downloadLists) {
				// Both counts are read for each row, keyed by the unit id as a string and the
				// current user id.
				int allTsNum = IxleriaDownloadM3u8LibService.getInstance(
						context).queryTsNums(
						String.valueOf(downloadList.getCu_id()),
						mPreferencesCommons.getUserId());
				int currTsNum = IxleriaDownloadM3u8LibService.getInstance(
						context).queryCurrDownloadTsNums(
						String.valueOf(downloadList.getCu_id()),
						mPreferencesCommons.getUserId());
				if (!account_ids.contains(downloadList.getAccount_id())) {
					account_ids.add(downloadList.getAccount_id());
					DownloadProduct product = new DownloadProduct();
					product.setAccout_id(downloadList.getAccount_id());
					product.setmImg_url(downloadList.getProduct_img());
					product.setmTitle_name(downloadList.getProduct_name());
					products.add(product);
					List<DownloadUnit> download_units = new ArrayList<DownloadUnit>();
					download_units.add(initDownloadUnit(
							downloadList.getCu_id(), allTsNum, currTsNum));
					product.setDownload_units(download_units);
				} else {
					// Finds the product by account id and appends this row's unit to that
					// product's unit list.
					for (DownloadProduct product : products) {
						if (downloadList.getAccount_id() == product
								.getAccout_id()) {
							List<DownloadUnit> download_units = product
									.getDownload_units();
							download_units.add(initDownloadUnit(
									downloadList.getCu_id(), allTsNum,
									currTsNum));
						}
					}
				}
			}
		}
		// The size also counts products that were already in the passed list, so "fail" only when
		// the list is still empty. onPostExecute does not look at the result.
		if (products.size() <= 0) {
			result = "fail";
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		readDBCompleteListener.onReadComplete();
		super.onPostExecute(result);
	}

	/**
	 * Loads the course unit by id, sets its download type to 1 and its progress from the counts,
	 * and wraps it. Example: currTsNum 40 and allTsNum 100 give progress 40 of 100. The unit must
	 * exist for this id, because it is used directly.
	 */
	private DownloadUnit initDownloadUnit(long cu_id, int allTsNum,
			int currTsNum) {
		DownloadUnit download_unit = new DownloadUnit();
		Green_CourseUnit mGreen_CourseUnit = GreenDaoHelper.getInstance()
				.getUnit(cu_id);
		mGreen_CourseUnit.setDownload_type(1);
		mGreen_CourseUnit.setProgressCurrent(currTsNum);
		mGreen_CourseUnit.setAllProgressNums(allTsNum);
		download_unit.setUnit(mGreen_CourseUnit);
		return download_unit;
	}

	public ReadDBCompleteListener getReadDBCompleteListener() {
		return readDBCompleteListener;
	}

	public void setReadDBCompleteListener(
			ReadDBCompleteListener readDBCompleteListener) {
		this.readDBCompleteListener = readDBCompleteListener;
	}

	public interface ReadDBCompleteListener {
		public void onReadComplete();
	}
}
