/*
 * Declares the view side of a fragment screen as IBaseView plus a message hook.
 */
package ralretec.dailiban.my.ui.view;

import ralretec.dailiban.base.IBaseView;

public interface MyFragmentView extends IBaseView{
    void showMsg(String msg);
}
