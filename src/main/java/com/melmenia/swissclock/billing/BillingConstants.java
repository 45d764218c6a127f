package com.melmenia.swissclock.billing;

import java.util.Arrays;
import java.util.List;

public final class BillingConstants {
    private BillingConstants() {
    }

    public static final String SKU_PREMIUM = "swissclock_premium";
    private static final String[] IN_APP_SKUS = {SKU_PREMIUM};

    /**
     * @return SKUs of the in-app purchases, whatever the item type
     */
    public static final List<String> getSkuList(String itemType) {
        // itemType is ignored. The list is fixed-size, so add or remove throws.
        return Arrays.asList(IN_APP_SKUS);
    }

}
