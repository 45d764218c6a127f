/*
 * Shows a swipe-dismissable, scrollable list of screen-time choices and saves the one the user
 * taps. onCreate must run before onCreateView: it sets the context, initializes PreferencesManager
 * and casts the host activity to SettingItemClickListener, all of which initView and the callbacks
 * rely on. A tap on a list row stores the chosen item's id and seconds as string preferences and
 * then reports the id to the activity. Swiping the screen away reports onDismiss to the same
 * activity instead.
 */
package com.melmenia.swissclock.config.timeout;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.wearable.view.SwipeDismissFrameLayout;
import android.support.wearable.view.WearableRecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmenia.swissclock.R;
import com.melmenia.swissclock.config.SettingItemClickListener;
import com.melmenia.swissclock.theme.CustomTime;
import com.melmenia.swissclock.theme.ThemeConstant;
import com.melmenia.swissclock.utility.OffsettingHelper;
import com.melmenia.swissclock.utility.PreferencesManager;
import com.melmenia.swissclock.utility.RecyclerItemClickListener;

public class ScreenTimeFragment extends Fragment {

    /**
     * Only the dismissal is acted on; swipe start and cancel are left empty, so a cancelled swipe
     * changes nothing.
     */
    final private SwipeDismissFrameLayout.Callback mCallback = new SwipeDismissFrameLayout.Callback() {
        @Override
        public void onDismissed(SwipeDismissFrameLayout layout) {
            settingItemClickListener.onDismiss();
        }

        @Override
        public void onSwipeStart() {

        }

        @Override
        public void onSwipeCancelled() {

        }
    };
    private WearableRecyclerView screenRecyclerView;
    private View rootView;
    private Context context;

    /**
     * The host activity itself, cast in onCreate; an activity that does not implement
     * SettingItemClickListener makes that cast throw ClassCastException.
     */
    private SettingItemClickListener settingItemClickListener;
    private TimeAdapter adapterConfig;

    public ScreenTimeFragment() {
    }

    public static ScreenTimeFragment newInstance() {

        return new ScreenTimeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Must precede any PreferencesManager.getInstance call, such as the ones in the row click
        // handler.
        PreferencesManager.initializeInstance(context);
        settingItemClickListener = (SettingItemClickListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is wrapped in the swipe layout built in code, and that wrapper is
        // what the fragment returns as its view.
        final SwipeDismissFrameLayout swipeLayout = new SwipeDismissFrameLayout(getActivity());
        // The layout is inflated with attachToRoot false so its layout params come from
        // swipeLayout, and it is then added explicitly.
        rootView = inflater.inflate(R.layout.fragment_screen_time, swipeLayout, false);
        swipeLayout.addView(rootView);
        swipeLayout.addCallback(mCallback);
        // initView looks up views inside rootView, so it must run after the inflate.
        initView();
        return swipeLayout;
    }

    private void initView() {
        screenRecyclerView = (WearableRecyclerView) rootView.findViewById(R.id.screen_recycler_view);

        OffsettingHelper offsettingHelper = new OffsettingHelper();


        screenRecyclerView.setHasFixedSize(true);
        screenRecyclerView.setCenterEdgeItems(true);
        screenRecyclerView.setFitsSystemWindows(true);
        screenRecyclerView.setBezelWidth(0.8f);

        screenRecyclerView.setOffsettingHelper(offsettingHelper);

        // The adapter and the click handler below read the same ThemeConstant.timeList, which
        // keeps row positions and list indexes in step.
        adapterConfig = new TimeAdapter(context, ThemeConstant.timeList);
        screenRecyclerView.setAdapter(adapterConfig);

        screenRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Row 0 is the adapter's "Screen Time" header, so list rows are shifted by
                        // one: row 1 maps to timeList index 0, which is ("5 Second", 601, 5).
                        if (position == 0) return;
                        CustomTime item = ThemeConstant.timeList.get(position - 1);

                        // Both values are saved as strings; for row 1 these are "601" and "5".
                        PreferencesManager.getInstance().setValue("screen_time_id", "" + item.getCustomTimeId());
                        PreferencesManager.getInstance().setValue("screen_time", "" + item.getScreenTime());
                        // The activity is notified only after both preferences are written.
                        settingItemClickListener.onClick(item.getCustomTimeId());
                    }
                })
        );
    }

}
