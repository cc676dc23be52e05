/*
 * Two-button alert dialog whose views are looked up once in the constructor and filled in on each
 * show call. The resource-id show resolves its strings through the owning Activity and hands off
 * to the string show. The string show sets only the non-empty texts, wires both listeners and then
 * displays the dialog. close dismisses on the Activity's UI thread, so it can be called from
 * another thread.
 */
package com.ixleria.android.pad.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixleria.android.pad.R;

public class CustomAlertDialog extends Dialog {
    private Activity mActivity;
    private Button mLeftBtn;
    private Button mRightBtn;
    private TextView mTextTitle;
    private TextView mTxtMessage;

    public CustomAlertDialog(Context context) {
        super(context, R.style.DialogNormal);
        // The context must be an Activity or this cast fails; the Activity is kept for string
        // lookup and for posting work in close.
        mActivity = ((Activity) context);
        setContentView(R.layout.dialog_alert);
        setProperty();
        mTextTitle = ((TextView) findViewById(R.id.dlg_title));
        mTxtMessage = ((TextView) findViewById(R.id.dlg_message));
        mLeftBtn = ((Button) findViewById(R.id.left_btn));
        mRightBtn = ((Button) findViewById(R.id.right_btn));
    }

    public void show(int titleTextRes, int messageTextRes, int leftBtnTextRes, View.OnClickListener leftBtnOnClickListener, int rightBtnTextRes, View.OnClickListener rightBtnOnClickListener) {
        // Only the right-button resource may be 0; it maps to an empty string, which leaves that
        // button's current text in place.
        show(this.mActivity.getString(titleTextRes), this.mActivity.getString(messageTextRes), this.mActivity.getString(leftBtnTextRes), leftBtnOnClickListener, rightBtnTextRes == 0 ? "" : this.mActivity.getString(rightBtnTextRes), rightBtnOnClickListener);
    }

    public void show(String titleText, String messageText, String leftBtnText, View.OnClickListener leftBtnOnClickListener, String rightBtnText, View.OnClickListener rightBtnOnClickListener) {
        if (!TextUtils.isEmpty(titleText)) {
            this.mTextTitle.setText(titleText);
        }
        if (!TextUtils.isEmpty(messageText)) {
            this.mTxtMessage.setText(messageText);
        }
        if (!TextUtils.isEmpty(leftBtnText)) {
            this.mLeftBtn.setText(leftBtnText);
        }
        this.mLeftBtn.setOnClickListener(leftBtnOnClickListener);
        if (!TextUtils.isEmpty(rightBtnText)) {
            this.mRightBtn.setText(rightBtnText);
        }
        // A null right listener hides the right button, and nothing in this class sets it visible
        // again.
        if (rightBtnOnClickListener == null) {
            this.mRightBtn.setVisibility(View.GONE);
        }
        this.mRightBtn.setOnClickListener(rightBtnOnClickListener);
        super.show();
    }

    public void close() {
        if (!this.mActivity.isFinishing()) {
            this.mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // Checked again inside the posted task because the dialog may already be
                    // dismissed by the time it runs.
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });
        }
    }

    public void setCanShowInService() {
        getWindow().setType(2003);
    }

    private void setProperty() {
        Window window = getWindow();

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        // Sizes the window to half the default display in each dimension, e.g. a 1280x800 display
        // gives a 640x400 dialog.
        layoutParams.width = ((int) (0.5D * display.getWidth()));
        layoutParams.height = ((int) (0.5 * display.getHeight()));
        window.setAttributes(layoutParams);
    }
}
