package ralretec.dailiban.base;

import okhttp3.Call;

/**
 * 网络请求响应后的回调
 */
public interface ICallBack {
    /**
     * 请求成功时的回调
     */
    void onSuccessful(Object o);

    /**
     * 请求失败时的回调
     */
    void onFailed(Object o);

    /**
     * 请求后的回调
     */
    void onCall(Call call);
}
