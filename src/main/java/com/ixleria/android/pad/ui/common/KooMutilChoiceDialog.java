/*
 * Shows a dialog with two text buttons and reports which one was tapped. The constructor stores
 * the two labels, and onCreate puts them on the buttons. Each button sends its own view id to the
 * registered listener and then closes the dialog. The listener is read at click time, so it can be
 * set before or after the dialog is shown. Touching outside the dialog does not cancel it.
 */
package com.ixleria.android.pad.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixleria.android.pad.R;

public class KooMutilChoiceDialog extends Dialog {
    private Context mContext;
    private TextView content;
    private MyItemClickListener myItemClickListener;
    private String mItem1, mItem2;

    /**
     * Only reached through the public constructor, so every instance uses the translucent dialog
     * theme.
     */
    private KooMutilChoiceDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public KooMutilChoiceDialog(Context context, String item1, String item2) {
        this(context, R.style.TranslucentDialog);

        mContext = context;
        mItem1 = item1;
        mItem2 = item2;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_single_choice);

        content = (TextView) findViewById(R.id.dialog_content);
        TextView btn_single = (TextView) findViewById(R.id.tv_male);
        TextView btn_dobule = (TextView) findViewById(R.id.tv_femal);

        // The labels are applied only in onCreate, so changing mItem1 or mItem2 after the dialog
        // is first shown has no visible effect.
        btn_single.setText(mItem1);
        btn_dobule.setText(mItem2);

        btn_single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myItemClickListener != null) {

                    // Callers tell the choices apart by comparing the id with R.id.tv_male or
                    // R.id.tv_femal.
                    myItemClickListener.onClick(R.id.tv_male);
                }
                // The dialog closes even when no listener is registered.
                KooMutilChoiceDialog.this.dismiss();
            }
        });

        btn_dobule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myItemClickListener != null) {

                    myItemClickListener.onClick(R.id.tv_femal);
                }
                KooMutilChoiceDialog.this.dismiss();
            }
        });

        setCanceledOnTouchOutside(false);
    }


    public void setOnDialogListener(MyItemClickListener listener) {
        this.myItemClickListener = listener;
    }

    public interface MyItemClickListener {

        public void onClick(int id);
    }

}
