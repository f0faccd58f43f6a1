/*
 * Forwards the home-page info request to the map model and passes the model's success or failure
 * result, unchanged, to the view given at construction.
 */
package ralretec.dailiban.home.presenter;

import okhttp3.Call;

import ralretec.dailiban.base.IBaseView;
import ralretec.dailiban.base.ICallBack;
import ralretec.dailiban.home.model.MapModelImpl;

public class HomeFragmentPresenter {
    MapModelImpl mapModel = MapModelImpl.getMapModel();
    IBaseView view;

    public HomeFragmentPresenter(IBaseView view) {
        this.view = view;
    }

    public void homePageInfo() {
        mapModel.homePageInfo(new ICallBack() {
            @Override
            public void onSuccessful(Object obj) {
                view.onSuccessful(obj);
            }

            @Override
            public void onFailed(Object obj) {
                view.onFailed(obj);
            }

            // The raw call handle is ignored, so the request cannot be cancelled through this
            // presenter.
            @Override
            public void onCall(Call call) {

            }
        });
    }
}
