/*
 * Robolectric tests for the app list, the settings screen, the background lock service and the
 * boot receiver, all sharing the application's default shared preferences. Each test drives a real
 * activity, service or broadcast, then checks the intents the shadows record and the keys written
 * to preferences. The service test registers a launcher app, marks it locked and fakes foreground
 * usage through the shadow UsageStatsManager. It then polls for the lock screen the service starts
 * from its timer and cancels that timer afterwards.
 */
package com.talrivio.applocknew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class AppsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Takes the most recent activity the given activity started off the shadow's queue; if none
     * was started, the null intent throws here.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void appListLocksAndUnlocksTheChosenAppAndOpensTheSettings() {
        Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        assertEquals(lockServic.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        ListView list = main.findViewById(R.id.list);
        // Under Robolectric this app's own launcher activity is the only one reported, so the list
        // has one row.
        assertEquals(1, list.getCount());

        // A first click checks the row and stores "Lock" under the package; a second click
        // unchecks it and removes the key entirely.
        shadowOf(list).performItemClick(0);
        assertEquals("Lock", sp.getString("com.talrivio.applocknew", null));
        shadowOf(list).performItemClick(0);
        assertFalse(sp.contains("com.talrivio.applocknew"));

        main.findViewById(R.id.button1).performClick();
        assertEquals(SettingActivity.class.getName(), next(main));
    }

    @Test
    public void settingsSaveTheLockTypeVibrationAndBackgroundAndStartTheService() {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(lockServic.class.getName(), shadowOf(settings).getNextStartedService().getComponent().getClassName());

        // Choosing pattern sets "p" to true and the next button opens the pattern creator;
        // choosing PIN sets it to false and opens the PIN creator.
        settings.findViewById(R.id.pattern).performClick();
        assertTrue(sp.getBoolean("p", false));
        settings.findViewById(R.id.button1).performClick();
        assertEquals(Insert_Pattern_Activity.class.getName(), next(settings));
        settings.findViewById(R.id.pin).performClick();
        assertFalse(sp.getBoolean("p", true));
        settings.findViewById(R.id.button1).performClick();
        assertEquals(Password_Create_Activity.class.getName(), next(settings));

        ((CheckBox) settings.findViewById(R.id.checkBox1)).setChecked(false);
        // Unchecking the vibration box saves "vib" at once, with no button press.
        assertFalse(sp.getBoolean("vib", true));

        settings.findViewById(R.id.button2).performClick();
        // Picking the second entry of the background dialog stores its index, 1, under "bg".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(1, sp.getInt("bg", 0));
    }

    /**
     * Polls every 50 ms until the application records a started activity or the time runs out, and
     * returns null on timeout. Polling is needed because the service starts the lock screen from
     * its Timer thread.
     */
    private Intent nextLockScreen(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return started;
    }

    /**
     * Records usage stats for the package stamped with the current time, which the service is
     * expected to read as the app in front.
     */
    private void toFront(String pkg) {
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(pkg).setFirstTimeStamp(now).setLastTimeStamp(now).setLastTimeUsed(now).build());
    }

    @Test
    public void serviceOpensTheLockScreenOnceWhenALockedAppComesToTheFront() throws InterruptedException {
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.applicationInfo = new ApplicationInfo();
        // The package name is set on both the activity info and its application info, so either
        // field carries it.
        mail.activityInfo.packageName = mail.activityInfo.applicationInfo.packageName = "com.example.mail";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), mail);
        // Locks the mail app and picks the pattern lock, so the expected lock screen is
        // Lock_Activity.
        sp.edit().putString("com.example.mail", "Lock").putBoolean("p", true).commit();

        lockServic service = Robolectric.buildService(lockServic.class).create().startCommand(0, 1).get();
        // The finally block cancels the service's Timer, reached by reflection, so it stops firing
        // into later tests.
        try {
            toFront("com.example.notes");
            // An unlocked app in front starts nothing within 1.2 seconds.
            assertNull(nextLockScreen(1200));
            toFront("com.example.mail");
            Intent lock = nextLockScreen(3000);
            assertEquals(Lock_Activity.class.getName(), lock.getComponent().getClassName());
            assertEquals("com.example.mail", lock.getStringExtra("pkgname"));
            // The mail app is still the newest in front, yet no second lock screen follows, so the
            // service reports a package only once while it stays in front.
            assertNull(nextLockScreen(1200));
        } finally {
            ((Timer) ReflectionHelpers.getField(service, "timer")).cancel();
        }
    }

    @Test
    public void bootStartsTheService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast to lockScreenReeiver before the started
        // service is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(lockServic.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
