/*
 * View contract for the login screen, covering messages and starting the code countdown.
 */
package ralretec.dailiban.login.ui.view;

import ralretec.dailiban.base.IBaseView;

public interface ILoginView extends IBaseView {
    boolean showMsg(String msg);

    void startCount();
}
