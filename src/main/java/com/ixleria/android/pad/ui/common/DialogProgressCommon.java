/*
 * Empty dialog fragment; it adds nothing to its RoboSherlock base class.
 */
package com.ixleria.android.pad.ui.common;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockDialogFragment;

public class DialogProgressCommon extends RoboSherlockDialogFragment {

}
