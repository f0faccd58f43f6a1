package ralretec.dailiban.my;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;

import ralretec.dailiban.R;
import ralretec.dailiban.Ui;
import ralretec.dailiban.home.ui.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/** The my tab of the started app (the home tab has views with the same ids). */
final class MyTab {
    final MainActivity main;
    final View view;

    /** The my tab of a newly started app, once the user's info has come in. */
    MyTab() {
        this(Robolectric.buildActivity(MainActivity.class).setup().get());
        Ui.waitFor(() -> !text(R.id.tv_balance).isEmpty());
    }

    /** Switches this MainActivity to the my tab. */
    MyTab(MainActivity main) {
        this.main = main;
        Ui.click(main, R.id.rl_my);
        view = main.getSupportFragmentManager().findFragmentById(R.id.fragment_my).getView();
    }

    void tap(int id) {
        view.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
