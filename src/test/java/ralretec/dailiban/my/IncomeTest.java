/*
 * Checks the my-income rings and the paged income records against income produced on the server.
 * inviteChain builds a three-user invite chain in which the last user pays agent fees. The tests
 * then switch to the first or second user's token and open the income screens from MyTab. Ring
 * figures are read by pairs of ids, because the label ids repeat inside each ring. Paging is
 * driven by scrolling the RecyclerView and waiting for the adapter count to change.
 */
package ralretec.dailiban.my;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ralretec.dailiban.AppTest;
import ralretec.dailiban.R;
import ralretec.dailiban.Ui;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.my.ui.myIncome.InComeRecord2Activity;
import ralretec.dailiban.my.ui.myIncome.MyInComeActivity;

import static org.junit.Assert.assertEquals;

/**
 * Jobs 26 and 27: my income and the income records. Income comes from the server's real path: A
 * invites B, B invites C, and every agent fee C pays gives B 10% and A 5%; work the back office
 * records in an agent's area is the agent's earned income.
 */
public class IncomeTest extends AppTest {

    /** C pays this many agent fees of 100 from a confirmed recharge; returns the tokens of A and B. */
    private String[] inviteChain(int fees) throws Exception {
        // inviteCode() returns the code of the user signed up just before it, so B joins with A's
        // code and C joins with B's.
        signUp();
        String a = token();
        signUp("abc12345", inviteCode());
        String b = token();
        String c = signUp("abc12345", inviteCode());
        bindCard(c);
        setUpTradePassword();
        // Recharges 100 for each fee, so 11 fees recharge 1100.
        recharge(c, 100 * fees);
        for (int i = 0; i < fees; i++) {
            buyAgentArea(c, 30.66, 104.06, 100);
        }
        return new String[]{a, b};
    }

    /**
     * The label ids occur in both the today and the yesterday ring, so the ring container is
     * searched first.
     */
    private static String ring(Activity activity, int ring, int label) {
        return ((TextView) activity.findViewById(ring).findViewById(label)).getText().toString();
    }

    @Test
    public void myIncomeRingsShowTheTotals() throws Exception {
        // B: 10 revenue from C's fee, and earned income from work in an area of B's own
        useToken(inviteChain(1)[1]);
        // inviteChain returns only tokens, so B's phone is taken from the profile JSON.
        String b = JsonUtil.getInstance().getStrByKey(myInfo(), "mobile", "");
        bindCard(b);
        setUpTradePassword();
        recharge(b, 100);
        // These coordinates differ from those of C's area, so B has an area of its own in which to
        // record work.
        buyAgentArea(b, 30.67, 104.07, 100);
        // The two work records of 12.5 and 7.5 add up to the 20.0 expected on d_imcome.
        server.recordWork(b, "13800000001", 12.5);
        server.recordWork(b, "13800000002", 7.5);
        MyTab tab = new MyTab();
        tab.tap(R.id.ll_my_income);
        Intent intent = Ui.nextStarted();
        assertEquals(MyInComeActivity.class.getName(), intent.getComponent().getClassName());
        MyInComeActivity income = Robolectric.buildActivity(MyInComeActivity.class, intent).setup().get();

        // The 10.0 on y_income is B's 10% of C's one 100 fee. Nothing is dated yesterday, so both
        // yesterday figures are 0.0.
        Ui.waitFor(() -> "￥10.0".equals(ring(income, R.id.ll_my_today_income_view, R.id.y_income)));
        assertEquals("￥20.0", ring(income, R.id.ll_my_today_income_view, R.id.d_imcome));
        assertEquals("￥0.0", ring(income, R.id.ll_yestoday_income_view, R.id.d_imcome));
        assertEquals("￥0.0", ring(income, R.id.ll_yestoday_income_view, R.id.y_income));
    }

    @Test
    public void incomeRecordsLoadTenAPageAndMore() throws Exception {
        // Eleven fees give A eleven second-level shares of 5.00, one more than a page of ten.
        useToken(inviteChain(11)[0]);
        MyTab tab = new MyTab();
        tab.tap(R.id.ll_my_invite);
        Intent intent = Ui.nextStarted();
        assertEquals(InComeRecord2Activity.class.getName(), intent.getComponent().getClassName());
        InComeRecord2Activity records = Robolectric.buildActivity(InComeRecord2Activity.class, intent).setup().get();
        scrollThroughTwoPages(records);
        assertEquals(View.GONE, records.findViewById(R.id.tv_null).getVisibility());
        // A refresh after the last page pages again.
        refreshFromTheTop(records);
        // Reusing the same checks after the refresh shows that paging restarts from ten rows.
        scrollThroughTwoPages(records);
    }

    private static void refreshFromTheTop(Activity activity) throws Exception {
        ((RecyclerView) activity.findViewById(R.id.recycler)).scrollToPosition(0);
        Ui.waitFor(() -> true);
        MyTabSteps.pullToRefresh(activity);
    }

    private static void scrollThroughTwoPages(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler);
        // The first page holds ten rows. Scrolling to row 9 asks for the next page, which brings
        // the eleventh row.
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        // The row at position 10 has no holder until after the scroll, so the test waits for one
        // before reading it. The 5.00 there is 5% of a 100 fee.
        Ui.waitFor(() -> list.findViewHolderForAdapterPosition(10) != null);
        View row = list.findViewHolderForAdapterPosition(10).itemView;
        assertEquals("二级邀请代理费分成", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("5.00元", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void noIncomeShowsTheEmptyHint() throws Exception {
        signUp();
        MyTab tab = new MyTab();
        tab.tap(R.id.ll_my_invite);
        InComeRecord2Activity records = Robolectric.buildActivity(InComeRecord2Activity.class, Ui.nextStarted()).setup().get();
        // A new user has no income, so the list stays empty and the hint shows.
        Ui.waitFor(() -> records.findViewById(R.id.tv_null).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) records.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }
}
