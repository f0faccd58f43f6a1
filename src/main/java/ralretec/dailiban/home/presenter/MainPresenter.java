/*
 * Runs the update check: it sends the given version string to the main model, then passes a
 * success result to checkUpdataSucceed and a failure to onFailed on the view given at
 * construction.
 */
package ralretec.dailiban.home.presenter;

import okhttp3.Call;

import ralretec.dailiban.base.ICallBack;
import ralretec.dailiban.home.model.MainModelImpl;
import ralretec.dailiban.home.ui.view.IMainView;

public class MainPresenter {
    MainModelImpl model = MainModelImpl.getMainModel();
    IMainView iMainView;

    public MainPresenter(IMainView iMainView) {
        this.iMainView = iMainView;
    }

    // 检查更新
    public void checkUpdata(String version) {
        model.checkUpdata(version, new ICallBack() {
            @Override
            public void onSuccessful(Object obj) {
                iMainView.checkUpdataSucceed(obj);
            }

            @Override
            public void onFailed(Object obj) {
                iMainView.onFailed(obj);
            }

            // The call handle is not kept.
            @Override
            public void onCall(Call call) {

            }
        });
    }
}
