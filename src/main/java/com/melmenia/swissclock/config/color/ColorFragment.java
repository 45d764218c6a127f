/*
 * Lists the color themes in a curved wearable list inside a swipe-to-dismiss frame and saves the
 * theme the user taps. onCreate binds the host activity as context and SettingItemClickListener
 * and prepares PreferencesManager before onCreateView builds the list. A tap on a theme stores its
 * id and name and passes the id to the activity. A tap on the header only shows a toast, and a
 * swipe dismissal calls the listener's onDismiss.
 */
package com.melmenia.swissclock.config.color;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.wearable.view.SwipeDismissFrameLayout;
import android.support.wearable.view.WearableRecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melmenia.swissclock.R;
import com.melmenia.swissclock.config.SettingItemClickListener;
import com.melmenia.swissclock.theme.CustomTheme;
import com.melmenia.swissclock.theme.ThemeConstant;
import com.melmenia.swissclock.utility.OffsettingHelper;
import com.melmenia.swissclock.utility.PreferencesManager;
import com.melmenia.swissclock.utility.RecyclerItemClickListener;

public class ColorFragment extends Fragment {
    private View rootView;
    private Context context;
    private WearableRecyclerView themeListView;
    private ColorAdapter adapterConfig;
    private SettingItemClickListener settingItemClickListener;
    /**
     * Only a completed dismissal is forwarded; swipe start and cancel do nothing.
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


    public static ColorFragment newInstance() {

        return new ColorFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        PreferencesManager.initializeInstance(context);
        // This cast throws ClassCastException if the host activity does not implement
        // SettingItemClickListener.
        this.settingItemClickListener = ((SettingItemClickListener) getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SwipeDismissFrameLayout layout = new SwipeDismissFrameLayout(getActivity());
        this.rootView = inflater.inflate(R.layout.fragment_color, container, false);
        // The content is nested in the dismiss frame, which becomes the fragment's view; rootView
        // must be assigned before initViews looks up the list in it.
        layout.addView(this.rootView);
        layout.addCallback(this.mCallback);
        initViews();
        return layout;
    }

    private void initViews() {
        themeListView = (WearableRecyclerView) rootView.findViewById(R.id.recyclerViewSecondTheme);

        final OffsettingHelper offsettingHelper = new OffsettingHelper();

        themeListView.setHasFixedSize(true);
        themeListView.setCenterEdgeItems(true);
        themeListView.setFitsSystemWindows(true);
        themeListView.setBezelWidth(0.8f);
        themeListView.setOffsettingHelper(offsettingHelper);

        // The adapter and the click handler both read ThemeConstant.themeList, so their indices
        // line up.
        adapterConfig = new ColorAdapter(context, ThemeConstant.themeList);
        themeListView.setAdapter(adapterConfig);
        themeListView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // Position 0 is the adapter's header, not a theme, so a tap there only prompts the
                // user.
                if (position == 0) {
                    Toast.makeText(getActivity().getApplicationContext(), "You just clicked the title, Please select a color!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Subtracts the header row: tapping position 2 selects the second theme, at index
                // 1.
                final CustomTheme theme = ThemeConstant.themeList.get(position-1);
                // The id and name are stored as strings built by concatenating with an empty
                // string.
                PreferencesManager.getInstance().setValue("user_theme_id", "" +theme.getThemeId());
                PreferencesManager.getInstance().setValue("user_theme_name", "" +theme.getThemeName());
                settingItemClickListener.onClick(theme.getThemeId());
            }
        }));
    }
}
