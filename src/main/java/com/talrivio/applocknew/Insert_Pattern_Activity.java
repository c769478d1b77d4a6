/*
 * Lets the user set the unlock pattern by drawing it twice on the LockPatternView. Each finished
 * drawing arrives in PatternListener.onPatternDetected, which hashes it with
 * LockPatternUtils.patternToSha1. The first valid hash waits in firstPattern until a second
 * drawing either matches it and is written to the default shared preferences under "pass", or
 * fails and resets to the first step.
 */
package com.talrivio.applocknew;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.List;

/**
 * Creates the pattern: drawn twice, then saved as "pass", the SHA-1 that Lock_Activity compares.
 */
public class Insert_Pattern_Activity extends Lock_Pattern_Activity {

    /**
     * Hash of the first accepted drawing; null means the next drawing counts as a first attempt.
     */
    private String firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_activity);
        setTitle(R.string.draw_pattern);
        findViewById(R.id.help).setVisibility(View.GONE);
        lockPatternView = findViewById(R.id.lock_pattern_view);
        lockPatternView.setOnPatternListener(new PatternListener());
    }

    class PatternListener implements LockPatternView.OnPatternListener {
        @Override
        public void onPatternStart() {
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            String sha1 = LockPatternUtils.patternToSha1(pattern);
            // A pattern of fewer than four dots, or a second drawing whose hash differs from
            // firstPattern, sends the user back to the first step; for example, drawing dots 0, 1,
            // 2 is rejected at once.
            if (pattern.size() < 4 || (firstPattern != null && !firstPattern.equals(sha1))) {
                // start over
                firstPattern = null;
                setTitle(R.string.draw_pattern);
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            } else if (firstPattern == null) {
                firstPattern = sha1;
                setTitle(R.string.draw_again);
                // Wipes the first drawing off the grid while the title asks for it again.
                lockPatternView.clearPattern();
            } else {
                // commit writes synchronously, so the stored hash is in place before the screen
                // finishes.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .edit().putString("pass", sha1).commit();
                finish();
                overridePendingTransition(R.anim.aright_in, R.anim.aleft_out);
            }
        }
    }
}
