/*
 * Shows four buttons, one per ComplicationLocation, inside a SwipeDismissFrameLayout whose
 * completed dismiss swipe calls the host's onDismiss. A tap opens the system provider chooser for
 * that location, using the complication id and supported types that MyWatchFace gives for it. When
 * the chooser returns RESULT_OK under this fragment's request code, should_show_complication is
 * stored as "1". onCreate must run before the view is built, because it stores the context the
 * chooser uses and initialises PreferencesManager.
 */
package com.melmenia.swissclock.config.complication;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.view.SwipeDismissFrameLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmenia.swissclock.MyWatchFace;
import com.melmenia.swissclock.R;
import com.melmenia.swissclock.config.SettingItemClickListener;
import com.melmenia.swissclock.utility.PreferencesManager;

/**
 * Wear settings screen with one button per complication location. Each opens the system's provider
 * chooser for that location; a chosen provider switches complications on.
 */
public class ComplicationFragment extends Fragment implements View.OnClickListener {

    /**
     * In onClick each button maps to exactly one location, and MyWatchFace turns a location into
     * the complication id and the types it accepts.
     */
    public enum ComplicationLocation {
        LEFT,
        RIGHT,
        TOP,
        BOTTOM
    }

    /**
     * Lets onActivityResult tell the chooser's result apart from any other result delivered to
     * this fragment.
     */
    private static final int COMPLICATION_CONFIG_REQUEST_CODE = 1001;

    private View rootView;
    private Context context;
    private SettingItemClickListener settingItemClickListener;
    /**
     * Only a completed dismiss swipe acts; starting or cancelling a swipe does nothing.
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

    public static ComplicationFragment newInstance() {
        return new ComplicationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for launchProviderChooser, which needs a context both for the watch face's
        // ComponentName and for building the chooser intent.
        context = getActivity();
        // PreferencesManager.getInstance in onActivityResult relies on this call having run first.
        PreferencesManager.initializeInstance(context);
        // The host activity must implement SettingItemClickListener; otherwise this cast throws
        // ClassCastException when the fragment is created.
        this.settingItemClickListener = ((SettingItemClickListener) getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SwipeDismissFrameLayout layout = new SwipeDismissFrameLayout(getActivity());
        // Inflated without attaching so it can go inside the swipe layout. rootView must be set
        // before initViews, which looks up the buttons in it.
        this.rootView = inflater.inflate(R.layout.fragment_complication, container, false);
        layout.addView(this.rootView);
        layout.addCallback(this.mCallback);
        initViews();
        // The swipe layout, not rootView, becomes the fragment's view.
        return layout;
    }

    private void initViews() {
        ((TextView) rootView.findViewById(R.id.txtHeader)).setText(R.string.complications);
        rootView.findViewById(R.id.btn_left).setOnClickListener(this);
        rootView.findViewById(R.id.btn_right).setOnClickListener(this);
        rootView.findViewById(R.id.btn_top).setOnClickListener(this);
        rootView.findViewById(R.id.btn_bottom).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the four registered buttons reach here, and any other id is ignored.
        switch (v.getId()) {
            case R.id.btn_left:
                launchProviderChooser(ComplicationLocation.LEFT);
                break;
            case R.id.btn_right:
                launchProviderChooser(ComplicationLocation.RIGHT);
                break;
            case R.id.btn_top:
                launchProviderChooser(ComplicationLocation.TOP);
                break;
            case R.id.btn_bottom:
                launchProviderChooser(ComplicationLocation.BOTTOM);
                break;
        }
    }

    private void launchProviderChooser(ComplicationLocation location) {
        ComponentName watchFace = new ComponentName(context, MyWatchFace.class);
        // Started from the fragment rather than the activity, so the result comes back to this
        // fragment's onActivityResult.
        startActivityForResult(ComplicationHelperActivity.createProviderChooserHelperIntent(context, watchFace,
                MyWatchFace.getComplicationId(location), MyWatchFace.getSupportedComplicationTypes(location)),
                COMPLICATION_CONFIG_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A chosen provider turns complications on again after a reset switched them off.
        if (requestCode == COMPLICATION_CONFIG_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            PreferencesManager.getInstance().setValue("should_show_complication", "1");
        }
    }
}
