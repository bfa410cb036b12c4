/*
 * Splits a semicolon-separated payment result and keeps the brace-wrapped values of resultStatus
 * and result; other parts are ignored, and a key that is absent stays null.
 */
package com.alritro.mmhelper.other.pay;

import android.text.TextUtils;

/**
 * 支付宝支付结果: reads "resultStatus={9000};memo={...};result={...}" into its parts.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = getValue(part, "result");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // Example: for "resultStatus={9000}" the prefix ends at 14 and the last brace is at 18,
        // giving "9000"; a part without this form gives "".
        int end = content.lastIndexOf("}");
        return content.startsWith(prefix) && end >= prefix.length() ? content.substring(prefix.length(), end) : "";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
