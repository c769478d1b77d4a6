/*
 * Checks a typed PIN against the one stored under "pin" and closes on a match, reopening
 * Main_Activity only when the package in "pkgname" is this app itself. A wrong entry clears the
 * field and shows a toast. The help button opens Email_Activity with the "help" and "p" extras for
 * recovery, and Back goes to the home screen.
 */
package com.talrivio.applocknew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The PIN lock screen for the package in the extra "pkgname".
 */
public class Pin_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin_activity);
        // Only one field is used here; the confirm field in the layout it shares with
        // Password_Create_Activity is hidden.
        findViewById(R.id.editText2).setVisibility(View.GONE);
        final EditText pinField = findViewById(R.id.editText1);
        final String pkgName = getIntent().getStringExtra("pkgname");
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The stored PIN is read on every press; if none is stored, equals against null is
                // false and every entry is refused.
                if (pinField.getText().toString().equals(PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext()).getString("pin", null))) {
                    // For any other package the screen only closes, uncovering the app it was
                    // locking.
                    if (pkgName.equals(getPackageName())) {
                        startActivity(new Intent(getApplicationContext(), Main_Activity.class));
                    }
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else {
                    pinField.setText("");
                    Toast.makeText(getApplicationContext(), R.string.wrong_pin, 1000).show();
                }
            }
        });
        findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Email_Activity.class);
                intent.putExtra("help", true);
                intent.putExtra("p", true);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Brings the home screen forward before this screen finishes, so Back does not return to
        // the app underneath.
        startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        super.onBackPressed();
    }
}
