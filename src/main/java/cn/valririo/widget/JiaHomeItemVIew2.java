/*
 * Builds the same home-screen card as JiaHomeItemVIew, but from the item_home_view2 layout. The
 * XML constructor reads a title, a description, an icon and two flags from the HomeItemView
 * attributes, and initView inflates, sizes and fills the card from them. Nothing in this class
 * attaches a click handler to the more icon or opens its HomeItemPopDialog. A tap inside that
 * dialog closes it and passes the card and the tapped view to the OnHomeItemListener.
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

public class JiaHomeItemVIew2 extends LinearLayout {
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
    public JiaHomeItemVIew2(Context context) {
        super(context);
        initView(context);
    }

    public JiaHomeItemVIew2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Indices are positions in the HomeItemView styleable. These fields must be set before
        // initView, which reads them.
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_view2, null);
        imgIcon = view.findViewById(R.id.img_icon);
        txtTitle = view.findViewById(R.id.txt_title);
        txtDesc = view.findViewById(R.id.txt_desc);
        imgMore = view.findViewById(R.id.img_more);
        imgNoVip = view.findViewById(R.id.img_no_vip);
        layoutItem = view.findViewById(R.id.layout_item);
        this.addView(view);

        // The card is 100 dp high and the screen width minus 10 dp wide, with 5 dp margins on each
        // side. On a 720-px screen where 10 dp is 20 px, it is 700 px wide with 10 px margins.
        LayoutParams layoutParams = (LayoutParams) layoutItem.getLayoutParams();
        layoutParams.height = Utils.dip2px(context, 100);
        // Throws ClassCastException unless the context is a BaseActivity.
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
     * Maps titles[0] to titles[3] onto the dialog's four labels in order. Further titles are
     * ignored, and labels with no matching title are left unchanged.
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
     * Sets visibility only; the isMore field keeps its old value.
     */
    public void setImgMore(boolean isMore) {
        imgMore.setVisibility(isMore ? VISIBLE : GONE);
    }


    public void setOnHomeItemListener(OnHomeItemListener onHomeItemListener) {
        this.onHomeItemListener = onHomeItemListener;
    }

    private void initListener() {

        mainItemPopDialog.setOnMainItemPopListener(new OnHomeItemPopListener() {

            @Override
            public void onPopClick(View v) {
                mainItemPopDialog.dismiss();
                // The listener must be set before a dialog item is tapped, because it is called
                // here without a null check.
                onHomeItemListener.onHomeItemClick(JiaHomeItemVIew2.this, v);
            }
        });

    }

}
