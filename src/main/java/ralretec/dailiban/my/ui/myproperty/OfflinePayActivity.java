/*
 * Screen for reporting an offline bank transfer. It shows the receiving account fetched from the
 * server, lets the user attach proof images, and submits the amount together with those images.
 * onCreate requests the recharge payment-way info, and its reply reaches onSuccessful, where
 * setInfo fills the three note TextViews. Each picked image is uploaded through the presenter;
 * uploadPicSucc appends the result to uploadList, which the grid adapter shares. On the submit
 * reply, onSuccessful finishes the screen when the payload equals a fixed success text, while
 * showMsg and onFailed report problems.
 */
package ralretec.dailiban.my.ui.myproperty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseActivity;
import ralretec.dailiban.common.Constant;
import ralretec.dailiban.common.CustomLog;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.common.SharedPrederencesUtils.SharedPrederencesUtil;
import ralretec.dailiban.common.ToastUtil;
import ralretec.dailiban.common.Util;
import ralretec.dailiban.my.adapter.GridImageAdapter;
import ralretec.dailiban.my.bean.ImageBean;
import ralretec.dailiban.my.presenter.MyPayPresenter;
import ralretec.dailiban.my.ui.myInfo.pwdManage.SetDealPwdActivity;
import ralretec.dailiban.my.ui.view.MyPayView;
import ralretec.dailiban.widgets.CustomUnSetPwdDialog;

/**
 * 线下支付
 */

public class OfflinePayActivity extends BaseActivity implements MyPayView {

