/*
 * Shows one room's drawings as a collapsible section: a tappable header with the room name and an
 * arrow, a 1px divider, then a vertical image container that starts hidden. initView builds the
 * fixed rows and the shared image size. setData fills the header text and appends one image per
 * URL. Each header tap flips the container through setImageVisibility, which keeps the arrow in
 * step, and tapping an image opens a zoom screen for that image.
 */
package cn.valririo.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.JiaDrawingBean;
import cn.valririo.common.LogUtil;
import cn.valririo.common.Utils;
import cn.valririo.common.ViewUtils;
import cn.valririo.toolkit.BaseActivity;

import com.pridaren.R;
import com.pridaren.activity.JiaZoomImageViewActivity;

/**
 * 文件描述：显示图纸
 */

public class DrawingView extends LinearLayout {

    TextView txtRoomName;

    LinearLayout layoutDrawing;

    Context context;
    /**
     * Reused by every image view that setData creates, so all images get full width and the same
     * height derived from the screen.
     */
    LinearLayout.LayoutParams imgParams;

    public DrawingView(Context context) {
        super(context);

        initView(context);
    }

    public  DrawingView(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);

        initView(context);
    }

    /**
     * Both constructors end here. The arrow drawables are loaded with Context.getDrawable, which
     * needs API 21.
     */
    @TargetApi(21)
    private void initView(final Context context) {
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);

        // 房间名
        txtRoomName = new TextView(context);

        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                Utils.dip2px(context, 40));
        txtRoomName.setLayoutParams(txtParams);

        int padding = Utils.dip2px(context, 20);
        txtRoomName.setPadding(padding, 0, padding, 0);

        // The header starts with the down arrow to match the container, which is collapsed below.
        Drawable drawable = context.getDrawable(R.drawable.arrow_bottom_gray);
        txtRoomName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
        txtRoomName.setBackgroundColor(context.getResources().getColor(R.color.jia_white));
        txtRoomName.setGravity(Gravity.CENTER_VERTICAL);

        addView(txtRoomName);

        // 分隔线
        View lineView = new View(context);
        lineView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        lineView.setBackgroundColor(context.getResources().getColor(R.color.color_line));
        addView(lineView);

        layoutDrawing = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutDrawing.setLayoutParams(layoutParams);
        layoutDrawing.setOrientation(LinearLayout.VERTICAL);
        layoutDrawing.setBackgroundColor(context.getResources().getColor(R.color.jia_white));
        // The container stays collapsed until the header is tapped.
        layoutDrawing.setVisibility(GONE);
        addView(layoutDrawing);

        // 添加图
        float temp = 16.0f / 9.0f;
        // Height is the screen width divided by 16/9 and then truncated: a 1080px-wide screen
        // gives 1080 / 1.777… = 607.5, so 607px. The cast needs the context to be a BaseActivity,
        // or it throws ClassCastException.
        int h = (int) (Utils.initScreenSize((BaseActivity) context).widthPixels / temp);
        imgParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);

        initListener();
    }

    private void initListener() {
        txtRoomName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only VISIBLE counts as open, so both GONE and INVISIBLE switch to VISIBLE on the
                // next tap.
                setImageVisibility(getImageVisibility() == VISIBLE
                        ? GONE : VISIBLE);
            }
        });
    }

    /**
     * Does nothing for null. Otherwise it appends views to layoutDrawing after whatever it already
     * holds, without clearing it.
     */
    public void setData(final JiaDrawingBean drawingModel) {
        if (drawingModel != null) {
            txtRoomName.setText(drawingModel.name);

            LogUtil.trace("name=" + drawingModel.name);
            for (int i = 0; i < drawingModel.url.size(); i++) {
                final String imgUrl = drawingModel.url.get(i);
                LogUtil.trace("url=" + imgUrl);
                ImageView imgDrawing = new ImageView(context);
                imgDrawing.setLayoutParams(imgParams);
                imgDrawing.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // imgUrl is a final local for each pass, so each click listener keeps its own URL,
                // not the last one in the list.
                ViewUtils.getInstance().setContent(imgDrawing, imgUrl);
                imgDrawing.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The zoom screen gets the tapped image's URL and the room name as string
                        // extras.
                        Intent intent = new Intent(context, JiaZoomImageViewActivity.class);
                        intent.putExtra("string_extra", drawingModel.name);
                        intent.putExtra("string_extra2", imgUrl);
                        context.startActivity(intent);
                    }
                });

                layoutDrawing.addView(imgDrawing);
            }

            // The closing divider is added only when at least one image was added, so an empty URL
            // list leaves the container empty.
            if (drawingModel.url.size() > 0) {
                View lineView = new View(context);
                lineView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
                lineView.setBackgroundColor(context.getResources().getColor(R.color.color_line));
                layoutDrawing.addView(lineView);
            }
        }
    }

    /**
     * Sets the container's visibility and swaps the header's end arrow: up for VISIBLE, down for
     * GONE or INVISIBLE.
     */
    @TargetApi(21)
    public void setImageVisibility(int visibility) {
        layoutDrawing.setVisibility(visibility);
        if (visibility == VISIBLE) {
            Drawable drawable = context.getDrawable(R.drawable.arrow_top_gray);
            txtRoomName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
        } else {
            Drawable drawable = context.getDrawable(R.drawable.arrow_bottom_gray);
            txtRoomName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    /**
     * Reports the container's state, which the header click uses to pick the new state.
     */
    public int getImageVisibility() {
        return layoutDrawing.getVisibility();
    }
}
