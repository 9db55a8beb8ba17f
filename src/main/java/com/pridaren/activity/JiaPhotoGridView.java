/*
 * Photo grid screen whose inherited left navigation button is made visible, given a
 * personal-center icon, and set to open the message screen from the hosting activity.
 */
package com.pridaren.activity;

import android.app.Activity;
import android.view.View;

import cn.valririo.toolkit.IntentUtil;

import com.jalreza.imagenote.JMMPhotoGridGroup;
import com.pridaren.R;

public class JiaPhotoGridView extends JMMPhotoGridGroup {


    public JiaPhotoGridView(Activity activity) {
        super(activity);
        mjsdk_nav_left.setVisibility(View.VISIBLE);
        mjsdk_nav_left.setImageResource(R.drawable.ic_personal_center);

        mjsdk_nav_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.getInstance().toJiaMyMsgActivity(activity, false);
            }
        });

    }


}