    @BindView(R.id.et_money)
    EditText et_money;
    @BindView(R.id.btn_sutmit)
    Button btn_sutmit;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_beizhu1)
    TextView tv_beizhu1;
    @BindView(R.id.tv_beizhu2)
    TextView tv_beizhu2;
    @BindView(R.id.tv_beizhu3)
    TextView tv_beizhu3;

    private MyPayPresenter payPresenter;
    private GridImageAdapter adapter;
    /**
     * The same list object is handed to GridImageAdapter, so appending here and then calling
     * notifyDataSetChanged updates the grid. It holds upload results, not local picks.
     */
    private List<ImageBean> uploadList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置内容区域
        setContentMyView(R.layout.activity_offline_pay);
        ButterKnife.bind(this);
        payPresenter = new MyPayPresenter(this);
        showLeftNavaBtn(R.mipmap.nav_ic_back);
        mTitleTextView.setText(getResources().getString(R.string.upload_ofline_pay_evidence));
        initWidget();
        // This request is sent once per creation; its reply goes through onSuccessful into
        // setInfo.
        payPresenter.getPayWayInfo("recharge");
        // Pre-fills the amount typed on ChongZhiActivity, which arrives unparsed as the "money"
        // extra.
        et_money.setText(getIntent().getStringExtra("money"));
    }

    /**
     * 图片选择
     */
    private void initWidget() {
        // The image grid has three columns and scrolls vertically.
        GridLayoutManager manager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);

        adapter = new GridImageAdapter(R.layout.adapter_grid_image_layout, uploadList);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setNestedScrollingEnabled(false);
        adapter.setOnAddItemClickListener(new GridImageAdapter.OnAddPicClickListener() {
            @Override
            public void onAddPicClick() {
                // SINGLE selection mode makes each pick return one image; onActivityResult matches
                // CHOOSE_REQUEST and uploads only the first result.
                PictureSelector.create(OfflinePayActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageSpanCount(4)// 每行显示个数
                        .maxSelectNum(9)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .isCamera(false)
                        .compress(true)// 是否压缩
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .imageFormat(PictureMimeType.PNG)
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });

        adapter.setOnItemClickListener(new GridImageAdapter.MyOnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Each tap rebuilds the preview list from the uploaded URLs, so the preview shows
                // server copies. position chooses the start image: tapping the third of three
                // cells opens the preview at index 2.
                if (uploadList.size() > 0) {
                    ArrayList<LocalMedia> localMedias = new ArrayList<>();
                    for (int i = 0; i < uploadList.size(); i++) {
                        LocalMedia media = new LocalMedia();
                        media.position = i;
                        media.setMimeType(PictureConfig.TYPE_IMAGE);// 图片
                        media.setPictureType("image/png");
                        media.setPath(uploadList.get(i).getUrl());
                        localMedias.add(media);
                    }
                    // 图片预览
                    PictureSelector.create(OfflinePayActivity.this).externalPicturePreview(position, localMedias);
                }
            }
        });
    }

    @OnClick({R.id.btn_sutmit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_sutmit:// 提交
                // isFastDoubleClick skips repeated submits, on top of the debouncing listener set
                // by the binding class.
                if (!Util.isFastDoubleClick()) {
                    payPresenter.commitPayInfo("offline", "recharge", et_money.getText().toString(), uploadList);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick (resultCode not RESULT_OK) and any other request code are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:// 图片
                    // 图片选择结果回调
                    List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                    if (images != null) {
                        LocalMedia currentImg = images.get(0);
                        // The compressed path is used when compression produced one. Images under
                        // 100 KB are not compressed (minimumCompressSize), so their original path
                        // is uploaded.
                        payPresenter.uploadPic(currentImg.isCompressed() ? currentImg.getCompressPath() : currentImg.getPath());
                    }
                    break;
            }
        }
    }

    private void setInfo(String json) {
        // The account object is extracted first, then each field is read from it. A missing key
        // leaves only the label followed by an empty string.
        String account_info = JsonUtil.getInstance().getAccountInfo(json);
        tv_beizhu1.setText("1、开户行：" + JsonUtil.getInstance().getStrByKey(account_info, "bank_account", ""));
        tv_beizhu2.setText("2、开户名：" + JsonUtil.getInstance().getStrByKey(account_info, "bank_name", ""));
        tv_beizhu3.setText("3、账 户：" + JsonUtil.getInstance().getStrByKey(account_info, "bank_no", ""));
    }

    @Override
    public boolean onSuccessful(final Object obj) {
        CustomLog.i("datad", String.valueOf(obj));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The payload text alone decides the outcome: the fixed upload-success string
                // finishes the screen, and any other payload is parsed as account JSON by setInfo.
                if ("上传成功".equals(String.valueOf(obj))) {
                    finish();
                } else {
                    setInfo(String.valueOf(obj));
                }
            }
        });
        return false;
    }

    @Override
    public boolean onFailed(Object obj) {
        ToastUtil.getInstance().show(this, String.valueOf(obj));
        return false;
    }

    @Override
    public void showMsg(final String msg) {
        // Only this exact message about an unset trade password opens a dialog instead of a toast.
        // The dialog's button opens SetDealPwdActivity with the stored phone number.
        if ("您还未设置交易密码".equals(msg)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final CustomUnSetPwdDialog setPwdDialog = new CustomUnSetPwdDialog(OfflinePayActivity.this, R.style.MyDialog);
                    setPwdDialog.setListener(new CustomUnSetPwdDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick() {
                            setPwdDialog.dismiss();
                            // 跳转到设置交易密码界面,并传递手机号
                            String json = SharedPrederencesUtil.getInstance().getStr(Constant.my_fragment_info);
                            Intent deal_intent = new Intent(OfflinePayActivity.this, SetDealPwdActivity.class);
                            deal_intent.putExtra("phone", JsonUtil.getInstance().getStrByKey(json, "mobile", ""));
                            startActivity(deal_intent);
                        }
                    });
                    setPwdDialog.show();
                }
            });
        } else {
            // Any other message is toasted, and the progress dialog is dismissed on the UI thread.
            ToastUtil.getInstance().show(OfflinePayActivity.this, msg);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                }
            });
        }
    }

    @Override
    public void getAlipayOrderSucceed(Object msg) {
    }

    @Override
    public void getWXPayOrderSucceed(Object msg) {
    }

    @Override
    public void getOrderFail(Object msg) {
    }


    @Override
    public void uploadPicSucc(final ImageBean img) {
        // The item is appended before the UI update is posted, so notifyDataSetChanged sees the
        // new image.
        uploadList.add(img);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the presenter to cancel any image upload still in progress when the screen goes
        // away.
        payPresenter.cancleUploadPic();
    }


}
