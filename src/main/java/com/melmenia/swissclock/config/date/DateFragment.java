/*
 * Shows an on button and an off button. Either one stores user_date_value in the shared
 * preferences and then tells the host activity, through SettingItemClickListener, that
 * DATE_SETTING was chosen.
 */
package com.melmenia.swissclock.config.date;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmenia.swissclock.R;
import com.melmenia.swissclock.config.SettingItemClickListener;
import com.melmenia.swissclock.theme.ThemeConstant;
import com.melmenia.swissclock.utility.PreferencesManager;

/**
 * Wear settings screen that turns the date window on or off and reports DATE_SETTING to the host
 * activity.
 */
public class DateFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private SettingItemClickListener settingItemClickListener;

    public static DateFragment newInstance() {
        return new DateFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onClick calls PreferencesManager.getInstance.
        PreferencesManager.initializeInstance(getActivity());
        // The host activity must implement SettingItemClickListener, or this cast throws.
        this.settingItemClickListener = ((SettingItemClickListener) getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_date, container, false);
        ((TextView) rootView.findViewById(R.id.txtHeader)).setText(R.string.date);
        rootView.findViewById(R.id.btn_date_on).setOnClickListener(this);
        rootView.findViewById(R.id.btn_date_off).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // "1" shows the date, "0" hides it.
        PreferencesManager.getInstance().setValue("user_date_value", v.getId() == R.id.btn_date_on ? "1" : "0");
        // Called after the value is written, so the host already finds the new value when it
        // reacts.
        settingItemClickListener.onClick(ThemeConstant.DATE_SETTING);
    }
}
