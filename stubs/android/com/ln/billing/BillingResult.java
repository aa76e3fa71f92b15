package com.ln.billing;

/**
 * Stand-in for the billing service's result (stubs/, see README).
 */
public class BillingResult {
    private final boolean success;

    public BillingResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }
}
