/*
 * Declares the view side a presenter drives: start a countdown, show a message, and receive an
 * upload result as a plain Object.
 */
package ralretec.dailiban.my.ui.view;

import ralretec.dailiban.base.IBaseView;

public interface MyInfoView extends IBaseView{
    void startCount();
    void showMsg(String msg);
    void onUploaded(Object o);
}
