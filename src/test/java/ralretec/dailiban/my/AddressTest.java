/*
 * Exercises the address list and its add and edit form, reached from the my-info screen. The one
 * test adds a default address while stepping through each form check in order, adds a second one
 * without the default mark, then edits the second so the default moves to it. Finally it reloads
 * with an expired token and expects the list to empty. The list activity stays open throughout, so
 * after each save the test waits for the form to finish and the list to reload before reading
 * rows.
 */
package ralretec.dailiban.my;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.view.OptionsPickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import ralretec.dailiban.AppTest;
import ralretec.dailiban.R;
import ralretec.dailiban.Ui;
import ralretec.dailiban.my.ui.myInfo.MyInfoActivity;
import ralretec.dailiban.my.ui.myInfo.address.AddAddressActivity;
import ralretec.dailiban.my.ui.myInfo.address.MyAddressListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 20: addresses from the my-info screen: add two, one default, edit one; the form's checks. */
public class AddressTest extends AppTest {

    /** The area picker: rl_area, then wheels and confirm. */
    private static void pickArea(AddAddressActivity form, String province, String city, String area) throws Exception {
        // rl_area opens the picker as the latest dialog; the three wheels are set left to right
        // and confirm writes the joined names into tv_area, as the asserts below check.
        Ui.click(form, R.id.rl_area);
        OptionsPickerView picker = (OptionsPickerView) ShadowDialog.getLatestDialog();
        MyTabSteps.spin(picker.getWheel(0), province);
        MyTabSteps.spin(picker.getWheel(1), city);
        MyTabSteps.spin(picker.getWheel(2), area);
        picker.getConfirmButton().performClick();
    }

    private static void save(AddAddressActivity form, String toast) throws InterruptedException {
        // Clears earlier toasts so waitForToast cannot match one left from a previous save with
        // the same text, such as a second save success.
        ShadowToast.reset();
        // The save control is the title bar's right button.
        slowTap(form.findViewById(R.id.btn_nav_right));
        Ui.waitForToast(toast);
    }

    private static String row(RecyclerView list, int position, int id) {
        // The row at this position must already be bound; otherwise
        // findViewHolderForAdapterPosition returns null and this line throws.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static boolean isDefault(RecyclerView list, int position) {
        // A row is the default one when its tv_status badge is visible.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_status).getVisibility() == View.VISIBLE;
    }

    @Test
    public void addsTwoAddressesAndEditsOne() throws Exception {
        String phone = signUp();
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        Ui.click(info, R.id.rl_address);
        Intent started = Ui.nextStarted();
        assertEquals(MyAddressListActivity.class.getName(), started.getComponent().getClassName());
        MyAddressListActivity addresses = Robolectric.buildActivity(MyAddressListActivity.class, started).setup().get();
        RecyclerView list = addresses.findViewById(R.id.address_recycler);
        // The list load clears mProgressDialog when done; only after that is the zero count for a
        // new account meaningful.
        Ui.waitFor(() -> addresses.mProgressDialog == null);
        assertEquals(0, list.getAdapter().getItemCount());

        // The first, default, with every check on the way.
        slowTap(addresses.findViewById(R.id.btn_add));
        AddAddressActivity form = MyTabSteps.started(AddAddressActivity.class);
        assertEquals("添加收货地址", Ui.text(form, R.id.sys_title_txt));
        // An empty form fails on the phone first; the checks run phone, name, area, then detail
        // address, and each save below fixes one and meets the next.
        save(form, "手机格式不正确");
        Ui.type(form, R.id.et_phone_num, "13812345678");
        // Spaces only count as an empty name.
        Ui.type(form, R.id.et_consignee, "  ");
        save(form, "名字不能为空");
        Ui.type(form, R.id.et_consignee, "张三");
        save(form, "请选择区域");
        pickArea(form, "四川省", "绵阳市", "安州区");
        assertEquals("四川省绵阳市安州区", Ui.text(form, R.id.tv_area));
        save(form, "详细地址不能为空");
        Ui.type(form, R.id.et_address, "人民路1号");
        // Marks this first address as the default before it is saved.
        Ui.click(form, R.id.ll_set_default);
        save(form, "保存成功");
        Ui.waitFor(form::isFinishing);
        // The list reloads after the form finishes; waiting on the count avoids reading the
        // adapter before the reload arrives.
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 1);

        // The second, not default.
        slowTap(addresses.findViewById(R.id.btn_add));
        form = MyTabSteps.started(AddAddressActivity.class);
        Ui.type(form, R.id.et_consignee, "李四");
        Ui.type(form, R.id.et_phone_num, "13912345678");
        pickArea(form, "北京市", "北京市", "海淀区");
        assertEquals("北京市北京市海淀区", Ui.text(form, R.id.tv_area));
        Ui.type(form, R.id.et_address, "中关村2号");
        save(form, "保存成功");
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // A count of two is not enough: row and isDefault need position 1 laid out as a view
        // holder.
        Ui.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("张三", row(list, 0, R.id.tv_name));
        assertEquals("13812345678", row(list, 0, R.id.tv_phone));
        assertEquals("人民路1号", row(list, 0, R.id.tv_address));
        assertEquals("李四", row(list, 1, R.id.tv_name));
        assertTrue(isDefault(list, 0));
        assertFalse(isDefault(list, 1));

        // Edit the second: the form comes filled in; a new name, another area, made the default.
        slowTap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_edit));
        form = MyTabSteps.started(AddAddressActivity.class);
        assertEquals("李四", Ui.text(form, R.id.et_consignee));
        assertEquals("13912345678", Ui.text(form, R.id.et_phone_num));
        assertEquals("北京市北京市海淀区", Ui.text(form, R.id.tv_area));
        assertEquals("中关村2号", Ui.text(form, R.id.et_address));
        Ui.type(form, R.id.et_consignee, "李四四");
        pickArea(form, "广东省", "深圳市", "福田区");
        assertEquals("广东省深圳市福田区", Ui.text(form, R.id.tv_area));
        // Making the edited row the default takes the badge from the first row, so only one row
        // shows it.
        Ui.click(form, R.id.ll_set_default);
        save(form, "保存成功");
        // Waits for the new name too, since the count was already 2 before the edit was saved.
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null
                && "李四四".equals(row(list, 1, R.id.tv_name)));
        assertFalse(isDefault(list, 0));
        assertTrue(isDefault(list, 1));

        // a reload that fails leaves none of the old rows behind
        useToken("expired");
        MyTabSteps.pullToRefresh(addresses);
        Ui.waitForToast("请先登录");
        Ui.waitFor(() -> list.getChildCount() == 0);
    }
}
