/*
 * Plays a video from the URL passed in "string_extra" in a VideoView with a media controller.
 * initDataBeforeView stores the URL, and initViewDisplayBody starts playback only when the network
 * check passes. A progress dialog is shown before playback and while buffering. The player's
 * prepared, buffering-end and error callbacks hide it.
 */
package com.pridaren.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.valririo.common.Utils;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;

import com.jalreza.utils.ToastUtil;
import com.pridaren.R;

public class JiaPlayVideoActivity extends BaseTitleActivity implements View.OnClickListener {

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_play_video_activity;
    }

    private ActivityViewHolder viewHolder = new ActivityViewHolder();
    private MediaController mMediaController;
    /**
     * 视频的url链接
     */
    private String url;

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);
        viewHolder.mjsdk_head_title.setText("视频播放");
        viewHolder.mjsdk_nav_right.setVisibility(View.INVISIBLE);
    }


    @Override
    protected void initViewDisplayBody() {
        super.initViewDisplayBody();
        // Without a network only a toast appears: no dialog is shown and the video view is given
        // no source.
        boolean netWorkAvailable = Utils.isNetWorkAvailable(activity);

        if (!netWorkAvailable) {
            ToastUtil.showMessage("网络连接不可用");
        } else {
            toLoasVedio();
        }
    }


    /**
     * The progress dialog shown here is hidden by onPrepared, by the end of buffering, or by a
     * playback error.
     */
    private void toLoasVedio() {
        // Shown before the source is set, so the dialog is already up while the stream prepares;
        // the listeners registered below are what hide it.
        activity.showProgressDialog();
        //獲取VideoView的路徑，如果是在線視頻，可以使用uri
        Uri mUri = Uri.parse(url);
        viewHolder.videoview.setMediaController(new MediaController(this));
        //設置播放源
        viewHolder.videoview.setVideoURI(mUri);
        //開始播放
        viewHolder.videoview.start();

        viewHolder.videoview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 缓冲开始时显示进度框，缓冲结束且正在播放时隐藏
        if (Build.VERSION.SDK_INT > 17) {
            // The info listener is registered only on API 18 and above; on older versions,
            // buffering pauses after preparation show no dialog.
            viewHolder.videoview.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        activity.showProgressDialog();
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        // Buffering can end while the player is paused, so the dialog is hidden
                        // only if the player reports that it is playing.
                        if (mp.isPlaying()) {
                            activity.hideProgressDialog();
                        }
                    }
                    // Returning true reports every info event as handled.
                    return true;
                }
            });
        }

        viewHolder.videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                activity.hideProgressDialog();
            }
        });

        viewHolder.videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                activity.hideProgressDialog();
                // Returning false lets VideoView carry on with its own error handling after the
                // dialog is hidden.
                return false;
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
        // The URL is only read here and is parsed in toLoasVedio, so this must have run before
        // initViewDisplayBody.
        url = activity.getIntent().getStringExtra("string_extra");
    }

    @Override
    public void onClick(View v) {
    }

    class ActivityViewHolder extends TitleViewHolder {
        LinearLayout ly_head;
        VideoView videoview;

    }
}
