/*
 * Screen for setting up or checking a security question and answer kept in the default shared
 * preferences. Without the "help" extra, the user types both; non-empty values are saved under "Q"
 * and "A", "first time" is cleared, and Main_Activity opens. With "help" true, the saved question
 * is shown read-only, and a matching answer opens either password creation or pattern insertion,
 * chosen by the "p" extra. onCreate builds the views and hands both fields to
 * SecurityAnswerClickListener, which reads helpMode, prefs and editor from the enclosing activity.
 */
package com.talrivio.applocknew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

public class Email_Activity extends Activity {

    /**
     * Set from the "help" extra in onCreate and read by the button listener to choose between
     * checking an answer and saving a new question.
     */
    private Boolean helpMode = false;
    private SharedPreferences prefs;
    /**
     * One editor is shared with the listener; each write is committed before the next screen
     * starts.
     */
    private SharedPreferences.Editor editor;
    LinearLayout ll_back;
    InterstitialAd interstitialAd;

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {

        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The default preference store is the same one Launcher_Activity reads for "first time"
        // and Lock_Activity reads for "pass".
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = prefs.edit();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_activity);
        helpMode = getIntent().getBooleanExtra("help", false);
        EditText questionField = findViewById(R.id.editText1);
        EditText answerField = findViewById(R.id.editText2);
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // In help mode the editable question is hidden and the saved "Q" text is shown instead, or
        // an empty string if none was saved.
        if (helpMode) {
            questionField.setVisibility(View.GONE);
            TextView questionText = findViewById(R.id.textView5);
            questionText.setVisibility(View.VISIBLE);
            questionText.setText(prefs.getString("Q", ""));
            TextView questionLabel = findViewById(R.id.textView3);
            questionLabel.setVisibility(View.GONE);
        }

        Button btn = findViewById(R.id.button1);

        btn.setOnClickListener(new SecurityAnswerClickListener(
                questionField, answerField));
    }

    /**
     * The base call already finishes the activity; the extra finish() only repeats it before the
     * slide-back animation runs.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.aright_in, R.anim.aleft_out);
    }

    /**
     * Holds the two input fields so a click can read their current text; all other state comes
     * from the outer activity.
     */
    class SecurityAnswerClickListener implements View.OnClickListener {

        private final EditText questionField;
        private final EditText answerField;

        SecurityAnswerClickListener(EditText questionField,
                                    EditText answerField) {
            this.questionField = questionField;
            this.answerField = answerField;
        }

        @Override
        public void onClick(View v) {

            String qText = this.questionField.getText().toString();
            String aText = this.answerField.getText().toString();

            // Checking mode compares the typed answer exactly, so case counts: with "Blue" stored,
            // typing "blue" shows the wrong-answer toast. If no "A" was ever saved, the answer
            // never matches.
            if (helpMode) {
                String storedAnswer = prefs.getString("A", null);
                if (storedAnswer != null && aText.equals(storedAnswer)) {
                    Intent intent;
                    // Lock_Activity sends "p" as false, so a correct answer reached from there
                    // leads to Insert_Pattern_Activity to draw a new pattern.
                    if (getIntent().getBooleanExtra("p", false)) {
                        intent = new Intent(getApplicationContext(),
                                Password_Create_Activity.class);

                    } else {
                        intent = new Intent(getApplicationContext(),
                                Insert_Pattern_Activity.class);
                    }

                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.wrong_answer,
                            1000).show();
                }
            } else {
                // The question is checked first, so when both fields are empty only the question
                // message appears.
                if (qText.isEmpty()) {
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.security_question)
                                    + getString(R.string.is_empty), 1000)
                            .show();
                } else if (aText.isEmpty()) {

                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.security_answer)
                                    + getString(R.string.is_empty), 1000)
                            .show();
                } else {
                    editor.putString("Q", qText);
                    editor.commit();
                    editor.putString("A", aText);
                    editor.commit();
                    // Clearing "first time" makes Launcher_Activity skip Password_Create_Activity
                    // on later launches.
                    editor.putBoolean("first time", false);
                    editor.commit();
                    Intent intent = new Intent(getApplicationContext(),
                            Main_Activity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                }
            }
        }

    }
}
