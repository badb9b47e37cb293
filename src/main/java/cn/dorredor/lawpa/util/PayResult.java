package cn.dorredor.lawpa.util;

import java.util.Map;

/**
 * The Alipay SDK's payV2 answer map (keys resultStatus, result, memo). "9000" in resultStatus
 * means paid.
 */
public class PayResult {

    private Map<String, String> rawResult;
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    public void parseResult() {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
