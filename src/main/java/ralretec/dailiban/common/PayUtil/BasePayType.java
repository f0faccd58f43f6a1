/*
 * Base for payment types: the constructor stores the context and JSON, then calls startPay at
 * once, so constructing any subclass starts paying.
 */
package ralretec.dailiban.common.PayUtil;

import android.content.Context;

public abstract class BasePayType {
    protected Context context;
    protected String json;

    public BasePayType(Context context, String json) {
        this.context = context;
        this.json = json;
        startPay(context, json);
    }

    public abstract void startPay(Context context, String json);
}
