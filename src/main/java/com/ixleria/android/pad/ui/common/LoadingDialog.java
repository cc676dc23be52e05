/*
 * A dialog with no title whose window background is made transparent, so only the dialog_loading
 * layout shows; only touches outside it are turned off, so the back key can still cancel it as
 * usual.
 */
package com.ixleria.android.pad.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.ixleria.android.pad.R;

/**
 * 请求进行中显示的等待框（转圈与“加载中…”），点框外不会关闭。
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }
}
