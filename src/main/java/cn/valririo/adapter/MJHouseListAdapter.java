/*
 * Lists houses with a thumbnail loaded from the bean's thumbUrl, a "village buildingNo" title, the
 * creation date and, when present, the name of the user it came from. setList swaps the list under
 * a static write lock shared by all instances, resets the selection and invalidates the list;
 * getLock exposes that lock to callers. getView reads the list without taking the lock.
 */
package cn.valririo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.MJHouseBean;
import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.util.EmptyUtils;

import com.pridaren.R;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MJHouseListAdapter extends BaseAdapter {
    private BaseActivity activity;
    private LayoutInflater mInflater;

    private static final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private static final Lock writeLock = readWriteLock.writeLock();

    private List<MJHouseBean> mList;

    public void setList(List<MJHouseBean> mList) {
        writeLock.lock();
        mSelected = -1;
        this.mList = mList;
        // Marks the whole data set invalid rather than just changed, so the attached view treats
        // the swapped list as new.
        notifyDataSetInvalidated();
        writeLock.unlock();
    }

    public Lock getLock() {
        return writeLock;
    }

    /**
     * No list is set here; getCount reports 0 until setList supplies one.
     */
    public MJHouseListAdapter(BaseTitleActivity page) {
        this.activity = page;
        this.mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private int mSelected = -1;

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // No null check, so this is only reached when getCount is above 0.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.jia_item_myhouse, parent, false);
            viewHolder = new ViewHolder();
            ViewUtils.getInstance().viewInject(activity, viewHolder);
            viewHolder.img_thumb = (ImageView) convertView.findViewById(R.id.img_thumb);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
            viewHolder.tv_tongbu = (TextView) convertView.findViewById(R.id.tv_tongbu);
            // The sync label is hidden once at inflation and never shown again, so recycled rows
            // keep it hidden.
            viewHolder.tv_tongbu.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (!EmptyUtils.isEmpty(mList)) {
            MJHouseBean bean = mList.get(position);

            // A fixed path suffix is appended to thumbUrl, and jia_hosue_deflaut is the
            // placeholder image.
            ViewUtils.getInstance().setContent(viewHolder.img_thumb, bean.thumbUrl+"164/128/185386/F5F5F5", R.drawable.jia_hosue_deflaut);
            viewHolder.tv_name.setText(String.format("%s %s", bean.getVillage(), bean.getBuildingNo()));
            viewHolder.tv_time.setText(String.format("日期：%s", bean.getCreatedAt()));

            Drawable downloadfl = activity.getResources().getDrawable(R.drawable.jia_tongbu_no);
            downloadfl.setBounds(0, 0, downloadfl.getMinimumWidth(), downloadfl.getMinimumHeight());

            // A null source hides the label, so a recycled row doesn't keep the previous house's
            // user name.
            if (bean.from != null) {
                viewHolder.tv_from.setText(bean.from.userName);
                viewHolder.tv_from.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_from.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ViewHolder implements UnMixable {
        ImageView img_thumb;
        TextView tv_name;
        TextView tv_time;
        TextView tv_from;
        LinearLayout ly_ly;
        TextView tv_tongbu;
    }
}
