// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, not served by any registry). A billing
// stand-in: no payment can be made here, so payV2 answers as a payment the user cancelled.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** The SDK's resultStatus for a payment the user cancelled. */
    public static final String USER_CANCELLED = "6001";

    /**
     * The activity is dropped here; the real PayTask uses it to open Alipay.
     */
    public PayTask(Activity activity) {
    }

    /** Runs the payment for the signed order string; here it always comes back cancelled, unpaid. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", USER_CANCELLED);
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
