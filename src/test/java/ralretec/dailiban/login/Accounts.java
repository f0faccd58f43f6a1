package ralretec.dailiban.login;

import android.view.View;

import ralretec.dailiban.R;
import ralretec.dailiban.Ui;
import ralretec.dailiban.home.ui.MainActivity;

import static org.junit.Assert.assertEquals;

/** A step the login package's tests share. */
final class Accounts {
    private Accounts() {
    }

    /** Taps the my tab (logged in) and waits until get_my_info has filled it for this phone. */
    static View openMyTab(MainActivity main, String phone) {
        Ui.click(main, R.id.rl_my);
        View my = main.getSupportFragmentManager().findFragmentById(R.id.fragment_my).getView();
        assertEquals(View.VISIBLE, my.getVisibility());
        Ui.waitFor(() -> ("用户" + phone.substring(7)).equals(Ui.text(main, R.id.tv_name)));
        return my;
    }
}
