/*
 * Splits an auth call's result string into three auth fields on top of the parsed pay result. The
 * parent constructor fills resultStatus, memo and result first, then this constructor walks the
 * '&'-separated pairs of getResult(). Fields stay null when result is absent or a key never
 * appears.
 */
package com.drabedex.module.common.pay;

import java.util.Map;

/**
 * The result map of an Alipay auth call: resultStatus, memo and result (read as in
 * {@link PayResult}), where result is "key=value&key=value" holding result_code, auth_code and
 * alipay_open_id (values in quotes when removeBrackets is true).
 */
public class AuthResult extends PayResult {
    private String resultCode;
    private String authCode;
    private String alipayOpenId;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        super(rawResult);
        String result = getResult();
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            // Splitting at the first '=' keeps later ones in the value, e.g. "auth_code=a=b" gives
            // "a=b"; a pair with no '=' is skipped.
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            // A lone quote character is kept as is; only a value at least two long, quoted at both
            // ends, loses both quotes.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            // Unknown keys are ignored, and a repeated key keeps its last value.
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            } else if ("alipay_open_id".equals(key)) {
                alipayOpenId = value;
            }
        }
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }
}
