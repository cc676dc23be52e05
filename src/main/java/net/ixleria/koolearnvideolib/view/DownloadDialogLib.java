/*
 * Progress dialog for the native-library download that the user cannot dismiss. Its public views
 * are updated by DownloadNativeSoHelp's handler.
 */
package net.ixleria.koolearnvideolib.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.ixleria.koolearnvideolib.R;

public class DownloadDialogLib  extends Dialog{
	public ProgressBar mProgressBar;
	public TextView mTextView;
	public DownloadDialogLib(Context context) {
		super(context, R.style.videolib_download_so_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_downloadnativeso_progress_lib);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		// Both views stay null until onCreate, which runs on the first show, so the handler
		// null-checks them.
		mProgressBar=(ProgressBar)findViewById(R.id.koolearnviedolib_dowonload_so_progress_bar);
		mTextView=(TextView)findViewById(R.id.koolearnviedolib_dowonload_so_progress_context_tv);
	}
	
	

}
