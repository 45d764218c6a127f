/*
 * Offers a choice once a free premium period has ended: keep premium by buying, or fall back to
 * default free settings. The caller supplies the buy button's label through newInstance, onCreate
 * reads it from the arguments, and initViews puts it on the button. The host activity must
 * implement both SettingItemClickListener (as ActivityConfig) and IBuyPremium, because onCreate
 * casts it to each and onClick reports through them.
 */
package com.melmenia.swissclock.config.premium;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmenia.swissclock.R;
import com.melmenia.swissclock.config.ActivityConfig;
import com.melmenia.swissclock.config.IBuyPremium;
import com.melmenia.swissclock.config.SettingItemClickListener;
import com.melmenia.swissclock.theme.CustomTheme;
import com.melmenia.swissclock.theme.ThemeConstant;
import com.melmenia.swissclock.utility.PreferencesManager;

public class FreePremiumPeriodOverFragment extends Fragment implements View.OnClickListener{
    private static final String ARG_BUTTON_TEXT = "premiumButtonText";
    /**
     * Label for the buy button. It is null when no arguments were set, and the button then shows
     * no text.
     */
    private String buttonText;
    private TextView noThanks, stayPremium;
    private SettingItemClickListener settingItemClickListener;
    private int settingPositionToNaviget;
    private View rootView;
    private IBuyPremium iBuyPremium;

    public FreePremiumPeriodOverFragment(){
        // Required empty public constructor
    }

    public static FreePremiumPeriodOverFragment newInstance(String txt) {
        FreePremiumPeriodOverFragment fragment = new FreePremiumPeriodOverFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BUTTON_TEXT, txt);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            buttonText = getArguments().getString(ARG_BUTTON_TEXT);
        }

        settingItemClickListener = (ActivityConfig) getActivity();
        iBuyPremium = (IBuyPremium) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_free_premium_period_over, container, false);
        initViews();
        return rootView;

    }

    private void initViews(){
        // Here btn_ok is the decline button and btn_cancel is the buy button, and onClick relies
        // on this pairing.
        noThanks = (TextView) rootView.findViewById(R.id.btn_ok);
        stayPremium = (TextView) rootView.findViewById(R.id.btn_cancel);
        stayPremium.setText(buttonText);

        stayPremium.setOnClickListener(this);
        noThanks.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_cancel:
                iBuyPremium.onBuyClick();
                break;
            case R.id.btn_ok:
                // Declining resets the stored theme to the first entry of ThemeConstant.themeList
                // and sets should_show_complication to "0", storing every value as a string. It
                // then passes the code 2018 to the host's onClick.
                CustomTheme theme = ThemeConstant.themeList.get(0);
                PreferencesManager.getInstance().setValue("user_theme_id", theme.getThemeId() + "");
                PreferencesManager.getInstance().setValue("user_theme_name", theme.getThemeName() + "");
                PreferencesManager.getInstance().setValue("should_show_complication", 0 + "");
                settingItemClickListener.onClick(2018);
                break;
        }
    }
}
