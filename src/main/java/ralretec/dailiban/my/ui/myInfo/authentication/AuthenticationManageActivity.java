/*
 * Drives a company verification form where the user enters company name, credit code, region and
 * address, and attaches four pictures: ID front, ID back, handheld ID and business licence. The
 * "state" extra picks the mode: 0 or 2 loads province data for an editable form, and any other
 * value asks the presenter for saved company info and locks every input. For each picture,
 * showPicDialog opens the picker under a request code, onActivityResult uploads the chosen file
 * through the presenter, and onSuccessful uses the shared currentUploadCode to put the returned
 * image into the matching slot. Submit reads the upload ids kept as view tags, and onUploaded
 * broadcasts success and closes the screen.
 */
package ralretec.dailiban.my.ui.myInfo.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseActivity;
import ralretec.dailiban.common.BroadcastAction;
import ralretec.dailiban.common.GetJsonDataUtil;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.common.ToastUtil;
import ralretec.dailiban.my.bean.ImageBean;
import ralretec.dailiban.my.bean.ShengBean;
import ralretec.dailiban.my.presenter.MyInfoPresenter;
import ralretec.dailiban.my.ui.view.MyInfoView;
import ralretec.dailiban.widgets.CustomTakePhotoDialog;

/**
 * Implements the MyInfoView callbacks the presenter calls; most of them wrap their UI work in
 * runOnUiThread.
 */
public class AuthenticationManageActivity extends BaseActivity implements MyInfoView {
    @BindView(R.id.tv_idcard_front)
    TextView tv_idcard_front;
    @BindView(R.id.tv_idcard_reverse)
    TextView tv_idcard_reverse;
    @BindView(R.id.tv_hand_idcard_front)
    TextView tv_hand_idcard_front;
    @BindView(R.id.tv_license)
    TextView tv_license;
    @BindView(R.id.iv_picture1)
    ImageView iv_picture1;
    @BindView(R.id.tv_picture1)
    TextView tv_picture1;
    @BindView(R.id.iv_picture2)
    ImageView iv_picture2;
    @BindView(R.id.tv_picture2)
    TextView tv_picture2;
    @BindView(R.id.iv_picture3)
    ImageView iv_picture3;
    @BindView(R.id.tv_picture3)
    TextView tv_picture3;
    @BindView(R.id.iv_picture4)
    ImageView iv_picture4;
    @BindView(R.id.tv_picture4)
    TextView tv_picture4;
    @BindView(R.id.et_company_name)
    EditText et_company_name;
    @BindView(R.id.et_company_society_code)
    EditText et_company_society_code;
    @BindView(R.id.et_detail_address)
    EditText et_detail_address;
    @BindView(R.id.tv_map_location)
    TextView tv_map_location;
    @BindView(R.id.btn_submit_company_info)
    Button btn_submit_company_info;

