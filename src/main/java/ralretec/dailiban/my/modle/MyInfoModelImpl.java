/*
 * Turns each personal-account action (profile picture, nickname, phone rebinding, addresses, bank
 * cards, identity and company checks, trade password, verification codes, income) into one OkHttp
 * request body and hands it to HttpUtil with an endpoint from DfineAction or from the caller.
 * Every reply is turned into text and read with JsonUtil: a status_code of 200 leads to
 * iCallBack.onSuccessful, anything else to iCallBack.onFailed with the reply's message or a
 * default text. Transport failures and the OkHttp Call are passed to the same ICallBack unchanged.
 * Instances hold no fields of their own, and a shared instance comes from getModel. Only upLoadPic
 * moves its work onto a pool thread; the rest build their bodies on the calling thread.
 */
package ralretec.dailiban.my.modle;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import ralretec.dailiban.base.ICallBack;
import ralretec.dailiban.base.IOnResponse;
import ralretec.dailiban.common.CustomLog;
import ralretec.dailiban.common.DfineAction;
import ralretec.dailiban.common.GlobalFuntion;
import ralretec.dailiban.common.HttpUtil;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.my.bean.Address;
import ralretec.dailiban.my.bean.BankCard;
import ralretec.dailiban.my.bean.ImageBean;

public class MyInfoModelImpl implements MyInfoModel {
    /**
     * Holds the instance handed out by getModel; it stays null until the first getModel call.
     */
    static MyInfoModelImpl model;

    /**
     * Creates the instance on the first call and returns the stored one on every later call. Being
     * synchronized, two threads making the first call at the same moment see a single creation,
     * not two.
     */
    public static synchronized MyInfoModelImpl getModel() {
        if (model == null) {
            model = new MyInfoModelImpl();
        }
        return model;
    }

