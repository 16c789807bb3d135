package com.nhncorp.android.sacommons.lcs;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the closed LCS base activity of the vendor's "sacommons" library. The app's screens
 * (BaseActivity, ConfirmActivity) only inherit the plain FragmentActivity behaviour from it.
 */
public class LCSRequestSuperActivity extends FragmentActivity {
}
