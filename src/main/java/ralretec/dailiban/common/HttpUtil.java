/*
 * Builds and sends HTTP requests with OkHttp, attaching the same channel, authorization and role
 * headers to each one. get and post only build a Request; when there is no active network they
 * broadcast ON_NET_WORK and return null. The executeRequest overloads do the network check, build
 * the request and enqueue it asynchronously on GlobalFuntion.cachedThreadPool, reporting through
 * IOnResponse. Successful bodies pass through Util.decode before reaching the callback. The
 * OkHttpClient is a static field set by the constructor, which getInstance calls once.
 */
package ralretec.dailiban.common;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import ralretec.dailiban.base.IOnResponse;
import ralretec.dailiban.base.YsbApplication;
import ralretec.dailiban.common.SharedPrederencesUtils.SharedPrederencesUtil;

/**
 * http请求类
 */

public class HttpUtil {
    /**
     * Static and reassigned by every constructor call, so creating another HttpUtil replaces the
     * client used by all instances.
     */
    static OkHttpClient okHttpClient;
    static HttpUtil httpUtil;

    public HttpUtil() {
        okHttpClient = new OkHttpClient();
    }

    public static synchronized HttpUtil getInstance() {
        if (httpUtil == null) {
            httpUtil = new HttpUtil();
        }
        return httpUtil;
    }

    /**
     * Creates a client only if none exists; executeRequest reads the field directly and relies on
     * the constructor having set it.
     */
    public OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    /**
     * Callers must handle a null return, which means no network; the ON_NET_WORK broadcast goes
     * out through the application context.
     */
    public Request get(String url) {
        Request request = null;
        //判断网络
        if (!isNetworkAvailable()) {
            YsbApplication.getInstance().sendBroadcast(new Intent(BroadcastAction.ON_NET_WORK));
        } else {
            request = new Request.Builder().url(url)
                    .header("channel", "android")//标示请求头部来自安卓的请求
                    .header("authorization", DfineAction.authorization + SharedPrederencesUtil.getInstance().getStr("token"))//authorization认证令牌机制
                    .header("role", "4")//角色
                    .get().build();
        }
        return request;
    }

    public Request post(String url, RequestBody requestBody) {
        Request request = null;
        //判断网络
        if (!isNetworkAvailable()) {
            YsbApplication.getInstance().sendBroadcast(new Intent(BroadcastAction.ON_NET_WORK));
        } else {
            request = new Request.Builder().url(url)
                    .header("channel", "android")//标示请求头部来自安卓的请求
                    .header("authorization", DfineAction.authorization + SharedPrederencesUtil.getInstance().getStr("token"))//authorization认证令牌机制
                    .header("role", "4")//角色
                    .post(requestBody).build();
        }
        return request;
    }

    /**
     * Uses the application singleton, so it needs no context argument; it returns false when
     * getActiveNetworkInfo yields null because no network is active.
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo mNetworkInfo = getNetworkInfo(YsbApplication.getInstance());
        return mNetworkInfo != null && mNetworkInfo.isAvailable();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo mWiFiNetworkInfo = getNetworkInfo(context);
        return mWiFiNetworkInfo != null
                && mWiFiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile(Context context) {
        NetworkInfo mMobileNetworkInfo = getNetworkInfo(context);
        return mMobileNetworkInfo != null
                && mMobileNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Reports only the currently active network, so isWifi and isMobile describe the default
     * connection, not every interface.
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }


    /**
     * 参数|验证|请求一体化 get
     */
    public void executeRequest(final String url, final IOnResponse iOnResponse) {

        // Leaves the calling thread before checking the network, so every IOnResponse callback,
        // including the no-network onFailed, runs on a background thread rather than the caller's.
        GlobalFuntion.cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //判断网络
                if (!isNetworkAvailable()) {
                    YsbApplication.getInstance().sendBroadcast(new Intent(BroadcastAction.ON_NET_WORK));
                    iOnResponse.onFailed("暂无网络，请检查您的网络！");
                } else {
                    Request request = new Request.Builder().url(url)
                            .header("channel", "android")//标示请求头部来自安卓的请求
                            .header("authorization", DfineAction.authorization + SharedPrederencesUtil.getInstance().getStr("token"))//authorization认证令牌机制
                            .header("role", "4")//角色
                            .get().build();

                    // enqueue returns at once; onFailure or onResponse runs later on an OkHttp
                    // dispatcher thread.
                    Call call = okHttpClient.newCall(request);
                    call.enqueue(new Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            iOnResponse.onFailed("连接服务器失败，请检查您的网络！");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                // Only status 200 counts as success; other 2xx codes such as 201
                                // go to onFailed with the status message.
                                if (response.code() == 200) {
                                    // string() reads and closes the body. If decoding or
                                    // onResponse itself throws, the catch below reports it through
                                    // onFailed, so a caller can see onFailed after onResponse.
                                    String data = Util.decode(response.body().string());
                                    iOnResponse.onResponse(data);
                                } else {
                                    // Closing releases the unread body and its connection before
                                    // the failure is reported.
                                    response.close();
                                    iOnResponse.onFailed(response.message());
                                }
                            } catch (Exception e) {
                                iOnResponse.onFailed(e.getMessage());
                            }
                        }
                    });

                    // Runs right after enqueue, so it may come before or after the response
                    // callbacks; it hands the Call object to the caller.
                    iOnResponse.onCall(call);
                }
            }
        });
    }


    /**
     * 参数|验证|请求一体化 post
     */
    public void executeRequest(final String url, final RequestBody requestBody, final IOnResponse iOnResponse) {

        // Same flow as the GET overload, with requestBody attached as the POST body.
        GlobalFuntion.cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //判断网络
                if (!isNetworkAvailable()) {
                    YsbApplication.getInstance().sendBroadcast(new Intent(BroadcastAction.ON_NET_WORK));
                    iOnResponse.onFailed("暂无网络，请检查您的网络！");
                } else {
                    Request request = new Request.Builder().url(url)
                            .header("channel", "android")//标示请求头部来自安卓的请求
                            .header("authorization", DfineAction.authorization + SharedPrederencesUtil.getInstance().getStr("token"))//authorization认证令牌机制
                            .header("role", "4")//角色
                            .post(requestBody).build();

                    Call call = okHttpClient.newCall(request);
                    call.enqueue(new Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            iOnResponse.onFailed("连接服务器失败，请检查您的网络！");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                if (response.code() == 200) {
                                    String data = Util.decode(response.body().string());
                                    iOnResponse.onResponse(data);
                                } else {
                                    response.close();
                                    iOnResponse.onFailed(response.message());
                                }
                            } catch (Exception e) {
                                iOnResponse.onFailed(e.getMessage());
                            }
                        }
                    });

                    iOnResponse.onCall(call);
                }
            }
        });
    }
}
