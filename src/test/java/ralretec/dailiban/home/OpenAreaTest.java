/*
 * Drives the whole flow of opening an agent area from home under Robolectric. The open screen
 * centres on the location fix and starts a select screen for a result, and the select screen in
 * turn starts a search screen for a result. startForResult and returnResult start each screen and
 * hand its result back by hand. Taps on the select map build a polygon, and the order that is
 * submitted is read back through homeAgents. The second test covers the authentication prompt for
 * a user without a bank card, and the refusal of areas with fewer than three points, both on
 * screen and in MapPresenter.uploadPonit.
 */
package ralretec.dailiban.home;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import ralretec.dailiban.AppTest;
import ralretec.dailiban.R;
import ralretec.dailiban.Ui;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.home.presenter.MapPresenter;
import ralretec.dailiban.home.ui.MainActivity;
import ralretec.dailiban.home.ui.OpenDailiActivity;
import ralretec.dailiban.home.ui.SearchLocationActivity;
import ralretec.dailiban.home.ui.SelectDailiActivity;
import ralretec.dailiban.my.ui.myInfo.authentication.AuthenticationActivity;
import ralretec.dailiban.widgets.CustomAuthenticationDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: open an agent area from home: locate, search a place, tap the area on the map, submit. */
public class OpenAreaTest extends AppTest {

    /** Starts the screen the activity asked for with a result and hands the result back. */
    private static <T extends Activity> T startForResult(Activity from, Class<T> type) {
        // Robolectric records activities started for a result instead of launching them, so the
        // next recorded request is taken, its target class is checked, and the screen is built
        // from that request's own Intent; this must follow the click that asked for the screen.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, request.intent).setup().get();
    }

