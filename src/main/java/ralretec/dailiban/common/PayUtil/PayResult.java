/*
 * Pulls the resultStatus value out of an Alipay result string with a regex and ignores the rest.
 */
package ralretec.dailiban.common.PayUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果，解析形如 resultStatus={9000};memo={...};result={...} 的字符串
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // The group takes everything between the braces up to the first '}', so
        // "resultStatus={9000};memo={}" yields "9000"; with null input or no match the status
        // stays null.
        Matcher matcher = Pattern.compile("resultStatus=\\{([^}]*)\\}").matcher(rawResult);
        if (matcher.find()) {
            resultStatus = matcher.group(1);
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
