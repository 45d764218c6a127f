/*
 * Shows a one-screen notice about free premium access and, when its button is pressed, moves on to
 * the settings screen that led here. SettingsFragment creates it through newInstance with the
 * tapped list index. onCreate reads that index back from the arguments, and the OK handler uses it
 * to open ColorFragment, open ComplicationFragment, or ask the host activity to dismiss. The host
 * must be an ActivityConfig, because it is cast to that type both as the listener and for fragment
 * replacement.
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
import com.melmenia.swissclock.config.SettingItemClickListener;
import com.melmenia.swissclock.config.color.ColorFragment;
import com.melmenia.swissclock.config.complication.ComplicationFragment;

public class EnjoyFreePremiumFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_SETTING_POSITION_TO_NAVIGATE = "settingPositionToNavigate";
    /**
     * List index of the setting that opened this screen. It stays 0 if no arguments were supplied,
     * which the OK button treats like the Color entry.
     */
    private int settingPositionToNaviget;
    private TextView btnOkay;
    private SettingItemClickListener settingItemClickListener;
    private View rootView;

    public EnjoyFreePremiumFragment() {
        // Required empty public constructor
    }

    /**
     * The index goes into the arguments bundle rather than a field, so it is still there when the
     * fragment is recreated from its arguments.
     */
    public static EnjoyFreePremiumFragment newInstance(int settingPosition) {
        EnjoyFreePremiumFragment fragment = new EnjoyFreePremiumFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SETTING_POSITION_TO_NAVIGATE, settingPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            settingPositionToNaviget = getArguments().getInt(ARG_SETTING_POSITION_TO_NAVIGATE);
        }

        settingItemClickListener = (ActivityConfig) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_enjoy_free_premium, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        btnOkay = (TextView) rootView.findViewById(R.id.btn_ok);

        btnOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 opens ColorFragment and index 2 opens ComplicationFragment, each passing
                // true as replaceFragment's third argument as SettingsFragment does. Any other
                // index, such as 1, just calls onDismiss.
                switch (settingPositionToNaviget) {
                    case 0:
                        ((ActivityConfig) getActivity()).replaceFragment(ColorFragment.newInstance(), "Color Fragment", true);
                        break;
                    case 2:
                        ((ActivityConfig) getActivity()).replaceFragment(ComplicationFragment.newInstance(), "Complication Fragment", true);
                        break;
                    default:
                        settingItemClickListener.onDismiss();
                        break;
                }
            }
        });
    }

}
