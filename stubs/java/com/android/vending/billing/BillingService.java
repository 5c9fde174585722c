package com.android.vending.billing;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Play Store's in-app billing (not served here). No store is reached, so every
 * purchase is answered unpaid, unless a test's own call to setPaid made that sku paid.
 */
public final class BillingService {

    /**
     * Receives the answer to one purchase.
     */
    public interface PurchaseListener {
        void onPurchaseAnswered(String sku, boolean paid);
    }

    private static final Set<String> paidSkus = new HashSet<String>();

    private BillingService() {
    }

    /**
     * For tests only: the answer later purchases of sku get.
     */
    public static void setPaid(String sku, boolean paid) {
        if (paid) {
            paidSkus.add(sku);
        } else {
            paidSkus.remove(sku);
        }
    }

    /**
     * Asks for sku with the caller's payload; the answer reaches listener before this returns.
     */
    public static void purchase(String sku, String payload, PurchaseListener listener) {
        listener.onPurchaseAnswered(sku, paidSkus.contains(sku));
    }
}
