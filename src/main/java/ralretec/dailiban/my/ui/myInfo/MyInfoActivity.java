/*
 * Shows the signed-in user's profile (avatar, nickname, phone, WeChat binding) and opens a
 * separate screen for each item the user taps. The profile JSON arrives first in the "info" extra
 * and is drawn by setView. Each onResume asks MyInfoPresenter for fresh data, which returns
 * through onSuccessful and is drawn by the same setView, so copyInfo holds the JSON most recently
 * passed to setView. To change the avatar, the user picks an image and onActivityResult uploads
 * the local file. onUploaded then shows that file in the header. onDestroy cancels an upload that
 * has not finished.
 */
package ralretec.dailiban.my.ui.myInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseActivity;
import ralretec.dailiban.common.CustomLog;
import ralretec.dailiban.common.ImageUtil;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.common.ToastUtil;
import ralretec.dailiban.common.Util;
import ralretec.dailiban.my.presenter.MyInfoPresenter;
import ralretec.dailiban.my.ui.AboutMeActivity;
import ralretec.dailiban.my.ui.myInfo.address.MyAddressListActivity;
import ralretec.dailiban.my.ui.myInfo.authentication.AuthenticationActivity;
import ralretec.dailiban.my.ui.myInfo.authentication.BankCardActivity;
import ralretec.dailiban.my.ui.myInfo.pwdManage.PwdManagerActivity;
import ralretec.dailiban.my.ui.view.MyInfoView;
import ralretec.dailiban.widgets.CircleImageView;
import ralretec.dailiban.widgets.CustomCommonDialog;
import ralretec.dailiban.widgets.CustomTakePhotoDialog;

public class MyInfoActivity extends BaseActivity implements MyInfoView {

    @BindView(R.id.iv_head)
    CircleImageView iv_head;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    @BindView(R.id.rl_head)
    RelativeLayout rl_head;
    @BindView(R.id.rl_nickname)
    RelativeLayout rl_nickname;
    @BindView(R.id.rl_phone)
    RelativeLayout rl_phone;
    @BindView(R.id.tv_phone_num)
    TextView tv_phone_num;
    @BindView(R.id.rl_pwd_manage)
    RelativeLayout rl_pwd_manage;
    @BindView(R.id.rl_address)
    RelativeLayout rl_address;
    @BindView(R.id.tv_exit)
    TextView tv_exit;
    @BindView(R.id.rl_bank_card)
    RelativeLayout rl_bank_card;
    @BindView(R.id.tv_is_bind_wx)
    TextView tv_is_bind_wx;
    @BindView(R.id.rl_authentication_manage)
    RelativeLayout rl_authentication_manage;

