/*
 * Implements MyWorkPointModel with one shared instance whose two methods each build a query-string
 * URL from a DfineAction endpoint and fetch it through HttpUtil. Each reply is read for
 * status_code: a 200 hands the data field to onSuccessful, and any other value hands the message
 * field to onFailed. Transport failures and the OkHttp Call are forwarded to the ICallBack
 * unchanged.
 */
package ralretec.dailiban.my.modle;

import okhttp3.Call;

import ralretec.dailiban.base.ICallBack;
import ralretec.dailiban.base.IOnResponse;
import ralretec.dailiban.common.DfineAction;
import ralretec.dailiban.common.HttpUtil;
import ralretec.dailiban.common.JsonUtil;

public class MyWorkPointModelImpl implements MyWorkPointModel {
    static MyWorkPointModelImpl model;
    /**
     * Creates the instance on first use; synchronized stops two concurrent first calls from
     * creating two instances.
     */
    public static synchronized MyWorkPointModelImpl getModel(){
        if(model==null){
            model=new MyWorkPointModelImpl();
        }
        return model;
    }
    @Override
    public void getMyWorkPoint(String date, String page, String pageSize, final ICallBack iCallBack) {
        // The arguments are joined into the URL as given, so page "1" and pageSize "10" produce
        // "?date=<date>&page=1&pageSize=10".
        HttpUtil.getInstance().executeRequest(DfineAction.get_my_work_point+
                "?date="+date+"&page="+page+"&pageSize="+pageSize, new IOnResponse() {
            @Override
            public void onResponse(Object object) {
                String body=String.valueOf(object);
                int code= JsonUtil.getInstance().getIntByKey(body,"status_code",-1);
                if(code==200){
                    String msg= JsonUtil.getInstance().getStrByKey(body,"data","");
                    iCallBack.onSuccessful(msg);
                }else{
                    String msg=JsonUtil.getInstance().getStrByKey(body,"message","");
                    iCallBack.onFailed(msg);
                }

            }

            @Override
            public void onFailed(Object content) {
                // Passed through as received, so this object may not be a String.
                iCallBack.onFailed(content);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

    @Override
    public void getShapeRecordList(int page, int status, int pageSize, final ICallBack iCallBack) {
        // The int values become text through string concatenation, so status 0, page 2 and
        // pageSize 20 give "?status=0&page=2&pageSize=20". Here status comes first in the query,
        // unlike its place in the parameter list.
        HttpUtil.getInstance().executeRequest(DfineAction.get_myshape_record_list
                + "?status="+status+"&page="+page+"&pageSize="+pageSize, new IOnResponse() {
            @Override
            public void onResponse(Object object) {
                String body=String.valueOf(object);
                int code= JsonUtil.getInstance().getIntByKey(body,"status_code",-1);
                if(code==200){
                    String msg= JsonUtil.getInstance().getStrByKey(body,"data","");
                    iCallBack.onSuccessful(msg);
                }else{
                    String msg=JsonUtil.getInstance().getStrByKey(body,"message","");
                    iCallBack.onFailed(msg);
                }

            }

            @Override
            public void onFailed(Object content) {
                iCallBack.onFailed(content);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }
}