    @Override
    public void upLoadPic(final String headImg, final File headFile, final ICallBack iCallBack) {
        // The body is built and the request started inside this Runnable on
        // GlobalFuntion.cachedThreadPool, so upLoadPic returns before any work is done. A null
        // headFile throws NullPointerException at getName inside run, on the pool thread, so the
        // caller sees no exception and executeRequest is never reached.
        GlobalFuntion.cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                RequestBody requestBody;
                // The part is labelled image/png whatever the file's real format is.
                MediaType mediaType = MediaType.parse("image/png");
                MultipartBody.Builder mbody = new MultipartBody.Builder().setType(MultipartBody.FORM);
                // The part name is the value of headImg, not a fixed key, and the file name sent
                // is the last element of headFile's path, so "/tmp/a.png" gives "a.png".
                // RequestBody.create keeps the File and reads it only when the body is written, so
                // the file must still exist then.
                mbody.addFormDataPart(headImg, headFile.getName(), RequestBody.create(mediaType, headFile));
                requestBody = mbody.build();
                // executeRequest gets the endpoint, the body and a listener whose three methods
                // each forward to iCallBack; success is decided below by the reply's content, not
                // by the transport outcome alone.
                HttpUtil.getInstance().executeRequest(DfineAction.upload_pic, requestBody, new IOnResponse() {
                    @Override
                    public void onResponse(Object obj) {
                        // String.valueOf turns a null reply into the text "null" instead of
                        // throwing, so the status check below still runs.
                        String res = String.valueOf(obj);
                        // Only a status_code of exactly 200 counts as success; any other value,
                        // including the -1 passed as fallback, goes to onFailed.
                        if (JsonUtil.getInstance().getIntByKey(res, "status_code", -1) == 200) {
                            String msg = JsonUtil.getInstance().getStrByKey(res, "message", "上传成功");
                            // On success the caller gets the server's message text, or the default
                            // given here as fallback, not the parsed reply.
                            iCallBack.onSuccessful(msg);
                        } else {
                            String msg = JsonUtil.getInstance().getStrByKey(res, "message", "上传失败");
                            iCallBack.onFailed(msg);
                        }
                    }

                    @Override
                    public void onFailed(Object obj) {
                        // Transport failures pass obj through untouched, so onFailed may receive a
                        // non-String object here, while the server-side failure branch above
                        // always sends a String.
                        iCallBack.onFailed(obj);
                    }

                    @Override
                    public void onCall(Call call) {
                        // Forwards OkHttp's Call for this request, so the caller can keep it and
                        // cancel the request.
                        iCallBack.onCall(call);
                    }
                });
            }
        });
    }

    @Override
    public void changeNickname(String nickname, final ICallBack iCallBack) {
        // FormBody.Builder.add throws NullPointerException for a null value, so a null nickname
        // fails here on the calling thread before any request is made; the same holds for every
        // form field in this class.
        RequestBody requestBody = new FormBody.Builder()
                .add("user_name", nickname)
                .build();
        HttpUtil.getInstance().executeRequest(DfineAction.change_nickname, requestBody, new IOnResponse() {
            @Override
            public void onResponse(Object obj) {
                String res = String.valueOf(obj);
                // The raw reply is logged under the tag myonResponse before it is checked; no
                // other method here logs its reply.
                CustomLog.i("myonResponse", res);
                if (JsonUtil.getInstance().getIntByKey(res, "status_code", -1) == 200) {
                    String msg = JsonUtil.getInstance().getStrByKey(res, "message", "修改成功");
                    iCallBack.onSuccessful(msg);
                } else {
                    String msg = JsonUtil.getInstance().getStrByKey(res, "message", "修改失败");
                    iCallBack.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object obj) {
                iCallBack.onFailed(obj);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

    @Override
    public void checkOldPhoneMsgCode(String code, final ICallBack iCallBack) {
        // Only the code field is sent; nothing else identifies what it is checked against in this
        // body.
        RequestBody requestBody = new FormBody.Builder()
                .add("code", code)
                .build();
        HttpUtil.getInstance().executeRequest(DfineAction.check_old_phone_msg_code, requestBody, new IOnResponse() {
            @Override
            public void onResponse(Object obj) {
                String res = String.valueOf(obj);
                if (JsonUtil.getInstance().getIntByKey(res, "status_code", -1) == 200) {
                    String msg = JsonUtil.getInstance().getStrByKey(res, "message", "验证成功");
                    iCallBack.onSuccessful(msg);
                } else {
                    String msg = JsonUtil.getInstance().getStrByKey(res, "message", "验证失败");
                    iCallBack.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object obj) {
                iCallBack.onFailed(obj);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

    @Override
    public void bindNewPhone(String phone, String code, final ICallBack iCallBack) {
        // The form carries code first and then the new number under the key mobile; a null phone
        // or code throws before the request starts.
        RequestBody requestBody = new FormBody.Builder()
                .add("code", code)
                .add("mobile", phone)
                .build();
        HttpUtil.getInstance().executeRequest(DfineAction.bind_new_phone, requestBody, new IOnResponse() {
            @Override
            public void onResponse(Object obj) {
                String res = String.valueOf(obj);
                if (JsonUtil.getInstance().getIntByKey(res, "status_code", -1) == 200) {
                    String msg = JsonUtil.getInstance().getStrByKey(res, "message", "修改成功");
                    iCallBack.onSuccessful(msg);
                } else {
                    String msg = JsonUtil.getInstance().getStrByKey(res, "message", "修改失败");
                    // Failure hands on the server's message or the default text, never the raw
                    // reply.
                    iCallBack.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object obj) {
                iCallBack.onFailed(obj);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

    @Override
    public void saveAddress(String id, String name, String phone, String province, String city,
                            String zone, String address, int isDefault, final ICallBack iCallBack) {
        // Parameter names differ from the form keys: zone is sent as area, name as linkman and
        // address as addressDetail. isDefault goes as decimal text, so 1 becomes "1", and lat and
        // lon are always sent with empty values. id is sent as given, so it must not be null.
        RequestBody requestBody = new FormBody.Builder()
                .add("id", id)
                .add("is_default", String.valueOf(isDefault))
                .add("province", province)
                .add("city", city)
                .add("area", zone)
                .add("linkman", name)
                .add("addressDetail", address)
                .add("phone", phone)
                .add("lat", "")
                .add("lon", "")
                .build();
        HttpUtil.getInstance().executeRequest(DfineAction.add_address, requestBody, new IOnResponse() {
            @Override
            public void onResponse(Object obj) {
                String res = String.valueOf(obj);
                if (JsonUtil.getInstance().getIntByKey(res, "status_code", -1) == 200) {
                    String msg = JsonUtil.getInstance().getStrByKey(res, "message", "修改成功");
                    iCallBack.onSuccessful(msg);
                } else {
                    String msg = JsonUtil.getInstance().getStrByKey(res, "message", "修改失败");
                    iCallBack.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object obj) {
                iCallBack.onFailed(obj);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

    @Override
    public void getAddressList(final ICallBack iCallBack) {
        // This overload of executeRequest takes only the endpoint and the listener, with no
        // request body.
        HttpUtil.getInstance().executeRequest(DfineAction.get_address_list, new IOnResponse() {
            @Override
            public void onResponse(Object obj) {
                String res = String.valueOf(obj);
                if (JsonUtil.getInstance().getIntByKey(res, "status_code", -1) == 200) {
                    // On success the caller receives a List<Address> parsed from the whole reply
                    // rather than a message String, so the onSuccessful handler must treat its
                    // argument as that list.
                    List<Address> addressList = JsonUtil.getInstance().getAddressList(res);
                    iCallBack.onSuccessful(addressList);
                } else {
                    String msg = JsonUtil.getInstance().getStrByKey(res, "message", "修改失败");
                    iCallBack.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object obj) {
                iCallBack.onFailed(obj);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

    @Override
    public void getBanklist(final ICallBack iCallBack) {
        HttpUtil.getInstance().executeRequest(DfineAction.get_bank_list, new IOnResponse() {
            @Override
            public void onResponse(Object obj) {
                String res = String.valueOf(obj);
                if (JsonUtil.getInstance().getIntByKey(res, "status_code", -1) == 200) {
                    // On success the caller receives a List<BankCard> parsed from the whole reply,
                    // not a String, so the handler must cast to that list.
                    List<BankCard> bankCardlist = JsonUtil.getInstance().getBankCardlist(res);
                    iCallBack.onSuccessful(bankCardlist);
                } else {
                    String msg = JsonUtil.getInstance().getStrByKey(res, "message", "修改失败");
                    iCallBack.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object obj) {
                iCallBack.onFailed(obj);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

    @Override
    public void getBankCardMsg(String phone, final ICallBack iCallBack) {
        // Sends only the phone number under mobile; onSuccessful gets the reply's message text,
        // not any code value.
        RequestBody requestBody = new FormBody.Builder()
                .add("mobile", phone)
                .build();
        HttpUtil.getInstance().executeRequest(DfineAction.get_bank_card_msg, requestBody, new IOnResponse() {
            @Override
            public void onResponse(Object obj) {
                String res = String.valueOf(obj);
                if (JsonUtil.getInstance().getIntByKey(res, "status_code", -1) == 200) {
                    String msg = JsonUtil.getInstance().getStrByKey(res, "message", "已发送验证码");
                    iCallBack.onSuccessful(msg);
                } else {
                    String msg = JsonUtil.getInstance().getStrByKey(res, "message", "获取验证码失败");
                    iCallBack.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object obj) {
                iCallBack.onFailed(obj);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

    @Override
    public void bindCard(String cardNo, String bankCardNo, String realname, String mobile, String code, final ICallBack iCallBack) {
        // All five values go as text fields under the keys written here; cardNo and bankCardNo are
        // separate fields, and mobile uses the same key as getBankCardMsg.
        RequestBody requestBody = new FormBody.Builder()
                .add("cardNo", cardNo)
                .add("bankCardNo", bankCardNo)
                .add("realname", realname)
                .add("mobile", mobile)
                .add("code", code)
                .build();
        HttpUtil.getInstance().executeRequest(DfineAction.bind_card, requestBody, new IOnResponse() {
            @Override
            public void onResponse(Object obj) {
                String res = String.valueOf(obj);
                if (JsonUtil.getInstance().getIntByKey(res, "status_code", -1) == 200) {
                    String msg = JsonUtil.getInstance().getStrByKey(res, "message", "已发送验证码");
                    iCallBack.onSuccessful(msg);
                } else {
                    String msg = JsonUtil.getInstance().getStrByKey(res, "message", "获取验证码失败");
                    iCallBack.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object obj) {
                iCallBack.onFailed(obj);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

    @Override
    public void getMyInfo(final ICallBack iCallBack) {
        HttpUtil.getInstance().executeRequest(DfineAction.get_my_info, new IOnResponse() {
            @Override
            public void onResponse(Object obj) {
                String res = String.valueOf(obj);
                if (JsonUtil.getInstance().getIntByKey(res, "status_code", -1) == 200) {
                    // On success the caller receives the value under data as a String, still
                    // unparsed; a 200 reply without data still reaches onSuccessful, carrying the
                    // fallback text.
                    String data = JsonUtil.getInstance().getStrByKey(res, "data", "");
                    iCallBack.onSuccessful(data);
                } else {
                    String msg = JsonUtil.getInstance().getStrByKey(res, "message", "获取个人信息失败");
                    iCallBack.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object obj) {
                iCallBack.onFailed(obj);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

    @Override
    public void getAuthentication(final ICallBack iCallBack) {
        HttpUtil.getInstance().executeRequest(DfineAction.get_authentication_info, new IOnResponse() {
            @Override
            public void onResponse(Object obj) {
                String res = String.valueOf(obj);
                if (JsonUtil.getInstance().getIntByKey(res, "status_code", -1) == 200) {
                    // As in getMyInfo, the data value is handed on as text for the caller to
                    // parse.
                    String data = JsonUtil.getInstance().getStrByKey(res, "data", "");
                    iCallBack.onSuccessful(data);
                } else {
                    String msg = JsonUtil.getInstance().getStrByKey(res, "message", "加载失败");
                    iCallBack.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object obj) {
                iCallBack.onFailed(obj);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

    @Override
    public void sutmitCompanyInfo(String com_name, String creditCode, String com_area, String com_addr,
                                  String latlng, int imgId1, int imgId2, int imgId3, int imgId4, final ICallBack iCallBack) {
        RequestBody requestBody;
        // Company fields go as plain text parts of a multipart form with no file parts; images are
        // referred to only by the four int ids below.
        MultipartBody.Builder mbody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The keys compayName, compayNo and compayAddr are sent spelt exactly as here, and
        // com_area goes under company_zone.
        mbody.addFormDataPart("compayName", com_name);
        mbody.addFormDataPart("compayNo", creditCode);
        mbody.addFormDataPart("company_zone", com_area);
        mbody.addFormDataPart("compayAddr", com_addr);
        // Four parts share the key "authImg[]" and are written in the order imgId1, imgId2, imgId3,
        // imgId4. Each int goes as decimal text, so 12 becomes "12".
        mbody.addFormDataPart("authImg[]", String.valueOf(imgId1));
        mbody.addFormDataPart("authImg[]", String.valueOf(imgId2));
        mbody.addFormDataPart("authImg[]", String.valueOf(imgId3));
        mbody.addFormDataPart("authImg[]", String.valueOf(imgId4));
        requestBody = mbody.build();
        // The reply is read like every other upload here: the message text on 200, otherwise the
        // message or a default.
        HttpUtil.getInstance().executeRequest(DfineAction.company_authentication, requestBody, new IOnResponse() {
            @Override
            public void onResponse(Object obj) {
                String res = String.valueOf(obj);
                if (JsonUtil.getInstance().getIntByKey(res, "status_code", -1) == 200) {
                    String msg = JsonUtil.getInstance().getStrByKey(res, "message", "上传成功");
                    iCallBack.onSuccessful(msg);
                } else {
                    String msg = JsonUtil.getInstance().getStrByKey(res, "message", "上传失败");
                    iCallBack.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object obj) {
                iCallBack.onFailed(obj);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

    @Override
    public void getCompanyInfo(final ICallBack iCallBack) {
        HttpUtil.getInstance().executeRequest(DfineAction.get_company_info, new IOnResponse() {
            @Override
            public void onResponse(Object obj) {
                String res = String.valueOf(obj);
                if (JsonUtil.getInstance().getIntByKey(res, "status_code", -1) == 200) {
                    // On success the data value is passed on as unparsed text, like getMyInfo.
                    String data = JsonUtil.getInstance().getStrByKey(res, "data", "");
                    iCallBack.onSuccessful(data);
                } else {
                    String msg = JsonUtil.getInstance().getStrByKey(res, "message", "加载失败");
                    iCallBack.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object obj) {
                iCallBack.onFailed(obj);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

    @Override
    public void setDealPwd(String pwd1, String pwd2, final ICallBack iCallBack) {
        // pwd1 and pwd2 are not compared here; both are sent, pwd1 as password and pwd2 as
        // password_confirmation.
        RequestBody requestBody = new FormBody.Builder()
                .add("password", pwd1)
                .add("password_confirmation", pwd2)
                .build();
        HttpUtil.getInstance().executeRequest(DfineAction.set_dealpwd, requestBody, new IOnResponse() {
            @Override
            public void onResponse(Object obj) {
                String res = String.valueOf(obj);
                if (JsonUtil.getInstance().getIntByKey(res, "status_code", -1) == 200) {
                    String msg = JsonUtil.getInstance().getStrByKey(res, "message", "设置成功");
                    iCallBack.onSuccessful(msg);
                } else {
                    String msg = JsonUtil.getInstance().getStrByKey(res, "message", "设置失败");
                    iCallBack.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object obj) {
                iCallBack.onFailed(obj);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

    @Override
    public void checkUser(String name, String idNum, final ICallBack iCallBack) {
        // name goes as realname and idNum as id_code; no local checking of either value happens
        // before sending.
        RequestBody requestBody = new FormBody.Builder()
                .add("realname", name)
                .add("id_code", idNum)
                .build();
        HttpUtil.getInstance().executeRequest(DfineAction.check_user, requestBody, new IOnResponse() {
            @Override
            public void onResponse(Object obj) {
                String res = String.valueOf(obj);
                if (JsonUtil.getInstance().getIntByKey(res, "status_code", -1) == 200) {
                    String msg = JsonUtil.getInstance().getStrByKey(res, "message", "验证成功");
                    iCallBack.onSuccessful(msg);
                } else {
                    String msg = JsonUtil.getInstance().getStrByKey(res, "message", "设置失败");
                    iCallBack.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object obj) {
                iCallBack.onFailed(obj);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

    @Override
    public void getMsgCode(String act, final ICallBack iCallBack) {
        // An empty FormBody is built so the body-taking overload of executeRequest is used even
        // though no field is sent.
        RequestBody requestBody = new FormBody.Builder()
                .build();
        // act goes directly into the slot where the other methods pass a DfineAction constant, so
        // the caller chooses which endpoint sends the code.
        HttpUtil.getInstance().executeRequest(act, requestBody, new IOnResponse() {
            @Override
            public void onResponse(Object obj) {
                String res = String.valueOf(obj);
                if (JsonUtil.getInstance().getIntByKey(res, "status_code", -1) == 200) {
                    String msg = JsonUtil.getInstance().getStrByKey(res, "message", "获取验证码成功");
                    iCallBack.onSuccessful(msg);
                } else {
                    String msg = JsonUtil.getInstance().getStrByKey(res, "message", "获取验证码失败");
                    iCallBack.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object obj) {
                iCallBack.onFailed(obj);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

    @Override
    public void checkMsgCode(String act, String code, final ICallBack iCallBack) {
        RequestBody requestBody = new FormBody.Builder()
                .add("code", code)
                .build();
        // As in getMsgCode, the caller's act picks the endpoint; only code is sent in the form.
        HttpUtil.getInstance().executeRequest(act, requestBody, new IOnResponse() {
            @Override
            public void onResponse(Object obj) {
                String res = String.valueOf(obj);
                if (JsonUtil.getInstance().getIntByKey(res, "status_code", -1) == 200) {
                    String msg = JsonUtil.getInstance().getStrByKey(res, "message", "验证成功");
                    iCallBack.onSuccessful(msg);
                } else {
                    String msg = JsonUtil.getInstance().getStrByKey(res, "message", "验证失败");
                    iCallBack.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object obj) {
                iCallBack.onFailed(obj);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

    @Override
    public void getMyInComeInfo(final ICallBack iCallBack) {
        HttpUtil.getInstance().executeRequest(DfineAction.get_my_income, new IOnResponse() {
            @Override
            public void onResponse(Object obj) {
                String res = String.valueOf(obj);
                if (JsonUtil.getInstance().getIntByKey(res, "status_code", -1) == 200) {
                    // On success the income data value is passed on as unparsed text.
                    String data = JsonUtil.getInstance().getStrByKey(res, "data", "");
                    iCallBack.onSuccessful(data);
                } else {
                    String msg = JsonUtil.getInstance().getStrByKey(res, "message", "加载失败");
                    iCallBack.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object obj) {
                iCallBack.onFailed(obj);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

    /**
     * Unlike upLoadPic, this builds its body on the calling thread and sends to
     * DfineAction.UPLOAD_PIC, a different constant from upload_pic, under the fixed part name
     * file.
     */
    public void uploadPic(String imgpath, int order, final ICallBack iCallBack) {
        RequestBody requestBody;
        // The file part is labelled multipart/form-data with a utf-8 charset rather than an image
        // type.
        MediaType mediaType = MediaType.parse("multipart/form-data; charset=utf-8");
        MultipartBody.Builder mbody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The file name is the text after the last "/": "img/x/p.jpg" gives "p.jpg", while a path
        // with no "/" gives lastIndexOf -1, so substring(0) keeps the whole path. A null imgpath
        // throws NullPointerException here, on the calling thread.
        mbody.addFormDataPart("file", imgpath.substring(imgpath.lastIndexOf("/") + 1), RequestBody.create(mediaType, new File(imgpath)));
        // order is sent as decimal text beside the file, so 2 becomes "2".
        mbody.addFormDataPart("order", String.valueOf(order));
        requestBody = mbody.build();
        HttpUtil.getInstance().executeRequest(DfineAction.UPLOAD_PIC, requestBody, new IOnResponse() {
            @Override
            public void onResponse(Object obj) {
                String res = String.valueOf(obj);
                if (JsonUtil.getInstance().getIntByKey(res, "status_code", -1) == 200) {
                    // On success the whole reply, not only its data value, is mapped onto
                    // ImageBean and that object is passed to onSuccessful.
                    ImageBean bean = JsonUtil.getInstance().json2Object(res, ImageBean.class);
                    iCallBack.onSuccessful(bean);
                } else {
                    // The failure fallback here is an empty text, unlike the other methods, so
                    // onFailed may receive a message with nothing in it.
                    String msg = JsonUtil.getInstance().getStrByKey(res, "message", "");
                    iCallBack.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object obj) {
                iCallBack.onFailed(obj);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

}
