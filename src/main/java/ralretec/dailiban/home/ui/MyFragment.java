/*
 * Builds the profile tab. It shows a header with avatar, name and verification badges, an account
 * panel whose amounts can be masked, and a work-point count. Its entries open the income, invite,
 * share, work-point, agent-map, recharge and withdrawal screens. Each onResume with a stored token
 * asks MyInfoPresenter for the profile, and onSuccessful hands the JSON to setView. setView keeps
 * the JSON in copyInfo and SharedPreferences and derives is_person and has_paypwd. Those two flags
 * gate recharge and withdrawal, and copyInfo feeds the mask toggle and is passed on to the info
 * and withdrawal screens.
 */
package ralretec.dailiban.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseFragment;
import ralretec.dailiban.common.Constant;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.common.SharedPrederencesUtils.SharedPrederencesUtil;
import ralretec.dailiban.common.ToastUtil;
import ralretec.dailiban.my.presenter.MyInfoPresenter;
import ralretec.dailiban.my.ui.WorkpointActivity;
import ralretec.dailiban.my.ui.myIncome.InComeRecord2Activity;
import ralretec.dailiban.my.ui.myIncome.MyInComeActivity;
import ralretec.dailiban.my.ui.myInfo.MyInfoActivity;
import ralretec.dailiban.my.ui.myInfo.authentication.AuthenticationActivity;
import ralretec.dailiban.my.ui.myInfo.pwdManage.SetDealPwdActivity;
import ralretec.dailiban.my.ui.myproperty.ChongZhiActivity;
import ralretec.dailiban.my.ui.myproperty.TiXianActivity;
import ralretec.dailiban.my.ui.shape.MyShapeRecordActivity;
import ralretec.dailiban.my.ui.view.MyInfoView;
import ralretec.dailiban.widgets.CircleImageView;
import ralretec.dailiban.widgets.CustomAuthenticationDialog;
import ralretec.dailiban.widgets.CustomUnSetPwdDialog;