    /**
     * Kept as a field so the album and camera callbacks can dismiss it before the picker opens.
     */
    private CustomTakePhotoDialog dialog;
    /**
     * Local path of the picked image, set in onActivityResult; onUploaded draws from this path,
     * not from a server address.
     */
    private String headUrl;
    private MyInfoPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before setView, because setView writes into the views that ButterKnife
        // binds in initView.
        super.onCreate(savedInstanceState);
        setContentMyView(R.layout.activity_my_info);
        initView();
        copyInfo = getIntent().getStringExtra("info");
        setView(copyInfo);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so changes made on child screens such as the nickname or phone
        // screen show up when the user comes back; the presenter is created in initView, which
        // onCreate runs before the first resume.
        presenter.getMyInfo();
    }

    private void initView() {
        // Binding must happen before any @BindView field is read; otherwise those fields are null.
        ButterKnife.bind(this);
        presenter = new MyInfoPresenter(this);
        showLeftNavaBtn(R.mipmap.nav_ic_back);
        mTitleTextView.setText(getResources().getString(R.string.my_info));
    }

    @OnClick({R.id.rl_about_me, R.id.rl_authentication_manage, R.id.rl_bank_card, R.id.tv_exit, R.id.rl_address, R.id.rl_pwd_manage, R.id.rl_head, R.id.rl_nickname, R.id.rl_phone})
    public void onViewClicked(View view) {
        // The nickname and phone rows pass the text currently shown, so the next screen can fill
        // in its field; the other rows start their screen with no extras.
        switch (view.getId()) {
            case R.id.rl_head://头像
                showDialog();
                break;
            case R.id.rl_nickname://昵称
                Intent changeName = new Intent(this, ChangeNicknameActivity.class);
                changeName.putExtra("name", tv_nickname.getText().toString());
                startActivity(changeName);
                break;
            case R.id.rl_phone://手机号码
                Intent bindPhone = new Intent(this, ChangeBindPhoneActivity.class);
                bindPhone.putExtra("phone", tv_phone_num.getText().toString());
                startActivity(bindPhone);
                break;
            case R.id.rl_pwd_manage://密码管理
                Intent pwdItent = new Intent(this, PwdManagerActivity.class);
                pwdItent.putExtra("phone", tv_phone_num.getText().toString());
                // has_paypwd is read from the JSON last shown, with -1 as the fallback when the
                // key is missing or copyInfo is empty.
                pwdItent.putExtra("has_paypwd", JsonUtil.getInstance().getIntByKey(copyInfo, "has_paypwd", -1));
                startActivity(pwdItent);
                break;
            case R.id.rl_address://地址管理
                Intent addressIntent = new Intent(this, MyAddressListActivity.class);
                startActivity(addressIntent);
                break;
            case R.id.tv_exit://退出登录
                showExitDialog();
                break;
            case R.id.rl_bank_card://银行卡
                Intent bankCardIntent = new Intent(this, BankCardActivity.class);
                startActivity(bankCardIntent);
                break;
            case R.id.rl_authentication_manage://认证管理
                Intent authenticationItent = new Intent(this, AuthenticationActivity.class);
                startActivity(authenticationItent);
                break;
            case R.id.rl_about_me://关于我们
                Intent aboutMeIntent = new Intent(this, AboutMeActivity.class);
                startActivity(aboutMeIntent);
                break;
        }
    }


    // 是否退出登录dialog
    private void showExitDialog() {
        // Cancel does nothing; only the confirm button calls Util.exitLogin.
        CustomCommonDialog mDialog = new CustomCommonDialog(this, R.style.MyDialog);
        mDialog.setCancle(getResources().getString(R.string.cancle));
        mDialog.setSure(getResources().getString(R.string.yes));
        mDialog.setTitle("是否退出登录？");
        mDialog.setListener(new CustomCommonDialog.OnItemClickListener() {
            @Override
            public void onCancle() {

            }

            @Override
            public void onSure() {
                Util.exitLogin();
            }
        });
        mDialog.show();
    }

    /**
     * Both choices use request code PictureConfig.CHOOSE_REQUEST, so onActivityResult handles album
     * and camera results in one branch. Both crop to 1:1 and compress.
     */
    private void showDialog() {
        dialog = new CustomTakePhotoDialog(this, R.style.MyDialog);
        dialog.setListener(new CustomTakePhotoDialog.OnItemClickListener() {
            @Override
            public void onAlbumClicked() {
                dialog.dismiss();
                // Gallery mode hides the camera tile and allows a single selection, so at most one
                // item comes back.
                PictureSelector.create(MyInfoActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageSpanCount(4)
                        .isCamera(false)
                        .enableCrop(true)
                        .withAspectRatio(1, 1)
                        .compress(true)
                        .minimumCompressSize(100)
                        .imageFormat(".png")
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(PictureConfig.CHOOSE_REQUEST);

            }

            @Override
            public void onTakeClicked() {
                dialog.dismiss();
                // Camera mode uses the same crop, compression and format settings, so the result
                // branch does not need to know which source was used.
                PictureSelector.create(MyInfoActivity.this)
                        .openCamera(PictureMimeType.ofImage())
                        .enableCrop(true)
                        .compress(true)
                        .withAspectRatio(1, 1)
                        .minimumCompressSize(100)
                        .imageFormat(".png")
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored. Only PictureConfig.CHOOSE_REQUEST is handled.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                // Album and camera both land here because they share this request code.
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = null;
                    try {
                        // Returns the list of chosen media for this result Intent.
                        selectList = PictureSelector.obtainMultipleResult(data);
                        // Only the first item is used; if the list is empty, get(0) throws and the
                        // catch below ends the step without an upload.
                        LocalMedia media = selectList.get(0);
                        // Prefers the compressed file and falls back to the cropped file when no
                        // compressed path was produced.
                        headUrl = media.getCompressPath();
                        if (TextUtils.isEmpty(headUrl))
                            headUrl = media.getCutPath();

                        // If neither path exists, nothing is uploaded and no progress dialog
                        // appears.
                        if (!TextUtils.isEmpty(headUrl)) {
                            // This dialog is closed by onUploaded on success or by onFailed on
                            // error.
                            loadProgressDialog(getResources().getString(R.string.pic_saveing));
                            // "headImg" is the same key setView reads the avatar URL from.
                            presenter.upLoadPic("headImg",headUrl);
                        }
                    } catch (Exception e) {
                        // Any exception while reading the result is only logged; the avatar stays
                        // as it was and the user gets no message.
                        e.printStackTrace();
                    }
            }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void startCount() {

    }

    @Override
    public boolean onSuccessful(final Object obj) {
        // Views are updated through runOnUiThread because the presenter callback may arrive on
        // another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                // A null result becomes the text "null", which is not empty, so setView would
                // store it and try to read keys from it.
                setView(String.valueOf(obj));
            }
        });
        return false;
    }

    @Override
    public boolean onFailed(final Object obj) {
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
    protected void onDestroy() {
        // Called before super.onDestroy so an unfinished avatar upload is stopped when the screen
        // closes.
        presenter.cancleUploadPic();
        super.onDestroy();
    }

    @Override
    public void showMsg(String msg) {

    }

    @Override
    public void onUploaded(final Object obj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the local file just uploaded, with img_user passed as the default image.
                ImageUtil.getInstance().setImage(MyInfoActivity.this,iv_head,headUrl,R.mipmap.img_user);
                dismissProgressDialog();
            }
        });
        ToastUtil.getInstance().show(this,String.valueOf(obj));
    }

    /**
     * The JSON last passed to setView; the password row reads has_paypwd from it.
     */
    String copyInfo = "";

    /**
     * copyInfo is replaced even when json is empty, but the views are left unchanged in that case;
     * missing keys give "" for text or -1 for is_wechat.
     */
    private void setView(String json) {
        copyInfo = json;
        if (!TextUtils.isEmpty(copyInfo)) {
            String headImg = JsonUtil.getInstance().getStrByKey(json, "headImg", "");
            ImageUtil.getInstance().setImage(this,iv_head,headImg,R.mipmap.img_user);

            String user_name = JsonUtil.getInstance().getStrByKey(json, "user_name", "");
            tv_nickname.setText(user_name);

            CustomLog.i("myinfo", json);
            String mobile = JsonUtil.getInstance().getStrByKey(json, "mobile", "");
            tv_phone_num.setText(mobile);

            int is_wechat = JsonUtil.getInstance().getIntByKey(json, "is_wechat", -1);
            // Only 0 shows "not bound"; any other value is shown as bound, including -1 when the
            // key is missing, e.g. {"is_wechat":1} → bound and {} → bound.
            if (is_wechat == 0) {
                tv_is_bind_wx.setText(getResources().getString(R.string.is_not_bind_wx));
            } else {
                tv_is_bind_wx.setText(getResources().getString(R.string.is_bind_wx));
            }
        }
    }
}
