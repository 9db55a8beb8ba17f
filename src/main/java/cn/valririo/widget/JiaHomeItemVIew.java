/*
 * Builds a home-screen card from the item_home_view layout. The XML constructor reads a title, a
 * description, an icon and two flags from the HomeItemView attributes, and initView inflates,
 * sizes and fills the card from them. Tapping the more icon opens this card's HomeItemPopDialog
 * below it unless the card is locked. A tap inside that dialog closes it and passes the card and
 * the tapped view to the OnHomeItemListener.
 */
package cn.valririo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.common.Utils;
import cn.valririo.dialog.HomeItemPopDialog;
import cn.valririo.listener.OnHomeItemListener;
import cn.valririo.listener.OnHomeItemPopListener;
import cn.valririo.toolkit.BaseActivity;

import com.pridaren.R;

public class JiaHomeItemVIew extends LinearLayout {
    Context context;
    TextView txtTitle;
    TextView txtDesc;
    ImageView imgIcon;
    ImageView imgMore;
    ImageView imgNoVip;
    HomeItemPopDialog mainItemPopDialog;
    RelativeLayout layoutItem;
    OnHomeItemListener onHomeItemListener;
    String title;
    String desc;
    int iconRes;
    boolean isMore;
    boolean isLock;

    /**
     * Without attributes, title and desc stay null, iconRes stays 0 and both flags stay false when
     * initView applies them.
     */
    public JiaHomeItemVIew(Context context) {
        super(context);
        initView(context);
    }

    public JiaHomeItemVIew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by position in the HomeItemView styleable before initView, which
        // copies these fields into the child views.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeItemView);
        title = typedArray.getString(1);
        desc = typedArray.getString(2);
        iconRes = typedArray.getResourceId(0, R.drawable.ic_main_measure);
        isMore = typedArray.getBoolean(4, false);
        isLock = typedArray.getBoolean(3, false);
        typedArray.recycle();
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_view, null);
        imgIcon = view.findViewById(R.id.img_icon);
        txtTitle = view.findViewById(R.id.txt_title);
        txtDesc = view.findViewById(R.id.txt_desc);
        imgMore = view.findViewById(R.id.img_more);
        imgNoVip = view.findViewById(R.id.img_no_vip);
        layoutItem = view.findViewById(R.id.layout_item);
        this.addView(view);

        // LayoutParams here resolves to LinearLayout.LayoutParams, so the cast expects that type.
        // The card is 100 dp tall and the screen width minus 10 dp wide, with 5 dp margins on each
        // side. On a 1080-px screen where 10 dp is 30 px, it is 1050 px wide with 15 px margins.
        LayoutParams layoutParams = (LayoutParams) layoutItem.getLayoutParams();
        layoutParams.height = Utils.dip2px(context, 100);
        // The context must be a BaseActivity, or this cast throws ClassCastException.
        layoutParams.width = Utils.initScreenSize((BaseActivity) context).widthPixels - Utils.dip2px(context, 10);
        layoutParams.leftMargin = Utils.dip2px(context, 5);
        layoutParams.rightMargin = Utils.dip2px(context, 5);
        layoutItem.setLayoutParams(layoutParams);

        txtTitle.setText(title);
        txtDesc.setText(desc);
        imgIcon.setImageResource(iconRes);
        imgNoVip.setVisibility(isLock ? VISIBLE : GONE);
        imgMore.setVisibility(isMore ? VISIBLE : GONE);
        mainItemPopDialog = new HomeItemPopDialog(context);
        initListener();
    }

    /**
     * Only the first four titles are applied, in order, to the dialog's four labels, and any
     * further titles are ignored. With ("A", "B"), only items 1 and 2 are set.
     */
    public void setPopName(String... titles) {

        for (int i = 0; i < titles.length; i++) {
            if (i == 0) {
                mainItemPopDialog.setTxtItem1(titles[0]);
            } else if (i == 1) {
                mainItemPopDialog.setTxtItem2(titles[1]);
            } else if (i == 2) {
                mainItemPopDialog.setTxtItem3(titles[2]);
            } else if (i == 3) {
                mainItemPopDialog.setTxtItem4(titles[3]);
            }

        }

    }

    public void setImgIcon(int id) {
        imgIcon.setImageResource(id);
    }

    public void setIsNoVip(boolean isLock) {
        this.isLock = isLock;
        imgNoVip.setVisibility(isLock ? VISIBLE : GONE);
    }

    /**
     * Changes visibility only; the isMore field keeps its old value.
     */
    public void setImgMore(boolean isMore) {
        imgMore.setVisibility(isMore ? VISIBLE : GONE);
    }


    public void setOnHomeItemListener(OnHomeItemListener onHomeItemListener) {
        this.onHomeItemListener = onHomeItemListener;
    }

    private void initListener() {

        imgMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // isLock is read on each tap, so a change made through setIsNoVip takes effect on
                // the next tap, and a locked card ignores the tap.
                if (!isLock) {
                    mainItemPopDialog.showAtBottom(layoutItem);
                }
            }
        });

        mainItemPopDialog.setOnMainItemPopListener(new OnHomeItemPopListener() {

            @Override
            public void onPopClick(View v) {
                mainItemPopDialog.dismiss();
                // setOnHomeItemListener must be called before a dialog item is tapped, because the
                // listener is called here without a null check.
                onHomeItemListener.onHomeItemClick(JiaHomeItemVIew.this, v);
            }
        });

    }

}
