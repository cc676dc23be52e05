/*
 * Hosts the settings UI in two child containers: onViewCreated places FragmentSetting in
 * first_content, and openSecondFragment adds or shows FragmentStorePath in second_content when the
 * download-path row id arrives. mOld_check_id remembers the last opened id so a repeat call does
 * nothing, while removeFragment drops the path pane and resets that id so it can open again. Every
 * transaction goes through the child fragment manager, so both panes belong to this fragment.
 */
package com.ixleria.android.pad.ui.settings;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;

public class FragmentSettingBase extends FragmentBase {
    /**
     * Kept across view recreation, so the same instance is placed again rather than a new one.
     */
    private FragmentSetting mFragmentSetting;
    private FragmentStorePath mFragmentStore;

    /**
     * Starts at 0, so the first call with any real view id always opens a pane. Repeat calls with
     * the same id do nothing until the pane has been removed.
     */
    private int mOld_check_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_common, null);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentManager fm = getChildFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        if(mFragmentSetting == null) {
            mFragmentSetting = new FragmentSetting();
        }
        // replace empties first_content before adding the pane under tag "first".
        ft.replace(R.id.first_content, mFragmentSetting, "first").commit();
    }

    @Override
    public void onHandle(Message msg) {

    }

    public void openSecondFragment(int id) {
        final FragmentManager fm = getChildFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        // Two clicks on the path row give one transaction; the second returns without committing
        // anything.
        if(mOld_check_id != id) {
            mOld_check_id = id;
            // Hiding first and showing the chosen pane in the same transaction leaves only that
            // pane visible.
            hideFragments(ft);
            switch (id) {
                case R.id.setting_download_path_layout: {
                    if(mFragmentStore == null) {
                        mFragmentStore = new FragmentStorePath();
                        ft.add(R.id.second_content, mFragmentStore);
                    } else if(!mFragmentStore.isAdded()) {
                        ft.add(R.id.second_content, mFragmentStore);
                    }
                    ft.show(mFragmentStore);
                    break;
                }
                default: {
                    break;
                }
            }
            // commitAllowingStateLoss lets the change go through even after state is saved, at the
            // cost of losing it if that state is restored.
            ft.commitAllowingStateLoss();
        }
    }

    private void hideFragments(FragmentTransaction ft) {
        if(mFragmentStore != null) {
            ft.hide(mFragmentStore);
        }
    }

    /**
     * Builds and commits a remove transaction, and nulls the field even when
     * mFragmentStore was already null.
     */
    public void removeFragment(int id) {
        final FragmentManager fm = getChildFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        switch (id) {
            case R.id.setting_download_path_layout: {
                ft.remove(mFragmentStore);
                mFragmentStore = null;
                // Resetting to 0 lets the next openSecondFragment with this id build and show the
                // pane again.
                mOld_check_id = 0;
                break;
            }
            default:
                break;
        }
        ft.commitAllowingStateLoss();
    }
}
