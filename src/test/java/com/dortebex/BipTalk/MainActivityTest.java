/*
 * Robolectric tests that work the settings screen through its views and check the preferences
 * written through Utils and the state SychApp reports. Preferences are seeded before start(), and
 * every start() builds a fresh activity that reads the same stored preferences. A second start()
 * therefore stands for reopening the screen.
 */
package com.dortebex.BipTalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.dortebex.BipTalk.global.SychApp;
import com.dortebex.BipTalk.global.Utils;
import com.dortebex.BipTalk.settings.SettingsFragment;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        // setup runs the activity through create, start and resume, so the fragment's views exist
        // before the tests look them up.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String stored(String key) {
        return Utils.GetStringFromPreference(key, SychApp.getInstance());
    }

    private static void store(String key, String value) {
        Utils.SetStringToPreference(key, value, SychApp.getInstance());
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(MainActivity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    @Test
    public void opensWithTheStoredProfile() {
        store("Username", "dana");
        store("fullname", "Dana Levi");
        store("mobile", "0501234567");
        store("email", "dana@example.com");
        // The test expects the stored "ar" to select spinner position 2 when the screen opens.
        store("lang", "ar");
        store("timer", "7");
        MainActivity activity = start();
        assertEquals("dana", text(activity, R.id.userName));
        assertEquals("Dana Levi", text(activity, R.id.fullName));
        assertEquals("0501234567", text(activity, R.id.phoneNumber));
        assertEquals("dana@example.com", text(activity, R.id.email));
        // "on_line" is never seeded here, so the switch is expected to start checked when no value
        // is stored.
        assertTrue(((Switch) activity.findViewById(R.id.linestate)).isChecked());
        assertEquals(2, ((Spinner) activity.findViewById(R.id.dynamic_spinner)).getSelectedItemPosition());
        ViewGroup picker = activity.findViewById(R.id.number_picker);
        // Child 1 is the value text between the "-" button at child 0 and the "+" button at child
        // 2.
        assertEquals("7", ((TextView) picker.getChildAt(1)).getText().toString());
    }

    @Test
    public void goingOfflineMutesTheUserAcrossARestart() {
        // The switch starts checked, so one click turns it off and is expected to store "0".
        start().findViewById(R.id.linestate).performClick();
        assertEquals("0", stored("on_line"));
        assertTrue(SychApp.getInstance().isUserMuted());
        // Reopening reads the stored "0" and shows the switch off. Clicking it again must clear
        // the mute.
        Switch again = start().findViewById(R.id.linestate);
        assertFalse(again.isChecked());
        again.performClick();
        assertFalse(SychApp.getInstance().isUserMuted());
    }

    @Test
    public void updateStoresTheEditedProfileAndKeepsEmptiedFields() {
        store("Username", "dana");
        store("email", "dana@example.com");
        MainActivity activity = start();
        type(activity, R.id.userName, "dana2");
        // The phoneNumber field is stored under the "mobile" preference.
        type(activity, R.id.phoneNumber, "0529876543");
        type(activity, R.id.email, "");
        activity.findViewById(R.id.updateButton).performClick();
        assertEquals("dana2", stored("Username"));
        assertEquals("0529876543", stored("mobile"));
        // The emptied email field must not overwrite the stored address.
        assertEquals("dana@example.com", stored("email"));
        // A fresh start shows the username that the update stored.
        assertEquals("dana2", text(start(), R.id.userName));
    }

    @Test
    public void resetPasswordRefusesBadInputAndStoresGoodInput() {
        store("password", "old");
        MainActivity activity = start();
        // Each row holds the new password, its confirmation, the old password and the toast text
        // expected for that bad input.
        String[][] bad = {
                {"", "", "old", activity.getString(R.string.error_password_empty)},
                {"new", "other", "old", activity.getString(R.string.error_confirm_pass)},
                {"new", "new", "wrong", activity.getString(R.string.error_oldpassword_confirm)}};
        for (String[] input : bad) {
            type(activity, R.id.password, input[0]);
            type(activity, R.id.passwordConfirm, input[1]);
            type(activity, R.id.oldpassword, input[2]);
            activity.findViewById(R.id.resetButton).performClick();
            assertEquals(input[3], ShadowToast.getTextOfLatestToast());
            // The stored password must stay "old" after every refused attempt.
            assertEquals("old", stored("password"));
        }
        // The last bad row left "new" in both new-password fields, so only the old password needs
        // correcting.
        type(activity, R.id.oldpassword, "old");
        activity.findViewById(R.id.resetButton).performClick();
        assertEquals("new", stored("password"));
    }

    @Test
    public void pickingALanguageAppliesItsLocaleAcrossARestart() {
        Spinner spinner = start().findViewById(R.id.dynamic_spinner);
        // Position 3 is expected to be Russian.
        spinner.setSelection(3);
        // Draining the main looper lets the spinner deliver its selection callback before the
        // checks run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ru", SychApp.getInstance().getCurrentLang());
        assertEquals("ru", Locale.getDefault().getLanguage());
        assertEquals("ru", SychApp.getInstance().getResources().getConfiguration().getLocales().get(0).getLanguage());
        Locale.setDefault(Locale.ENGLISH); // a restart: the app starts afresh from what is stored
        // Calling onCreate again rereads "lang" from preferences and reapplies it.
        SychApp.getInstance().onCreate();
        assertEquals("ru", Locale.getDefault().getLanguage());
    }

    @Test
    public void timerButtonsStoreTheValueShownOnReopening() {
        ViewGroup picker = start().findViewById(R.id.number_picker);
        // The clicks are "+" twice and then "-" once, so the value goes 0 → 1 → 2 → 1.
        picker.getChildAt(2).performClick();
        picker.getChildAt(2).performClick();
        picker.getChildAt(0).performClick();
        assertEquals(1, SychApp.getInstance().getTimerValue());
        ViewGroup again = start().findViewById(R.id.number_picker);
        assertEquals("1", ((TextView) again.getChildAt(1)).getText().toString());
    }

    @Test
    public void attachingToAHostThatIsNotAListenerThrows() {
        // A plain FragmentActivity does not implement OnSettingsInteractionListener.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RuntimeException e = assertThrows(RuntimeException.class, () -> host.getSupportFragmentManager()
                .beginTransaction().add(new SettingsFragment(), null).commitNow());
        // Only the end of the message is checked, because it begins with the host's description.
        assertTrue(e.getMessage().endsWith("must implement OnFragmentInteractionListener"));
    }
}
