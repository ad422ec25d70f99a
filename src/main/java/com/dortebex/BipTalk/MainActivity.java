/*
 * Hosts the settings screen and turns the SettingsFragment callbacks into stored preferences. Each
 * profile callback gets a JSON string, and store copies chosen fields from it into the default
 * shared preferences through Utils. A language change goes through SychApp instead, so the stored
 * value is also applied as the locale. The fragment is added only on first creation.
 */
package com.dortebex.BipTalk;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dortebex.BipTalk.global.SychApp;
import com.dortebex.BipTalk.global.Utils;
import com.dortebex.BipTalk.settings.SettingsFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements SettingsFragment.OnSettingsInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment it already had, so adding it
        // again here would put a second SettingsFragment on top of the first.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    @Override
    public void onSettingsResetPass(String strValue) {
        store(strValue, "Password", "password");
    }

    @Override
    public void onSettingsUpdateDriver(String strValue) {
        // The keys come in pairs of JSON field and preference key: "userName" is stored as
        // "Username", "fullName" as "fullname", and "mobile" and "email" keep their names.
        store(strValue, "userName", "Username", "fullName", "fullname", "mobile", "mobile", "email", "email");
    }

    @Override
    public void onSettingsUpdateOnLine(String strValue) {
        store(strValue, "onLine", "on_line");
    }

    @Override
    public void onSettingsChangeLanguage(String strLocale) {
        SychApp.getInstance().setCurrentLang(strLocale);
    }

    // stores each json field (keys[i]) under its preference key (keys[i + 1])
    private void store(String strValue, String... keys) {
        try {
            JSONObject jsonObject = new JSONObject(strValue);
            // The keys must come in pairs. An odd count fails at keys[i + 1]; for example, three
            // keys reach i = 2 and read index 3.
            for (int i = 0; i < keys.length; i += 2) {
                Utils.SetStringToPreference(keys[i + 1], jsonObject.getString(keys[i]), this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
