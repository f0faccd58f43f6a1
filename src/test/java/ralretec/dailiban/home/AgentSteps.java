package ralretec.dailiban.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import ralretec.dailiban.Ui;
import ralretec.dailiban.home.ui.MainActivity;

/** The few steps the agent tests share: starting the app, taps on home and on the map. */
final class AgentSteps {
    private AgentSteps() {
    }

    /** MainActivity as the launcher starts it, with the activities it started itself (permissions) taken off. */
    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (Ui.nextStarted() != null) {
            // the permission request
        }
        return main;
    }

    /**
     * Taps until the tap starts an activity and returns it. Until home's answer arrives is_person
     * is still 0, so a tap opens the authentication prompt instead, which is closed again.
     */
    static Intent tapUntilStarted(View view) {
        Intent[] started = new Intent[1];
        Ui.waitFor(() -> {
            view.performClick();
            Dialog prompt = ShadowDialog.getLatestDialog();
            if (prompt != null && prompt.isShowing()) {
                prompt.dismiss();
            }
            started[0] = Ui.nextStarted();
            return started[0] != null;
        });
        return started[0];
    }

    /** A finger tap (down, up) at x, y on a view. */
    static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, y, 0));
    }
}
