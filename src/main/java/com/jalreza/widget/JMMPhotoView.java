/*
 * An ImageView subclass whose two constructors only pass their arguments to ImageView; the ready
 * flag, photo bean and downloader fields are declared but not set by this code.
 */
package com.jalreza.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalreza.bean.MJSdkPhotoBean;
import com.jalreza.utils.MJSdkImageDownLoader;

/**
 * 图片内容
 */
public class JMMPhotoView extends ImageView{



    private boolean bReady;

    private MJSdkPhotoBean mBean;


    private MJSdkImageDownLoader mjImageDownloader;

    public JMMPhotoView(Context context) {
        super(context);
    }

    public JMMPhotoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
