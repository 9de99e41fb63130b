package com.rallarel.imageLib.Activities;

import android.app.Activity;

/**
 * Declared for the confirm dialog's action 2, which no caller passes.
 */
public class MoreApps extends Activity {
}
