package com.alritro.mmhelper.base;

import android.support.v4.app.Fragment;

/** The base of the app's fragments (support-v4). */
public class BaseFragment extends Fragment {
}
