/*
 * Shows the VIP goods fetched from the server as selectable cards, lets the user apply an invite
 * code that lowers the displayed price, and places an order whose response is handed to the WeChat
 * open SDK as a PayReq. The selected goods lives in goodsModel, which showPrice sets. The
 * invite-code state (verityCodeValid, verityCode, preferentialMoney) is shared by the text
 * watcher, verify, the card click handler, resetPrice and buyVIPCard. initViewDisplayHead
 * registers a local receiver and then loads the goods list. When the pay-success broadcast
 * arrives, getBuyStatus queries the order saved in orderId and finishes with RESULT_OK once the
 * server reports "SUCCESS".
 */
package com.pridaren.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.bean.JiaGoodsBean;
import cn.valririo.common.GPActionCode;
import cn.valririo.common.ViewUtils;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaBuyVIPRequest;
import cn.valririo.request.JiaGetBuyStatusRequest;
import cn.valririo.request.JiaGetGoodListRequest;
import cn.valririo.request.JiaInviteCodeVerifyRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.response.JiaWXPayResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.util.GSONUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.jalreza.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pridaren.R;

import java.util.List;

public class JiaBuyVIPActivity extends BaseTitleActivity {

    /**
     * Holds the page widgets; the title view mjsdk_head_title used in initViewDisplayHead is not
     * declared here, so it comes from TitleViewHolder.
     */
    class ActivityViewHolder extends TitleViewHolder {
        LinearLayout layout_card;
        TextView txt_price;
        TextView txt_sela_price;
        TextView buy_desc;
        LinearLayout layout_complimentary;
        ImageView img_complimentary;
        TextView txt_complimentary_name;
        TextView txt_complimentary_desc;
        TextView txt_complimentary_price;
        EditText edit_name;
        EditText edit_phone;
        EditText edit_address;
        Button btn_buy;
        EditText et_code;
        ImageView btn__code_ok;
        Button btn_get_sms_code;

    }

    /**
     * The same instance is returned from initViewHolder, so the base activity and this class work
     * on one shared holder.
     */
    private ActivityViewHolder  viewHolder = new ActivityViewHolder();
    /**
     * Created in initData and used by buyVIPCard to send the PayReq, so initData must have run
     * before any purchase.
     */
    private IWXAPI api;
    private MyBroadcastReceiver myBroadcastReceiver;
    /**
     * Set from the order response in buyVIPCard and read by getBuyStatus; it stays null until an
     * order response has arrived.
     */
    private String orderId;
    /**
     * The currently selected goods. It is null until the list loads and showPrice picks a card;
     * resetPrice and buyVIPCard both return early while it is null.
     */
    private JiaGoodsBean goodsModel;
    /**
     * True only after the server accepted the code and the field has not been edited since; any
     * edit or card click without a valid code clears the discount.
     */
    private boolean verityCodeValid;
    /**
     * The exact text that was sent for verification, and the only code buyVIPCard submits.
     */
    private String verityCode;
    /**
     * Discount returned by the invite-code check; resetPrice subtracts it from the base price.
     */
    private float preferentialMoney;

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_buy_vip_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_head_title.setText("购买VIP");

