/*
 * Fetches a page of records through MyInComeModelImpl for a MyFragmentView, showing the view's
 * progress dialog first and then relaying success or failure back to the view.
 */
package ralretec.dailiban.my.presenter;

import okhttp3.Call;

import ralretec.dailiban.base.ICallBack;
import ralretec.dailiban.my.modle.MyInComeModelImpl;
import ralretec.dailiban.my.ui.view.MyFragmentView;

public class MyInComePresenter {
    MyInComeModelImpl model;
    MyFragmentView myFragmentView;
    Call okHttpCall;
    public MyInComePresenter(MyFragmentView myFragmentView){
        this.myFragmentView=myFragmentView;
        model=MyInComeModelImpl.getModel();
    }
    public void getInComeRecordlist(int page,int pageSize){
        myFragmentView.loadProgressDialog("");
        model.getInComeRecordList(page, pageSize, new ICallBack() {
            @Override
            public void onSuccessful(Object content) {
                // The content is passed to the view exactly as the model delivered it.
                myFragmentView.onSuccessful(content);
            }

            @Override
            public void onFailed(Object content) {
                myFragmentView.onFailed(content);
            }

            @Override
            public void onCall(Call call) {
                // Keeps the Call of the latest request; each new getInComeRecordlist call replaces
                // it.
                okHttpCall=call;
            }
        });
    }
}
