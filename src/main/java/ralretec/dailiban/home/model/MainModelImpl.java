/*
 * Sends the version check through a shared instance created on first use. checkUpdata posts the
 * version as a form field to the check_updata endpoint and turns the reply into calls on the
 * caller's callback. A status_code of 200 passes the "data" value to onSuccessful; any other code,
 * including the -1 used when the field is missing, passes "message" to onFailed. Transport
 * failures and the Call object are forwarded unchanged.
 */
package ralretec.dailiban.home.model;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;

import ralretec.dailiban.base.ICallBack;
import ralretec.dailiban.base.IOnResponse;
import ralretec.dailiban.common.DfineAction;
import ralretec.dailiban.common.HttpUtil;
import ralretec.dailiban.common.JsonUtil;

public class MainModelImpl implements IMainModel {

    static MainModelImpl mainModel;

    public static synchronized MainModelImpl getMainModel() {
        if (mainModel == null) {
            mainModel = new MainModelImpl();
        }
        return mainModel;
    }

    @Override
    public void checkUpdata(String version, final ICallBack iCallBack) {
        RequestBody requestBody = new FormBody.Builder()
                .add("version", version)
                .build();

        HttpUtil.getInstance().executeRequest(DfineAction.check_updata, requestBody, new IOnResponse() {
            @Override
            public void onResponse(Object json) {
                String body = String.valueOf(json);
                int status_code = JsonUtil.getInstance().getIntByKey(body, "status_code", -1);
                if (status_code == 200) {
                    // A missing "data" key yields "" on the success path.
                    String data = JsonUtil.getInstance().getStrByKey(body, "data", "");
                    iCallBack.onSuccessful(data);
                } else {
                    String msg = JsonUtil.getInstance().getStrByKey(body, "message", "");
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
