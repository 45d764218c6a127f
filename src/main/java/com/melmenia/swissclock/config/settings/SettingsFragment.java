/*
 * Shows the watch face's settings menu as a curved wearable list and routes each tapped entry to
 * the screen or action behind it. newInstance packs the settings into the arguments, onCreate
 * restores them and prepares PreferencesManager, and onCreateView builds the list with a
 * SettingsAdapter and a touch listener. Taps are dispatched by list index, so the order of entries
 * must match the switch in initView. A replacement list can arrive later through onSettingChange,
 * and a successful return from PromotionInputActivity is reported to the host activity.
 */
package com.melmenia.swissclock.config.settings;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.WearableRecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmenia.open.utility.RepeatSafeToast;
import com.melmenia.swissclock.R;
import com.melmenia.swissclock.config.ActivityConfig;
import com.melmenia.swissclock.config.IBuyPremium;
import com.melmenia.swissclock.config.SettingItemClickListener;
import com.melmenia.swissclock.config.animation.AnimationSettingsFragment;
import com.melmenia.swissclock.config.color.ColorFragment;
import com.melmenia.swissclock.config.complication.ComplicationFragment;
import com.melmenia.swissclock.config.date.DateFragment;
import com.melmenia.swissclock.config.premium.EnjoyFreePremiumFragment;
import com.melmenia.swissclock.config.reset.ResetDialogFragment;
import com.melmenia.swissclock.config.timeout.WarningDialogFragment;
import com.melmenia.swissclock.promo.PromotionInputActivity;
import com.melmenia.swissclock.theme.Settings;
import com.melmenia.swissclock.utility.OffsettingHelper;
import com.melmenia.swissclock.utility.PreferencesManager;
import com.melmenia.swissclock.utility.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends Fragment implements ISettingItemChangeListener{
    /**
     * Log tag taken from the runtime class name.
     */
    private final String TAG = this.getClass().getSimpleName();
    private static final String ARG_SETTINGS = "isPremium";
    private SettingItemClickListener settingItemClickListener;
    private View rootView;
    private WearableRecyclerView settingView;
    private Context context;
    private SettingsAdapter adapterConfig;
    /**
     * Request code for PromotionInputActivity. After a successful result, the same value is also
     * passed to the host through onClick.
     */
    private int PROMOTION_REQ = 4751;
    /**
     * List shared by the adapter and the tap handler, which both index into it; onSettingChange
     * therefore replaces it in both places.
     */
    private List<Settings> settingsList;

    public SettingsFragment() {
        // Required empty public constructor
    }

    /**
     * The settings travel as a Parcelable list in the arguments, so a fragment recreated by the
     * system gets them back in onCreate. This requires Settings to be Parcelable.
     */
    public static SettingsFragment newInstance(ArrayList<Settings> settings) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_SETTINGS, settings);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            settingsList = getArguments().getParcelableArrayList(ARG_SETTINGS);
        }

        settingItemClickListener = (SettingItemClickListener) getActivity();
        context = getActivity();
        // Initialized here so that the getInstance() calls in the tap handler find an instance.
        PreferencesManager.initializeInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        Log.e(TAG, "initView");

        settingView = (WearableRecyclerView) rootView.findViewById(R.id.setting_list);

        // Centering edge items lets the first and last rows scroll to the middle of the screen.
        // The bezel width and OffsettingHelper shape the curved layout.
        OffsettingHelper offsettingHelper = new OffsettingHelper();
        settingView.setHasFixedSize(true);
        settingView.setCenterEdgeItems(true);
        settingView.setFitsSystemWindows(true);
        settingView.setBezelWidth(.8f);
        settingView.setOffsettingHelper(offsettingHelper);

        adapterConfig = new SettingsAdapter(context, settingsList);
        settingView.setAdapter(adapterConfig);
        // RecyclerItemClickListener reports adapter positions, which include the header at 0, so
        // each position is shifted down by one to index settingsList.
        settingView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Row 0 is the "Settings" header and has no action.
                if(position == 0){
                    return;
                }
                Settings setting = settingsList.get(position - 1);

                Log.e(TAG, "setting item: " + setting.toString());

                // Cases 0 to 7 are list indices. Any other index, for example a ninth entry,
                // matches no case and does nothing.
                switch (position - 1) {
                    case 0: //Color
                        if (setting.isPremium()) {
                            // "premium_menu" defaults to "1". The first tap on a premium item sets
                            // it to "0" and opens EnjoyFreePremiumFragment, whose OK carries on to
                            // this screen; later taps open the screen directly. Color and
                            // Complication share the flag, so clearing it from either one unlocks
                            // both.
                            String isPremiumValue = PreferencesManager.getInstance().getValue("premium_menu", "1");

                            if (isPremiumValue.equals("1")) {
                                PreferencesManager.getInstance().setValue("premium_menu", "0");
                                ((ActivityConfig) getActivity()).replaceFragment(EnjoyFreePremiumFragment.newInstance(position - 1), "Enjoy Free Premium Fragment", true);
                            } else {
                                ((ActivityConfig) getActivity()).replaceFragment(ColorFragment.newInstance(), "Color Fragment", true);
                            }
                        } else {
                            // A locked premium entry only shows a toast and opens nothing.
                            RepeatSafeToast.INSTANCE.show(context, "Buy premium to use this feature!");
                        }
                        break;
                    case 1: //Screen
                        ((ActivityConfig) getActivity()).replaceFragment(WarningDialogFragment.newInstance(), "Screen Fragment", true);
                        break;
                    case 2: //Complication
                        // Works like the Color branch, except that EnjoyFreePremiumFragment
                        // receives index 2, which its OK button turns into ComplicationFragment.
                        if (setting.isPremium()) {
                            String isPremiumValue = PreferencesManager.getInstance().getValue("premium_menu", "1");

                            if (isPremiumValue.equals("1")) {
                                PreferencesManager.getInstance().setValue("premium_menu", "0");
                                ((ActivityConfig) getActivity()).replaceFragment(EnjoyFreePremiumFragment.newInstance(position - 1), "Enjoy Free Premium Fragment", true);
                            } else {
                                ((ActivityConfig) getActivity()).replaceFragment(ComplicationFragment.newInstance(), "Complication Fragment", true);
                            }
                        } else {
                            RepeatSafeToast.INSTANCE.show(context, "Buy premium to use this feature!");

                        }

                        break;
                    case 3: //Animation
                        ((ActivityConfig) getActivity()).replaceFragment(AnimationSettingsFragment.newInstance(), "Animation Settings Fragment", true);
                        break;
                    case 4: //Date
                        ((ActivityConfig) getActivity()).replaceFragment(DateFragment.newInstance(), "Date Fragment", true);
                        break;
                    case 5: //Reset
                        ((ActivityConfig) getActivity()).replaceFragment(ResetDialogFragment.newInstance(), "Reset Dialog Fragment", true);
                        break;
                    case 6: //Go Premium
                        ((IBuyPremium) getActivity()).onBuyClick();
                        break;
                    case 7: //Promotion Code Button
                        // Started from the fragment, not the activity, so the result comes back to
                        // this fragment's onActivityResult.
                        startActivityForResult(new Intent(getActivity(), PromotionInputActivity.class), PROMOTION_REQ);
                        break;
                }
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful promotion entry is reported to the host as PROMOTION_REQ.
        if (resultCode == Activity.RESULT_OK) {
            settingItemClickListener.onClick(PROMOTION_REQ);
        }
    }

    @Override
    public void onSettingChange(ArrayList<Settings> settingsList) {
        Log.e(TAG, "On Setting Item Changed!");
        Log.e(TAG, "Settings: " + settingsList.toString());
        this.settingsList = settingsList;
        adapterConfig = new SettingsAdapter(context, settingsList);
        settingView.setAdapter(adapterConfig);
    }
}
