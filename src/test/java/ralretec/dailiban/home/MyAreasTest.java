/*
 * Checks that an agent area the user has bought is drawn on the agent-area screen, whether that
 * screen is reached from the my tab or from the home fragment's button. Each path takes the Intent
 * that was started, builds the screen from it with Robolectric and passes it to assertDrawn, which
 * waits for the map overlays and then checks the area text, the polygon and the map centre. A
 * further run removes the centre fields from the "agents" extra. The second test checks the toast
 * shown to a user who owns no area.
 */
package ralretec.dailiban.home;

import android.content.Intent;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolygonOptions;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import ralretec.dailiban.AppTest;
import ralretec.dailiban.R;
import ralretec.dailiban.Ui;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.home.ui.MainActivity;
import ralretec.dailiban.home.ui.MyDaiLiActivity;

import static org.junit.Assert.assertEquals;

/** Job 13: my agent areas, from the my tab and from home. */
public class MyAreasTest extends AppTest {

    private static void assertDrawn(MyDaiLiActivity areas) {
        BaiduMap map = ((MapView) areas.findViewById(R.id.bmapView)).getMap();
        // The map fills in asynchronously, so the test polls until five overlays exist; the checks
        // below index into that list.
        Ui.waitFor(() -> map.getOverlays().size() == 5);
        assertEquals("代理面积：38000.0㎡", Ui.text(areas, R.id.tv_area));
        // The first overlay is the area polygon, and it has four corner points.
        assertEquals(4, ((PolygonOptions) map.getOverlays().get(0)).getPoints().size());
        // The map centre must equal the coordinates the area was bought around, to within 1e-9.
        assertEquals(39.9110, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(116.4100, map.getMapStatus().target.longitude, 1e-9);
    }

    @Test
    public void myAreasFromTheMyTabAndFromHome() throws Exception {
        String phone = signUp();
        // an active agent area around (39.9110, 116.4100), paid from a confirmed recharge
        bindCard(phone);
        setUpTradePassword();
        recharge(phone, 120);
        buyAgentArea(phone, 39.9110, 116.4100, 120);
        MainActivity main = AgentSteps.startMain();

        Ui.click(main, R.id.rl_my);
        Ui.click(main, R.id.ll_my_daili);
        Intent fromMy = Ui.nextStarted();
        assertEquals(MyDaiLiActivity.class.getName(), fromMy.getComponent().getClassName());
        assertDrawn(Robolectric.buildActivity(MyDaiLiActivity.class, fromMy).setup().get());

        View home = main.getSupportFragmentManager().findFragmentById(R.id.fragment_home).getView();
        // The click is made only once the home page content is visible.
        Ui.waitFor(() -> home.findViewById(R.id.sv_page).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.rl_my_daili).performClick();
        Intent fromHome = Ui.nextStarted();
        // The "agents" extra carries the area's JSON; status 4 is the value PayAreaTest reads
        // after a successful payment.
        assertEquals(4, JsonUtil.getInstance().getIntByKey(fromHome.getStringExtra("agents"), "status", 0));
        assertDrawn(Robolectric.buildActivity(MyDaiLiActivity.class, fromHome).setup().get());

        // the same area without its centre is still drawn
        JSONObject noCentre = new JSONObject(fromHome.getStringExtra("agents"));
        noCentre.remove("centre_lat");
        noCentre.remove("centre_lon");
        MyDaiLiActivity areas = Robolectric.buildActivity(MyDaiLiActivity.class, fromHome.putExtra("agents", noCentre.toString())).setup().get();
        // Only the overlay count is checked here, because the centre fields that assertDrawn's
        // position checks come from were removed.
        assertEquals(5, ((MapView) areas.findViewById(R.id.bmapView)).getMap().getOverlays().size());
    }

    @Test
    public void noAreaYet() throws Exception {
        signUp();
        MainActivity main = AgentSteps.startMain();
        Ui.click(main, R.id.rl_my);
        Ui.click(main, R.id.ll_my_daili);
        Robolectric.buildActivity(MyDaiLiActivity.class, Ui.nextStarted()).setup();
        Ui.waitForToast("暂无代理信息");
    }
}
