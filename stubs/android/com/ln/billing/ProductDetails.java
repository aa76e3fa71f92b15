package com.ln.billing;

/**
 * Stand-in for the billing service's purchase record (stubs/, see README).
 */
public class ProductDetails {
    private final String sku;
    private final String developerPayload;

    public ProductDetails(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getProductId() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
