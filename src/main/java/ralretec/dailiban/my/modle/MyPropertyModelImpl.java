/*
 * Wraps eight server requests (the TiXian ones, two submissions to the pay endpoint, a file upload
 * and a scene lookup) behind one shared instance and turns each reply into ICallBack calls. Each
 * method builds an optional form or multipart body and hands it, with a DfineAction endpoint, to
 * HttpUtil. The reply arrives through an anonymous IOnResponse, where the body text is read for
 * status_code. A 200 sends the data string, the message string or a parsed ImageBean to
 * onSuccessful, and any other status sends the message to onFailed. Transport failures and the
 * live Call are forwarded to the caller unchanged.
 */
package ralretec.dailiban.my.modle;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import ralretec.dailiban.base.ICallBack;
import ralretec.dailiban.base.IOnResponse;
import ralretec.dailiban.common.DfineAction;
import ralretec.dailiban.common.HttpUtil;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.my.bean.ImageBean;

public class MyPropertyModelImpl implements MyPropertyModel {
    /**
     * Holds the instance that getModel hands out; it stays null until the first getModel call.
     */
    static MyPropertyModelImpl model;

    /**
     * Synchronized so that two threads calling at once cannot both see null and create separate
     * instances; every later call returns the instance made first.
     */
    public static synchronized MyPropertyModelImpl getModel() {
        if (model == null) {
            model = new MyPropertyModelImpl();
        }
        return model;
    }

