package ralretec.dailiban.home.model;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

import ralretec.dailiban.base.ICallBack;

/**
 * Model for the map screen; every result arrives through the given ICallBack.
 */
public interface IMapModel {

    /**
     * 上传始发地*目的地
     *
     * @param mPoints
     * @param order_lat
     * @param order_lon
     * @param centre_lat
     * @param centre_lon
     * @param iCallBack
     */
    void uploadPonit(List<LatLng> mPoints, String order_lat, String order_lon, String centre_lat, String centre_lon,
                     ICallBack iCallBack);

    /**
     * 获取首页数据
     * @param iCallBack
     */
    void homePageInfo(ICallBack iCallBack);

    /**
     * 获取列表
     * @param iCallBack
     */
    void getMyDailiList(ICallBack iCallBack);
}
