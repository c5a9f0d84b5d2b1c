package com.obteria.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.lorvalio.demo.R;
import com.obteria.sdk.YSApplication;
import com.obteria.sdk.activity.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityLaunchTest {

    @Test
    public void launchShowsTheButtonsAndStartsTheSdkInit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof YSApplication);
        assertEquals("登录", ((Button) activity.findViewById(R.id.login)).getText().toString());
        assertEquals("设置横屏", ((Button) activity.findViewById(R.id.screen)).getText().toString());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
    }
}