    private CustomTakePhotoDialog dialog;
    private MyInfoPresenter presenter;
    /**
     * Mode read from the "state" extra: 0 and 2 mean editable, 1 and 3 pick a label in
     * setViewState, and -1 means the extra was absent, which falls into the read-only branch.
     */
    private int is_company;
    /**
     * These request codes tie each picture slot to its picker result and, in onSuccessful, to its
     * upload.
     */
    public static final int code1 = 1001;
    /**
     * Each code maps to a slot number passed to uploadPic: code1 to 1, code2 to 2, code3 to 3 and
     * code4 to 4.
     */
    public static final int code2 = 1002;
    public static final int code3 = 1003;
    public static final int code4 = 1004;
    @BindView(R.id.rl_area)
    RelativeLayout rl_area;
    @BindView(R.id.tv_area)
    TextView tv_area;
    /**
     * These three hold the parts of the last picker choice; only their concatenation in tv_area is
     * read at submit.
     */
    String area;//区
    String city;//市
    String province;//省
    /**
     * The three picker lists are index-aligned: options2Items.get(i) holds the city names of
     * province i, and options3Items.get(i).get(c) holds the areas of city c. They stay empty
     * unless parseData runs.
     */
    private List<ShengBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Records the request code of the last successful picker result, so onSuccessful knows which
     * slot an uploaded image belongs to. At 0, before any result, onSuccessful ignores the image.
     */
    private int currentUploadCode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentMyView(R.layout.activity_authentication_manage);
        // Without the extra the default -1 is used, which selects the read-only path below.
        is_company = getIntent().getIntExtra("state", -1);
        initView();
        if (is_company == 0 || is_company == 2) {
            // Only editable modes need region data, because the area row is disabled in read-only
            // mode.
            parseData();
        } else {
            // The answer arrives in onSuccessful as a non-ImageBean and is shown by setViewInfo.
            presenter.getCompanyInfo();
            setViewState();
        }
    }

    void initView() {
        // The presenter must exist before onCreate calls getCompanyInfo, so initView runs before
        // either branch.
        presenter = new MyInfoPresenter(this);
        ButterKnife.bind(this);
        showLeftNavaBtn(R.mipmap.nav_ic_back);
        mTitleTextView.setText(getResources().getString(R.string.company_authentication));
    }

    @OnClick({R.id.tv_idcard_front, R.id.tv_idcard_reverse, R.id.tv_hand_idcard_front, R.id.tv_license, R.id.rl_area, R.id.btn_submit_company_info})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_idcard_front:
                showPicDialog(code1);
                break;
            case R.id.tv_idcard_reverse:
                showPicDialog(code2);
                break;
            case R.id.tv_hand_idcard_front:
                showPicDialog(code3);
                break;
            case R.id.tv_license:
                showPicDialog(code4);
                break;
            case R.id.rl_area:
                //选择城市
                hideKeyboard(this);
                OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        province = options1Items.get(options1).getPickerViewText();
                        // The indexes address the aligned lists. For example, options1=2,
                        // option2=0, options3=1 reads options2Items[2][0] and
                        // options3Items[2][0][1]. The three names are joined with no separator.
                        city = options2Items.get(options1).get(option2);
                        area = options3Items.get(options1).get(option2).get(options3);
                        String tx = province + city + area;
                        tv_area.setText(tx);
                    }
                }).setTitleText("城市区域").build();
                pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
                pvOptions.show();
                break;
            case R.id.btn_submit_company_info:
                String compayName = et_company_name.getText().toString();
                String compayNo = et_company_society_code.getText().toString();
                String company_zone = tv_area.getText().toString();
                String compayAddr = et_detail_address.getText().toString();
                String map_location = tv_map_location.getText().toString();
                // A tag is set only by setImage(ImageView, ImageBean) after an upload succeeds, so
                // a slot stays null until its picture is uploaded.
                Object id1 = iv_picture1.getTag(R.id.img_tag);
                Object id2 = iv_picture2.getTag(R.id.img_tag);
                Object id3 = iv_picture3.getTag(R.id.img_tag);
                Object id4 = iv_picture4.getTag(R.id.img_tag);
                // The checks run in order, and only the first failing one shows a message.
                // map_location is sent but never checked.
                if (TextUtils.isEmpty(compayName.trim())) {
                    showMsg("企业名称不能为空");
                } else if (TextUtils.isEmpty(compayNo.trim())) {
                    showMsg("信用代码不能为空");
                } else if (TextUtils.isEmpty(company_zone.trim())) {
                    showMsg("区域不能为空");
                } else if (TextUtils.isEmpty(compayAddr.trim())) {
                    showMsg("详细地址不能为空");
                } else if (id1 == null) {
                    showMsg("请选择法人身份证正面图片");
                } else if (id2 == null) {
                    showMsg("请选择法人身份证背面图片");
                } else if (id3 == null) {
                    showMsg("请选择法人手持身份证图片");
                } else if (id4 == null) {
                    showMsg("请选择营业执照图片");
                } else {
                    // The tag values, which come from ImageBean.getId, are cast to int ids for the
                    // request.
                    presenter.sutmitCompanyInfo(compayName, compayNo, company_zone, compayAddr, map_location, (int) id1, (int) id2, (int) id3, (int) id4);
                }
                break;
        }
    }

    //选择拍照方式
    public void showPicDialog(final int code) {
        // A new dialog is built on each call and stored in the field. The listener below calls
        // dismiss through that field, so it closes the dialog it just built.
        dialog = new CustomTakePhotoDialog(this, R.style.MyDialog);
        dialog.setListener(new CustomTakePhotoDialog.OnItemClickListener() {
            @Override
            public void onAlbumClicked() {
                dialog.dismiss();
                //相册
                PictureSelector.create(AuthenticationManageActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageSpanCount(4)
                        .isCamera(false)
                        .enableCrop(true)
                        .withAspectRatio(14, 9)
                        .compress(true)
                        .minimumCompressSize(100)
                        .imageFormat(".png")
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(code);
            }

            @Override
            public void onTakeClicked() {
                dialog.dismiss();
                //拍照
                PictureSelector.create(AuthenticationManageActivity.this)
                        .openCamera(PictureMimeType.ofImage())
                        .enableCrop(true)
                        .compress(true)
                        .withAspectRatio(14, 9)
                        .minimumCompressSize(100)
                        .imageFormat(".png")
                        .forResult(code);
            }
        });
        dialog.show();
    }


    /**
     * 返回Activity，上传所选图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing: neither the slot nor currentUploadCode.
        if (resultCode == RESULT_OK) {
            // Set before the switch, so any OK result, even one with an unlisted code, replaces
            // the slot onSuccessful will fill.
            currentUploadCode = requestCode;
            switch (requestCode) {
                case code1:
                    try {
                        // Only the first item is used. An empty list makes get(0) throw, and the
                        // catch below stops that from closing the activity.
                        List<LocalMedia> pictureList = PictureSelector.obtainMultipleResult(data);
                        LocalMedia localMedia = pictureList.get(0);
                        String picPath = localMedia.getCompressPath();
                        // The compressed file is preferred. The cropped file is the fallback, and
                        // if both paths are empty nothing is uploaded.
                        if (TextUtils.isEmpty(picPath)) {
                            picPath = localMedia.getCutPath();
                        }
                        if (!TextUtils.isEmpty(picPath))
                            presenter.uploadPic(picPath, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case code2:
                    try {
                        List<LocalMedia> pictureList = PictureSelector.obtainMultipleResult(data);
                        LocalMedia localMedia = pictureList.get(0);
                        String picPath = localMedia.getCompressPath();
                        if (TextUtils.isEmpty(picPath)) {
                            // Same path rule as slot 1; only the slot number sent to uploadPic
                            // differs.
                            picPath = localMedia.getCutPath();
                        }
                        if (!TextUtils.isEmpty(picPath))
                            presenter.uploadPic(picPath, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case code3:
                    try {
                        List<LocalMedia> pictureList = PictureSelector.obtainMultipleResult(data);
                        LocalMedia localMedia = pictureList.get(0);
                        String picPath = localMedia.getCompressPath();
                        if (TextUtils.isEmpty(picPath)) {
                            // Same path rule as slot 1, uploaded as slot 3.
                            picPath = localMedia.getCutPath();
                        }
                        if (!TextUtils.isEmpty(picPath))
                            presenter.uploadPic(picPath, 3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case code4:
                    try {
                        List<LocalMedia> pictureList = PictureSelector.obtainMultipleResult(data);
                        LocalMedia localMedia = pictureList.get(0);
                        String picPath = localMedia.getCompressPath();
                        if (TextUtils.isEmpty(picPath)) {
                            // Same path rule as slot 1, uploaded as slot 4.
                            picPath = localMedia.getCutPath();
                        }
                        if (!TextUtils.isEmpty(picPath))
                            presenter.uploadPic(picPath, 4);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Used in read-only mode for saved image URLs. It sets no tag and no visibility; setViewInfo
     * makes the images visible afterwards.
     */
    private void setImage(ImageView imageView, String img) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_user)
                .error(R.mipmap.img_user)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);//新建一个RequestOptions对象
        Glide.with(this).load(img).apply(options).into(imageView);//显示图片
    }

    /**
     * Used after an upload. It makes the slot visible and stores the upload id that the submit
     * button later reads.
     */
    private void setImage(ImageView imageView, ImageBean img) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setTag(R.id.img_tag, img.getId());
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_user)
                .error(R.mipmap.img_user)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);//新建一个RequestOptions对象
        Glide.with(this).load(img.getUrl()).apply(options).into(imageView);//显示图片
    }

    //解析数据
    private void parseData() {
        // Reads province.json as text and parses it into a list of ShengBean, which becomes the
        // first picker column.
        String JSON = new GetJsonDataUtil().getJson(this, "province.json");//获取json文件数据
        Gson gson = new Gson();
        Type type = new TypeToken<List<ShengBean>>() {
        }.getType();
        List<ShengBean> shengList = gson.fromJson(JSON, type);
        options1Items = shengList;
        // For each province, builds its city-name list and a matching list of area lists, keeping
        // all three picker columns index-aligned.
        for (int i = 0; i < shengList.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<ArrayList<String>>();//该省的所有地区列表（第三极）
            for (int c = 0; c < shengList.get(i).city.size(); c++) {
                String cityName = shengList.get(i).city.get(c).name;
                cityList.add(cityName);//添加城市
                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表
                // A city with null or no areas gets one empty entry, so the third column always
                // has index 0 to select, and the region text simply ends with the city name.
                if (shengList.get(i).city.get(c).area == null || shengList.get(i).city.get(c).area.size() == 0) {
                    city_AreaList.add("");
                } else {
                    city_AreaList.addAll(shengList.get(i).city.get(c).area);
                }
                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }
            options2Items.add(cityList);//添加城市数据
            options3Items.add(province_AreaList);//添加地区数据
        }
    }

    @Override
    public void startCount() {

    }

    /**
     * Two result kinds arrive here: an ImageBean from a picture upload (returns true), or anything
     * else, treated as company-info JSON (returns false).
     */
    @Override
    public boolean onSuccessful(Object obj) {
        if (obj instanceof ImageBean) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageBean img = (ImageBean) obj;
                    // Reads currentUploadCode when the runnable runs, so the image goes to the
                    // slot of the most recent picker result.
                    switch (currentUploadCode) {
                        case code1:
                            setImage(iv_picture1, img);
                            break;
                        case code2:
                            setImage(iv_picture2, img);
                            break;
                        case code3:
                            setImage(iv_picture3, img);
                            break;
                        case code4:
                            setImage(iv_picture4, img);
                            break;
                        default:
                            break;
                    }
                }
            });
            return true;
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    // The result is turned into a string and parsed as JSON by setViewInfo.
                    setViewInfo(String.valueOf(obj));
                }
            });
            return false;
        }
    }

    @Override
    public boolean onFailed(Object obj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
        ToastUtil.getInstance().show(this, String.valueOf(obj));
        return false;
    }

    @Override
    public void showMsg(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
        ToastUtil.getInstance().show(this, msg);
    }

    @Override
    public void onUploaded(Object obj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().show(AuthenticationManageActivity.this, String.valueOf(obj));
                sendBroadcast(new Intent(BroadcastAction.COMPANY_AUTHENTICATION_SUCCEED));
                dismissProgressDialog();
                finish();
            }
        });
    }

    private void setViewInfo(String json) {
        // Fields are filled from the keys "name", "compay_no", "area" and "address", each with an
        // empty fallback.
        et_company_name.setText(JsonUtil.getInstance().getStrByKey(json, "name", ""));
        et_company_society_code.setText(JsonUtil.getInstance().getStrByKey(json, "compay_no", ""));
        tv_area.setText(JsonUtil.getInstance().getStrByKey(json, "area", ""));
        et_detail_address.setText(JsonUtil.getInstance().getStrByKey(json, "address", ""));
        // Pictures from authImg fill the slots in order (front, back, handheld, licence); any
        // entries beyond the fourth are ignored.
        List<String> piclist = JsonUtil.getInstance().getPiclist(json, "authImg");
        for (int i = 0; i < piclist.size(); i++) {
            switch (i) {
                case 0:
                    setImage(iv_picture1, piclist.get(i));
                    break;
                case 1:
                    setImage(iv_picture2, piclist.get(i));
                    break;
                case 2:
                    setImage(iv_picture3, piclist.get(i));
                    break;
                case 3:
                    setImage(iv_picture4, piclist.get(i));
                    break;
            }
        }
        // All four slots and their captions are shown even when authImg held fewer pictures, so
        // unfilled slots stay visible without a picture.
        iv_picture1.setVisibility(View.VISIBLE);
        tv_picture1.setVisibility(View.VISIBLE);
        iv_picture2.setVisibility(View.VISIBLE);
        tv_picture2.setVisibility(View.VISIBLE);
        iv_picture3.setVisibility(View.VISIBLE);
        tv_picture3.setVisibility(View.VISIBLE);
        iv_picture4.setVisibility(View.VISIBLE);
        tv_picture4.setVisibility(View.VISIBLE);
    }

    private void setViewState() {
        // Greys the submit button. Only states 1 and 3 change its text; any other value keeps the
        // layout's text.
        btn_submit_company_info.setBackgroundResource(R.drawable.rectangle_round_gray);
        switch (is_company) {
            case 1:
                btn_submit_company_info.setText(getResources().getString(R.string.is_authentication));
                break;
            case 3:
                btn_submit_company_info.setText(getResources().getString(R.string.being_processed));
                break;
        }
        // Disables every input and picture trigger, so the saved info can be viewed but not edited
        // or resubmitted.
        btn_submit_company_info.setEnabled(false);
        et_company_name.setEnabled(false);
        et_company_society_code.setEnabled(false);
        rl_area.setEnabled(false);
        et_detail_address.setEnabled(false);
        tv_idcard_front.setEnabled(false);
        tv_idcard_reverse.setEnabled(false);
        tv_hand_idcard_front.setEnabled(false);
        tv_license.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        // Asks the presenter to cancel picture uploads before the activity is torn down.
        presenter.cancleUploadPic();
        super.onDestroy();
    }
}
