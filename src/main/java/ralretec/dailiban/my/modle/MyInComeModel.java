/*
 * Declares how a page of income records is fetched, with the result delivered through a callback.
 */
package ralretec.dailiban.my.modle;

import ralretec.dailiban.base.ICallBack;

public interface MyInComeModel {
    void getInComeRecordList(int page,int pageSize,ICallBack iCallBack);
}
