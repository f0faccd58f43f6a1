/*
 * Unit checks for the helpers behind agent areas. ShapeUtil's area and centre are checked on a
 * small square and a triangle. SelectDailiActivity.judgeIntersect is checked on a point that
 * closes a shape and on points whose new edges cross an old one. DataUtil's four-place rounding is
 * checked under a decimal-comma locale, along with its 24-hour pay countdown and seconds-to-text
 * format.
 */
package ralretec.dailiban.home;

import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import ralretec.dailiban.AppTest;
import ralretec.dailiban.common.DataUtil;
import ralretec.dailiban.common.ShapeUtil;
import ralretec.dailiban.home.ui.SelectDailiActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the agent jobs rest on: area and centre of a drawn area, the crossing-edge rule, the pay countdown. */
public class AreaRulesTest extends AppTest {

    @Test
    public void areaAndCentre() {
        ShapeUtil shape = ShapeUtil.getInstance();
        // The corners run in order around the square, and the expected area is about 222.6 m ×
        // 191.5 m ≈ 42,628 m², within 100 of 42630.
        List<LatLng> square = Arrays.asList(new LatLng(30.6535, 104.0771), new LatLng(30.6535, 104.0791),
                new LatLng(30.6555, 104.0791), new LatLng(30.6555, 104.0771));
        // 0.002° of latitude (222.6 m) by 0.002° of longitude at 30.65° (191.5 m)
        assertEquals(42630, shape.getTotalArea(square), 100);
        // Reversing the corner order must give the same area, so the result does not depend on the
        // winding direction.
        List<LatLng> reversed = new ArrayList<>(square);
        Collections.reverse(reversed);
        assertEquals(shape.getTotalArea(square), shape.getTotalArea(reversed), 1e-6);

        // The expected centre is the midpoint of the extremes, (30 + 30.002) / 2 = 30.001 and (104
        // + 104.004) / 2 = 104.002, not the mean of the three points, which would give latitude
        // 30.000667.
        LatLng centre = shape.getCenterPoint(Arrays.asList(new LatLng(30, 104), new LatLng(30.002, 104), new LatLng(30, 104.004)));
        assertEquals(30.001, centre.latitude, 1e-9);
        assertEquals(104.002, centre.longitude, 1e-9);
    }

    @Test
    public void aPointWhoseEdgesCrossTheAreaIsRefused() {
        // judgeIntersect is an instance method, so the activity has to be built.
        SelectDailiActivity select = Robolectric.buildActivity(SelectDailiActivity.class).setup().get();
        ArrayList<LatLng> points = new ArrayList<>(Arrays.asList(new LatLng(0, 0), new LatLng(0, 2), new LatLng(2, 2)));
        assertFalse(select.judgeIntersect(points, new LatLng(2, 0)));   // closes a square
        // The edge from (2, 2) to (-1, 1) reaches latitude 0 at longitude about 1.33, inside the
        // edge from (0, 0) to (0, 2).
        assertTrue(select.judgeIntersect(points, new LatLng(-1, 1)));   // last → new crosses the first edge
        // The edge from (0, 0) to (1, 3) reaches longitude 2 at latitude about 0.67, inside the
        // edge from (0, 2) to (2, 2).
        assertTrue(select.judgeIntersect(points, new LatLng(1, 3)));    // first → new crosses the second edge
        assertFalse(select.judgeIntersect(new ArrayList<>(points.subList(0, 2)), new LatLng(-1, 1))); // under three points
    }

    @Test
    public void areaIsReadBackWhereTheDeviceWritesADecimalComma() {
        // The JVM-wide default is saved and restored in finally, so later tests see the original
        // locale.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // Under a German locale a formatter writes 0,0426, and the result must still be
            // exactly 0.0426 (delta 0).
            assertEquals(0.0426, new DataUtil().formatDouble(0.04263), 0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void payCountdownRunsTwentyFourHoursFromApproval() {
        DataUtil data = DataUtil.getInstance();
        // The countdown takes approval times in epoch seconds, not milliseconds.
        long now = System.currentTimeMillis() / 1000;
        // Approved an hour ago leaves 86400 − 3600 = 82800 s; the delta of 1 allows a second to
        // tick between reading the clock and the call.
        assertEquals(82800, data.remainTime(now - 3600), 1);
        // At exactly 24 h the result is -1, meaning the pay window has closed.
        assertEquals(-1, data.remainTime(now - 24 * 3600));
        // 82739 = 22 × 3600 + 58 × 60 + 59.
        assertEquals("22:58:59", data.secondToTime(82739));
        // A full day gains a leading day field, and the fields are not zero-padded.
        assertEquals("1:0:0:0", data.secondToTime(86400));
    }
}
