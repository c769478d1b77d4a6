package com.talrivio.applocknew;

import android.app.Activity;

/**
 * Base of the screens that show a LockPatternView.
 */
public class Lock_Pattern_Activity extends Activity {

    protected LockPatternView lockPatternView;
}
