// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. No payment can be made here: payV2
// answers that the order was not paid (resultStatus 6001), never 9000.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Answers with the result map of a payment that did not happen. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "Alipay is not available here; the order was not paid");
        return result;
    }
}
