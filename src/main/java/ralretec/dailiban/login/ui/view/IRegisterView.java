/*
 * View contract for the registration screen, with the same two callbacks on top of IBaseView.
 */
package ralretec.dailiban.login.ui.view;

import ralretec.dailiban.base.IBaseView;

public interface IRegisterView extends IBaseView {
    boolean showMsg(String msg);

    void startCount();
}
