/*
 * Displays the activity_mine_dai_li layout as a plain AppCompatActivity, without the BaseActivity
 * title bar or any data loading.
 */
package ralretec.dailiban.my.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ralretec.dailiban.R;

public class MineDaiLiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_dai_li);
    }
}