public class MyFragment extends BaseFragment implements MyInfoView {
    @BindView(R.id.head)
    CircleImageView head;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_person)
    TextView tv_person;
    @BindView(R.id.tv_company)
    TextView tv_company;
    @BindView(R.id.ll_account)
    LinearLayout ll_account;
    @BindView(R.id.tv_total)
    TextView tv_total;
    @BindView(R.id.tv_balance)
    TextView tv_balance;
    @BindView(R.id.iv_eye)
    ImageView iv_eye;
    @BindView(R.id.tv_work_point)
    TextView tv_work_point;
    @BindView(R.id.ll_my_daili)
    LinearLayout ll_my_daili;
    @BindView(R.id.ll_my_invite)
    LinearLayout ll_my_invite;
    @BindView(R.id.ll_my_shape)
    LinearLayout ll_my_shape;
    @BindView(R.id.ll_my_work)
    LinearLayout ll_my_work;
    @BindView(R.id.tv_extract)
    TextView tv_extract;
    @BindView(R.id.tv_recharge)
    TextView tv_recharge;
    /**
     * Created once in onCreate; its getMyInfo request answers through onSuccessful or onFailed.
     */
    private MyInfoPresenter presenter;
    /**
     * Real-name flag from the last profile; 0 sends recharge and withdrawal to the verification
     * dialog. It starts at 0, so before the first response both actions show that dialog. A
     * response without the key sets -1, which lets them through.
     */
    private int is_person;
    /**
     * Payment-password flag. 0 is both its start value and the default when the key is missing,
     * and it shows the set-password dialog instead of opening withdrawal.
     */
    private int has_paypwd;
    private CustomAuthenticationDialog dialog;
    private CustomUnSetPwdDialog setPwdDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter=new MyInfoPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the XML root's layout parameters are not applied; the
        // fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_my, null);
        ButterKnife.bind(this,view);
        return view;
    }
    /**
     * Raw profile JSON from the last successful load. Until then it is null, which makes the mask
     * toggle do nothing.
     */
    String copyInfo;
    @OnClick({R.id.head, R.id.ll_account,R.id.ll_my_invite,R.id.ll_my_shape
            ,R.id.ll_my_daili,R.id.ll_my_work,R.id.tv_recharge,R.id.tv_extract,R.id.ll_my_income})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.head:
                Intent infoIntent = new Intent(getActivity(), MyInfoActivity.class);
                // copyInfo may still be null here if no profile has loaded yet.
                infoIntent.putExtra("info",copyInfo);
                startActivity(infoIntent);
                break;
            case R.id.ll_account:
                //点击显示或隐藏
                if(!TextUtils.isEmpty(copyInfo)){
                    // The masked state is read from the text itself. If tv_total contains "*****",
                    // the real amounts are restored from copyInfo; otherwise both amounts are
                    // masked and the eye icon switches.
                    if(tv_total.getText().toString().contains("*****")){
                        showMoney(copyInfo);
                    }else{
                        tv_total.setText("*****");
                        tv_balance.setText("*****");
                        iv_eye.setImageResource(R.mipmap.mine_money_hide);
                    }
                }

                break;
            case R.id.ll_my_daili:
                Intent myDailiIntent = new Intent(getActivity(), MyDaiLiActivity.class);
                // An empty agents extra makes MyDaiLiActivity request the agent data itself.
                myDailiIntent.putExtra("agents", "");
                startActivity(myDailiIntent);
                break;
            case R.id.ll_my_income:
                Intent incomeIntent = new Intent(getActivity(), MyInComeActivity.class);
                startActivity(incomeIntent);
                break;
            case R.id.ll_my_invite:
                Intent inviteIntent = new Intent(getActivity(), InComeRecord2Activity.class);
                startActivity(inviteIntent);
                break;
            case R.id.ll_my_shape:
                Intent shapeIntent = new Intent(getActivity(), MyShapeRecordActivity.class);
                startActivity(shapeIntent);
                break;
            case R.id.ll_my_work:
                Intent pointIntent = new Intent(getActivity(), WorkpointActivity.class);
                startActivity(pointIntent);
                break;
            case R.id.tv_recharge:
                if(is_person==0){
                    //没有实名认证
                    authenticationDialog();
                }else{
                    Intent rechargeIntent = new Intent(getActivity(), ChongZhiActivity.class);
                    startActivity(rechargeIntent);
                }
                break;
            case R.id.tv_extract:
                // Checked in order: verification first, then payment password, so an unverified
                // user never sees the password dialog.
                if(is_person==0){
                    //没有实名认证
                    authenticationDialog();
                }else if(has_paypwd==0){
                    //没有设置密码弹框
                    String phone = JsonUtil.getInstance().getStrByKey(copyInfo, "mobile", "");
                    // The phone comes from copyInfo's mobile field, with "" as the default. It
                    // reaches SetDealPwdActivity through the dialog's listener.
                    setPwdDialog(phone);
                }else{
                    Intent extractIntent = new Intent(getActivity(), TiXianActivity.class);
                    // Passes the whole profile JSON, so the withdrawal screen gets the same data
                    // shown here.
                    extractIntent.putExtra("data",copyInfo);
                    startActivity(extractIntent);
                }
                break;
        }

    }

    private void authenticationDialog() {

        // A new dialog is built on every tap and kept in the field; the listener reads that field
        // to dismiss it before opening AuthenticationActivity.
        dialog = new CustomAuthenticationDialog(getActivity(), R.style.MyDialog);
        dialog.setListener(new CustomAuthenticationDialog.OnItemClickListener() {
            @Override
            public void onItemClick() {
                dialog.dismiss();
                Intent authenticationItent = new Intent(getActivity(), AuthenticationActivity.class);
                startActivity(authenticationItent);
            }
        });
        dialog.show();
    }
    private void setPwdDialog(final String phone) {

        // Built anew on each tap like the verification dialog; the phone is captured by the
        // listener and sent as the "phone" extra.
        setPwdDialog = new CustomUnSetPwdDialog(getActivity(), R.style.MyDialog);
        setPwdDialog.setListener(new CustomUnSetPwdDialog.OnItemClickListener() {
            @Override
            public void onItemClick() {
                setPwdDialog.dismiss();
                Intent deal_intent = new Intent(getActivity(), SetDealPwdActivity.class);
                deal_intent.putExtra("phone",phone);
                startActivity(deal_intent);
            }
        });
        setPwdDialog.show();
    }

    @Override
    public boolean onSuccessful(final Object obj) {
        // The presenter may call back off the main thread, so views are touched only inside run().
        // A result that arrives, or comes to run, after the fragment has left its activity is
        // dropped.
        final Activity activity = getActivity();
        if (activity == null) return false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                dismissProgressDialog();
                setView(String.valueOf(obj));
            }
        });
        return false;
    }


    private void setView(String json) {
        // copyInfo and the copy saved under Constant.my_fragment_info are both overwritten on each
        // successful load.
        this.copyInfo = json;
        SharedPrederencesUtil.getInstance().saveStr(Constant.my_fragment_info,copyInfo);
        String headImg = JsonUtil.getInstance().getStrByKey(json, "headImg", "");
        setImage(head,headImg);
        String user_name = JsonUtil.getInstance().getStrByKey(json, "user_name", "");
        tv_name.setText(user_name);

        //显示总额和可用额度的方法
        showMoney(json);
        //是否有交易密码
        has_paypwd = JsonUtil.getInstance().getIntByKey(json, "has_paypwd", 0);
        //是否完成实名认证
        is_person = JsonUtil.getInstance().getIntByKey(json, "is_person", -1);
        //是否显示个人和企业
        if(is_person==1){
            // Only a value of 1 turns a badge yellow; 0, the -1 default and any other value show
            // grey. The company badge below follows the same rule on is_company.
            tv_person.setBackground(getResources().getDrawable(R.drawable.rectangle_round_yellow));
        }else{
            tv_person.setBackground(getResources().getDrawable(R.drawable.rectangle_round_gray));
        }
        int is_company = JsonUtil.getInstance().getIntByKey(json, "is_company", -1);
        if(is_company==1){
            tv_company.setBackground(getResources().getDrawable(R.drawable.rectangle_round_yellow));
        }else{
            tv_company.setBackground(getResources().getDrawable(R.drawable.rectangle_round_gray));
        }
        //积分
        double work_point = JsonUtil.getInstance().getDoubleByKey(json, "work_point", -1.0);
        // A missing work_point shows as "-1.0", the default passed above.
        tv_work_point.setText(String.valueOf(work_point));
    }

    private void showMoney(String json) {
        //账户和余额
        String account = JsonUtil.getInstance().getStrByKey(json, "account", "");
        // total and balance are read from the nested account object, which getStrByKey hands back
        // as a string.
        String total = JsonUtil.getInstance().getStrByKey(account, "total", "");
        tv_total.setText(total);
        String balance = JsonUtil.getInstance().getStrByKey(account, "balance", "");
        tv_balance.setText(balance);
        // Resets the eye icon to the shown state, which the ll_account toggle relies on when it
        // restores the amounts.
        iv_eye.setImageResource(R.mipmap.mine_money_show);
    }

    @Override
    public void onResume() {
        super.onResume();
        String token = SharedPrederencesUtil.getInstance().getStr("token");
        // Reloads on every resume, so the flags and amounts are read again after returning from
        // any screen opened here. Without a token nothing is requested and the old values stay.
        if(!TextUtils.isEmpty(token)){
            presenter.getMyInfo();
        }

    }
    private void setImage(CircleImageView imageView, String path) {
        // The same img_user image is used while loading and on error. RESOURCE caches the decoded
        // image on disk rather than the original download, and Glide.with(this) ties the request
        // to this fragment's lifecycle.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_user)
                .error(R.mipmap.img_user)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(this).load(path).apply(options).into(imageView);
    }


    @Override
    public boolean onFailed(final Object obj) {
        // Same detach guard as onSuccessful; the toast uses the activity captured before posting.
        final Activity activity = getActivity();
        if (activity == null) return false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().show(activity,String.valueOf(obj));
                dismissProgressDialog();
            }
        });
        return false;
    }

    @Override
    public void loadProgressDialog(String message) {

    }

    @Override
    public void dismissProgressDialog() {

    }

    @Override
    public void startCount() {

    }

    @Override
    public void showMsg(String msg) {

    }

    @Override
    public void onUploaded(Object o) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
