/*
 * Checks the work points list reached from the my tab, using points the server adds for the user.
 * The screen shows a total (tv_work_point) and a list, newest first, read column by column through
 * MyTabSteps. The tests cover two points with their total, an empty list showing tv_not_info, and
 * twelve points loaded in two pages. A failed second page is retried when the tenth row is bound
 * again, and pull-to-refresh replaces the rows, keeping them when the refresh fails.
 */
package ralretec.dailiban.my;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import java.util.Arrays;

import ralretec.dailiban.AppTest;
import ralretec.dailiban.R;
import ralretec.dailiban.Ui;
import ralretec.dailiban.my.ui.WorkpointActivity;

import static org.junit.Assert.assertEquals;

/** Job 31: the my tab's work points list, with the total, from points the back office added. */
public class WorkPointTest extends AppTest {
    @Test
    public void listShowsAddedPointsNewestFirstWithTotal() throws Exception {
        String phone = signUp();
        server.addWorkPoint(phone, 5, "邀请订单分润");
        server.addWorkPoint(phone, 2.5, "区域订单分润");

        WorkpointActivity screen = MyTabSteps.fromMyTab(R.id.ll_my_work, WorkpointActivity.class);
        // 5 + 2.5 gives a total of 7.50, shown with two decimals.
        Ui.waitFor(() -> "7.50".equals(Ui.text(screen, R.id.tv_work_point)));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The rows come in reverse order of addition, and amounts are shown as 2.50 and 5.00.
        assertEquals(Arrays.asList("区域订单分润", "邀请订单分润"), MyTabSteps.column(list, R.id.tv_remark));
        assertEquals(Arrays.asList("2.50", "5.00"), MyTabSteps.column(list, R.id.tv_point));
        // Only the time's length, 19 characters, is checked, so the assertion does not depend on
        // when the test runs.
        assertEquals(19, MyTabSteps.column(list, R.id.tv_time).get(0).length());
    }

    @Test
    public void noPointsShowTheNoDataView() throws Exception {
        signUp();
        WorkpointActivity screen = MyTabSteps.fromMyTab(R.id.ll_my_work, WorkpointActivity.class);
        Ui.waitFor(() -> screen.findViewById(R.id.tv_not_info).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pagesLoadTenAtATimeAndRefreshReplacesThem() throws Exception {
        String phone = signUp();
        for (int i = 1; i <= 12; i++) {
            server.addWorkPoint(phone, 1, "分润" + i);
        }
        WorkpointActivity screen = MyTabSteps.fromMyTab(R.id.ll_my_work, WorkpointActivity.class);
        Ui.waitFor(() -> "12.00".equals(Ui.text(screen, R.id.tv_work_point)));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Binding the tenth row asks for page 2; when that fails, binding it again asks again.
        String token = token();
        // With the token swapped, the page-2 request fails with "请先登录".
        useToken("expired");
        MyTabSteps.column(list, R.id.tv_remark);
        Ui.waitForToast("请先登录");
        useToken(token);
        // Position 9 is the tenth row. Rebinding it with the real token back in place asks for
        // page 2 again.
        list.getAdapter().notifyItemChanged(9);
        Ui.waitFor(() -> MyTabSteps.column(list, R.id.tv_remark).size() == 12);
        // Newest first: the last point added, 分润12, leads and 分润1 ends the twelve rows.
        assertEquals("分润12", MyTabSteps.column(list, R.id.tv_remark).get(0));
        assertEquals("分润1", MyTabSteps.column(list, R.id.tv_remark).get(11));

        server.addWorkPoint(phone, 0.5, "分润13");
        MyTabSteps.pullToRefresh(screen);
        Ui.waitFor(() -> "12.50".equals(Ui.text(screen, R.id.tv_work_point)));
        // Refreshing replaces the rows: 13 rows, not the 12 + 13 = 25 that appending would give.
        Ui.waitFor(() -> MyTabSteps.column(list, R.id.tv_remark).size() == 13);
        assertEquals("分润13", MyTabSteps.column(list, R.id.tv_remark).get(0));

        useToken("expired");
        MyTabSteps.pullToRefresh(screen);
        Ui.waitForToast("请先登录");
        // A failed refresh keeps the 13 rows already shown.
        assertEquals(13, MyTabSteps.column(list, R.id.tv_remark).size());
    }
}
