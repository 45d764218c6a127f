/*
 * Reads a code from the text field and, if it is not blank after trimming, opens the store's
 * redeem page with the code in its query, then closes with RESULT_OK.
 */
package com.melmenia.swissclock.promo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.view.View;
import android.widget.EditText;

import com.melmenia.swissclock.R;

/**
 * Takes a promotion code and opens the store's redeem page for it. The redeemed item comes back
 * like any purchase, through BillingManager.
 */
public class PromotionInputActivity extends WearableActivity implements View.OnClickListener {
    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_input);
        codeInput = (EditText) findViewById(R.id.edit_promo_code);
        findViewById(R.id.btn_redeem).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String code = codeInput.getText().toString().trim();
        // A blank or all-space code puts an error on the field and keeps the screen open.
        if (code.isEmpty()) {
            codeInput.setError(getString(R.string.promotion_code_empty));
            return;
        }
        // Uri.encode escapes characters such as spaces or &, so the whole code stays one query
        // value.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/redeem?code=" + Uri.encode(code))));
        // RESULT_OK only means the redeem page was opened, not that the code was accepted.
        setResult(RESULT_OK);
        finish();
    }
}