    private static void returnResult(Activity from, Activity to) {
        // The result is handed over only after the started screen has called finish; its result
        // code and data then reach the waiting screen's onActivityResult through the shadow.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void openAnAreaFromHome() throws Exception {
        String phone = signUp();
        bindCard(phone);
        MainActivity main = AgentSteps.startMain();
        Button home = main.getSupportFragmentManager().findFragmentById(R.id.fragment_home).getView()
                .findViewById(R.id.btn_kaitong_daili);
        OpenDailiActivity open = Robolectric.buildActivity(OpenDailiActivity.class, AgentSteps.tapUntilStarted(home)).setup().get();
        MapView openMap = open.findViewById(R.id.bmapView);
        // Waits until the open map has zoomed to 18 on the location fix, whose latitude is checked
        // next.
        Ui.waitFor(() -> openMap.getMap().getMapStatus().zoom == 18f);
        assertEquals(30.5728, openMap.getMap().getMapStatus().target.latitude, 1e-9); // the location fix
        // Submit stays disabled until an area has been chosen.
        assertFalse(open.findViewById(R.id.btn_submit).isEnabled());

        Ui.click(open, R.id.ll_select_area);
        SelectDailiActivity select = startForResult(open, SelectDailiActivity.class);
        MapView map = select.findViewById(R.id.mapView);

        // search a place by keyword; the map moves there
        Ui.click(select, R.id.rl_search);
        SearchLocationActivity search = startForResult(select, SearchLocationActivity.class);
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // The list first fills with places around the fix; typing then filters it, and waiting for
        // exactly one row makes sure the keyword's result is the row that gets clicked.
        Ui.waitFor(() -> list.getAdapter().getItemCount() > 0); // places around the fix
        Ui.type(search, R.id.et_search, "春熙路");
        Ui.waitFor(() -> list.getChildCount() == 1);
        assertEquals("春熙路", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        list.getChildAt(0).performClick();
        // Confirming the chosen place finishes the search screen, and its result moves the select
        // map to that place's coordinates.
        search.findViewById(R.id.btn_nav_right).performClick();
        returnResult(search, select);
        assertEquals(30.6545, map.getMap().getMapStatus().target.latitude, 1e-9);
        assertEquals(104.0781, map.getMap().getMapStatus().target.longitude, 1e-9);

        // taps add points; a crossing edge is refused; delete takes the last point off
        int w = map.getWidth(), h = map.getHeight();
        assertTrue(w > 0 && h > 0);
        // The first three corners are at (0.3w, 0.3h), (0.7w, 0.3h) and (0.7w, 0.7h), which gives
        // one polygon and three dots.
        AgentSteps.tap(map, w * 0.3f, h * 0.3f);
        AgentSteps.tap(map, w * 0.7f, h * 0.3f);
        AgentSteps.tap(map, w * 0.7f, h * 0.7f);
        assertEquals(4, map.getMap().getOverlays().size()); // the area and three dots
        // A point at (0.5w, 0.1h) lies above the top edge, and joining it back to the first corner
        // would cross an existing edge, so it is refused with a toast and nothing is added.
        AgentSteps.tap(map, w * 0.5f, h * 0.1f);
        Ui.waitForToast("该点会产生交叉面积");
        assertEquals(4, map.getMap().getOverlays().size());
        // Delete removes the third corner. With two points no polygon is drawn, so the count falls
        // from four to two.
        Ui.click(select, R.id.ll_select_delete);
        assertEquals(2, map.getMap().getOverlays().size()); // two dots, no area
        AgentSteps.tap(map, w * 0.7f, h * 0.7f);
        // Adding (0.7w, 0.7h) and then (0.3w, 0.7h) closes a rectangle. Its points are kept to
        // compare with what the server stores.
        AgentSteps.tap(map, w * 0.3f, h * 0.7f);
        List<LatLng> points = ((PolygonOptions) map.getMap().getOverlays().get(0)).getPoints();
        assertEquals(4, points.size());
        String area = Ui.text(select, R.id.tv_text);
        // The pattern fixes the format and a size under 0.1 km², not an exact value, since the
        // area depends on the map's pixel size and zoom.
        assertTrue(area, area.matches("选择的区域面积：0\\.0\\d{3}平方公里"));
        Ui.click(select, R.id.btn_submit);
        returnResult(select, open);

        // the area on the open screen, priced at the 1 km² minimum, then submitted
        assertEquals(area.replace("选择的区域面积", "代理面积"), Ui.text(open, R.id.tv_address));
        // Although the area is far below 1 km², the price shown is 10000.0.
        assertEquals("10000.0元", Ui.text(open, R.id.tv_money));
        // Five overlays means the polygon plus one dot for each of the four corners, as counted on
        // the select map.
        assertEquals(5, openMap.getMap().getOverlays().size());
        assertTrue(open.findViewById(R.id.btn_submit).isEnabled());
        slowTap(open.findViewById(R.id.btn_submit));
        Ui.waitForToast("提交成功，请等待平台审核");
        assertTrue(open.isFinishing());
        // After submission, home's open button switches to the waiting-for-review text.
        Ui.waitFor(() -> "等待审核".equals(home.getText().toString()));

        String agents = homeAgents();
        // A submitted order that has not yet been audited has status 1; PayAreaTest sees status 3
        // for an approved unpaid order and 4 once it is paid.
        assertEquals(1, JsonUtil.getInstance().getIntByKey(agents, "status", 0));
        List<LatLng> sent = JsonUtil.getInstance().LatlngList(agents, "area_coordinates");
        assertEquals(4, sent.size());
        // The coordinates sent to the server match the polygon in the same order, to within 1e-12.
        for (int i = 0; i < 4; i++) {
            assertEquals(points.get(i).latitude, sent.get(i).latitude, 1e-12);
            assertEquals(points.get(i).longitude, sent.get(i).longitude, 1e-12);
        }
        // Corners 0 and 2 are opposite corners of the rectangle, at rows 0.3h and 0.7h, so their
        // mean latitude is the centre row 0.5h that is stored as centre_lat.
        assertEquals((points.get(0).latitude + points.get(2).latitude) / 2,
                JsonUtil.getInstance().getDoubleByKey(agents, "centre_lat", 0), 1e-12);
    }

    @Test
    public void authenticationFirstAndNoAreaUnderThreePoints() throws Exception {
        signUp(); // no bank card: is_person 0
        MainActivity main = AgentSteps.startMain();
        Ui.click(main, R.id.btn_kaitong_daili);
        // Tapping open shows the authentication dialog and starts no screen; only the dialog's
        // button starts AuthenticationActivity.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof CustomAuthenticationDialog);
        assertEquals(null, Ui.nextStarted());
        prompt.findViewById(R.id.tv_authentication).performClick();
        assertEquals(AuthenticationActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());

        // two points: the select screen returns nothing and the open screen stays without an area
        OpenDailiActivity open = Robolectric.buildActivity(OpenDailiActivity.class).setup().get();
        Ui.click(open, R.id.ll_select_area);
        SelectDailiActivity select = startForResult(open, SelectDailiActivity.class);
        MapView map = select.findViewById(R.id.mapView);
        // Two taps at fixed pixels give no area, so submit finishes the select screen with
        // RESULT_CANCELED and the open screen keeps its prompt and its disabled submit.
        AgentSteps.tap(map, 100, 100);
        AgentSteps.tap(map, 200, 100);
        Ui.click(select, R.id.btn_submit);
        returnResult(select, open);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
        assertEquals("请选择代理区域", Ui.text(open, R.id.tv_address));
        assertFalse(open.findViewById(R.id.btn_submit).isEnabled());

        // and the presenter sends nothing under three points
        LatLng fix = new LatLng(30.5728, 104.0668);
        // The presenter is called directly with two points, 30.5728 and 30.5738 in latitude; it
        // shows an error toast, and the status lookup falls back to its default of -1 because no
        // order was created.
        new MapPresenter(open).uploadPonit(fix, fix, Arrays.asList(fix, new LatLng(30.5738, 104.0668)));
        Ui.waitForToast("数据异常，请联系管理员");
        assertEquals(-1, JsonUtil.getInstance().getIntByKey(homeAgents(), "status", -1)); // no order
    }
}
