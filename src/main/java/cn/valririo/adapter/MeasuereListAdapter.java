package cn.valririo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.valririo.bean.MeasureBean;
import cn.valririo.common.ViewUtils;
import cn.valririo.widget.BaseAdapterViewHolder;

import com.pridaren.R;

import java.util.List;

/**
 * Measurement records, newest first; with anim the newest row fades in.
 */
public class MeasuereListAdapter extends AbstractAdapter<MeasureBean> {
	private boolean anim;

	public MeasuereListAdapter(Activity activity, List<MeasureBean> list, boolean anim) {
		super(activity, list);
		this.anim = anim;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (anim && position == 0) {
			view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
		}
		return view;
	}

	@Override
	protected int getItemViewLayout(int viewType) {
		return R.layout.jia_item_measure;
	}

	@Override
	protected BaseAdapterViewHolder<MeasureBean> getItemViewHolder(int viewType) {
		return new MeasureViewHolder();
	}

	class MeasureViewHolder extends BaseAdapterViewHolder<MeasureBean> {
		TextView tv_name;
		TextView tv_distance;

		@Override
		public void setData(MeasureBean bean, int position) {
			ViewUtils.getInstance().setContent(tv_name, bean.getName());
			ViewUtils.getInstance().setContent(tv_distance, bean.getDistance());
		}
	}
}
