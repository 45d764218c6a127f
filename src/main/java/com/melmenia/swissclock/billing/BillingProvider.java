package com.melmenia.swissclock.billing;

/**
 * Gives screens the billing manager and whether premium has been bought.
 */
public interface BillingProvider {

    /**
     * Returns an instance of {@link BillingManager}
     *
     * @return {@link BillingManager}
     */
    BillingManager getBillingManager();

    /**
     * Returns boolean value about premium account
     *
     * @return whether premium has been purchased
     */
    boolean isPremiumPurchased();
}
