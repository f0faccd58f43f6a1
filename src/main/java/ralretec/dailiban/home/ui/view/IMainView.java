/*
 * View contract, extending IBaseView, with callbacks for a successful update check and for showing
 * a text message.
 */
package ralretec.dailiban.home.ui.view;

import ralretec.dailiban.base.IBaseView;

public interface IMainView extends IBaseView {

    void checkUpdataSucceed(Object response);

    void showMsg(String message);
}
