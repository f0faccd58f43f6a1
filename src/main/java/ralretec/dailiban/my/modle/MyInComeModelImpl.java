/*
 * Fetches one page of income records over HTTP and hands the outcome to a callback. A lazily
 * created shared instance issues the request. The response handler reads status_code from the JSON
 * and passes the data string on when it equals 200, or the message otherwise. Request failures and
 * the call handle are forwarded to the callback unchanged.
 */
package ralretec.dailiban.my.modle;

import okhttp3.Call;

import ralretec.dailiban.base.ICallBack;
import ralretec.dailiban.base.IOnResponse;
import ralretec.dailiban.common.DfineAction;
import ralretec.dailiban.common.HttpUtil;
import ralretec.dailiban.common.JsonUtil;

public class MyInComeModelImpl implements MyInComeModel {

    static MyInComeModelImpl model;
    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized MyInComeModelImpl getModel()
    {
        if (model == null)
        {
            model = new MyInComeModelImpl();
        }
        return model;
    }

    @Override
    public void getInComeRecordList(int page, int pageSize, final ICallBack iCallBack) {
        // page and pageSize are appended as query parameters; for example, page 2 with size 10
        // gives "?&page=2&pageSize=10".
        HttpUtil.getInstance().executeRequest(DfineAction.get_income_list + "?&page="+page+"&pageSize="+pageSize, new IOnResponse() {
            @Override
            public void onResponse(Object response) {
                String responsstr = String.valueOf(response);
                int status_code = JsonUtil.getInstance().getIntByKey(responsstr,"status_code",-1);
                if(status_code == 200)
                {
                    String datastr = JsonUtil.getInstance().getStrByKey(responsstr,"data","");
                    iCallBack.onSuccessful(datastr);
                }
                else
                {
                    String message = JsonUtil.getInstance().getStrByKey(responsstr,"message","");
                    iCallBack.onFailed(message);
                }
            }

            @Override
            public void onFailed(Object msg) {
                iCallBack.onFailed(msg);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });

    }
}
