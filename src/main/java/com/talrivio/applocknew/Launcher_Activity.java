/*
 * Entry activity that only forwards to another screen and then closes. While "first time" is unset
 * or true, it opens Password_Create_Activity; once Email_Activity has set it to false, the "p"
 * preference picks Lock_Activity or Pin_Activity. Both lock screens get this app's own package
 * name as "pkgname", so a successful unlock opens the app's main screen.
 */
package com.talrivio.applocknew;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class Launcher_Activity extends Activity {

    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent;
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // The default is true, so a fresh install always starts with creating a password or
        // pattern.
        if (sp.getBoolean("first time", true)) {
            intent = new Intent(getApplicationContext(),
                    Password_Create_Activity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        } else {
            if (sp.getBoolean("p", false)) {
                intent = new Intent(getApplicationContext(),
                        Lock_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                // A "pkgname" equal to this package tells Lock_Activity to start Main_Activity
                // after a correct pattern instead of just closing.
                intent.putExtra("pkgname", getPackageName());
                startActivity(intent);
            } else {
                intent = new Intent(getApplicationContext(), Pin_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra("pkgname", getPackageName());
                startActivity(intent);
            }
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        // Reached in every branch, so this screen never stays in the back stack.
        finish();

    }

}
