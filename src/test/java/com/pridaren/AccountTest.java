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

    @Test
    public void homeShowsTheHouseKeptOnTheDevice() throws Exception {
        Activity home = TestSupport.loginWithHouse("阳光小区");
        assertEquals(JiaHomeActivity.class, home.getClass());
        org.junit.Assert.assertTrue(((android.widget.TextView) home.findViewById(R.id.txt_house_name)).getText().toString().contains("阳光小区"));
    }
}
