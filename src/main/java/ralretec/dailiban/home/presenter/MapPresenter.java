/*
 * Turns map-screen actions into model requests: uploading a drawn area, fetching the user's agent
 * list, and requesting an order for one of three payment routes. Each public method shows the
 * view's progress dialog before its request and routes the model's result to a view callback; this
 * class never dismisses that dialog. The three order methods share one model call, differing only
 * in the password argument and which success callback they invoke.
 */
package ralretec.dailiban.home.presenter;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

import okhttp3.Call;

import ralretec.dailiban.base.ICallBack;
import ralretec.dailiban.home.model.MapModelImpl;
import ralretec.dailiban.home.ui.view.IMapView;
import ralretec.dailiban.my.modle.MyPropertyModelImpl;

public class MapPresenter {
    MapModelImpl mapModel = MapModelImpl.getMapModel();
    IMapView iMapView;

    public MapPresenter(IMapView iMapView) {
        this.iMapView = iMapView;
    }

    /**
     * Sends the drawn polygon with the current position and the centre, each coordinate as the
     * text from String.valueOf, so 39.9 is sent as "39.9". A null or short point list, or a null
     * position or centre, sends nothing and shows no progress dialog.
     */
    public void uploadPonit(LatLng mCurrentLatlng, LatLng centreLatlng, List<LatLng> mPoints) {

        // At least three points are needed to form an area.
        if (mPoints != null && mPoints.size() >= 3) {
            if (mCurrentLatlng != null && centreLatlng != null) {
                iMapView.loadProgressDialog("");
                mapModel.uploadPonit(mPoints,
                        String.valueOf(mCurrentLatlng.latitude), String.valueOf(mCurrentLatlng.longitude),
                        String.valueOf(centreLatlng.latitude), String.valueOf(centreLatlng.longitude),
                        new ICallBack() {
                            @Override
                            public void onSuccessful(Object obj) {
                                iMapView.onSuccessful(obj);
                            }

                            @Override
                            public void onFailed(Object obj) {
                                iMapView.onFailed(obj);
                            }

                            @Override
                            public void onCall(Call call) {
                            }
                        });
            } else {
                // Both failed checks show the same message, so the view cannot tell a short point
                // list from a missing location.
                iMapView.showMsg("数据异常，请联系管理员");
            }
        } else {
            iMapView.showMsg("数据异常，请联系管理员");
        }
    }

    public void getWXPayOrderInfo(String type, String scene, String agent_fee, String order_no) {

        iMapView.loadProgressDialog("");
        String amount = agent_fee;
        // Commas are stripped before parsing, so "1,200.50" becomes 1200.5. Text that is still not
        // a number throws NumberFormatException from the parse below, after the progress dialog is
        // already shown and before any request is made.
        amount = amount.replaceAll(",", "");

        // The WeChat and Alipay requests are identical except for which view callback gets
        // success. An empty string fills the password slot.
        MyPropertyModelImpl.getModel().getOrderInfo(type, scene, Double.parseDouble(amount), order_no, "", null, new ICallBack() {
            @Override
            public void onSuccessful(Object obj) {
                iMapView.getWXPayOrderSucceed(obj);
            }

            @Override
            public void onFailed(Object obj) {
                // All three order methods send failures to the same getOrderFail callback.
                iMapView.getOrderFail(obj);
            }

            @Override
            public void onCall(Call call) {
            }
        });
    }

    public void getAlipayOrderInfo(String type, String scene, String agent_fee, String order_no) {
        iMapView.loadProgressDialog("");
        String amount = agent_fee;
        amount = amount.replaceAll(",", "");
        MyPropertyModelImpl.getModel().getOrderInfo(type, scene, Double.parseDouble(amount), order_no, "", null, new ICallBack() {
            @Override
            public void onSuccessful(Object obj) {
                iMapView.getAlipayOrderSucceed(obj);
            }

            @Override
            public void onFailed(Object obj) {
                iMapView.getOrderFail(obj);
            }

            @Override
            public void onCall(Call call) {
            }
        });
    }

    public void getBalancePayInfo(String type, String scene, String agent_fee, String order_no, String pwd) {
        iMapView.loadProgressDialog("");
        String amount = agent_fee;
        // Same comma stripping and parse as the two methods above.
        amount = amount.replaceAll(",", "");
        // Balance payment sends pwd in the slot the other two methods fill with an empty string.
        MyPropertyModelImpl.getModel().getOrderInfo(type, scene, Double.parseDouble(amount), order_no, pwd, null, new ICallBack() {
            @Override
            public void onSuccessful(Object obj) {
                iMapView.getBalancePaySucceed(obj);
            }

            @Override
            public void onFailed(Object obj) {
                iMapView.getOrderFail(obj);
            }

            @Override
            public void onCall(Call call) {
            }
        });
    }

    //获取我的代理列表
    public void getMyDailiList() {
        iMapView.loadProgressDialog("");
        // Success and failure go to the same generic view callbacks that uploadPonit uses, so the
        // view cannot tell these two results apart by callback alone.
        mapModel.getMyDailiList(new ICallBack() {
            @Override
            public void onSuccessful(Object obj) {
                iMapView.onSuccessful(obj);
            }

            @Override
            public void onFailed(Object obj) {
                iMapView.onFailed(obj);
            }

            @Override
            public void onCall(Call call) {
            }
        });
    }
}
