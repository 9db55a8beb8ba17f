package cn.valririo.adapter;

import android.app.Activity;
import android.widget.TextView;

import cn.valririo.bean.VedioBean;
import cn.valririo.common.ViewUtils;
import cn.valririo.widget.BaseAdapterViewHolder;

import com.pridaren.R;

import java.util.List;

/**
 * Rows of the restore-data list, each showing its title.
 */
public class RestoreListAdapter extends AbstractAdapter<VedioBean> {

	public RestoreListAdapter(Activity activity, List<VedioBean> list) {
		super(activity, list);
	}

	@Override
	protected int getItemViewLayout(int viewType) {
		return R.layout.jia_item_restore;
	}

	@Override
	protected BaseAdapterViewHolder<VedioBean> getItemViewHolder(int viewType) {
		return new RestoreViewHolder();
	}

	class RestoreViewHolder extends BaseAdapterViewHolder<VedioBean> {
		TextView tv_name;

		@Override
		public void setData(VedioBean bean, int position) {
			ViewUtils.getInstance().setContent(tv_name, bean.getTitle());
		}
	}
}
