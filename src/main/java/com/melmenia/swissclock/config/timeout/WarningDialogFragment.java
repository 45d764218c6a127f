/*
 * Shows a screen with two round buttons, and the host activity must be an ActivityConfig. Cancel
 * calls the activity's onClick with -1. Okay asks the activity to replace the current fragment
 * with a new ScreenTimeFragment, tagged "Screen Time Fragment" and with the flag set to true.
 */
package com.melmenia.swissclock.config.timeout;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.wearable.view.CircledImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmenia.swissclock.R;
import com.melmenia.swissclock.config.ActivityConfig;

public class WarningDialogFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private CircledImageView btnOkay, btnCancel;
    private Context context;

    public WarningDialogFragment() {
        // Required empty public constructor
    }


    public static WarningDialogFragment newInstance() {

        return new WarningDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_warning_dialog, container, false);
        initView();
        return rootView;
    }

    /**
     * Relies on rootView having been inflated in onCreateView; both buttons share this fragment as
     * their listener.
     */
    private void initView() {
        btnOkay = (CircledImageView) rootView.findViewById(R.id.btn_ok);
        btnCancel = (CircledImageView) rootView.findViewById(R.id.btn_cancel);

        btnCancel.setOnClickListener(this);
        btnOkay.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The button is identified by view id; clicks from any other view fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.btn_cancel:
                ((ActivityConfig) getActivity()).onClick(-1);
                break;

            case R.id.btn_ok:
                ((ActivityConfig) getActivity()).replaceFragment(ScreenTimeFragment.newInstance(), "Screen Time Fragment", true);
                break;
        }
    }
}
