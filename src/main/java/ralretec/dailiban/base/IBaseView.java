/*
 * Contract a view implements to receive request success or failure results and show or hide a
 * loading dialog.
 */
package ralretec.dailiban.base;

public interface IBaseView {
    //    请求数据成功时候调用
    boolean onSuccessful(Object object);

    //    请求数据失败时调用
    boolean onFailed(Object object);

    /**
     * 设置加载动画
     */
    void loadProgressDialog(String message);

    /**
     * 撤销加载动画
     */
    void dismissProgressDialog();
}
