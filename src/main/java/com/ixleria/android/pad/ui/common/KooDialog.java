/*
 * Confirm/cancel dialog fragment whose content, button labels and title come from an arguments
 * bundle built by getInstance. onCreateDialog reads that bundle and inflates the layout. It hides
 * the title or the left button when their text is empty, and picks the window height by whether a
 * title is shown. Either button reports the fragment's tag to the registered listener and then
 * dismisses. The view fields are set only in onCreateDialog, so changeTitleAndContent works only
 * after the dialog has been created.
 */
package com.ixleria.android.pad.ui.common;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.R;

import net.ixleria.lib.net.Utils.TextUtil;

/**
 * 公用的dialog,从v4包中获取Fragment
 *
 * @ClassName: KooDialog
 */
public class KooDialog extends DialogFragment  implements View.OnClickListener {

    private TextView content;

    private TextView btn_cancel;
    private TextView btn_sure;

    private OnButtonClickListener onButtonClickListener;

    private TextView title_text;

    public static KooDialog getInstance(String content, String left_btn_txt, String right_btn_txt, String title){
        KooDialog kooDialog = new KooDialog();
        Bundle bundle = new Bundle();
        // These keys must match the ones read back in onCreateDialog; the framework keeps
        // arguments when the fragment is recreated.
        bundle.putString("content", content);
        bundle.putString("left", left_btn_txt);
        bundle.putString("right", right_btn_txt);
        bundle.putString("title", title);
        kooDialog.setArguments(bundle);
        return kooDialog;
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.TranslucentDialog);
        View dialog_view = LayoutInflater.from(IxleriaApp.getInstance()).inflate(R.layout.dialog_layout, null, false);
        // The no-title feature has to be requested before setContentView, which is called further
        // down.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = (TextView) dialog_view.findViewById(R.id.dialog_content);
        title_text = (TextView) dialog_view.findViewById(R.id.dialog_title_txt);
        btn_cancel = (TextView) dialog_view.findViewById(R.id.dialog_btn_cancel);
        btn_sure = (TextView) dialog_view.findViewById(R.id.dialog_btn_sure);
        btn_sure.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        String contentStr = getArguments().getString("content");
        String leftStr = getArguments().getString("left");
        String rightStr = getArguments().getString("right");
        String title = getArguments().getString("title");

        // The width is fixed; only the height depends on whether a title is shown.
        int width = (int) getActivity().getResources().getDimension(R.dimen.x700);
        int height ;
        if(TextUtil.isEmpty(title)){
            //无标题时使用较矮的弹窗高度并隐藏标题
            height = (int) getActivity().getResources().getDimension(R.dimen.y428);
            title_text.setVisibility(View.GONE);
        }else {
            height = (int) getActivity().getResources().getDimension(R.dimen.y500);
            title_text.setText(title);
        }

        dialog.setContentView(dialog_view, new ViewGroup.LayoutParams(width, height));
        content.setText(contentStr);
        btn_sure.setText(rightStr);
        btn_cancel.setText(leftStr);
        // Only the left button can be hidden; the right button always shows, even with null text.
        if(TextUtil.isEmpty(leftStr)){
            //左侧按钮值为空则隐藏左侧按钮
            btn_cancel.setVisibility(View.GONE);
        }
        // Touches outside the window do not close it, so the buttons are the way to dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_btn_cancel:
                 // The listener is called before dismiss and gets the tag passed to show, so one
                 // listener can tell several dialogs apart.
                 if(onButtonClickListener != null){
                        onButtonClickListener.onCancel(getTag());
                    }
                 dismiss();
                break;
            case R.id.dialog_btn_sure:
                    if(onButtonClickListener != null){
                        onButtonClickListener.onConfirm(getTag());
                    }
                    dismiss();
                break;
            default:
                break;
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener){
        // The listener is held only in this field; with none set, the buttons just dismiss.
        this.onButtonClickListener = onButtonClickListener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
    /**
     * 设置dialog内容
     * @param newTitle title text
     * @param newContent content text
     */
    public void changeTitleAndContent(String newTitle ,String newContent ){
        // Null leaves the current text, while an empty string clears it. A title hidden at
        // creation stays hidden even when its text is set here.
        if(newTitle != null){
            title_text.setText(newTitle);
        }
        if(newContent != null){
            content.setText(newContent);
        }
    }

    /**
     * Each callback receives the dialog fragment's tag.
     */
    public interface OnButtonClickListener {
        void onCancel(String tag);
        void onConfirm(String tag);
    }

}
