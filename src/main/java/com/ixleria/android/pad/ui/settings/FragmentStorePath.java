/*
 * Lists external storage roots and lets the user pick one as the download folder. onViewCreated
 * builds a StoragePath per root from FileManager, marks the one whose derived folder equals the
 * saved download root, and binds the list to DownloadPathListAdapter. A tap moves the selected
 * flag to the tapped row and records it in curr_selected_path; the confirm button then saves that
 * row's derived folder as the download root. Until confirm, a choice lives only in mPaths and that
 * field.
 */
package com.ixleria.android.pad.ui.settings;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.StoragePath;
import com.ixleria.android.pad.file.FileManager;
import com.ixleria.android.pad.ui.adapter.DownloadPathListAdapter;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class FragmentStorePath extends FragmentBase implements View.OnClickListener {

    @InjectView(R.id.download_list_path)
    ListView mPath_list;
    @InjectView(R.id.download_path_confirm_btn)
    Button mBtnConfirm;

    private List<StoragePath> mPaths;
    private DownloadPathListAdapter mAdapter;
    /**
     * Null when no root matches the saved folder and nothing has been tapped; confirm then saves
     * nothing.
     */
    private StoragePath curr_selected_path;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_download_path, null);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the adapter is built, because the adapter is given mPaths.
        initStorageList();
        mAdapter = new DownloadPathListAdapter(mPaths, getActivity());
        mPath_list.setAdapter(mAdapter);
        mBtnConfirm.setOnClickListener(this);
        mPath_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row already selected changes nothing; otherwise every flag is
                // cleared and only the tapped row is set, so after a tap exactly one row is
                // selected.
                if (!mPaths.get(position).isIs_selected()) {
                    initSelectStatus();
                    mPaths.get(position).setIs_selected(true);
                    curr_selected_path = mPaths.get(position);
                    // The flags changed inside the list objects themselves, so the adapter is told
                    // to redraw.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onHandle(Message msg) {

    }

    private void initStorageList() {
        mPaths = new ArrayList<StoragePath>();
        List<String> list = FileManager.getExtSDCardPaths();
        for (int i = 0; i < list.size(); i++) {
            StoragePath storage = new StoragePath();
            // The index is the root's position in the list FileManager returned.
            storage.setIndex(i);
            storage.setIs_selected(false);
            storage.setPath(list.get(i));
            // The path is root plus fixed suffix; for "/storage/sdcard1" it becomes
            // "/storage/sdcard1/Android/data/com.ixleriaPad.android/VIDEO/". The confirm handler
            // must build it the same way.
            String root = list.get(i) + File.separator + "Android/data/com.ixleriaPad.android/VIDEO/";
            if (root.equals(mPreferencesCommons.getDownloadRoot())) {
                storage.setIs_selected(true);
                curr_selected_path = storage;
            }
            mPaths.add(storage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.download_path_confirm_btn: {
            // nothing to save while no path is selected
            if (curr_selected_path == null) {
                break;
            }
            String root = curr_selected_path.getPath() + File.separator + "Android/data/com.ixleriaPad.android/VIDEO/";
            // The folder is saved only here; the list is not rebuilt, so the rows keep showing the
            // picked selection.
            mPreferencesCommons.saveDownloadRoot(root);
            break;
        }
        default:
            break;
        }
    }

    /**
     * Clears every flag but leaves curr_selected_path alone; the item click handler sets it right
     * after.
     */
    public void initSelectStatus() {
        for (StoragePath path : mPaths) {
            path.setIs_selected(false);
        }
    }
}
