/*
 * Starts the app under AppRunner as the launcher would and prints what the first screen shows. It
 * asks the package manager for the launch intent, builds and sets up the activity named there, and
 * prints the server URL, the application class and the activity class. It then walks the view tree
 * from the decor view and prints each visible non-empty text, indented by depth.
 */
package ralretec.dailiban;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): the app as Android starts it, YsbApplication from the manifest, then
 * the manifest's launcher activity; prints what the first screen shows.
 */
@RunWith(AppRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the manifest's launch intent rather than being fixed here;
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so its views are inflated
        // and attached before the walk.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("server: " + AppRunner.SERVER.baseUrl());
        System.out.println("application: " + activity.getApplication().getClass().getName());
        System.out.println("screen: " + activity.getClass().getName());
        // Starting at the decor view includes the window's own chrome as well as the content
        // layout.
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A hidden view cuts off its whole subtree, so a visible child under an invisible parent
        // is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and contents print as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "\"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level adds one space; a text three groups below the decor view prints with
                // three spaces.
                print(((ViewGroup) view).getChildAt(i), indent + " ");
            }
        }
    }
}
