package com.ln.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the billing service's inventory (stubs/, see README): the purchases owned.
 */
public class Inventory {
    private final Map<String, ProductDetails> purchases;

    Inventory(Map<String, ProductDetails> purchases) {
        this.purchases = new HashMap<>(purchases);
    }

    public ProductDetails getPurchase(String sku) {
        return purchases.get(sku);
    }
}
