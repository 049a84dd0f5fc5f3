/*
 * Wraps the code and text that a billing call ends with. Success means the code equals the
 * helper's OK constant; every other code, from the store or the helper, counts as failure.
 */
package com.zenvono.pay.google.billing;

/**
 * Outcome of a billing operation: a response code (store codes such as 0 OK or 7 already owned,
 * helper codes such as -1005 user cancelled) and a message.
 */
public class BillingResult {
    private final int mResponse;
    private final String mMessage;

    public BillingResult(int response, String message) {
        mResponse = response;
        // The code is appended to the text so that logs always show it. For example, message "ok"
        // with response 7 gives "ok (response: 7)".
        mMessage = message + " (response: " + response + ")";
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == BillingHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + mMessage;
    }
}
