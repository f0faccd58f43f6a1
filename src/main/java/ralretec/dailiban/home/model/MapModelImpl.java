/*
 * Sends map-related requests through a shared instance created on first use, and each request
 * reports to an ICallBack. uploadPonit submits the order and centre coordinates plus a list of
 * points as multipart form fields, while homePageInfo and getMyDailiList send requests without a
 * body. A response with status_code 200 goes to onSuccessful; any other code goes to onFailed with
 * the server message or a default text. Transport errors and the Call are forwarded unchanged.
 */
package ralretec.dailiban.home.model;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import ralretec.dailiban.base.ICallBack;
import ralretec.dailiban.base.IOnResponse;
import ralretec.dailiban.common.DfineAction;
import ralretec.dailiban.common.HttpUtil;
import ralretec.dailiban.common.JsonUtil;

public class MapModelImpl implements IMapModel {

    static MapModelImpl mapModel;

    public static synchronized MapModelImpl getMapModel() {
        if (mapModel == null) {
            mapModel = new MapModelImpl();
        }
        return mapModel;
    }

    @Override
    public void uploadPonit(List<LatLng> mPoints, String order_lat, String order_lon,
                            String centre_lat, String centre_lon, final ICallBack iCallBack) {
        // The builder type is first set to FORM, then replaced by this explicit
        // multipart/form-data type with a utf-8 charset at the setType call below.
        MediaType mediaType = MediaType.parse("multipart/form-data; charset=utf-8");
        MultipartBody.Builder mbody = new MultipartBody.Builder().setType(MultipartBody.FORM);

        mbody.addFormDataPart("order_lat", order_lat);
        mbody.addFormDataPart("order_lon", order_lon);
        mbody.addFormDataPart("centre_lat", centre_lat);
        mbody.addFormDataPart("centre_lon", centre_lon);

        mbody.setType(mediaType);

        // Each point becomes two indexed fields whose values come from String.valueOf of the
        // doubles: for two points the parts are pts[0][lat], pts[0][lon], pts[1][lat] and
        // pts[1][lon]. An empty list adds no parts, and a null list throws before any request is
        // made.
        for (int i = 0; i < mPoints.size(); i++) {
            mbody.addFormDataPart("pts[" + i + "][lat]", String.valueOf(mPoints.get(i).latitude));
            mbody.addFormDataPart("pts[" + i + "][lon]", String.valueOf(mPoints.get(i).longitude));
        }
        RequestBody requestBody = mbody.build();

        HttpUtil.getInstance().executeRequest(DfineAction.submit_daili, requestBody, new IOnResponse() {
            @Override
            public void onResponse(Object json) {
                String body = String.valueOf(json);
                int status_code = JsonUtil.getInstance().getIntByKey(body, "status_code", -1);
                if (status_code == 200) {
                    // On success the callback gets the server message, not data, with "提交成功" when
                    // the key is missing.
                    String msg = JsonUtil.getInstance().getStrByKey(body, "message", "提交成功");
                    iCallBack.onSuccessful(msg);
                } else {
                    // Any code other than 200, including the -1 default for a missing status_code,
                    // is reported as a failure with the message or "提交失败".
                    String msg = JsonUtil.getInstance().getStrByKey(body, "message", "提交失败");
                    iCallBack.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object error) {
                iCallBack.onFailed(error);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });

    }

    @Override
    public void homePageInfo( final ICallBack iCallBack) {
        // This overload takes no request body; the "data" value, or "" if absent, goes to
        // onSuccessful.
        HttpUtil.getInstance().executeRequest(DfineAction.get_home_page_info, new IOnResponse() {
            @Override
            public void onResponse(Object json) {
                String body = String.valueOf(json);
                int status_code = JsonUtil.getInstance().getIntByKey(body, "status_code", -1);
                if (status_code == 200) {
                    String data = JsonUtil.getInstance().getStrByKey(body, "data", "");
                    iCallBack.onSuccessful(data);
                } else {
                    String msg = JsonUtil.getInstance().getStrByKey(body, "message", "加载失败");
                    iCallBack.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object error) {
                iCallBack.onFailed(error);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

    @Override
    public void getMyDailiList( final ICallBack iCallBack) {
        // Uses the same handling as homePageInfo against the get_mydaili_list endpoint, with
        // "加载失败" as the fallback failure text.
        HttpUtil.getInstance().executeRequest(DfineAction.get_mydaili_list, new IOnResponse() {
            @Override
            public void onResponse(Object json) {
                String body = String.valueOf(json);
                int status_code = JsonUtil.getInstance().getIntByKey(body, "status_code", -1);
                if (status_code == 200) {
                    String data = JsonUtil.getInstance().getStrByKey(body, "data", "");
                    iCallBack.onSuccessful(data);
                } else {
                    String msg = JsonUtil.getInstance().getStrByKey(body, "message", "加载失败");
                    iCallBack.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object error) {
                iCallBack.onFailed(error);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }
}
