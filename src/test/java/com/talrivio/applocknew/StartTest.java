/*
 * Checks which screen Launcher_Activity forwards to as the app's preferences change. On the first
 * run it is the PIN creator; after that it is Pin_Activity or, once "p" is true, Lock_Activity,
 * each for this app's own package. The start helper builds a fresh launcher each time and asserts
 * that it finishes after forwarding.
 */
package com.talrivio.applocknew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start; the README runs it as the start command. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent start() {
        Activity launcher = Robolectric.buildActivity(Launcher_Activity.class).setup().get();
        assertTrue(launcher.isFinishing());
        // Returns the whole forwarded intent rather than only its class, so the test can read its
        // "pkgname" extra.
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void firstRunCreatesThePinThenTheChosenLockScreenOpensForTheAppItself() {
        assertEquals(Password_Create_Activity.class.getName(), start().getComponent().getClassName());

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Ending the first run with "p" not yet stored leads to the PIN lock screen.
        sp.edit().putBoolean("first time", false).commit();
        Intent pin = start();
        assertEquals(Pin_Activity.class.getName(), pin.getComponent().getClassName());
        assertEquals("com.talrivio.applocknew", pin.getStringExtra("pkgname"));

        // Choosing the pattern lock switches the forwarded screen to Lock_Activity.
        sp.edit().putBoolean("p", true).commit();
        Intent pattern = start();
        assertEquals(Lock_Activity.class.getName(), pattern.getComponent().getClassName());
        assertEquals("com.talrivio.applocknew", pattern.getStringExtra("pkgname"));
    }
}
