/*
 * Fetches work-point and shape-record pages from the shared MyWorkPointModelImpl and hands the raw
 * results to a MyFragmentView. Both requests show a progress dialog first and report to the same
 * onSuccessful/onFailed pair, so a view that issues both cannot tell the two replies apart from
 * the call alone. Each request's onCall stores its okhttp Call in okHttpCall, which therefore
 * always holds the most recently started request.
 */
package ralretec.dailiban.my.presenter;

import okhttp3.Call;

import ralretec.dailiban.base.ICallBack;
import ralretec.dailiban.my.modle.MyWorkPointModelImpl;
import ralretec.dailiban.my.ui.view.MyFragmentView;

public class MyWorkPointPresenter {
    Call okHttpCall;
    MyWorkPointModelImpl model;
    MyFragmentView myFragmentView;

    public MyWorkPointPresenter(MyFragmentView myFragmentView) {
        this.myFragmentView = myFragmentView;
        model = MyWorkPointModelImpl.getModel();
    }

    /**
     * Paging values are sent as strings. WorkpointActivity passes the page number and a size of 10.
     */
    public void getMyWorkPoint(String date,String page,String pageSize){
        myFragmentView.loadProgressDialog("");
        model.getMyWorkPoint(date, page, pageSize, new ICallBack() {
            @Override
            public void onSuccessful(Object data) {
                myFragmentView.onSuccessful(data);
            }

            @Override
            public void onFailed(Object data) {
                myFragmentView.onFailed(data);
            }

            @Override
            public void onCall(Call call) {
                // Overwrites any earlier call, so only the latest in-flight request stays
                // reachable from the presenter.
                okHttpCall = call;
            }
        });
    }

    /**
     * Unlike getMyWorkPoint, the paging values here are ints, and status is passed through to the
     * model as given.
     */
    public void getShapeRecordlist(int page,int status,int pageSize){
        myFragmentView.loadProgressDialog("");
        model.getShapeRecordList(page,status,pageSize, new ICallBack() {
            @Override
            public void onSuccessful(Object data) {
                myFragmentView.onSuccessful(data);
            }

            @Override
            public void onFailed(Object data) {
                myFragmentView.onFailed(data);
            }

            @Override
            public void onCall(Call call) {
                okHttpCall = call;
            }
        });
    }
}
