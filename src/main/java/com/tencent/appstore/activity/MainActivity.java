/*
 * Builds the main screen in code as a single button that fills the content. A tap opens the game
 * subject list directly rather than through LinkUtil. The screen inherits BaseActivity's
 * front-screen tracking and its need_goto_main handling.
 */
package com.tencent.appstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sony.appstore.R;
import com.tencent.appstore.subject.GameSubjectListActivity;

/**
 * The main screen: the entry to the game subject list.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button subjects = new Button(this);
        subjects.setText(R.string.p5);
        subjects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity.this is needed here because a bare this would be the listener, not
                // a Context.
                startActivity(new Intent(MainActivity.this, GameSubjectListActivity.class));
            }
        });
        setContentView(subjects);
    }
}
