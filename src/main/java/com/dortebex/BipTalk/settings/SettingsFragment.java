/*
 * Settings screen that fills its fields from stored preferences and sends profile, password,
 * online-state and language changes to the hosting activity as JSON strings or locale codes
 * through OnSettingsInteractionListener. The listener is set in onAttach and cleared in onDetach,
 * so every handler checks it before use. onCreateView inflates the layout into mainView, and
 * initView then looks up every widget through that view. The timer picker is the one control that
 * skips the listener and writes straight to the SychApp singleton.
 */
package com.dortebex.BipTalk.settings;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.dortebex.BipTalk.R;
import com.dortebex.BipTalk.global.SychApp;
import com.dortebex.BipTalk.global.Utils;
import com.travijuu.numberpicker.library.Enums.ActionEnum;
import com.travijuu.numberpicker.library.Interface.ValueChangedListener;
import com.travijuu.numberpicker.library.NumberPicker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by an activity that implements OnSettingsInteractionListener, because onAttach
 * refuses any other host.
 */
public class SettingsFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Non-null only between onAttach and onDetach.
     */
    private OnSettingsInteractionListener mListener;
    AppCompatEditText edtUserName;
    AppCompatEditText edtFullName;
    AppCompatEditText edtPhoneNumber;
    AppCompatEditText edtEmail;
    AppCompatEditText edtPass;
    AppCompatEditText edtConfirmPass;
    AppCompatEditText edtOldPass;
    Button btnUpdate;
    Button btnResetPass;
    /**
     * Filled from the edit fields at the start of each click handler and read only inside that
     * same handler.
     */
    String strUserName;
    String strFullName;
    String strPhoneNumber;
    String strEmail;
    String strPassword;
    String strConfirmPassword;
    String strOldPass;
    String strUpdateRequest;
    String strResetPass;
    /**
     * Spinner position of the language now in effect, so that selection events which don't change
     * it can be ignored.
     */
    int prevIndex = -1;
    Spinner m_spinner;
    NumberPicker numberPicker;
    View mainView;
    /**
     * Last state of the online switch, written only by its change listener.
     */
    boolean bOnLine;
    public SettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps both strings in the argument bundle so they survive recreation of the fragment;
     * onCreate reads them back.
     */
    public static SettingsFragment newInstance(String param1, String param2) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the empty constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mainView = inflater.inflate(R.layout.fragment_settings, container, false);
        // Must run after mainView is assigned, since every view lookup in initView goes through
        // it.
        initView();
        return mainView;
    }

    private void initView() {
        Switch swi = mainView.findViewById(R.id.linestate);
        Log.d("switch_settings", "" + Utils.GetStringFromPreference("on_line", getActivity()));
        m_spinner = mainView.findViewById(R.id.dynamic_spinner);
        numberPicker = mainView.findViewById(R.id.number_picker);
        // The switch shows "on" when the user is not muted; it is set before the listener is
        // attached, so this initial state sends no update.
        swi.setChecked(!SychApp.getInstance().isUserMuted());
        swi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bOnLine = isChecked;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Id", Utils.GetStringFromPreference("id", getActivity()));
                    // The state is sent as the string "1" or "0", not as a boolean; turning the
                    // switch on sends {"Id":<stored id>,"onLine":"1"}.
                    if (bOnLine)    jsonObject.put("onLine", "1");
                    else    jsonObject.put("onLine", "0");
                    if (mListener != null)  mListener.onSettingsUpdateOnLine(jsonObject.toString());
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        edtUserName = mainView.findViewById(R.id.userName);
        edtFullName = mainView.findViewById(R.id.fullName);
        edtPhoneNumber = mainView.findViewById(R.id.phoneNumber);
        edtEmail = mainView.findViewById(R.id.email);
        edtPass = mainView.findViewById(R.id.password);
        edtConfirmPass = mainView.findViewById(R.id.passwordConfirm);
        edtOldPass = mainView.findViewById(R.id.oldpassword);
        btnUpdate = mainView.findViewById(R.id.updateButton);
        btnResetPass = mainView.findViewById(R.id.resetButton);
        // Preference keys differ in case ("Username" but "fullname"), and the update handler below
        // reads the same keys as its fallbacks.
        edtUserName.setText(Utils.GetStringFromPreference("Username", getActivity()));
        edtFullName.setText(Utils.GetStringFromPreference("fullname", getActivity()));
        edtPhoneNumber.setText(Utils.GetStringFromPreference("mobile", getActivity()));
        edtEmail.setText(Utils.GetStringFromPreference("email", getActivity()));
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    JSONObject jsonObject = new JSONObject();
                    strUserName = edtUserName.getText().toString();
                    strFullName = edtFullName.getText().toString();
                    strPhoneNumber = edtPhoneNumber.getText().toString();
                    strEmail = edtEmail.getText().toString();
                    try {
                        jsonObject.put("Id", Utils.GetStringFromPreference("id", getActivity()));
                        // Each empty field falls back to its stored preference value, so the
                        // payload always carries all four keys; clearing only the email still
                        // sends the saved email.
                        if (strFullName != null && !strFullName.equals("")) jsonObject.put("fullName", strFullName);
                        else    jsonObject.put("fullName", "" + Utils.GetStringFromPreference("fullname", getActivity()));
                        if (strUserName != null && !strUserName.equals("")) jsonObject.put("userName", strUserName);
                        else    jsonObject.put("userName", "" +Utils.GetStringFromPreference("Username", getActivity()));
                        if (strPhoneNumber != null && !strPhoneNumber.equals("")) jsonObject.put("mobile", strPhoneNumber);
                        else    jsonObject.put("mobile", ""+Utils.GetStringFromPreference("mobile", getActivity()));
                        if (strEmail != null && !strEmail.equals("")) jsonObject.put("email", strEmail);
                        else    jsonObject.put("email", ""+Utils.GetStringFromPreference("email", getActivity()));
                        Log.d("update", jsonObject.toString());
                        mListener.onSettingsUpdateDriver(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        btnResetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    JSONObject jsonObject = new JSONObject();
                    strPassword = edtPass.getText().toString();
                    strConfirmPassword = edtConfirmPass.getText().toString();
                    strOldPass = edtOldPass.getText().toString();
                    String strStoredPass = Utils.GetStringFromPreference("password", getActivity());
                    // Checks run in order: the new password is non-empty, it matches the
                    // confirmation, and the typed old password equals the stored one. The first
                    // failure shows a toast, and nothing is sent.
                    if (strPassword.equals("")) Toast.makeText(getActivity(), R.string.error_password_empty, Toast.LENGTH_LONG).show();
                    else if (!strPassword.equals(strConfirmPassword)) Toast.makeText(getActivity(), R.string.error_confirm_pass, Toast.LENGTH_LONG).show();
                    else if (!strOldPass.equals(strStoredPass)) Toast.makeText(getActivity(), R.string.error_oldpassword_confirm, Toast.LENGTH_LONG).show();
                    else {
                        try {
                            Log.d("username", Utils.GetStringFromPreference("Username", getActivity()));
                            jsonObject.put("username", Utils.GetStringFromPreference("Username", getActivity()));
                            jsonObject.put("Password", strPassword);
                            // Taken from preferences, which at this point equals the old password
                            // the user typed.
                            jsonObject.put("old_pass", strStoredPass);
                            mListener.onSettingsResetPass(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        String[] LANGUAGES = getResources().getStringArray(R.array.lang_array);
        // Must stay in the same order as lang_array, because spinner position i stands for
        // LOCALES[i], the same mapping the switch in onItemSelected hard-codes.
        String[] LOCALES = {"en", "he", "ar", "ru"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, LANGUAGES);
        // Never attached to a view; it exists only so getPosition can turn the current language
        // code into a spinner index.
        ArrayAdapter<String> localeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, LOCALES);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        String lang = SychApp.getInstance().getCurrentLang();
        // With current language "ar" this gives 2, so the spinner opens on the third entry of
        // lang_array.
        prevIndex = localeAdapter.getPosition(lang);
        Log.d("prevIndex", prevIndex+lang);
        m_spinner.setAdapter(adapter);
        // prevIndex is set before the listener is attached, so the selection callback for this
        // initial setSelection finds the same position and triggers no language change.
        m_spinner.setSelection(prevIndex);
        m_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Repeated callbacks for the already active position are dropped, so the host is
                // told only about a real change.
                if (prevIndex != position) {
                    prevIndex = position;
                    if (mListener != null) {
                        // Positions beyond 3 send nothing, but prevIndex has already been updated
                        // to them.
                        switch (position) {
                            case 0:
                                mListener.onSettingsChangeLanguage("en");
                                break;
                            case 1:
                                mListener.onSettingsChangeLanguage("he");
                                break;
                            case 2:
                                mListener.onSettingsChangeLanguage("ar");
                                break;
                            case 3:
                                mListener.onSettingsChangeLanguage("ru");
                                break;
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The timer value is read from and written to SychApp on every change, without going
        // through the host listener.
        numberPicker.setValue(SychApp.getInstance().getTimerValue());
        numberPicker.setValueChangedListener(new ValueChangedListener() {
            @Override
            public void valueChanged(int value, ActionEnum action) {
                SychApp.getInstance().setTimerValue(value);
            }
        });
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host cannot receive the callbacks, so later handlers never
        // run against a wrong host.
        if (context instanceof OnSettingsInteractionListener) {
            mListener = (OnSettingsInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that handlers firing after detach send nothing to the old activity.
        mListener = null;
    }

    /**
     * Callbacks implemented by the host activity; every argument is a JSON object string except
     * for the language, which is a bare locale code.
     */
    public interface OnSettingsInteractionListener {
        /**
         * Receives "username", the new "Password" and "old_pass".
         */
        void onSettingsResetPass(String strValue);
        /**
         * Receives "Id", "fullName", "userName", "mobile" and "email".
         */
        void onSettingsUpdateDriver(String strValue);
        /**
         * Receives "Id" and "onLine" set to "1" or "0".
         */
        void onSettingsUpdateOnLine(String strValue);
        /**
         * Receives one of "en", "he", "ar" or "ru".
         */
        void onSettingsChangeLanguage(String strLocale);
    }
}
