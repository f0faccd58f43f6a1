package ralretec.dailiban.my;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ralretec.dailiban.R;
import ralretec.dailiban.Ui;
import ralretec.dailiban.home.ui.MainActivity;
import ralretec.dailiban.my.ui.shape.MyShapeRecordActivity;

import static org.junit.Assert.assertEquals;

/** Steps the my-tab tests share: a screen from the my tab, started screens, list rows, the invite code, a pull to refresh. */
final class MyTabSteps {
    private MyTabSteps() {
    }

    /** Turns a wheel to the item with this text as a finger does, which makes the wheels after it follow. */
    static void spin(NumberPicker wheel, String item) throws Exception {
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(wheel, Arrays.asList(wheel.getDisplayedValues()).indexOf(item), true);
    }

    /** Starts the app logged in, opens the my tab and taps the control there. */
    static <T extends Activity> T fromMyTab(int control, Class<T> expected) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.click(main, R.id.rl_my);
        Ui.click(main, control);
        return started(expected);
    }

    /** The screen the app started next, which must be of this class. */
    static <T extends Activity> T started(Class<T> expected) {
        Intent next = Ui.nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The invite code the share button hands on, once the records screen has loaded. */
    static String inviteCode(MyShapeRecordActivity records) {
        String[] code = new String[1];
        Ui.waitFor(() -> {
            Ui.click(records, R.id.tv_to_shape);
            code[0] = Ui.nextStarted().getStringExtra("shapeCode");
            return code[0] != null && !code[0].isEmpty();
        });
        return code[0];
    }

    /** Lays the list out on a tall screen (binding every row) and returns each row's text in the view. */
    static List<String> column(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** A pull on the screen's sl_refresh, as the finger's gesture ends in onRefresh. */
    static void pullToRefresh(Activity screen) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.sl_refresh))).onRefresh();
    }
}
