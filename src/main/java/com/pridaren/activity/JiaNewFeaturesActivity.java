/*
 * Shows a titled hint image for one of four features, picked by the int_extra value (1 when
 * absent), with its height sized to the screen width. The title's right text opens the VIP
 * purchase screen. A result with request code 19 and RESULT_OK is passed on as RESULT_OK, and this
 * screen then closes.
 */
package com.pridaren.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.valririo.common.Utils;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;

import com.pridaren.R;

public class JiaNewFeaturesActivity extends BaseTitleActivity{
    private int type;

    ActivityViewHolder viewHolder = new ActivityViewHolder();
    class ActivityViewHolder extends TitleViewHolder {
        ImageView img_not_vip_hint;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_new_features_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        // Each known type sets a width-to-height ratio. For a type outside 1 to 4 it stays 0, so
        // the division below gives positive infinity and the int cast yields Integer.MAX_VALUE.
        float scale = 0.0f;

        type = getIntent().getIntExtra("int_extra", 1);
        switch (type) {
            case 1:
                viewHolder.mjsdk_head_title.setText("现场预算");
                viewHolder.img_not_vip_hint.setImageResource(R.drawable.img_not_vip_report);
                scale = 0.30612245f;
                break;
            case 2:
                viewHolder.mjsdk_head_title.setText("智能布局");
                viewHolder.img_not_vip_hint.setImageResource(R.drawable.img_not_vip_layout);
                scale = 0.2966772f;
                break;
            case 3:
                viewHolder.mjsdk_head_title.setText("水电布线");
                viewHolder.img_not_vip_hint.setImageResource(R.drawable.img_not_vip_hydroelectric);
                scale = 0.2965599f;
                break;
            case 4:
                viewHolder.mjsdk_head_title.setText("主材计算");
                viewHolder.img_not_vip_hint.setImageResource(R.drawable.img_not_vip_materials_calculate);
                scale = 0.30800822f;
                break;
        }

        int width = Utils.initScreenSize(activity).widthPixels;
        // The height is the screen width divided by the ratio. On a 1080-pixel-wide screen type 1
        // gives 1080 / 0.30612245, about 3528 pixels.
        int height = (int) ((float) width / scale);
        viewHolder.img_not_vip_hint.getLayoutParams().height = height;

        viewHolder.mjsdk_nav_right_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            IntentUtil.getInstance().toJiaBuyVIPActivity(activity);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 19) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
