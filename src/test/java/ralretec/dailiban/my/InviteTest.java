/*
 * Checks the invite records screen against invitees created by real sign-ups with the inviter's
 * code. The tests cover the first- and second-level counts, the row order, masked phones,
 * statuses, the status filter, and paging after a filter change. Each signUp leaves its new user
 * logged in, so useToken switches back to the inviter before the screen is opened.
 * MyTabSteps.column lays the list out tall so that every row is bound and can be read.
 */
package ralretec.dailiban.my;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ralretec.dailiban.AppTest;
import ralretec.dailiban.R;
import ralretec.dailiban.Ui;
import ralretec.dailiban.my.ui.shape.MyShapeRecordActivity;

import static org.junit.Assert.assertEquals;

/** Job 32: users who registered with the invite code show up in the invite records, and the status filter narrows them. */
public class InviteTest extends AppTest {
    @Test
    public void inviteesShowUpAndStatusFilterNarrowsThem() throws Exception {
        signUp();
        String inviterToken = token();
        // The code is the one the records screen's share button hands on.
        String code = MyTabSteps.inviteCode(MyTabSteps.fromMyTab(R.id.ll_my_shape, MyShapeRecordActivity.class));

        // One invitee registered with the code (the register screen itself is job 4's test).
        String first = signUp("abc12345", code);

        // A second one, who then passes authentication and invites a third (a second-level invitee).
        String second = signUp("abc12345", code);
        bindCard(second);
        // inviteCode() is second's code here, so this user counts only as a second-level invitee
        // of the inviter.
        signUp("abc12345", inviteCode());

        useToken(inviterToken);
        MyShapeRecordActivity records = MyTabSteps.fromMyTab(R.id.ll_my_shape, MyShapeRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.recycler_shape);
        Ui.waitFor(() -> MyTabSteps.column(list, R.id.tv_phone).size() == 2);
        assertEquals("一级邀请：2", Ui.text(records, R.id.tv_register));
        assertEquals("二级邀请：1", Ui.text(records, R.id.tv_attestation));
        // The newer invitee comes first. Masking keeps the first three and the last four digits.
        assertEquals(Arrays.asList(masked(second), masked(first)), MyTabSteps.column(list, R.id.tv_phone));
        assertEquals(Arrays.asList("已认证", "已注册"), MyTabSteps.column(list, R.id.tv_status));
        // The default name is 用户 followed by the phone's digits from index 7, which are the last
        // four of an eleven-digit phone.
        assertEquals("用户" + first.substring(7), MyTabSteps.column(list, R.id.tv_name).get(1));

        filter(records, R.id.tv_item2, "已注册", Collections.singletonList(masked(first)));
        filter(records, R.id.tv_item3, "已认证", Collections.singletonList(masked(second)));
        filter(records, R.id.tv_item4, "已成为代理", Collections.emptyList());
        filter(records, R.id.tv_item1, "全部", Arrays.asList(masked(second), masked(first)));
    }

    @Test
    public void recordsLoadTenAtATimeAgainAfterAFilterChange() throws Exception {
        signUp();
        String inviterToken = token();
        String code = MyTabSteps.inviteCode(MyTabSteps.fromMyTab(R.id.ll_my_shape, MyShapeRecordActivity.class));
        for (int i = 0; i < 11; i++) {
            // The code is sent in lowercase, and every sign-up must still count toward the eleven.
            signUp("abc12345", code.toLowerCase());
        }
        useToken(inviterToken);
        MyShapeRecordActivity records = MyTabSteps.fromMyTab(R.id.ll_my_shape, MyShapeRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.recycler_shape);
        Ui.waitFor(() -> "一级邀请：11".equals(Ui.text(records, R.id.tv_register)));
        // Binding the tenth row asks for page 2; when that fails, binding it again asks again.
        useToken("expired");
        // Laying the list out binds the tenth row, and with the bad token its page-2 request fails
        // with the login toast.
        MyTabSteps.column(list, R.id.tv_phone);
        Ui.waitForToast("请先登录");
        useToken(inviterToken);
        // Rebinding row 9, the tenth row, asks for page 2 again, this time with a valid token.
        list.getAdapter().notifyItemChanged(9);
        Ui.waitFor(() -> MyTabSteps.column(list, R.id.tv_phone).size() == 11);
        // None of the eleven invitees has bound a card, so the authenticated filter shows nothing.
        filter(records, R.id.tv_item3, "已认证", Collections.emptyList());
        Ui.click(records, R.id.ll_select);
        Ui.click(records, R.id.tv_item2);
        // After the filter changes back, the rows must load again up to all eleven, which again
        // needs the tenth row bound.
        Ui.waitFor(() -> MyTabSteps.column(list, R.id.tv_phone).size() == 11);
        assertEquals("一级邀请：11", Ui.text(records, R.id.tv_register));
    }

    private static void filter(MyShapeRecordActivity records, int item, String label, List<String> phones) {
        Ui.click(records, R.id.ll_select);
        assertEquals(View.VISIBLE, records.findViewById(R.id.ll_select_item).getVisibility());
        Ui.click(records, item);
        assertEquals(label, Ui.text(records, R.id.tv_select));
        RecyclerView list = records.findViewById(R.id.recycler_shape);
        // A gone progress dialog means the filtered load has finished, so the rows read are not
        // from the previous filter.
        Ui.waitFor(() -> records.mProgressDialog == null && phones.equals(MyTabSteps.column(list, R.id.tv_phone)));
    }

    private static String masked(String phone) {
        // 13812345678 becomes 138****5678.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
