// Stand-in for the WeChat OpenSDK's BaseResp.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