    @Override
    public void getTiXian(final ICallBack iCallBack) {
        // Uses the executeRequest overload without a body; on status 200 the caller receives the
        // data field as a string, not the message.
        HttpUtil.getInstance().executeRequest(DfineAction.get_tixian_info, new IOnResponse() {
            @Override
            public void onResponse(Object o) {
                String body = String.valueOf(o);
                // Any status other than 200, including the -1 fallback passed here, goes to the
                // failure branch.
                int code = JsonUtil.getInstance().getIntByKey(body, "status_code", -1);
                if (code == 200) {
                    String msg = JsonUtil.getInstance().getStrByKey(body, "data", "");
                    iCallBack.onSuccessful(msg);
                } else {
                    // A failure reply without a message field is reported with the empty-string
                    // fallback.
                    String msg = JsonUtil.getInstance().getStrByKey(body, "message", "");
                    iCallBack.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object o) {
                // Transport-level failures are passed through as received, so callers may get a
                // non-String object here, unlike the String sent when the server answers with an
                // error status.
                iCallBack.onFailed(o);
            }

            @Override
            public void onCall(Call call) {
                // Forwarding the Call lets the caller keep hold of the request, for example to
                // cancel it.
                iCallBack.onCall(call);
            }
        });
    }

    @Override
    public void getTiXianCode(final ICallBack iCallBack) {
        // An empty form body is still built so that the body-taking executeRequest overload is
        // used, unlike getTiXian.
        RequestBody body = new FormBody.Builder()
                .build();
        HttpUtil.getInstance().executeRequest(DfineAction.get_tixian_code, body, new IOnResponse() {
            @Override
            public void onResponse(Object o) {
                String body = String.valueOf(o);
                int code = JsonUtil.getInstance().getIntByKey(body, "status_code", -1);
                if (code == 200) {
                    // Success here reports the server's message rather than data, as it also does
                    // in checkCode and TiXian.
                    String msg = JsonUtil.getInstance().getStrByKey(body, "message", "");
                    iCallBack.onSuccessful(msg);
                } else {
                    String msg = JsonUtil.getInstance().getStrByKey(body, "message", "");
                    iCallBack.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object o) {
                iCallBack.onFailed(o);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

    @Override
    public void checkCode(String code, final ICallBack iCallBack) {
        RequestBody body = new FormBody.Builder()
                .add("code", code)
                .build();
        HttpUtil.getInstance().executeRequest(DfineAction.check_tixian_code, body, new IOnResponse() {
            @Override
            public void onResponse(Object o) {
                String body = String.valueOf(o);
                // This local int code shadows the String parameter also named code; the parameter
                // is no longer needed once it has been put into the form body.
                int code = JsonUtil.getInstance().getIntByKey(body, "status_code", -1);
                if (code == 200) {
                    String msg = JsonUtil.getInstance().getStrByKey(body, "message", "");
                    iCallBack.onSuccessful(msg);
                } else {
                    String msg = JsonUtil.getInstance().getStrByKey(body, "message", "");
                    iCallBack.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object o) {
                iCallBack.onFailed(o);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

    @Override
    public void TiXian(String money, String password, int card_id, final ICallBack iCallBack) {
        // A card_id of -1 is sent as an empty card_id field: -1 becomes "-1" and then "", while 5
        // is sent as "5".
        String cardId = String.valueOf(card_id);
        if ("-1".equals(cardId)) {
            cardId = "";
        }
        // FormBody sends the three fields URL-encoded as a form submission.
        RequestBody body = new FormBody.Builder()
                .add("money", money)
                .add("password", password)
                .add("card_id", cardId)
                .build();
        HttpUtil.getInstance().executeRequest(DfineAction.tixian, body, new IOnResponse() {
            @Override
            public void onResponse(Object o) {
                String body = String.valueOf(o);
                int code = JsonUtil.getInstance().getIntByKey(body, "status_code", -1);
                if (code == 200) {
                    String msg = JsonUtil.getInstance().getStrByKey(body, "message", "");
                    iCallBack.onSuccessful(msg);
                } else {
                    String msg = JsonUtil.getInstance().getStrByKey(body, "message", "");
                    iCallBack.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object o) {
                iCallBack.onFailed(o);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });

    }

    @Override
    public void getOrderInfo(String payWay, String scene, double money, String orderNo, String password, List<String> list, final ICallBack iCallBack) {
        // amount comes from String.valueOf(double), so 12.5 is sent as "12.5" and 10 is sent as
        // "10.0".
        RequestBody body = new FormBody.Builder()
                .add("type", payWay)
                .add("scene", scene)
                .add("amount", String.valueOf(money))
                .add("orderNo", orderNo)
                .add("payPassword", password)
                .build();
        HttpUtil.getInstance().executeRequest(DfineAction.pay, body, new IOnResponse() {
            @Override
            public void onResponse(Object o) {
                String body = String.valueOf(o);
                int code = JsonUtil.getInstance().getIntByKey(body, "status_code", -1);
                if (code == 200) {
                    // commitPayInfo posts to the same pay endpoint, but success here returns the
                    // data field instead of the message.
                    String msg = JsonUtil.getInstance().getStrByKey(body, "data", "");
                    iCallBack.onSuccessful(msg);
                } else {
                    String msg = JsonUtil.getInstance().getStrByKey(body, "message", "");
                    iCallBack.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object o) {
                iCallBack.onFailed(o);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

    public void uploadPic(String path, final ICallBack iCallBack) {
        MediaType mediaType = MediaType.parse("multipart/form-data; charset=utf-8");
        MultipartBody.Builder mbody = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // The part's filename is the text after the last '/', so "dir/a.jpg" becomes "a.jpg"; a
        // path with no '/' makes lastIndexOf return -1, and the whole path is used.
        mbody.addFormDataPart("file", path.substring(path.lastIndexOf("/") + 1),
                RequestBody.create(mediaType, new File(path)));
        RequestBody body = mbody.build();
        HttpUtil.getInstance().executeRequest(DfineAction.UPLOAD_PIC, body, new IOnResponse() {
            @Override
            public void onResponse(Object o) {
                String body = String.valueOf(o);
                int code = JsonUtil.getInstance().getIntByKey(body, "status_code", -1);
                if (code == 200) {
                    // On success the whole reply body, not just its data field, is parsed into an
                    // ImageBean and passed on.
                    ImageBean msg = JsonUtil.getInstance().json2Object(body, ImageBean.class);
                    iCallBack.onSuccessful(msg);
                } else {
                    String msg = JsonUtil.getInstance().getStrByKey(body, "message", "");
                    iCallBack.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object o) {
                iCallBack.onFailed(o);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

    @Override
    public void commitPayInfo(String payWay, String scene, double money, String orderNo, String password, List<Integer> list, final ICallBack iCallBack) {

        // Sends the same five fields as getOrderInfo, but as multipart parts, with one extra
        // imgs[] part for each list entry.
        MultipartBody.Builder mbody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        mbody.addFormDataPart("type", payWay);
        mbody.addFormDataPart("scene", scene);
        mbody.addFormDataPart("amount", String.valueOf(money));
        mbody.addFormDataPart("orderNo", orderNo);
        mbody.addFormDataPart("payPassword", password);
        // Each id becomes its own imgs[] part, so [3, 7] adds two parts with the values "3" and
        // "7". An empty list adds no parts, and a null list or a null element throws here.
        for (Integer i : list) {
            mbody.addFormDataPart("imgs[]", i.toString());
        }
        RequestBody body = mbody.build();
        HttpUtil.getInstance().executeRequest(DfineAction.pay, body, new IOnResponse() {
            @Override
            public void onResponse(Object o) {
                String body = String.valueOf(o);
                int code = JsonUtil.getInstance().getIntByKey(body, "status_code", -1);
                if (code == 200) {
                    // A success reply without a message field still reports a fixed default text
                    // rather than an empty string.
                    String msg = JsonUtil.getInstance().getStrByKey(body, "message", "上传成功");
                    iCallBack.onSuccessful(msg);
                } else {
                    String msg = JsonUtil.getInstance().getStrByKey(body, "message", "");
                    iCallBack.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object o) {
                iCallBack.onFailed(o);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

    @Override
    public void getPayWayInfo(String scene, final ICallBack iCallBack) {
        // scene is appended as a query parameter, so scene "x" requests get_pay_way_info +
        // "?scene=x"; on success the data field is returned.
        HttpUtil.getInstance().executeRequest(DfineAction.get_pay_way_info + "?scene=" + scene, new IOnResponse() {
            @Override
            public void onResponse(Object o) {
                String body = String.valueOf(o);
                int code = JsonUtil.getInstance().getIntByKey(body, "status_code", -1);
                if (code == 200) {
                    String msg = JsonUtil.getInstance().getStrByKey(body, "data", "");
                    iCallBack.onSuccessful(msg);
                } else {
                    String msg = JsonUtil.getInstance().getStrByKey(body, "message", "");
                    iCallBack.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object o) {
                iCallBack.onFailed(o);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }
}
