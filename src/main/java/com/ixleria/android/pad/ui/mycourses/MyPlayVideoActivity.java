/*
 * Declares a FragmentActivity subclass that adds no behavior.
 */
package com.ixleria.android.pad.ui.mycourses;

import android.support.v4.app.FragmentActivity;

public class MyPlayVideoActivity extends FragmentActivity {
}
