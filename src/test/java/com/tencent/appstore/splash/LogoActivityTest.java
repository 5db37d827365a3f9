package com.tencent.appstore.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sony.appstore.R;
import com.tencent.appstore.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

    @Test
    public void privacyPageUntilAgreed() {
        ActivityController<LogoActivity> first = Robolectric.buildActivity(LogoActivity.class).setup();
        first.get().findViewById(R.id.gj).performClick();
        assertTrue(first.get().isFinishing());

        LogoActivity second = Robolectric.buildActivity(LogoActivity.class).setup().get();
        second.findViewById(R.id.gk).performClick();
        Intent next = shadowOf(second).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
