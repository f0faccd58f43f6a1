/*
 * Parses server JSON strings into primitives, bean lists, raw JSON fragments and Baidu map types.
 * When parsing fails, the single-value getters return the supplied default, and the list and
 * fragment methods return an empty list, an empty string or null. They print the exception instead
 * of throwing it. The list parsers expect the array under "data" and convert each element with the
 * shared Gson instance. getInstance creates that Gson together with the singleton, so the
 * Gson-based methods need getInstance to have been called first.
 */
package ralretec.dailiban.common;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralretec.dailiban.my.bean.Address;
import ralretec.dailiban.my.bean.BankCard;
import ralretec.dailiban.my.bean.InCome;
import ralretec.dailiban.my.bean.MyShape;
import ralretec.dailiban.my.bean.WorkPoint;

/**
 * json封装类
 */

public class JsonUtil {
     /**
      * Assigned only inside getInstance; until then it is null.
      */
     private static Gson gson;
     static JsonUtil jsonUtil;
     public static synchronized JsonUtil getInstance() {
          if (jsonUtil == null) {
               jsonUtil= new JsonUtil();
               gson=new Gson();
          }
          return jsonUtil;
     }

     /**
      * Parses the whole string on each call; e.g. {"code":3} with key code gives 3, while {} or
      * malformed text gives defaultValue.
      */
     public int getIntByKey(String json,String key,int defaultValue){
          try {
               JSONObject jsonObject=new JSONObject(json);
               defaultValue=jsonObject.getInt(key);
          } catch (Exception e) {
               e.printStackTrace();
          }
          return defaultValue;
     }

     /**
      * Same pattern as getIntByKey: a successful lookup overwrites the default, so the default
      * survives only when parsing or lookup throws.
      */
     public double getDoubleByKey(String json,String key,double defaultValue){
          try {
               JSONObject jsonObject=new JSONObject(json);
               defaultValue=jsonObject.getDouble(key);
          } catch (Exception e) {
               e.printStackTrace();
          }
          return defaultValue;
     }

     public long getLongByKey(String json,String key,long defaultValue){
          try {
               JSONObject jsonObject=new JSONObject(json);
               defaultValue=jsonObject.getLong(key);
          } catch (Exception e) {
               e.printStackTrace();
          }
          return defaultValue;
     }

     /**
      * Returns the value as a string; a missing key or invalid JSON keeps defaultStr.
      */
     public String getStrByKey(String json,String key,String defaultStr){
          try {
               JSONObject jsonObject=new JSONObject(json);
               defaultStr=jsonObject.getString(key);
          } catch (Exception e) {
               e.printStackTrace();
          }
          return defaultStr;
     }

     /**
      * json转List<Address>集合
      * @param json
      * @return
      */
     public List<Address> getAddressList(String json){
          // Elements are added one at a time, so if the third of five elements is not an object or
          // Gson rejects it, the returned list holds only the first two.
          List<Address> list=new ArrayList<Address>();
          try {
               JSONObject jsonObject=new JSONObject(json);
               JSONArray jsonArray=jsonObject.getJSONArray("data");
               for (int i=0;i<jsonArray.length();i++){
                    JSONObject json2= (JSONObject) jsonArray.get(i);
                    Address m=gson.fromJson(json2.toString(),Address.class);
                    list.add(m);
               }
          } catch (Exception e) {
               e.printStackTrace();
          }
          return list;
     }

     /**
      * json转List<积分明细>集合
      * @param json
      * @return
      */
     public List<WorkPoint> getPointList(String json){
          // Same parsing as getAddressList with WorkPoint beans; a missing data key yields an
          // empty list.
          List<WorkPoint> list=new ArrayList<WorkPoint>();
          try {
               JSONObject jsonObject=new JSONObject(json);
               JSONArray jsonArray=jsonObject.getJSONArray("data");
               for (int i=0;i<jsonArray.length();i++){
                    JSONObject json2= (JSONObject) jsonArray.get(i);
                    WorkPoint m=gson.fromJson(json2.toString(),WorkPoint.class);
                    list.add(m);
               }
          } catch (Exception e) {
               e.printStackTrace();
          }
          return list;
     }

     /**
      * json转List<MyShape>集合
      * @param jsonData
      * @return
      */
     public List<MyShape> getShapeRecordList(String jsonData){
          // Same element-by-element parsing into MyShape; a failure stops the loop and keeps what
          // was already added.
          List<MyShape> list=new ArrayList<>();
          try {
               JSONObject jsonObject=new JSONObject(jsonData);
               JSONArray array=jsonObject.getJSONArray("data");
               for (int i=0;i<array.length();i++){
                    JSONObject object= (JSONObject) array.get(i);
                    MyShape myShape=gson.fromJson(object.toString(),MyShape.class);
                    list.add(myShape);
               }
          } catch (Exception e) {
               e.printStackTrace();
          }
          return list;
     }

     /**
      * json转List<InCome>集合
      * @param jsonData
      * @return
      */
     public List<InCome> getInComeRecordList(String jsonData){
          // Same element-by-element parsing into InCome beans under data.
          List<InCome> list=new ArrayList<>();
          try {
               JSONObject jsonObject=new JSONObject(jsonData);
               JSONArray array=jsonObject.getJSONArray("data");
               for (int i=0;i<array.length();i++){
                    JSONObject object= (JSONObject) array.get(i);
                    InCome inCome=gson.fromJson(object.toString(),InCome.class);
                    list.add(inCome);
               }
          } catch (Exception e) {
               e.printStackTrace();
          }
          return list;
     }

