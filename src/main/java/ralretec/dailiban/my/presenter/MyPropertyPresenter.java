/*
 * Forwards withdrawal-related requests from a MyPropertyView to the shared MyPropertyModelImpl and
 * routes each ICallBack result back to a view method chosen per request. getTixianInfo, checkCode
 * and checkPwd show a progress dialog before calling the model, while getTixianCode does not, so
 * the view is left to dismiss the dialog in its result handlers. Every onCall body is empty, so
 * okHttpCall is not assigned anywhere in this class.
 */
package ralretec.dailiban.my.presenter;

import okhttp3.Call;

import ralretec.dailiban.base.ICallBack;
import ralretec.dailiban.my.modle.MyPropertyModelImpl;
import ralretec.dailiban.my.ui.view.MyPropertyView;

public class MyPropertyPresenter {
    Call okHttpCall;
    MyPropertyModelImpl model;
    MyPropertyView myPropertyView;


    /**
     * The model is fetched through MyPropertyModelImpl.getModel() rather than constructed here, so
     * every presenter of this type talks to whatever instance that method returns.
     */
    public MyPropertyPresenter(MyPropertyView myPropertyView){
        this.myPropertyView = myPropertyView;
        model = MyPropertyModelImpl.getModel();
    }

    public void getTixianInfo(){
        myPropertyView.loadProgressDialog("");
        model.getTiXian(new ICallBack() {
            @Override
            public void onSuccessful(Object data) {
                myPropertyView.onSuccessful(data);
            }

            @Override
            public void onFailed(Object data) {
                myPropertyView.onFailed(data);
            }

            @Override
            public void onCall(Call call) {

            }
        });
    }

    public void getTixianCode(){
        model.getTiXianCode(new ICallBack() {
            @Override
            public void onSuccessful(Object data) {
                // A successful code request is shown only as a message; String.valueOf turns a
                // null result into the text "null".
                myPropertyView.showMsg(String.valueOf(data));
            }

            @Override
            public void onFailed(Object data) {
                myPropertyView.onFailed(data);
            }

            @Override
            public void onCall(Call call) {

            }
        });
    }

    public void checkCode(String code){
        myPropertyView.loadProgressDialog("");
        // The code typed by the user is passed to the model unchanged; a wrong code lands in
        // showMsg below rather than in the view's onFailed.
        model.checkCode(code, new ICallBack() {
            @Override
            public void onSuccessful(Object data) {
                myPropertyView.checkCodeSucceed(data);
            }

            @Override
            public void onFailed(Object data) {
                myPropertyView.showMsg(String.valueOf(data));
            }

            @Override
            public void onCall(Call call) {

            }
        });
    }

    public void checkPwd(String money,String pwd,int id){
        myPropertyView.loadProgressDialog("");
        // Amount and password travel as strings and the id as an int; the result goes to
        // tixianSucceed or tixianFail, not to the generic onSuccessful/onFailed pair.
        model.TiXian(money, pwd, id, new ICallBack() {
            @Override
            public void onSuccessful(Object data) {
                myPropertyView.tixianSucceed(data);
            }

            @Override
            public void onFailed(Object data) {
                // The failure payload is converted to text before it reaches the view, so
                // tixianFail always receives a String.
                myPropertyView.tixianFail(String.valueOf(data));
            }

            @Override
            public void onCall(Call call) {

            }
        });
    }
}
