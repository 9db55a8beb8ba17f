/*
 * Holds the views of a shared title bar as public fields for callers to fill and read: the header
 * layout, the left and right navigation buttons and labels, and the title.
 */
package cn.valririo.holder;

import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.common.UnMixable;

public class TitleViewHolder implements UnMixable {
    public RelativeLayout mjsdk_common_header;
    public ImageButton mjsdk_nav_left;
    public TextView mjsdk_nav_left2;
    public ImageButton mjsdk_nav_right;
    public ImageButton mjsdk_nav_right2;
    public TextView mjsdk_nav_right_txt;
    public ImageButton mjsdk_nav_right3;
    public TextView mjsdk_head_title;
}
