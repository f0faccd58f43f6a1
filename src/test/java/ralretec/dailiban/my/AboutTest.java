package ralretec.dailiban.my;

import org.junit.Test;

import ralretec.dailiban.AppTest;
import ralretec.dailiban.R;
import ralretec.dailiban.Ui;
import ralretec.dailiban.my.ui.AboutMeActivity;
import ralretec.dailiban.my.ui.myInfo.MyInfoActivity;

import static org.junit.Assert.assertEquals;

/** Job 34: about shows "V" and the app's version name. */
public class AboutTest extends AppTest {
    @Test
    public void aboutShowsVersionName() throws Exception {
        // The token signUp saves makes the app start logged in, which fromMyTab expects.
        signUp();
        MyInfoActivity info = MyTabSteps.fromMyTab(R.id.head, MyInfoActivity.class);
        Ui.click(info, R.id.rl_about_me);
        // The about screen is built from the intent the tap started.
        assertEquals("V1.0", Ui.text(MyTabSteps.started(AboutMeActivity.class), R.id.tv_copyright));
    }
}
