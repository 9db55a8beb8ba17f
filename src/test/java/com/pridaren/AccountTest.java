/*
 * Robolectric tests drive the account screens through taps and typing, then check toasts, the next
 * screen, the session Engine holds and the backend's own records. After each tap,
 * AppLauncher.follow runs the main looper and builds every activity the app starts, returning the
 * newest one. TestSupport supplies the shared backend, fresh phone numbers, registered users and
 * logged-in homes. Some tests also post straight to backend endpoints to check server-side state.
 * The backend keeps its records across tests, so each test makes its own phone number or WeChat
 * uid. The @After method clears the WeChat account and the advert so that later tests start
 * without them.
 */
package com.pridaren;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridaren.activity.JiaForgetPasswordActivity;
import com.pridaren.activity.JiaHomeActivity;
import com.pridaren.activity.JiaLauWindowActivity;
import com.pridaren.activity.JiaLoginActivity;
import com.pridaren.activity.JiaMineMsgActivity;
import com.pridaren.activity.JiaRegisterActivity;
import com.pridaren.activity.JiaWxBindActivity;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.jalreza.engine.Engine;
import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    @After
    public void signOutOfWeChatAndDropTheAdvert() {
        // Clears the account set through setAccount in the WeChat test, so later tests start with
        // no WeChat account.
        UMShareAPI.setAccount(null, null, null);
        // Only the advert test sets one. Dropping it here means later starts run without an
        // advert.
        TestSupport.backend().accounts.advert = null;
    }

    @Test
    public void registerReturnsThePhoneToLogin() throws Exception {
        Backend backend = TestSupport.backend();
        Activity login = TestSupport.start();
        TestSupport.tap(login, R.id.txt_register);
        // follow returns once 500 ms pass with no new activity start, so this is the register
        // screen the tap opened.
        Activity register = AppLauncher.follow(login, 500);
        assertEquals(JiaRegisterActivity.class, register.getClass());

        String phone = TestSupport.newPhone();
        TestSupport.type(register, R.id.et_phone, phone);
        TestSupport.tap(register, R.id.btn_get_sms_code);
        // The SMS request answers asynchronously. Following lets its toast appear before the
        // assertion reads it.
        AppLauncher.follow(register, 500);
        assertEquals("验证码发送成功,请注意查收", ShadowToast.getTextOfLatestToast());
        TestSupport.type(register, R.id.et_password, "secret1");
        // Chooses a code that is sure to differ from the one the backend issued: "1111" if the
        // real code is "0000", otherwise "0000". The empty second argument picks the register
        // code; the bind and reset screens use "forPassword".
        TestSupport.type(register, R.id.et_code, "0000".equals(backend.accounts.smsCode(phone, "")) ? "1111" : "0000");
        TestSupport.tap(register, R.id.btn_submit);
        AppLauncher.follow(register, 500);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // The correct code is the one the backend recorded for this phone, read directly from it.
        TestSupport.type(register, R.id.et_code, backend.accounts.smsCode(phone, ""));
        TestSupport.tap(register, R.id.btn_submit);
        AppLauncher.follow(register, 500);
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(register.isFinishing());
        // Robolectric does not deliver activity results by itself. The register screen's result
        // intent is handed to login here, and that is how the phone reaches login's field.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(register).getResultIntent());
        assertEquals(phone, ((android.widget.EditText) login.findViewById(R.id.et_phone)).getText().toString());
    }

    @Test
    public void loginOpensHomeAndAWrongPasswordShowsTheServersMessage() throws Exception {
        // register creates a user with this password on the backend and returns its new phone
        // number.
        String phone = TestSupport.register("secret1");
        Activity login = TestSupport.start();
        TestSupport.type(login, R.id.et_phone, phone);
        TestSupport.tap(login, R.id.btn_login);
        // The empty-password check toasts at once, without a follow, so no request is sent.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        TestSupport.type(login, R.id.et_password, "wrong");
        TestSupport.tap(login, R.id.btn_login);
        // With no new activity started, follow returns the current login screen unchanged.
        assertEquals(JiaLoginActivity.class, AppLauncher.follow(login, 1000).getClass());
        assertEquals("登录失败，请重试，密码错误", ShadowToast.getTextOfLatestToast());

        TestSupport.type(login, R.id.et_password, "secret1");
        TestSupport.tap(login, R.id.btn_login);
        assertEquals(JiaHomeActivity.class, AppLauncher.follow(login, 1500).getClass());
        // The session kept by Engine holds the logged-in user's fields, so its phone matches the
        // one typed.
        assertEquals(phone, Engine.session().getString("phone"));

        // The next start finds the session; the profile is still empty, so it comes first.
        assertEquals(JiaMineMsgActivity.class, TestSupport.start().getClass());
    }

    @Test
    public void homeShowsTheHouseKeptOnTheDevice() throws Exception {
        // loginWithHouse logs in with a house of this name already kept on the device and returns
        // Home.
        Activity home = TestSupport.loginWithHouse("阳光小区");
        assertEquals(JiaHomeActivity.class, home.getClass());
        // The label joins the house name with its unit, here 1-101.
        assertEquals("阳光小区 1-101",
                ((android.widget.TextView) home.findViewById(R.id.txt_house_name)).getText().toString());
    }

    @Test
    public void weChatLoginBindsANewPhoneThenOpensHome() throws Exception {
        Backend backend = TestSupport.backend();
        // nanoTime keeps the uid distinct from any one bound in an earlier test, since backend
        // records persist.
        String uid = "wx-" + System.nanoTime();
        // Sets the WeChat account the login tap answers with, here a new uid with an empty third
        // field.
        UMShareAPI.setAccount(uid, "微信用户", "");
        Activity login = TestSupport.start();
        TestSupport.tap(login, R.id.txt_wx_login);
        Activity bind = AppLauncher.follow(login, 1000);
        assertEquals(JiaWxBindActivity.class, bind.getClass());

        String phone = TestSupport.newPhone();
        TestSupport.type(bind, R.id.edt_tel, phone);
        TestSupport.tap(bind, R.id.tv_getcode);
        AppLauncher.follow(bind, 500);
        // The bind screen uses the "forPassword" kind of code, the same as the reset screen.
        TestSupport.type(bind, R.id.edt_code, backend.accounts.smsCode(phone, "forPassword"));
        TestSupport.type(bind, R.id.edt_paddword, "secret1");
        TestSupport.tap(bind, R.id.tv_confirm);
        // Confirming the bind form opens an invite-code dialog. Its own confirm first refuses an
        // empty code.
        Dialog invite = ShadowDialog.getLatestDialog();
        TestSupport.tap(invite.findViewById(R.id.tv_confirm));
        assertEquals("请填写邀请码", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) invite.findViewById(R.id.edt_shareaccount)).setText("A1");
        TestSupport.tap(invite.findViewById(R.id.tv_confirm));
        assertEquals(JiaHomeActivity.class, AppLauncher.follow(bind, 1500).getClass());
        assertEquals(phone, Engine.session().getString("phone"));

        // The WeChat account is now bound to the phone: the next auth answers a token.
        assertEquals(0, TestSupport.post("/user/weixin/auth", new JSONObject().put("unionId", uid)).getInt("errorCode"));
    }

    @Test
    public void resetPasswordRefusesTheOldOne() throws Exception {
        Backend backend = TestSupport.backend();
        String phone = TestSupport.register("secret1");
        Activity login = TestSupport.start();
        TestSupport.tap(login, R.id.txt_forget_password);
        Activity reset = AppLauncher.follow(login, 500);
        assertEquals(JiaForgetPasswordActivity.class, reset.getClass());
        TestSupport.type(reset, R.id.edt_tel, phone);
        TestSupport.tap(reset, R.id.tv_getcode);
        AppLauncher.follow(reset, 500);
        TestSupport.type(reset, R.id.edt_code, backend.accounts.smsCode(phone, "forPassword"));
        TestSupport.type(reset, R.id.edt_paddword, "secret2");
        TestSupport.tap(reset, R.id.tv_confirm);
        // A successful reset ends at the login screen.
        assertEquals(JiaLoginActivity.class, AppLauncher.follow(reset, 1000).getClass());
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // The old password now fails on the server with errorCode 1, and the new one logs in
        // through the app.
        assertEquals(1, TestSupport.post("/user/login",
                new JSONObject().put("phone", phone).put("password", "secret1")).getInt("errorCode"));
        assertEquals(JiaHomeActivity.class, TestSupport.login(phone, "secret2").getClass());
    }

    @Test
    public void logoutFromTheDrawerEndsAtLoginAndTheNextStartToo() throws Exception {
        Activity home = TestSupport.login();
        // Kept before logout to check afterwards that the server no longer accepts it.
        String token = Engine.session().getString("token");
        TestSupport.tap(home, R.id.txt_logout);
        // Logout asks for confirmation in a dialog whose confirm button ends the session.
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertEquals(JiaLoginActivity.class, AppLauncher.follow(home, 1000).getClass());
        assertNull(Engine.session());
        // errorCode 401 shows that the server dropped the token, not only the app.
        assertEquals(401, TestSupport.post("/user/get", new JSONObject().put("token", token)).getInt("errorCode"));
        // With no session left, a fresh start stays at login.
        assertEquals(JiaLoginActivity.class, TestSupport.start().getClass());
    }

    @Test
    public void profileIsSavedOnTheServerWithItsAvatar() throws Exception {
        Backend backend = TestSupport.backend();
        Activity home = TestSupport.login();
        TestSupport.tap(home, R.id.layout_user);
        Activity profile = AppLauncher.follow(home, 1000);
        assertEquals(JiaMineMsgActivity.class, profile.getClass());

        TestSupport.type(profile, R.id.edt_company, "好家装饰");
        TestSupport.tap(profile, R.id.tv_confirm);
        // The company alone is not enough: saving is refused until a name is filled.
        assertEquals("请填写用户姓名", ShadowToast.getTextOfLatestToast());
        TestSupport.type(profile, R.id.edt_name, "张三");
        // Industry takes the second row of its list and job the first. The test later checks only
        // that both are non-empty.
        pick(profile, R.id.edt_hangye, 1);
        pick(profile, R.id.edt_job, 0);
        TestSupport.tap(profile, R.id.txt_city);
        Activity cities = AppLauncher.follow(profile, 500);
        ListView list = (ListView) cities.findViewById(R.id.list_view);
        // The city picker goes through up to three levels, taking the first row each time, and the
        // loop stops early if the picker finishes. Here that yields "北京市 北京市 东城区".
        for (int level = 0; level < 3 && !cities.isFinishing(); level++) {
            list.performItemClick(list.getChildAt(0), 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The picker's result is handed back by hand, as with the register screen.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        String city = ((TextView) profile.findViewById(R.id.txt_city)).getText().toString();

        // A 40 x 40 PNG in the cache directory serves as the photo picked from the album.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        TestSupport.tap(profile, R.id.iv_profile);
        // The avatar dialog's album choice starts a picker for a result. The test answers it with
        // the file's Uri.
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.mjsdk_select_new_photo_from_album));
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Following lets the upload request finish and show its toast.
        AppLauncher.follow(profile, 1000);
        assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());

        TestSupport.tap(profile, R.id.tv_confirm);
        AppLauncher.follow(profile, 1000);
        JSONObject user = backend.accounts.user(Engine.session().getString("phone"));
        assertEquals("张三", user.getString("name"));
        assertEquals("好家装饰", user.getString("corporation"));
        // The first argument is only the failure message; the check is on the city label.
        assertEquals(city, "北京市 北京市 东城区", city);
        assertTrue(user.getString("server_province").length() > 0 && user.getString("server_county").length() > 0);
        assertTrue(user.getString("industry").length() > 0 && user.getString("career").length() > 0);
        // The stored avatarUrl must be fetchable: the backend answers it with HTTP 200.
        HttpURLConnection avatar = (HttpURLConnection) new URL(user.getString("avatarUrl")).openConnection();
        assertEquals(200, avatar.getResponseCode());
    }

    @Test
    public void anAdvertShowsAtTheNextStartAndALaunchWindowAfterLogin() throws Exception {
        Backend backend = TestSupport.backend();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A 20 x 30 PNG is stored under ad7.png in the backend's images, which imgSrc points at.
        Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        backend.accounts.images.put("ad7.png", png.toByteArray());
        backend.accounts.advert = new JSONObject().put("id", "ad7").put("existTime", 2)
                .put("imgSrc", backend.url() + "/files/image/ad7.png").put("url", "http://127.0.0.1/ad");
        // The start alone downloads the advert image, saved under external storage as
        // jmm/advert/ad7.
        TestSupport.start();
        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "jmm/advert/ad7").isFile());

        String phone = TestSupport.register("secret1");
        // The launch window lives on the user's record, so it only shows after this user logs in.
        backend.accounts.user(phone).put("launchWindow", new JSONObject().put("id", "w1").put("type", "full")
                .put("url", "http://127.0.0.1/window").put("canClose", true).put("activeTime", 5));
        // MainActivity is built directly rather than through TestSupport.start, so the splash can
        // be inspected before it moves on.
        Activity splash = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = (ViewGroup) splash.findViewById(android.R.id.content);
        // The skip label is the content's last child, and the advert image is the one just before
        // it.
        View skip = content.getChildAt(content.getChildCount() - 1);
        assertEquals("跳过", ((TextView) skip).getText().toString());
        assertNotNull(((ImageView) content.getChildAt(content.getChildCount() - 2)).getDrawable());
        Activity login = TestSupport.leave(splash);
        TestSupport.type(login, R.id.et_phone, phone);
        TestSupport.type(login, R.id.et_password, "secret1");
        TestSupport.tap(login, R.id.btn_login);
        // Login first leads to one screen and then to a second, which is the launch window.
        Activity window = TestSupport.leave(TestSupport.leave(login));
        assertEquals(JiaLauWindowActivity.class, window.getClass());
    }

    /** Opens a list dialog from a field and taps one of its rows. */
    private static void pick(Activity activity, int field, int row) {
        TestSupport.tap(activity, field);
        // The dialog's list is found by type in its decor view, since the test has no id for it.
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Gives the list a measured 1000 x 2000 box before the row is clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The row view comes from the adapter, not getChildAt, so the click does not depend on
        // rows the list has already built. Position and id are both the row index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth first, with root itself checked before its children. Returns the first view
     * of the type, or null when there is none.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
