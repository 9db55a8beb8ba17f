package cn.valririo.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.bean.VedioBean;
import cn.valririo.common.ViewUtils;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.widget.BaseAdapterViewHolder;

import com.pridaren.R;

import java.util.List;

/**
 * Tutorial videos: cover and title; tapping the cover plays the video.
 */
public class VideoListAdapter extends AbstractAdapter<VedioBean> {
	private Activity activity;

	public VideoListAdapter(Activity activity, List<VedioBean> list) {
		super(activity, list);
		this.activity = activity;
	}

	@Override
	protected int getItemViewLayout(int viewType) {
		return R.layout.jia_item_video;
	}

	@Override
	protected BaseAdapterViewHolder<VedioBean> getItemViewHolder(int viewType) {
		return new VideoViewHolder();
	}

	class VideoViewHolder extends BaseAdapterViewHolder<VedioBean> {
		ImageView iv_video;
		TextView tv_name;

		@Override
		public void setData(final VedioBean bean, int position) {
			ViewUtils.getInstance().setContent(tv_name, bean.getTitle());
			ViewUtils.getInstance().setImageResource(iv_video, bean.getImg());
			iv_video.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtil.getInstance().toJiaPlayVideoActivity(activity, bean.getUrl());
				}
			});
		}
	}
}
