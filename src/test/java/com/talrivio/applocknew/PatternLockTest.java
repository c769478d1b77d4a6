/*
 * Robolectric tests for creating a pattern with Insert_Pattern_Activity and unlocking with
 * Lock_Activity, driving LockPatternView through synthetic touch events. The helpers turn dot
 * numbers into touch positions and expected hashes, using the same row * 3 + column numbering as
 * the view and LockPatternUtils. They also read the view's private displayMode by reflection.
 * Saved hashes go under the "pass" key in the shared default preferences.
 */
package com.talrivio.applocknew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {

    private final SharedPreferences sp =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** Drags a finger over the given dots (row * 3 + column) of the activity's pattern view. */
    private static void draw(Activity activity, int... dots) {
        LockPatternView view = activity.findViewById(R.id.lock_pattern_view);
        // The first dot gets ACTION_DOWN, which clears any earlier drawing in the view; each later
        // dot gets ACTION_MOVE, and ACTION_UP then reports the pattern.
        int action = MotionEvent.ACTION_DOWN;
        for (int dot : dots) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    view.getWidth() * (dot % 3 * 2 + 1) / 6f, view.getHeight() * (dot / 3 * 2 + 1) / 6f, 0));
            action = MotionEvent.ACTION_MOVE;
        }
        // The position of the up event does not matter, because ACTION_UP adds no cell.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static Object displayMode(Activity activity) {
        return ReflectionHelpers.getField(activity.findViewById(R.id.lock_pattern_view), "displayMode");
    }

    private static String sha1(int... dots) {
        List<LockPatternView.Cell> cells = new ArrayList<LockPatternView.Cell>();
        for (int dot : dots) {
            // Builds fresh Cell objects; only row and column feed the hash, so the result matches
            // cells taken from the view.
            cells.add(new LockPatternView.Cell(dot / 3, dot % 3));
        }
        return LockPatternUtils.patternToSha1(cells);
    }

    @Test
    public void createPatternStartsOverOnAShortOrDifferingOneAndSavesItsSha1() {
        Activity insert = Robolectric.buildActivity(Insert_Pattern_Activity.class).setup().get();
        // Three dots are below the minimum of four, so the mode turns Wrong and nothing is kept.
        draw(insert, 0, 1, 2);
        assertEquals(LockPatternView.DisplayMode.Wrong, displayMode(insert));
        draw(insert, 0, 1, 2, 5);
        // A differing second drawing resets to the first step, so the next 0,1,2,5 is again a
        // first drawing and saves nothing.
        draw(insert, 0, 3, 6, 7);
        assertEquals(LockPatternView.DisplayMode.Wrong, displayMode(insert));
        draw(insert, 0, 1, 2, 5);
        assertNull(sp.getString("pass", null));
        assertFalse(insert.isFinishing());

        // Only this matching second drawing stores the hash and finishes the screen.
        draw(insert, 0, 1, 2, 5);
        assertEquals(sha1(0, 1, 2, 5), sp.getString("pass", null));
        assertTrue(insert.isFinishing());
    }

    private Activity lockScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Lock_Activity.class)
                .putExtra("pkgname", "com.talrivio.applocknew");
        return Robolectric.buildActivity(Lock_Activity.class, intent).setup().get();
    }

    @Test
    public void unlockWithTheRightPatternOpensTheAppList() {
        sp.edit().putString("pass", sha1(4, 0, 1, 2, 5)).commit();
        Activity lock = lockScreen();
        // The locked package is this app, so the right pattern opens Main_Activity and finishes
        // the lock screen.
        draw(lock, 4, 0, 1, 2, 5);
        assertEquals(Main_Activity.class.getName(),
                shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void aWrongPatternShakesTheIconAndATooShortOneIsWrong() {
        sp.edit().putString("pass", sha1(4, 0, 1, 2, 5)).commit();
        Activity lock = lockScreen();
        // Differs only in the last dot, 8 instead of 5: the view turns Wrong and the icon gets an
        // animation, but the screen stays open.
        draw(lock, 4, 0, 1, 2, 8);
        assertEquals(LockPatternView.DisplayMode.Wrong, displayMode(lock));
        assertNotNull(lock.findViewById(R.id.imageView1).getAnimation());
        assertFalse(lock.isFinishing());

        // Clearing the animation lets the next check show whether a too-short pattern starts one
        // too; it does not.
        lock.findViewById(R.id.imageView1).clearAnimation();
        // Three dots are judged wrong without the shake and without opening anything.
        draw(lock, 4, 0, 1);
        assertEquals(LockPatternView.DisplayMode.Wrong, displayMode(lock));
        assertNull(lock.findViewById(R.id.imageView1).getAnimation());
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertFalse(lock.isFinishing());
    }
}
