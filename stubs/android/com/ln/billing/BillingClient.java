package com.ln.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the store's in-app billing service (stubs/, see README). It sets up at once and
 * owns no purchase, so the inventory is empty and every purchase flow is answered unpaid. Only a
 * test's own call to grantPurchase gives it a purchase; the app never calls it.
 */
public class BillingClient {

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface OnInventoryListener {
        void onInventoryLoaded(BillingResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, ProductDetails purchase);
    }

    private final Map<String, ProductDetails> owned = new HashMap<>();
    private boolean setUp, disposed;

    public BillingClient(Context context, String publicKey) {
    }

    /** For tests only: the store reports this purchase as owned from now on. */
    public void grantPurchase(ProductDetails purchase) {
        owned.put(purchase.getSku(), purchase);
    }

    public void startSetup(OnSetupFinishedListener listener) {
        setUp = true;
        listener.onSetupFinished(new BillingResult(true));
    }

    public void queryInventory(OnInventoryListener listener) {
        checkReady();
        listener.onInventoryLoaded(new BillingResult(true), new Inventory(owned));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnPurchaseFinishedListener listener, String developerPayload) {
        checkReady();
        ProductDetails purchase = owned.get(sku);
        listener.onPurchaseFinished(new BillingResult(purchase != null), purchase);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }

    private void checkReady() {
        if (!setUp || disposed) {
            throw new IllegalStateException("Billing is not set up");
        }
    }
}
