/*
 * Checks buying a membership: a new user opens the member centre from the drawer, whose page is
 * driven by messages sent to its bridge object, then orders on the buy screen. WeChat's answer is
 * played by WebSupport.wechatPayResult, while the backend's Pay record holds the orders and
 * decides whether one is paid.
 */
package com.pridaren;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridaren.activity.JiaBuyVIPActivity;
import com.pridaren.activity.JiaMemberCenterActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.valririo.common.manager.AccountManager;
import server.Pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipTest {
    /**
     * The backend is shared by the run; orders are read from its pay record by phone, and each
     * login uses a new phone.
     */
    private final Pay pay = TestSupport.backend().pay;

    /** From the start: login, drawer → 升级会员 → the member centre, whose page asks to pay. */
    private static Activity memberCentre() throws Exception {
        Activity centre = WebSupport.drawer(TestSupport.login(), R.id.btn_member_center);
        assertEquals(JiaMemberCenterActivity.class, centre.getClass());
        return centre;
    }

    private static Activity buyScreen() throws Exception {
        Activity centre = memberCentre();
        // The toPay message goes to the bridge named mjwebViewObj as the page's script would send
        // it, and the app starts the buy screen.
        WebSupport.page(centre, "mjwebViewObj", "{\"cmd\":\"toPay\"}");
        Activity buy = AppLauncher.follow(centre, 1500);
        assertEquals(JiaBuyVIPActivity.class, buy.getClass());
        return buy;
    }

    private JSONArray orders() {
        return pay.orders(AccountManager.getInstance().getUser().getPhone());
    }

    private static String price(Activity buy) {
        return ((TextView) buy.findViewById(R.id.txt_price)).getText().toString();
    }

    @Test
    public void buyVipFromTheDrawerIsUnpaidUntilTheOrderIsPaid() throws Exception {
        Activity centre = memberCentre();
        assertEquals("file:///android_asset/res/web/MemberCenter.html", shadowOf(WebSupport.web(centre)).getLastLoadedUrl());
        WebSupport.page(centre, "mjwebViewObj", "{\"cmd\":\"toPay\"}");
        Activity buy = AppLauncher.follow(centre, 1500);
        assertEquals(JiaBuyVIPActivity.class, buy.getClass());
        // The first card is chosen by default, priced 199 and ordered as vip-year.
        assertEquals("￥ 199", price(buy));

        TestSupport.tap(buy, R.id.btn_buy);
        WebSupport.settle(buy);
        assertEquals("正在调起微信支付...", WebSupport.toast());
        JSONObject order = orders().getJSONObject(0);
        assertEquals("vip-year", order.getString("goodId"));
        assertEquals("NOTPAY", order.getString("payState"));

        // errCode 0 is WeChat's success code, yet the app reports failure because the backend's
        // order is still NOTPAY, and the screen stays open.
        WebSupport.wechatPayResult(0);
        WebSupport.settle(buy);
        assertEquals("支付失败。", WebSupport.toast());
        assertTrue(!buy.isFinishing());

        // Only once the backend marks the order paid does the same answer succeed and close the
        // screen.
        pay.paid(order.getString("orderId"));
        WebSupport.wechatPayResult(0);
        WebSupport.settle(buy);
        assertEquals("支付成功。", WebSupport.toast());
        assertTrue(buy.isFinishing());
        JSONObject user = TestSupport.post("/user/get", new JSONObject().put("token", AccountManager.getInstance().getToken()));
        assertTrue(user.getJSONObject("result").getJSONObject("vip").getBoolean("isVip"));
    }

    @Test
    public void theOfferCardsPriceLessAnInviteCodeAndItsGiftsDeliveryFields() throws Exception {
        Activity buy = buyScreen();
        ViewGroup cards = (ViewGroup) buy.findViewById(R.id.layout_card);
        // The second card carries a gift: choosing it shows the delivery fields and a price of
        // 299.
        cards.getChildAt(1).findViewById(R.id.layout_card).performClick();
        assertEquals("￥ 299", price(buy));
        assertEquals(View.VISIBLE, buy.findViewById(R.id.layout_complimentary).getVisibility());

        TestSupport.type(buy, R.id.et_code, "NOSUCH");
        // This button applies the invite code; an unknown code leaves the price unchanged.
        TestSupport.tap(buy, R.id.btn_get_sms_code);
        WebSupport.settle(buy);
        assertEquals("邀请码无效", WebSupport.toast());
        assertEquals("￥ 299", price(buy));

        // A code worth 30 gives 299 − 30 = 269.
        pay.inviteCodes.put("VIP30", 30.0);
        TestSupport.type(buy, R.id.et_code, "VIP30");
        TestSupport.tap(buy, R.id.btn_get_sms_code);
        WebSupport.settle(buy);
        assertEquals("￥ 269", price(buy));

        TestSupport.tap(buy, R.id.btn_buy);
        // The delivery fields are checked on tap, in the order name, phone, address; each missing
        // one stops the purchase before any order is made.
        assertEquals("请填写收货人姓名", WebSupport.toast());
        TestSupport.type(buy, R.id.edit_name, "张三");
        TestSupport.tap(buy, R.id.btn_buy);
        assertEquals("请填写收货人电话", WebSupport.toast());
        TestSupport.type(buy, R.id.edit_phone, "13800000000");
        TestSupport.tap(buy, R.id.btn_buy);
        assertEquals("请填写收货人详细地址", WebSupport.toast());
        assertEquals(0, orders().length());

        TestSupport.type(buy, R.id.edit_address, "幸福路1号");
        TestSupport.tap(buy, R.id.btn_buy);
        WebSupport.settle(buy);
        assertEquals("正在调起微信支付...", WebSupport.toast());
        JSONObject order = orders().getJSONObject(0);
        assertEquals(269.0, order.getDouble("price"), 0.001);
        assertEquals("VIP30", order.getString("code"));
        assertEquals("张三|13800000000|幸福路1号", order.getString("giftName") + "|" + order.getString("giftPhone")
                + "|" + order.getString("giftAddress"));
    }

    @Test
    public void aPagesVipPayOrdersTheSameWay() throws Exception {
        Activity centre = memberCentre();
        // A page can order directly with vip_pay, giving the good and an IP, without the buy
        // screen.
        WebSupport.page(centre, "mjwebViewObj", "{\"cmd\":\"vip_pay\",\"options\":{\"goodId\":\"vip-year\",\"ip\":\"127.0.0.1\"}}");
        WebSupport.settle(centre);
        assertEquals("NOTPAY", orders().getJSONObject(0).getString("payState"));

        // The order is unpaid, so WeChat's success code still ends in the failure toast.
        WebSupport.wechatPayResult(0);
        WebSupport.settle(centre);
        assertEquals("支付失败。", WebSupport.toast());
    }
}
