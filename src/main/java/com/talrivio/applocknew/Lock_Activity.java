/*
 * Pattern lock screen shown over the package named by the "pkgname" extra. onCreate adds an
 * optional banner, applies the chosen background, shows the target app's icon, and wires the
 * inherited lockPatternView to PatternListener, which passes each finished pattern to
 * checkPattern. checkPattern rejects patterns of fewer than four cells, hashes the rest with
 * LockPatternUtils.patternToSha1 and compares the result with the stored "pass". On a match the
 * screen closes, opening Main_Activity only when the locked package is this app itself. The help
 * icon opens Email_Activity in help mode, and Back goes to the home screen.
 */
package com.talrivio.applocknew;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class Lock_Activity extends Lock_Pattern_Activity {

    /**
     * A copy of the most recent pattern of four or more cells, replaced on each such attempt.
     */
    private List<LockPatternView.Cell> lastPattern;
    private SharedPreferences pref;
    private ImageView appIcon;
    InterstitialAd interstitialAd;
    /**
     * Created when the field is initialised, so it exists before onCreate attaches it to the view.
     */
    private final LockPatternView.OnPatternListener mPatternViewListener = new PatternListener();
    private String pkgName;

    @Override
    public View onCreateView(View parent, String name, Context context,
                             AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        pref = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        setContentView(R.layout.screen_activity);

        // Banner setup is skipped when the flag is off, and any exception is swallowed so the lock
        // screen still works without an ad.
        if (ConnectingConstData.isActive_adMob) {
            try {
                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(ConnectingConstData.BANNER_AD_ID);

                RelativeLayout rl = findViewById(R.id.adView);
                rl.addView(adView);

                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

            } catch (Exception e) {

            }
        }

        // "bg": 2 = custom image URI, 1 = system wallpaper
        if (pref.getInt("bg", 0) == 2) {
            ((ImageView) findViewById(R.id.iv)).setImageURI(Uri.parse(pref
                    .getString("bgg", "")));

        } else if (pref.getInt("bg", 0) == 1) {
            // If the wallpaper cannot be read, the drawable stays null and is still set as the
            // background.
            Drawable wallpaperDrawable = null;

            try {
                wallpaperDrawable = WallpaperManager.getInstance(this)
                        .getDrawable();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ((ImageView) findViewById(R.id.iv)).setBackgroundDrawable(wallpaperDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The same value is used both to load the icon and, in checkPattern, to decide whether to
        // open Main_Activity.
        pkgName = getIntent().getStringExtra("pkgname");
        Drawable drawable = null;
        appIcon = findViewById(R.id.imageView1);
        // An unknown package is logged and leaves the drawable null, so the icon view ends up with
        // no image.
        try {
            drawable = getPackageManager().getApplicationIcon(pkgName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            appIcon.setImageDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // "1" means no pattern has been stored yet
        if (pref.getString("pass", "1").equals("1"))
            finish();

        // finish() does not return from onCreate, so these listeners are still set even when no
        // pattern is stored.
        ImageView help = findViewById(R.id.help);
        help.setOnClickListener(new HelpClickListener());

        lockPatternView = findViewById(R.id.lock_pattern_view);

        // Feedback is turned off first and then back on only when "vib" is true, which is its
        // default.
        lockPatternView.setTactileFeedbackEnabled(false);
        lockPatternView.setOnPatternListener(mPatternViewListener);

        if (pref.getBoolean("vib", true))
            lockPatternView.setTactileFeedbackEnabled(true);
    }

    /**
     * Sends "p" as false, so a correct security answer leads to pattern insertion; this lock
     * screen stays underneath.
     */
    class HelpClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getApplicationContext(),
                    Email_Activity.class);
            intent.putExtra("help", true);
            intent.putExtra("p", false);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);

        }
    }

    class PatternListener implements LockPatternView.OnPatternListener {
        @Override
        public void onPatternStart() {
            // Resetting to Correct at the start of each stroke clears any Wrong state left by the
            // last attempt.
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

        }

        @Override
        public void onPatternCleared() {

        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern,
                                       MotionEvent last_event) {

        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            checkPattern(pattern);
        }

    }

    /**
     * Worked cases: 3 cells shows Wrong but leaves the drawn cells on screen; 5 cells with a hash
     * different from "pass" shakes the icon and clears the pattern; a matching hash closes the
     * screen.
     */
    private void checkPattern(final List<LockPatternView.Cell> pattern) {

        boolean success = true;
        if (pattern.size() < 4)
            success = false;
        if (success) {
            // Hashing uses this copy, which is independent of the view's list that is cleared on a
            // mismatch.
            lastPattern = new ArrayList<LockPatternView.Cell>();
            lastPattern.addAll(pattern);
            if (LockPatternUtils.patternToSha1(lastPattern).equals(pref.getString("pass", "1"))) {
                // Locked third-party apps only need this screen closed; the app itself also needs
                // its main screen opened.
                if (pkgName.equals(getPackageName())) {
                    Intent intent = new Intent(getApplicationContext(),
                            Main_Activity.class);
                    startActivity(intent);
                }
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else {
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                appIcon.startAnimation(shake);

                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                lockPatternView.clearPattern();
                // Also empties the list the view passed in, so no cells from the failed attempt
                // remain in it.
                pattern.clear();
            }
        } else {
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Going home before the base call finishes this activity keeps the locked app from showing
     * when Back is pressed.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        super.onBackPressed();
    }
}
