/*
 * An empty Fragment subclass that adds nothing to the support Fragment.
 */
package com.raltenex.haier.tvrc.ui.activity.main;

import android.support.v4.app.Fragment;

public class ToolMenuFragment extends Fragment {
}
