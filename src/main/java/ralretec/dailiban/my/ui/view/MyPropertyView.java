/*
 * Declares the view side a presenter drives: a countdown, messages, a code-check result and the
 * success or failure of a tixian request, each result as an Object.
 */
package ralretec.dailiban.my.ui.view;

import ralretec.dailiban.base.IBaseView;

public interface MyPropertyView extends IBaseView{
    void startCount();
    void showMsg(String msg);
    void checkCodeSucceed(Object o);
    void tixianSucceed(Object o);
    void tixianFail(Object o);
}
