/*
 * One form serves both adding and editing a delivery address, and the "title" extra picks the
 * mode. When the title matches the edit string, the Address in the "bundle" extra fills the fields
 * and supplies its id; otherwise id stays "" and the save creates a new address. Province, city
 * and area choices come from the assets file province.json, which is parsed into three
 * index-aligned lists for a three-level picker. The save button sends the form to
 * MyInfoPresenter.saveAddress. On success the screen broadcasts REFRESH_ADDRESS_LIST, so the
 * address list reloads, and then finishes.
 */
package ralretec.dailiban.my.ui.myInfo.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseActivity;
import ralretec.dailiban.common.BroadcastAction;
import ralretec.dailiban.common.GetJsonDataUtil;
import ralretec.dailiban.common.ToastUtil;
import ralretec.dailiban.common.Util;
import ralretec.dailiban.my.bean.Address;
import ralretec.dailiban.my.bean.ShengBean;
import ralretec.dailiban.my.presenter.MyInfoPresenter;
import ralretec.dailiban.my.ui.view.MyInfoView;

//添加地址详情和编辑地址 为同一个界面
public class AddAddressActivity extends BaseActivity implements MyInfoView {

    @BindView(R.id.et_consignee)
    EditText et_consignee;
    @BindView(R.id.et_phone_num)
    EditText et_phone_num;
    @BindView(R.id.tv_area)
    TextView tv_area;
    @BindView(R.id.et_address)
    EditText et_address;
    @BindView(R.id.iv_default_address)
    ImageView iv_default_address;
    @BindView(R.id.rl_area)
    RelativeLayout rl_area;

    @BindView(R.id.ll_set_default)
    LinearLayout ll_set_default;
    MyInfoPresenter presenter;
    String title;
    /**
     * 0 means not default and 1 means default; the row toggle flips it and the value is sent as-is
     * when saving.
     */
    int defaultState = 0;
    /**
     * "" marks a new address; setView replaces it with the edited address's id.
     */
    String id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentMyView(R.layout.activity_add_address);
        initView();
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // Any other title, including a missing one, leaves the screen in add mode with empty
        // fields.
        if (getResources().getString(R.string.edit_consignee_address).equals(title)) {
            Bundle bundle = intent.getBundleExtra("bundle");
            // In edit mode without a bundle, the form stays empty and id stays "", so saving
            // creates a new address.
            if (bundle != null) {
                Address address = (Address) bundle.getSerializable("item");
                setView(address);
            }
        }
        // Created after setView, which does not use it; it only has to exist before the save
        // button is tapped.
        presenter = new MyInfoPresenter(this);
        mTitleTextView.setText(title);

        // The asset file is read and parsed on the main thread while onCreate runs.
        parseData();
    }

    //编辑地址时 设置页面值
    private void setView(Address address) {
        id = String.valueOf(address.getId());
        et_consignee.setText(address.getLinkman());
        et_phone_num.setText(address.getMobile());
        // The label joins the three parts with no separator, while the parts are also stored
        // separately, so saving without reopening the picker resends the original values.
        tv_area.setText(address.getProvince() + address.getCity() + address.getArea());
        province = address.getProvince();
        city = address.getCity();
        area = address.getArea();
        et_address.setText(address.getAddress());
        // Any nonzero value is treated as default and shows the selected icon.
        defaultState = address.getIs_defalut();
        if (defaultState == 0) {
            iv_default_address.setImageResource(R.mipmap.list_ic_unselected);
        } else {
            iv_default_address.setImageResource(R.mipmap.list_ic_select);
        }

    }

    /**
     * Builds options2Items[i] as the city names of province i and options3Items[i][c] as the areas
     * of city c, so one index triple from the picker selects from all three lists; for example, a
     * province with 2 cities gives lists of size 2 at index i in both options2Items and
     * options3Items.
     */
    private void parseData() {
        String json = new GetJsonDataUtil().getJson(this, "province.json");//获取assets目录下的json文件数据
        Gson gson = new Gson();
        Type type = new TypeToken<List<ShengBean>>() {
        }.getType();
        List<ShengBean> shengList = gson.fromJson(json, type);
        options1Items = shengList;
        for (int i = 0; i < shengList.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）
            for (int c = 0; c < shengList.get(i).city.size(); c++) {//遍历该省份的所有城市
                String cityName = shengList.get(i).city.get(c).name;
                cityList.add(cityName);//添加城市
                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表
                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (shengList.get(i).city.get(c).area == null
                        || shengList.get(i).city.get(c).area.size() == 0) {
                    city_AreaList.add("");
                } else {
                    city_AreaList.addAll(shengList.get(i).city.get(c).area);
                }
                province_AreaList.add(city_AreaList);
            }
            options2Items.add(cityList);
            options3Items.add(province_AreaList);
        }
    }

    /**
     * These stay null until setView or the picker fills them, and are passed to saveAddress as
     * they stand.
     */
    String province;
    String city;
    String area;

    private void initView() {
        ButterKnife.bind(this);
        showLeftNavaBtn(R.mipmap.nav_ic_back);
        showRightTxtBtn(getResources().getString(R.string.save));
        setRightTxtBtnColor(getResources().getColor(R.color.bule));
        setBackgroundColor(getResources().getColor(R.color.main_bg));
        mBtnNavRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the save whenever Util.isFastDoubleClick() returns true, so rapid repeat
                // taps do not send the same save twice.
                if (!Util.isFastDoubleClick()) {
                    presenter.saveAddress(id, et_consignee.getText().toString(), et_phone_num.getText().toString(), province, city, area, et_address.getText().toString(), defaultState);
                }
            }
        });
    }

    @OnClick({R.id.ll_set_default, R.id.rl_area})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_area:
                hideKeyboard(this);
                //条件选择器
                OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        province = options1Items.get(options1).getPickerViewText();
                        // Indexing relies on parseData keeping city and area lists aligned with
                        // the province index.
                        city = options2Items.get(options1).get(option2);
                        area = options3Items.get(options1).get(option2).get(options3);
                        String tx = province + city + area;
                        tv_area.setText(tx);
                    }
                })
                        .setTitleText("城市选择")
                        .build();
                // A new picker is built on each tap and given the three lists that parseData
                // filled.
                pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
                pvOptions.show();
                break;
            case R.id.ll_set_default:
                // Flips between 0 and 1 and swaps the icon to match.
                if (defaultState == 0) {
                    iv_default_address.setImageResource(R.mipmap.list_ic_select);
                    defaultState = 1;
                } else {
                    iv_default_address.setImageResource(R.mipmap.list_ic_unselected);
                    defaultState = 0;
                }
                break;
        }
    }

    /**
     * Province entries; each entry's getPickerViewText supplies the name shown in the first column
     * and stored in province.
     */
    private List<ShengBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    @Override
    public void startCount() {

    }

    @Override
    public boolean onSuccessful(final Object obj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                // The broadcast is sent before finish so the list screen underneath reloads with
                // the saved address.
                sendBroadcast(new Intent(BroadcastAction.REFRESH_ADDRESS_LIST));
                finish();
            }
        });
        ToastUtil.getInstance().show(this, String.valueOf(obj));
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
    public void onUploaded(Object o) {

    }
}