     /**
      * json装bank集合
      * @param json
      * @return
      */
     public List<BankCard> getBankCardlist(String json){
          // Same element-by-element parsing into BankCard beans under data.
          List<BankCard> list=new ArrayList<BankCard>();
          try {
               JSONObject jsonObject=new JSONObject(json);
               JSONArray jsonArray=jsonObject.getJSONArray("data");
               for (int i=0;i<jsonArray.length();i++){
                    JSONObject json2= (JSONObject) jsonArray.get(i);
                    BankCard m=gson.fromJson(json2.toString(),BankCard.class);
                    list.add(m);
               }
          } catch (Exception e) {
               e.printStackTrace();
          }
          return list;
     }

     /**
      * json装picList
      * @param json
      * @return
      */
     public List<String> getPiclist(String json,String key){
          // Reads the array under the given key rather than data. Each entry must be a JSON
          // string, because the cast fails on numbers or objects and stops the loop.
          List<String> list=new ArrayList<String>();
          try {
               JSONObject jsonObject=new JSONObject(json);
               JSONArray jsonArray=jsonObject.getJSONArray(key);
               for (int i=0;i<jsonArray.length();i++){
                    String json2= (String) jsonArray.get(i);
                    list.add(json2);
               }
          } catch (Exception e) {
               e.printStackTrace();
          }
          return list;
     }

     /**
      * 返回银行列表详细信息
      * @param json
      * @return
      */
     public String getBankInfo(String json,String key){
          // Returns the first element under key serialized back to JSON text, e.g. the first card
          // object of a data array; an empty array or any error leaves the empty string.
          String data="";
          try {
               //{"status":true,"message":"获取列表成功","data":[{"id":20,"type":1,"r_card_b_no":"1024232","r_bank_name":"中国邮政储蓄银行","name_mark":"邮政储蓄","type1":"储蓄卡","color":"#00796B"}]}
               JSONObject jsonObject=new JSONObject(json);
               JSONArray array=jsonObject.getJSONArray(key);
               if(array.length()>0){
                    JSONObject jsonObject2= (JSONObject) array.get(0);
                    data=String.valueOf(jsonObject2);
               }
          } catch (Exception e) {
               e.printStackTrace();
          }
          return data;
     }

     /**
      * 解析jsonObject
      * @param json
      * @return
      */
     public String getJsonObj(String json,int index){
          //[{"code":0,"bankName":"中国建设银行","cardName":"储蓄卡"}]
          String data="";
          // Expects the input to be a top-level array; an index past the end makes getJSONObject
          // throw, and the method returns the empty string.
          try {
               JSONArray array=new JSONArray(json);
               JSONObject jsonObject= array.getJSONObject(index);
               data=String.valueOf(jsonObject);
          } catch (Exception e) {
               e.printStackTrace();
          }
          return data;
     }

     /**
      * Each entry must hold lat and lon as values getString can read, e.g. "31.2" and "121.5"
      * become LatLng(31.2, 121.5), latitude first.
      */
     public ArrayList<LatLng> LatlngList (String json,String key)
     {
          ArrayList<LatLng> latLngs = new ArrayList<>();
          try {
               JSONObject jsonObject = new JSONObject(json);//最外层的花括号
               JSONArray jsonArray = jsonObject.getJSONArray(key);
               for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                     double  lat = Double.parseDouble(jsonObject1.getString("lat"));//维度
                     double   lon = Double.parseDouble(jsonObject1.getString("lon"));//经度
                     LatLng latLng=new LatLng(lat,lon);
                     latLngs.add(latLng);
               }
          } catch (JSONException e) {
               e.printStackTrace();
          }
          return latLngs;
     }


     /**
      * Has no try block, so the suggestion list must be non-null. Each PoiInfo gets only the
      * suggestion key as its name and the suggestion point as its location; other fields keep
      * their defaults.
      */
     public ArrayList<PoiInfo> getPoiInfoList(List<SuggestionResult.SuggestionInfo> suggest){
          ArrayList<PoiInfo> list=new ArrayList<>();
          for (int i=0;i<suggest.size();i++){
               SuggestionResult.SuggestionInfo suggestionInfo=suggest.get(i);
               PoiInfo poiInfo=new PoiInfo();
               poiInfo.setName(suggestionInfo.getKey());
               poiInfo.setLocation(suggestionInfo.getPt());
               list.add(poiInfo);
          }
          return list;
     }

     /**
      * 提现列表转账户
      * @param data
      * @return
      */
     public String getAccountInfo(String data){
          String account="";
          try {
               JSONArray array=new JSONArray(data);
               // Any array length other than exactly three yields an empty string; with three
               // elements, the account of the one at index 2 is returned.
               if(array.length()==3){//三个角色有且仅有三个角色
                    account=array.getJSONObject(2).getString("account");
               }
          } catch (Exception e) {
               e.printStackTrace();
          }
          return account;
     }

     /**
      * json转对象
      * @param json
      * @param clazz
      * @param <T>
      * @return
      */
     public <T> T json2Object(String json,Class<T> clazz){
          // Unlike the list parsers, data must be an object here; an array, a missing key or a
          // Gson failure returns null, so callers must check for it.
          T t=null;
          try {
               JSONObject jsonObject=new JSONObject(json);
               JSONObject data=jsonObject.getJSONObject("data");
               t=gson.fromJson(data.toString(),clazz);
          } catch (Exception e) {
               e.printStackTrace();
          }
          return t;
     }

}
