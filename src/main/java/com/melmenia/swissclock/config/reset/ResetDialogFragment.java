/*
 * Asks the user to confirm a reset of the watch-face settings; on confirmation it writes the first
 * entry of each ThemeConstant list back into preferences. onCreate keeps the host activity as both
 * the Context and the listener, and onCreateView inflates the layout and wires both round buttons
 * to this fragment. onClick does the work: confirming ends by passing
 * ThemeConstant.THEME_SECOND_BLUE to the host's onClick, and cancelling passes -1. For these casts
 * to succeed, the host must be both a SettingItemClickListener and an ActivityConfig.
 */
package com.melmenia.swissclock.config.reset;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.wearable.view.CircledImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmenia.swissclock.MyWatchFace;
import com.melmenia.swissclock.R;
import com.melmenia.swissclock.config.ActivityConfig;
import com.melmenia.swissclock.config.SettingItemClickListener;
import com.melmenia.swissclock.config.animation.AnimationStatus;
import com.melmenia.swissclock.theme.CustomTheme;
import com.melmenia.swissclock.theme.CustomTime;
import com.melmenia.swissclock.theme.ThemeConstant;
import com.melmenia.swissclock.utility.PreferencesManager;

public class ResetDialogFragment extends Fragment implements View.OnClickListener {
    private CircledImageView btnCancel, btnOkay;
    private SettingItemClickListener settingItemClickListener;
    /**
     * Host activity captured in onCreate. onClick uses it to initialize PreferencesManager before
     * calling getInstance().
     */
    private Context context;
    private View rootView;

    public ResetDialogFragment() {
        // Intentionally empty
    }

    public static ResetDialogFragment newInstance() {
        return new ResetDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        settingItemClickListener = (SettingItemClickListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reset_dialog, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        btnOkay = (CircledImageView) rootView.findViewById(R.id.btn_ok);
        btnCancel = (CircledImageView) rootView.findViewById(R.id.btn_cancel);

        btnCancel.setOnClickListener(this);
        btnOkay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_ok:
                PreferencesManager.initializeInstance(context);

                CustomTheme theme = ThemeConstant.themeList.get(0);
                PreferencesManager.getInstance().setValue("user_theme_id", theme.getThemeId() + "");
                PreferencesManager.getInstance().setValue("user_theme_name", theme.getThemeName() + "");

                // Screen time is reset to the first entry of ThemeConstant.timeList, stored as its
                // id string and its value string.
                CustomTime time = ThemeConstant.timeList.get(0);
                PreferencesManager.getInstance().setValue("screen_time_id", time.getCustomTimeId() + "");
                PreferencesManager.getInstance().setValue("screen_time", time.getScreenTime() + "");

                AnimationStatus status = ThemeConstant.animationSettingList.get(0);
                PreferencesManager.getInstance().setValue("animation_status_id", status.getId() + "");
                PreferencesManager.getInstance().setValue("animation_status_value", status.getValue() + "");
                // Besides saving the animation status, this updates the static
                // MyWatchFace.animationStatus flag directly. The flag is true only when the value
                // string equals "1", so any code reading that field sees the reset value at once.
                MyWatchFace.animationStatus = status.getValue().equals("1");

                // Complications are turned off with the same "0" value that
                // FreePremiumPeriodOverFragment writes when premium is declined.
                PreferencesManager.getInstance().setValue("should_show_complication", 0 + "");

                settingItemClickListener.onClick(ThemeConstant.THEME_SECOND_BLUE);
                break;
            case R.id.btn_cancel:
                ((ActivityConfig) getActivity()).onClick(-1);
                break;
            default:
                break;
        }
    }
}
