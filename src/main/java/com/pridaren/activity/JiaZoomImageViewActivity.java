/*
 * Shows one image in a zoomable view, with the title from the "string_extra" extra and the image
 * address from "string_extra2".
 */
package com.pridaren.activity;

import android.text.TextUtils;

import cn.valririo.common.ViewUtils;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.widget.MyZoomImageView;

import com.pridaren.R;

public class JiaZoomImageViewActivity extends BaseTitleActivity {

    ActivityViewHolder viewHolder = new ActivityViewHolder();
    private String imgUrl;

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_zoomimageview_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        String title = getIntent().getStringExtra("string_extra");
        imgUrl = getIntent().getStringExtra("string_extra2");
        viewHolder.mjsdk_head_title.setText(title);
        // With an empty or missing address the title is still set, but no content is loaded into
        // the zoom view.
        if (!TextUtils.isEmpty(imgUrl)) {
            ViewUtils.getInstance().setContent(viewHolder.img_zoom, imgUrl);
        }
    }

    class ActivityViewHolder extends TitleViewHolder {
        MyZoomImageView img_zoom;

    }
}
