package com.pridaren;

import android.app.Activity;

import com.pridaren.activity.JiaHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    @Test
    public void loginOpensHome() throws Exception {
        Activity home = TestSupport.login();
        assertEquals(JiaHomeActivity.class, home.getClass());
    }
}
