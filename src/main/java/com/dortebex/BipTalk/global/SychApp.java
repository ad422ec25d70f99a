/*
 * Keeps a static handle to the running Application and reads and writes the "lang", "timer" and
 * "on_line" string preferences through Utils. onCreate sets the handle before anything can use
 * getInstance, which returns null until then. It also reapplies the stored language, so the chosen
 * locale survives a restart.
 */
package com.dortebex.BipTalk.global;

import android.app.Application;
import android.content.res.Configuration;

import java.util.Locale;

public class SychApp extends Application {
    private static SychApp instance;

    public static SychApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        applyLang(getCurrentLang());
    }

    public boolean isUserMuted() {
        // Only the exact string "0" counts as muted. A missing key reads as "", so a user who was
        // never set offline is not muted.
        return Utils.GetStringFromPreference("on_line", this).equals("0");
    }

    public String getCurrentLang() {
        String lang = Utils.GetStringFromPreference("lang", this);
        // An empty stored value, which is also what a missing key gives, falls back to "en".
        return lang.equals("") ? "en" : lang;
    }

    public void setCurrentLang(String lang) {
        Utils.SetStringToPreference("lang", lang, this);
        applyLang(lang);
    }

    private void applyLang(String lang) {
        Locale locale = new Locale(lang);
        // setDefault changes the default locale for the whole process, not just for these
        // resources.
        Locale.setDefault(locale);
        Configuration config = getResources().getConfiguration();
        config.setLocale(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    public int getTimerValue() {
        String value = Utils.GetStringFromPreference("timer", this);
        // A missing value gives 0. A stored string that is not an integer makes parseInt throw
        // NumberFormatException.
        return value.equals("") ? 0 : Integer.parseInt(value);
    }

    public void setTimerValue(int value) {
        Utils.SetStringToPreference("timer", String.valueOf(value), this);
    }
}
