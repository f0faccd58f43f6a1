/*
 * Checks a first start while logged out: the application is YsbApplication, the launch intent
 * names MainActivity, the home tab shows and the my tab is hidden. Tapping the my tab only starts
 * LoginActivity. It relies on AppTest's per-test reset, which leaves no token saved.
 */
package ralretec.dailiban;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ralretec.dailiban.base.YsbApplication;
import ralretec.dailiban.home.ui.MainActivity;
import ralretec.dailiban.login.ui.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: the app starts on MainActivity with the home tab; the my tab without a login opens LoginActivity. */
public class StartTest extends AppTest {
    @Test
    public void startsOnHomeAndMyTabAsksForLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof YsbApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Checks the manifest wiring before building, so a wrong launcher fails here rather than
        // in a view lookup.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        View home = main.getSupportFragmentManager().findFragmentById(R.id.fragment_home).getView();
        View my = main.getSupportFragmentManager().findFragmentById(R.id.fragment_my).getView();
        // Home visible and my GONE is the initial tab state the later click is measured against.
        assertEquals(View.VISIBLE, home.getVisibility());
        assertEquals(View.GONE, my.getVisibility());

        // Ui.click idles the main looper, so any activity started by the tap is already recorded.
        Ui.click(main, R.id.rl_my);
        assertEquals(LoginActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());
        // The tab does not switch while logged out; the tap only starts the login screen.
        assertEquals(View.GONE, my.getVisibility());
    }
}
