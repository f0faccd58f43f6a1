/*
 * Declares two paged list requests, each reporting its outcome through an ICallBack.
 */
package ralretec.dailiban.my.modle;

import ralretec.dailiban.base.ICallBack;

public interface MyWorkPointModel {
    void getMyWorkPoint(String date, String page, String pageSize, ICallBack iCallBack);
    void getShapeRecordList(int page, int status, int pageSize, ICallBack iCallBack);
}
