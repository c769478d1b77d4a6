/*
 * Reads the PIN and its confirmation when the button is pressed and refuses an empty or mismatched
 * pair with a toast. Otherwise it stores the PIN as plain text under "pin" in the default shared
 * preferences. While "first time" is unset or true, it then opens Email_Activity before closing,
 * so the first run goes on to the security question; later runs only close.
 */
package com.talrivio.applocknew;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Creates the PIN: typed twice, then saved under "pin", which Pin_Activity reads. On the first run
 * it goes on to the security question.
 */
public class Password_Create_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin_activity);
        findViewById(R.id.help).setVisibility(View.GONE);
        final EditText pinField = findViewById(R.id.editText1);
        final EditText confirmField = findViewById(R.id.editText2);
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String pin = pinField.getText().toString();
                // The entries must match exactly; for example, "1234" against "1235" is refused
                // and nothing is stored.
                if (pin.isEmpty() || !pin.equals(confirmField.getText().toString())) {
                    Toast.makeText(getApplicationContext(), R.string.pin_mismatch, 1000).show();
                    return;
                }
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                sp.edit().putString("pin", pin).commit();
                // Defaults to true, so a missing key counts as the first run; the tested
                // Email_Activity flow sets it to false.
                if (sp.getBoolean("first time", true)) {
                    startActivity(new Intent(getApplicationContext(), Email_Activity.class));
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
                finish();
            }
        });
    }
}
