/*
 * Drives the home tab through each agent state by changing the server behind it, then refreshing.
 * The server is changed through AppTest's HTTP helpers and the stub's back-office calls. A
 * REFRESH_HOEM_FRAGMENT broadcast makes home fetch again, and Ui.waitFor lets the answer arrive
 * from OkHttp's threads. Other tests check that answers reaching the fragments after they are
 * removed do nothing harmful, and that the service button's dialog dials the hotline.
 */
package ralretec.dailiban.home;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolygonOptions;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ralretec.dailiban.AppTest;
import ralretec.dailiban.R;
import ralretec.dailiban.Ui;
import ralretec.dailiban.common.BroadcastAction;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.home.ui.HomeFragment;
import ralretec.dailiban.home.ui.MainActivity;
import ralretec.dailiban.home.ui.MyFragment;
import ralretec.dailiban.home.ui.OpenDailiActivity;
import ralretec.dailiban.widgets.CustomCommonDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: home shows the agent state the server holds (and the my tab's, job 15, after the tabs left); job 14: customer service. */
public class HomeStatusTest extends AppTest {

    @Test
    public void homeFollowsTheAgentStateOnTheServer() throws Exception {
        // The bound card makes the user authenticated, so the agent button opens the area screen
        // instead of the authentication prompt.
        String phone = signUp();
        bindCard(phone);
        MainActivity main = AgentSteps.startMain();
        View home = main.getSupportFragmentManager().findFragmentById(R.id.fragment_home).getView();
        Button button = home.findViewById(R.id.btn_kaitong_daili);
        TextView agreement = home.findViewById(R.id.tv_agreement);

        // not an agent: "开通代理" opens a new area
        Intent open = AgentSteps.tapUntilStarted(button);
        // With no order, the button starts OpenDailiActivity, keeps its label, and page 0 stays
        // visible.
        assertEquals(OpenDailiActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("开通代理", button.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_page0).getVisibility());

        submitArea(30.6545, 104.0781);
        // The area was submitted straight to the server, so home only learns of it after this
        // broadcast makes it fetch again.
        main.sendBroadcast(new Intent(BroadcastAction.REFRESH_HOEM_FRAGMENT));
        Ui.waitFor(() -> "等待审核".equals(button.getText().toString()));
        // While the order awaits review the button is disabled.
        assertFalse(button.isEnabled());
        assertEquals("您的申请已提交，请等待平台审核", agreement.getText().toString());

        server.auditAgentOrder(phone, false, 0);
        main.sendBroadcast(new Intent(BroadcastAction.REFRESH_HOEM_FRAGMENT));
        Ui.waitFor(() -> "审核未通过，重新申请".equals(button.getText().toString()));
        button.performClick();
        Intent reapply = Ui.nextStarted();
        assertEquals(OpenDailiActivity.class.getName(), reapply.getComponent().getClassName());
        // A reapply carries no "agents" extra, so the area screen starts a new area rather than
        // showing the rejected order.
        assertNull(reapply.getStringExtra("agents"));

        // to pay: the button counts down 24 h from the approval
        submitArea(30.6545, 104.0781);
        server.auditAgentOrder(phone, true, 120);
        main.sendBroadcast(new Intent(BroadcastAction.REFRESH_HOEM_FRAGMENT));
        Ui.waitFor(() -> button.getText().toString().startsWith("支付("));
        assertEquals("请在规定时间内完成支付，超时订单将自动取消", agreement.getText().toString());
        // Advances the main looper's clock 61 s so the countdown ticks. 86400 − 61 = 86339 s reads
        // 23:58:59, and the pattern allows a few more real seconds to pass.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(button.getText().toString(), button.getText().toString().matches("支付\\(23:58:5\\d\\)"));
        button.performClick();
        Intent pay = Ui.nextStarted();
        assertEquals(OpenDailiActivity.class.getName(), pay.getComponent().getClassName());
        // The approved fee of 120 reaches the pay screen formatted with two decimals.
        assertEquals("120.00", JsonUtil.getInstance().getStrByKey(pay.getStringExtra("agents"), "agent_fee", ""));

        // active: figures, and the area drawn around its centre
        setUpTradePassword();
        // Recharge needs the trade password set just above, and 120 exactly covers the approved
        // fee paid next.
        recharge(phone, 120);
        payFromBalance();
        // work the back office records in the area: three jobs by two workers, and the agent's work points
        server.recordWork(phone, "13800000001", 10);
        server.recordWork(phone, "13800000002", 20.5);
        server.recordWork(phone, "13800000001", 5);
        server.addWorkPoint(phone, 2.5, "区域订单分润");
        main.sendBroadcast(new Intent(BroadcastAction.REFRESH_HOEM_FRAGMENT));
        // The scroll page becoming visible marks the active state; page 0 turns INVISIBLE rather
        // than GONE.
        Ui.waitFor(() -> home.findViewById(R.id.sv_page).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, home.findViewById(R.id.ll_page0).getVisibility());
        // The submitted square is 0.002° on each side around latitude 30.6545, about 42,630 m²,
        // which rounds to 0.0426 km² as in AreaRulesTest.
        assertEquals("代理面积：0.0426平方公里", ((TextView) home.findViewById(R.id.tv_area)).getText().toString());
        assertEquals("3", ((TextView) home.findViewById(R.id.tv_order_num)).getText().toString());
        assertEquals("2", ((TextView) home.findViewById(R.id.tv_worker_num)).getText().toString());
        assertEquals("35.50", ((TextView) home.findViewById(R.id.tv_earned_money)).getText().toString());
        assertEquals("2.5", ((TextView) home.findViewById(R.id.tv_work_point)).getText().toString());
        BaiduMap map = ((MapView) home.findViewById(R.id.mapView)).getMap();
        // One polygon plus four more overlays; the one at index 2 is a circle whose centre
        // longitude is 104.0781 + 0.001, on the square's edge.
        assertEquals(5, map.getOverlays().size());
        PolygonOptions area = (PolygonOptions) map.getOverlays().get(0);
        assertEquals(4, area.getPoints().size());
        // The first corner is lat − 0.001, the order submitArea sends.
        assertEquals(30.6535, area.getPoints().get(0).latitude, 1e-9);
        assertEquals(104.0791, ((CircleOptions) map.getOverlays().get(2)).getCenter().longitude, 1e-9);
        // The map is centred on the centre point submitted with the area.
        assertEquals(30.6545, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(104.0781, map.getMapStatus().target.longitude, 1e-9);
    }

    @Test
    public void answersThatComeAfterTheTabsLeftAreDropped() throws Exception {
        signUp();
        MainActivity main = AgentSteps.startMain();
        FragmentManager fragments = main.getSupportFragmentManager();
        HomeFragment home = (HomeFragment) fragments.findFragmentById(R.id.fragment_home);
        MyFragment my = (MyFragment) fragments.findFragmentById(R.id.fragment_my);
        // answers that came in on OkHttp's threads while the tabs were there and run after they left,
        // then answers that come after
        Thread answers = new Thread(() -> {
            // Answers delivered on another thread, as OkHttp delivers them; whatever they post to
            // the main looper only runs after the removal below.
            home.onSuccessful("{\"is_agent\":0}");
            my.onSuccessful("{}");
        });
        answers.start();
        answers.join();
        // commitNow removes both fragments before the queued answers run.
        fragments.beginTransaction().remove(home).remove(my).commitNow();
        // Runs the answers queued while the tabs were still attached.
        shadowOf(Looper.getMainLooper()).idle();
        // Answers arriving after removal, directly on the test thread.
        home.onSuccessful("{\"is_agent\":0}");
        home.onFailed("连接服务器失败，请检查您的网络！");
        my.onSuccessful("{}");
        my.onFailed("连接服务器失败，请检查您的网络！");
        // There are no asserts; the test fails only if any of these answers throws once the tabs
        // are gone.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void serviceDialsTheHotline() throws Exception {
        signUp();
        MainActivity main = AgentSteps.startMain();
        Ui.click(main, R.id.btn_service);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomCommonDialog);
        assertEquals("400-800-1234", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // Confirming sends ACTION_DIAL, which only opens the dialer with the number filled in and
        // needs no call permission.
        dialog.findViewById(R.id.tv_sure).performClick();
        Intent dial = Ui.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:400-800-1234"), dial.getData());
        // The dialog closes after the dial intent is sent.
        assertFalse(dialog.isShowing());
    }
}