        // Starts in the unverified state so no discount applies before the user verifies a code.
        verityCodeValid = false; //验证码无效
        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_wx_pay_succeed");
        // A local broadcast only reaches receivers in this app process; the receiver instance is
        // kept in a field so it can be referred to later.
        LocalBroadcastManager.getInstance(activity).registerReceiver(myBroadcastReceiver, filter);
        // The goods request starts only after the receiver is registered.
        initData();
    }


    public void initData() {
        // The app id constant ties the SDK instance to the app registered for payment.
        api = WXAPIFactory.createWXAPI(this, GPActionCode.WeiXin_AppId);
        getGoodsList();
    }

    @Override
    public void initListener() {
        viewHolder.btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the selected goods; nothing happens if no card has been selected yet.
                buyVIPCard(goodsModel);
            }
        });
        viewHolder.btn_get_sms_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verify();
            }
        });
        viewHolder.et_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        //输入框内容变化时，邀请码需要重新验证，优惠金额清零
        viewHolder.et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit invalidates a verified code, even retyping the same text, so the user
                // must verify again before the discount returns.
                viewHolder.btn_get_sms_code.setVisibility(View.VISIBLE);
                viewHolder.btn__code_ok.setVisibility(View.GONE);
                verityCodeValid = false; //验证码无效
                preferentialMoney = 0; //验证码无效，优惠金额就是0
                // With a zero discount this redraws the base price of the selected goods, or does
                // nothing if none is selected.
                resetPrice(preferentialMoney); //验证码无效，优惠金额就是0
            }
        });
    }

    private void verify() {
        //验证邀请码
        verityCodeValid = false; //验证码无效
        // Stored so that buyVIPCard submits exactly the text that was checked; later edits reset
        // the flag through the text watcher.
        verityCode = viewHolder.et_code.getText().toString();
        JiaInviteCodeVerifyRequest request = new JiaInviteCodeVerifyRequest();
        request.setCode(verityCode);
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onStart() {

            }

            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String string) {
                // Only a non-null response counts as acceptance; the raw body is then parsed with
                // fastjson to read the discount amount.
                if (null != rest) {
                    JSONObject obj = JSON.parseObject(string);
                    preferentialMoney = obj.getFloat("preferentialMoney");
                    verityCodeValid = true;
                    viewHolder.btn_get_sms_code.setVisibility(View.GONE);
                    viewHolder.btn__code_ok.setVisibility(View.VISIBLE);

                    // Applies the new discount to whichever card is currently selected.
                    resetPrice(preferentialMoney);

                }

            }

            @Override
            public void onFinish() {
            }
        };
    }

    /**
     * @param mPrice 邀请码带来的优惠金额
     * @Description <br/>
     * 重新设置价格：限时活动且优惠价大于0时以优惠价为基准，否则以原价为基准，<br/>
     * 再减去邀请码带来的优惠金额。
     */
    private void resetPrice(float mPrice) {
        // Guards calls made before the goods list has loaded, such as typing a code right after
        // the page opens.
        if (goodsModel == null) {
            return;
        }
        double basePrice = 0L;
        if (goodsModel.isTimeLimit) { //限时
            // Example: a time-limited item with preferentialPrice "199", goodsPrice "298" and a
            // discount of 20 gives 199 - 20 = 179. If preferentialPrice is "0", the base falls
            // back to 298 and the result is 278.
            basePrice = Double.parseDouble(goodsModel.preferentialPrice);
            if (!(basePrice > 0)) {
                //优惠为负数或者为零，就已原价为基准
                basePrice = Double.parseDouble(goodsModel.goodsPrice);
            }
        } else {
            basePrice = Double.parseDouble(goodsModel.goodsPrice);
        }
        //减去邀请码带来的优惠
        double price = (basePrice - mPrice);
        // The int cast drops the fraction toward zero, so 178.5 shows as "179"? No: it shows as
        // "178", and a discount larger than the base gives a negative figure.
        String priceText = Integer.toString((int) price);
        viewHolder.txt_price.setText("￥ " + priceText);
    }

    @TargetApi(21)
    private void showGoods(List<JiaGoodsBean> goodsList) {
        // Clears the old cards so a reload never leaves duplicates.
        viewHolder.layout_card.removeAllViews();
        final int lightclr = getResources().getColor(R.color.mjsdk_colorpane_c10);
        if (null != goodsList && goodsList.size() > 0) {
            for (int i = 0; i < goodsList.size(); ++i) {
                View convertView = LayoutInflater.from(activity).inflate(R.layout.item_buy_vip, null);

                //购买列表项
                RelativeLayout layoutCard = (RelativeLayout) convertView.findViewById(R.id.layout_card);
                TextView txtVipPrice = (TextView) convertView.findViewById(R.id.txt_vip_price);
                TextView txtVipName = (TextView) convertView.findViewById(R.id.txt_vip_name);
                TextView txtVipSelaTime = (TextView) convertView.findViewById(R.id.txt_vip_sale_time);
                TextView txtVipOriginalPrice = (TextView) convertView.findViewById(R.id.txt_vip_original_price);

                TextView txtComplimentaryName = (TextView) convertView.findViewById(R.id.txt_complimentary_name);
                ImageView imgFlagTimeLimit = (ImageView) convertView.findViewById(R.id.img_flag_time_limit);
                // The position tag goes on the inner card that receives clicks, while the goods
                // bean goes on the inflated root, which showPrice reads through layout_card's
                // children.
                layoutCard.setTag(R.id.tag_key_position, i);
                JiaGoodsBean jiaGoodsBean = goodsList.get(i);
                convertView.setTag(R.id.tag_key_data, jiaGoodsBean);

                (txtVipName).setText(jiaGoodsBean.type);
                // Time-limited goods show the promotional price, the struck-through regular price,
                // the promotion window and the limited-time badge; other goods hide all three
                // extras.
                if (jiaGoodsBean.isTimeLimit) {
                    //限时活动的商品，设置为限时优惠
                    String sPrice = String.format("%s", jiaGoodsBean.preferentialPrice);
                    (txtVipPrice).setText(sPrice);
                    //原价
                    String sPrice2 = String.format("原价%s元/年", jiaGoodsBean.goodsPrice);
                    (txtVipOriginalPrice).setText(sPrice2);
                    //删除横线
                    (txtVipOriginalPrice).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    //显示限时时间段
                    (txtVipSelaTime).setText("限时促销（" + jiaGoodsBean.limitStartTime + "-" + jiaGoodsBean.limitEndTime + "）");
                    //显示限时标签
                    imgFlagTimeLimit.setVisibility(View.VISIBLE);

                } else {
                    //不是限时活动的商品，就只显示原价
                    String sPrice2 = String.format("%s", jiaGoodsBean.goodsPrice);
                    (txtVipPrice).setText(sPrice2);
                    //不显示原价
                    txtVipOriginalPrice.setVisibility(View.GONE);
                    //不显示限时时间段
                    txtVipSelaTime.setVisibility(View.GONE);
                    //不显示限时标签
                    imgFlagTimeLimit.setVisibility(View.GONE);
                }


                //个人赠品
                if (jiaGoodsBean.haveGifts) {
                    // Example: giftPrice "99" and giftName "X" produce the text 赠送99X1台, because
                    // the values are concatenated with no separator.
                    txtComplimentaryName.setText("赠送" + jiaGoodsBean.giftPrice + jiaGoodsBean.giftName + "1台");
                    // setBackgroundTintList exists from API 21 on, which is what the
                    // @TargetApi(21) on this method covers.
                    txtComplimentaryName.setBackgroundTintList(ColorStateList.valueOf(lightclr));
                } else {
                    txtComplimentaryName.setVisibility(View.GONE);
                }

                layoutCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Reads back the boxed Integer position stored on this card when it was
                        // built.
                        int position = (int) v.getTag(R.id.tag_key_position);
                        showPrice(position);
                        //存在优惠价
                        if(verityCodeValid){
                            viewHolder.btn_get_sms_code.setVisibility(View.GONE);
                            viewHolder.btn__code_ok.setVisibility(View.VISIBLE);
                        }else{
                            viewHolder.btn_get_sms_code.setVisibility(View.VISIBLE);
                            viewHolder.btn__code_ok.setVisibility(View.GONE);
                            preferentialMoney = 0;
                        }
                        // showPrice first writes the undiscounted price text, and this call then
                        // overwrites it with the discounted whole-number price.
                        resetPrice(preferentialMoney);
                    }
                });

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Each card is added in list order, so child index i of layout_card matches
                // goodsList index i and the stored position tag.
                viewHolder.layout_card.addView(convertView, params);
            }
            //默认选中第一个
            showPrice(0);
        }
    }

    @TargetApi(21)
    private void showPrice(int goodsIndex) {
        // Marks only the card at goodsIndex as selected; if the index is out of range, goodsModel
        // keeps its previous value.
        for (int i = 0; i < viewHolder.layout_card.getChildCount(); ++i) {
            RelativeLayout layoutCard = (RelativeLayout) viewHolder.layout_card.getChildAt(i).findViewById(R.id.layout_card);
            if (i == goodsIndex) {
                layoutCard.setSelected(true);
                // The bean is read from the card root's data tag set in showGoods, which makes it
                // the goods that buyVIPCard will order.
                goodsModel = (JiaGoodsBean) viewHolder.layout_card.getChildAt(i).getTag(R.id.tag_key_data);
            } else {
                layoutCard.setSelected(false);
            }
        }
        if (null != goodsModel) {
            //显示价格
            if (goodsModel.isTimeLimit) {
                //有时间限制
                double d = Double.parseDouble(goodsModel.preferentialPrice);
                // Uses the same rule as resetPrice: a non-positive promotional price falls back to
                // the regular price and hides the struck-through price.
                if (d > 0) {
                    viewHolder.txt_sela_price.setVisibility(View.VISIBLE);
                    viewHolder.txt_price.setText("￥ " + goodsModel.preferentialPrice);
                    viewHolder.txt_sela_price.setText("￥ " + goodsModel.goodsPrice);
                    //删除横线
                    viewHolder.txt_sela_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    viewHolder.txt_sela_price.setVisibility(View.GONE);
                    viewHolder.txt_price.setText("￥ " + goodsModel.goodsPrice);
                }
            } else {
                //无时间活动限制
                viewHolder.txt_sela_price.setVisibility(View.GONE);
                viewHolder.txt_price.setText("￥ " + goodsModel.goodsPrice);
            }

            //是否有赠品
            if (goodsModel.haveGifts) {
                // Goods with a gift show the gift panel and hide the plain description; goods
                // without one do the reverse.
                viewHolder.layout_complimentary.setVisibility(View.VISIBLE);
                viewHolder.buy_desc.setVisibility(View.GONE);
                //赠品图片
                ViewUtils.getInstance().setContent(viewHolder.img_complimentary, (goodsModel.giftIcon));

                (viewHolder.txt_complimentary_name).setText(goodsModel.giftName);
                (viewHolder.txt_complimentary_desc).setText(goodsModel.giftDesc);
                //原价
                viewHolder.txt_complimentary_price.setText(goodsModel.giftPrice);
                //删除横线
                viewHolder.txt_complimentary_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                viewHolder.layout_complimentary.setVisibility(View.GONE);
                viewHolder.buy_desc.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The response body is expected to be a JSON array of goods, which replaces the whole card
     * list.
     */
    private void getGoodsList() {
        JiaGetGoodListRequest request = new JiaGetGoodListRequest();
        new JiaBaseAsyncHttpTask(activity, request) {

            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String string) {
                super.onNormal(rest, msg, string);
                // The anonymous TypeToken subclass keeps the generic List<JiaGoodsBean> type, so
                // Gson can build typed elements.
                List<JiaGoodsBean> goodsList = GSONUtil.fromJson(string,
                        new TypeToken<List<JiaGoodsBean>>() {
                        }.getType());
                showGoods(goodsList);
            }

        };
    }

    /**
     * 购买VIP
     */
    private void buyVIPCard(JiaGoodsBean goodsModel) {
        // Null when no card has been selected, for example if the goods list has not loaded.
        if (goodsModel == null) {
            return;
        }
        JiaBuyVIPRequest request = new JiaBuyVIPRequest();
        request.body.goodId = goodsModel.id;
        // Goods with a gift need shipping details. Name, phone and address are checked in that
        // order, and the first empty one shows a message and sends no request. Text made only of
        // spaces counts as filled.
        if (goodsModel.haveGifts) {
            //有赠品时需要填写收货信息
            if (viewHolder.edit_name.getText().toString().isEmpty()) {
                ToastUtil.showMessage("请填写收货人姓名");
                return;
            }
            if (viewHolder.edit_phone.getText().toString().isEmpty()) {
                ToastUtil.showMessage("请填写收货人电话");
                return;
            }
            if (viewHolder.edit_address.getText().toString().isEmpty()) {
                ToastUtil.showMessage("请填写收货人详细地址");
                return;
            }

            request.body.giftName = (viewHolder.edit_name.getText().toString());
            request.body.giftPhone = (viewHolder.edit_phone.getText().toString());
            request.body.giftAddress = (viewHolder.edit_address.getText().toString());

        }

        // The code is sent only while verified, so an edited but unchecked code is left out.
        if (verityCodeValid) {
            request.body.code = verityCode;//邀请码有效时才提交
        }

        new JiaBaseAsyncHttpTask(activity, request) {

            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String string) {
                super.onNormal(rest, msg, string);
                // fastjson maps the body onto the pay response; the fields below are copied one by
                // one into the SDK's PayReq.
                JiaWXPayResponse wxPay = JSONObject.parseObject(string, JiaWXPayResponse.class);
                if (null != wxPay) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("orderId = " + wxPay.orderId);
                    sb.append("\nappId = " + wxPay.appid);
                    sb.append("\npartnerId = " + wxPay.partnerid);
                    sb.append("\nprepayId = " + wxPay.prepayid);
                    sb.append("\nnonceStr = " + wxPay.noncestr);
                    sb.append("\ntimeStamp = " + wxPay.timestamp);
                    sb.append("\npackageValue = " + wxPay.packageValue);
                    sb.append("\nsign = " + wxPay.sign);

                    // Saved before the pay request is sent, so the status query started by the
                    // success broadcast refers to this order.
                    orderId = wxPay.orderId;
                    PayReq req = new PayReq();
                    req.appId = wxPay.appid;
                    req.partnerId = wxPay.partnerid;
                    req.prepayId = wxPay.prepayid;
                    req.nonceStr = wxPay.noncestr;
                    req.timeStamp = wxPay.timestamp;
                    req.packageValue = wxPay.packageValue;
                    req.sign = wxPay.sign;
                    // checkArgs validates the PayReq fields locally and decides which message is
                    // shown.
                    if (req.checkArgs()) {
                        ToastUtil.showMessage("正在调起微信支付...");
                    } else {
                        ToastUtil.showMessage("下单失败。");
                    }
                    api.sendReq(req);
                }

            }

        };
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // TextUtils.equals handles a null action without throwing, so broadcasts without an
            // action are ignored.
            if (TextUtils.equals(action, "action_wx_pay_succeed")) {
                getBuyStatus();

            }
        }
    }

    /**
     * 查询支付结果
     */
    private void getBuyStatus() {
        JiaGetBuyStatusRequest request = new JiaGetBuyStatusRequest();
        // Uses the order id saved by the last buyVIPCard response.
        request.body.out_trade_no = (orderId);
        new JiaBaseAsyncHttpTask(activity, request) {

            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String string) {
                super.onNormal(rest, msg, string);
                JSONObject jsonObject = JSON.parseObject(string);
                String payState = jsonObject.getString("payState");
                // Only "SUCCESS" closes the page with RESULT_OK; "NOTPAY" and "CLOSED" show a
                // message, and any other value, including a missing one, does nothing.
                if (TextUtils.equals(payState, "SUCCESS")) {
                    ToastUtil.showMessage("支付成功。");
                    setResult(RESULT_OK);
                    finish();
                } else if (TextUtils.equals(payState, "NOTPAY")) {
                    ToastUtil.showMessage("支付失败。");
                } else if (TextUtils.equals(payState, "CLOSED")) {
                    ToastUtil.showMessage("支付关闭了。");
                }


            }

        };
    }
}
