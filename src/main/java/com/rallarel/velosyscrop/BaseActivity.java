package com.rallarel.velosyscrop;

import android.app.Activity;

/**
 * The activity that a crop runs in.
 */
public class BaseActivity extends Activity {
}
