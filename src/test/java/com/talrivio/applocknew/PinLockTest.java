/*
 * Robolectric tests for the PIN path: creating a PIN in Password_Create_Activity, unlocking with
 * Pin_Activity, and setting or answering the security question in Email_Activity, all through the
 * default shared preferences. Each test types into fields with setText, presses the buttons, and
 * checks the toasts, the stored keys and the next started activity.
 */
package com.talrivio.applocknew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PinLockTest {

    private final SharedPreferences sp =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Sets the text directly without key events; the screens read their fields only when a button
     * is pressed.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Takes the next started activity off the shadow's queue, so each call sees a newer start.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void createPinRefusesDifferingEntriesThenSavesAndGoesOnToTheQuestionOnTheFirstRun() {
        Activity create = Robolectric.buildActivity(Password_Create_Activity.class).setup().get();
        type(create, R.id.editText1, "1234");
        type(create, R.id.editText2, "1235");
        // Differing entries give the mismatch toast and store nothing.
        create.findViewById(R.id.button1).performClick();
        assertEquals(create.getString(R.string.pin_mismatch), ShadowToast.getTextOfLatestToast());
        assertNull(sp.getString("pin", null));
        assertFalse(create.isFinishing());

        type(create, R.id.editText2, "1234");
        create.findViewById(R.id.button1).performClick();
        assertEquals("1234", sp.getString("pin", null));
        // "first time" was never set, so its default of true applies and the creator goes on to
        // Email_Activity.
        assertEquals(Email_Activity.class.getName(), next(create));
        assertTrue(create.isFinishing());

        // With the first run over, a second creation only saves and closes; a two-digit PIN is
        // accepted because only emptiness and equality are checked.
        sp.edit().putBoolean("first time", false).commit();
        Activity change = Robolectric.buildActivity(Password_Create_Activity.class).setup().get();
        type(change, R.id.editText1, "99");
        type(change, R.id.editText2, "99");
        change.findViewById(R.id.button1).performClick();
        assertEquals("99", sp.getString("pin", null));
        assertNull(shadowOf(change).getNextStartedActivity());
        assertTrue(change.isFinishing());
    }

    private Activity pinScreen(String pkg) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Pin_Activity.class).putExtra("pkgname", pkg);
        return Robolectric.buildActivity(Pin_Activity.class, intent).setup().get();
    }

    @Test
    public void unlockWithThePinRefusesAWrongOneAndOpensTheAppListOnlyForTheAppItself() {
        sp.edit().putString("pin", "1234").commit();
        // The locked package is this app, so the right PIN goes on to the app list.
        Activity own = pinScreen("com.talrivio.applocknew");
        type(own, R.id.editText1, "4321");
        own.findViewById(R.id.button1).performClick();
        assertEquals(own.getString(R.string.wrong_pin), ShadowToast.getTextOfLatestToast());
        assertFalse(own.isFinishing());

        type(own, R.id.editText1, "1234");
        own.findViewById(R.id.button1).performClick();
        assertEquals(Main_Activity.class.getName(), next(own));
        assertTrue(own.isFinishing());

        // For another package the right PIN only closes the screen and starts nothing.
        Activity other = pinScreen("com.example.mail");
        type(other, R.id.editText1, "1234");
        other.findViewById(R.id.button1).performClick();
        assertNull(shadowOf(other).getNextStartedActivity());
        assertTrue(other.isFinishing());
    }

    @Test
    public void securityQuestionNeedsBothFieldsThenEndsTheFirstRun() {
        Activity email = Robolectric.buildActivity(Email_Activity.class).setup().get();
        // Only the question is filled in, so saving is refused with a toast naming the empty
        // answer, and nothing is stored under "Q".
        type(email, R.id.editText1, "First pet?");
        email.findViewById(R.id.button1).performClick();
        assertEquals(email.getString(R.string.security_answer) + email.getString(R.string.is_empty),
                ShadowToast.getTextOfLatestToast());
        assertNull(sp.getString("Q", null));

        type(email, R.id.editText2, "Rex");
        // With both fields filled, the question and answer go to "Q" and "A", "first time" becomes
        // false and the app list opens.
        email.findViewById(R.id.button1).performClick();
        assertEquals("First pet?", sp.getString("Q", null));
        assertEquals("Rex", sp.getString("A", null));
        assertFalse(sp.getBoolean("first time", true));
        assertEquals(Main_Activity.class.getName(), next(email));
    }

    @Test
    public void recoveryFromThePinScreenShowsTheQuestionAndNeedsTheRightAnswer() {
        sp.edit().putString("Q", "First pet?").putString("A", "Rex").commit();
        Activity pin = pinScreen("com.talrivio.applocknew");
        // The help button's intent, with its recovery extras, is reused to start Email_Activity as
        // it would start on the device.
        pin.findViewById(R.id.help).performClick();
        Intent help = shadowOf(pin).getNextStartedActivity();

        Activity email = Robolectric.buildActivity(Email_Activity.class, help).setup().get();
        // In recovery the stored question appears in textView5, and only editText2, the answer, is
        // filled.
        assertEquals("First pet?", ((TextView) email.findViewById(R.id.textView5)).getText().toString());
        type(email, R.id.editText2, "Max");
        email.findViewById(R.id.button1).performClick();
        assertEquals(email.getString(R.string.wrong_answer), ShadowToast.getTextOfLatestToast());
        // A wrong answer gives a toast and opens nothing; the right answer opens
        // Password_Create_Activity to set a new PIN.
        assertNull(shadowOf(email).getNextStartedActivity());

        type(email, R.id.editText2, "Rex");
        email.findViewById(R.id.button1).performClick();
        assertEquals(Password_Create_Activity.class.getName(), next(email));
    }
}
