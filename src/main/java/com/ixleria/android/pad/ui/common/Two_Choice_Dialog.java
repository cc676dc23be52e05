/*
 * Presents a list of selectable items in a dialog fragment and reports the chosen item's path.
 * getInstance packs the items into the arguments bundle, and onCreateDialog reads them back and
 * binds them to MultipleChoiceAdapter. The current choice starts as the first item already flagged
 * as selected. Tapping a row makes it the only selected item and the current choice. Confirm
 * passes that item's path to the listener, and cancel calls onCancel. setOnSelectListener needs to
 * be called before either button is pressed, because the clicks call the listener without a null
 * check.
 */
package com.ixleria.android.pad.ui.common;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.SelectItem;
import com.ixleria.android.pad.ui.adapter.MultipleChoiceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用对话框
 */
public class Two_Choice_Dialog extends DialogFragment implements View.OnClickListener {

    private TextView btn_sure, btn_cancel;
    private OnSelectListener onSelectListener;
    private ListView storage_listView;
    private List<SelectItem> selectItems;
    private MultipleChoiceAdapter adapter;
    private SelectItem curr_selected_path;

    public static Two_Choice_Dialog getInstance(ArrayList<SelectItem> multipleChoiceItems) {
        Two_Choice_Dialog kooDialog = new Two_Choice_Dialog();
        Bundle bundle = new Bundle();
        // The key "list" must match the key read back in onCreateDialog.
        bundle.putParcelableArrayList("list", multipleChoiceItems);
        kooDialog.setArguments(bundle);
        return kooDialog;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.TranslucentDialog);
        // Inflated without a parent, so the dialog size comes only from the layout params passed
        // to setContentView below.
        View view = LayoutInflater.from(IxleriaApp.getInstance()).inflate(R.layout.multiple_choice_dialog, null, false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectItems = getArguments().getParcelableArrayList("list");

        storage_listView = (ListView) view.findViewById(R.id.multiple_list);
        adapter = new MultipleChoiceAdapter(selectItems, getActivity());
        storage_listView.setAdapter(adapter);
        btn_sure = (TextView) view.findViewById(R.id.dialog_btn_sure);
        btn_cancel = (TextView) view.findViewById(R.id.dialog_btn_cancel);
        btn_cancel.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        storage_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Updates the selection flags first, then records the tapped item as the value
                // confirm will report.
                init(selectItems.get(position));
                curr_selected_path = selectItems.get(position);

            }
        });

        // If no item is flagged, curr_selected_path stays null until a row is tapped.
        if (selectItems != null) {
            for (SelectItem selectItem : selectItems) {
                if (selectItem.isIs_selected()) {
                    curr_selected_path = selectItem;
                    break;
                }
            }
        }
        // The fixed dialog width and height come from dimension resources.
        int width = (int) getActivity().getResources().getDimension(R.dimen.x800);
        int height = (int) getActivity().getResources().getDimension(R.dimen.y600);
        dialog.setContentView(view, new ViewGroup.LayoutParams(width, height));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_btn_cancel:
                // Dismisses before notifying, so the listener runs after the dialog is closing.
                getDialog().dismiss();
                onSelectListener.onCancel();
                break;
            case R.id.dialog_btn_sure:
                getDialog().dismiss();
                onSelectListener.onConfirm(curr_selected_path.getPath());
                break;
        }
    }

    private void init(SelectItem selectItem) {
        // Tapping the row that is already selected does nothing. Otherwise all flags are cleared
        // and only the tapped one is set, so exactly one item stays selected. For example, with A
        // selected, tapping B leaves only B flagged, and the adapter redraws.
        if (!selectItem.isIs_selected()) {
            for (SelectItem item : selectItems) {
                item.setIs_selected(false);
            }
            selectItem.setIs_selected(true);
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnSelectListener(OnSelectListener onButtonClickListener) {
        onSelectListener = onButtonClickListener;
    }

    public interface OnSelectListener {
        void onConfirm(String path);

        void onCancel();

    }
}
