/*
 * Drives the payment screen through MyPayView using the MyPropertyModelImpl model. It requests
 * Alipay or WX order info, uploads voucher images one at a time, and submits a payment with the
 * ids of the uploaded images. Uploads, the commit and the pay-way query store their Call in
 * okHttpCall, so cancleUploadPic can abort the latest of them. The two order requests leave onCall
 * empty and cannot be cancelled here.
 */
package ralretec.dailiban.my.presenter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import ralretec.dailiban.base.ICallBack;
import ralretec.dailiban.my.bean.ImageBean;
import ralretec.dailiban.my.modle.MyPropertyModelImpl;
import ralretec.dailiban.my.ui.view.MyPayView;

public class MyPayPresenter {
    MyPayView myPayView ;
    MyPropertyModelImpl model ;
    Call okHttpCall;

    public MyPayPresenter(MyPayView myPayView){
        this.myPayView = myPayView ;
        model = MyPropertyModelImpl.getModel() ;
    }

    public void cancleUploadPic() {
        if (okHttpCall != null){
            okHttpCall.cancel();
            okHttpCall = null;
        }
    }
    /**
     * Sends the same request as getWXPayOrderInfo, with empty strings and a null image list; only
     * the success callback differs, and failures from both go to getOrderFail.
     */
    public void getAlipayOrderInfo(String type,String scene,double money){
        myPayView.loadProgressDialog("");
        model.getOrderInfo(type, scene, money,"","",  null,new ICallBack() {
            @Override
            public void onSuccessful(Object object) {
                myPayView.getAlipayOrderSucceed(object);
            }

            @Override
            public void onFailed(Object message) {
                myPayView.getOrderFail(message);
            }

            @Override
            public void onCall(Call call) {
            }
        });

    }


    public void getWXPayOrderInfo(String type,String scene,double money){
        myPayView.loadProgressDialog("");
        model.getOrderInfo(type, scene, money,"","",  null,new ICallBack() {
            @Override
            public void onSuccessful(Object object) {
                myPayView.getWXPayOrderSucceed(object);
            }

            @Override
            public void onFailed(Object message) {
                myPayView.getOrderFail(message);
            }

            @Override
            public void onCall(Call call) {
            }
        });

    }


    public void uploadPic(String path){
        myPayView.loadProgressDialog("图片上传中，请勿退出！");
        model.uploadPic(path, new ICallBack() {
            @Override
            public void onSuccessful(Object object) {
                // The model's success object is cast to ImageBean, so the model must return one;
                // upload failures are shown as text via showMsg.
                myPayView.uploadPicSucc((ImageBean) object);
            }

            @Override
            public void onFailed(Object message) {
                myPayView.showMsg(String.valueOf(message));
            }

            @Override
            public void onCall(Call call) {
                okHttpCall = call;
            }
        });
    }

    /**
     * A null or empty image list is rejected first, and then money is parsed. For example, "12.5"
     * becomes 12.5, while "abc" or null throws, shows the amount message and returns without a
     * request. Image ids are collected in list order.
     */
    public void commitPayInfo(String type,String scene,String money,List<ImageBean> imgList){
        if (imgList == null || imgList.size() == 0){
            myPayView.showMsg("请选择上传凭证");
        }else{
            double money2 ;
            try{
                money2 = Double.parseDouble(money);
            }catch (Exception e){
                myPayView.showMsg("金额输入异常");
                return ;
            }
            List<Integer> imgIds = new ArrayList<>();
            for (ImageBean bean : imgList) {
                imgIds.add(bean.getId());
            }

            // On success the server text is shown first, and then onSuccessful receives a fixed
            // success string. No progress dialog is opened for this request.
            model.commitPayInfo(type, scene, money2,"","",  imgIds,new ICallBack() {
                @Override
                public void onSuccessful(Object object) {
                    myPayView.showMsg(String.valueOf(object));
                    myPayView.onSuccessful("上传成功");
                }

                @Override
                public void onFailed(Object message) {
                    myPayView.showMsg(String.valueOf(message));
                }

                @Override
                public void onCall(Call call) {
                    okHttpCall = call;
                }
            });
        }
    }

    /**
     * Opens no dialog and passes the pay-way result to onSuccessful unchanged.
     */
    public void getPayWayInfo(String scene){
        model.getPayWayInfo(scene, new ICallBack() {
            @Override
            public void onSuccessful(Object object) {
                myPayView.onSuccessful(object);
            }

            @Override
            public void onFailed(Object message) {
                myPayView.onFailed(message);
            }

            @Override
            public void onCall(Call call) {
                okHttpCall = call;
            }
        });
    }

}
