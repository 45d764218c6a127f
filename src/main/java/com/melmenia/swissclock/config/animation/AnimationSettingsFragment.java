/*
 * Shows the animation options in a curved wearable list inside a swipe-to-dismiss frame and
 * records the one the user taps. onCreate takes the host activity as both context and
 * SettingItemClickListener and prepares PreferencesManager, and onCreateView then builds the list.
 * A tap stores the option's id and value, sets the watch face's static animation flag and reports
 * the id to the activity. A swipe dismissal calls onDismiss instead.
 */
package com.melmenia.swissclock.config.animation;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.wearable.view.SwipeDismissFrameLayout;
import android.support.wearable.view.WearableRecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmenia.swissclock.MyWatchFace;
import com.melmenia.swissclock.R;
import com.melmenia.swissclock.config.SettingItemClickListener;
import com.melmenia.swissclock.theme.ThemeConstant;
import com.melmenia.swissclock.utility.OffsettingHelper;
import com.melmenia.swissclock.utility.PreferencesManager;
import com.melmenia.swissclock.utility.RecyclerItemClickListener;

public class AnimationSettingsFragment extends Fragment {
    private View rootView;
    private Context context;
    private WearableRecyclerView animationSettingsList;
    private AnimationSettingAdapter adapterConfig;
    private SettingItemClickListener settingItemClickListener;
    /**
     * Only a completed dismissal is acted on; starting or cancelling a swipe does nothing.
     */
    private final SwipeDismissFrameLayout.Callback mCallback = new SwipeDismissFrameLayout.Callback() {
        @Override
        public void onDismissed(SwipeDismissFrameLayout layout) {
            settingItemClickListener.onDismiss();
        }
        @Override
        public void onSwipeStart() {

        }
        @Override
        public void onSwipeCancelled() { }
    };

    public static AnimationSettingsFragment newInstance() {
        return new AnimationSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The host activity must implement SettingItemClickListener, or this cast throws
        // ClassCastException.
        this.settingItemClickListener = ((SettingItemClickListener) getActivity());
        // Runs in onCreate, before any tap can reach the getInstance calls in the click handler.
        PreferencesManager.initializeInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SwipeDismissFrameLayout layout = new SwipeDismissFrameLayout(getActivity());
        this.rootView = inflater.inflate(R.layout.fragment_animation_settings, container, false);
        // The inflated content goes inside the dismiss frame, and the frame, not rootView, is
        // returned as the fragment's view; initViews needs rootView assigned first.
        layout.addView(this.rootView);
        layout.addCallback(this.mCallback);

        initViews();
        return layout;
    }

    private void initViews() {
        animationSettingsList = (WearableRecyclerView) rootView.findViewById(R.id.recyclerViewSecondTheme);

        final OffsettingHelper offsettingHelper = new OffsettingHelper();

        animationSettingsList.setHasFixedSize(true);
        animationSettingsList.setCenterEdgeItems(true);
        animationSettingsList.setFitsSystemWindows(true);
        animationSettingsList.setBezelWidth(0.8f);
        animationSettingsList.setOffsettingHelper(offsettingHelper);

        adapterConfig = new AnimationSettingAdapter(context, ThemeConstant.animationSettingList);
        animationSettingsList.setAdapter(adapterConfig);
        animationSettingsList.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // Position 0 is the adapter's header row, so taps on it are ignored.
                if(position ==0) {
                    return;
                }

                // Uses the same one-row offset as the adapter: position 1 is the list's first
                // entry.
                final AnimationStatus status = ThemeConstant.animationSettingList.get(position - 1);
                PreferencesManager.getInstance().setValue("animation_status_id", "" + status.getId());
                PreferencesManager.getInstance().setValue("animation_status_value", "" + status.getValue());
                // The flag turns on only when the value is exactly the string 1; any other value
                // turns it off.
                MyWatchFace.animationStatus = status.getValue().equals("1");
                settingItemClickListener.onClick(status.getId());
            }
        }));
    }
}
