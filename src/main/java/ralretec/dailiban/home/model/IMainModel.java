package ralretec.dailiban.home.model;

import ralretec.dailiban.base.ICallBack;

/**
 * Model for the main screen; results arrive through ICallBack.
 */
public interface IMainModel {

    /**
     * 检查版本更新
     *
     * @param version
     * @param iCallBack
     */
    void checkUpdata(String version, ICallBack iCallBack);

}
