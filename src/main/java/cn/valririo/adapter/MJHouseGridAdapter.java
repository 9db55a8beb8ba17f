/*
 * Shows houses in a grid with a name built from village and building number, the update time and
 * an image picked from the example-house key. One position can be marked selected, showing the
 * delete icon there. Tapping the edit icon opens a rename dialog whose result is sent through
 * MJSdk; on errorCode 0 the bean is updated and the grid refreshed. A static write lock shared by
 * all instances guards setList and getView, and getLock hands it out so callers can hold it while
 * they change the list.
 */
package cn.valririo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalreza.lib.MJSdk;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.dialog.MJEditHouseNameDialog;
import cn.valririo.toolkit.BaseActivity;

import com.pridaren.R;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;

public class MJHouseGridAdapter extends BaseAdapter implements View.OnClickListener {
    private BaseActivity activity;
    private LayoutInflater mInflater;
    private List<MJHouseBean> mList;

    /**
     * Static, so every instance of this adapter shares one lock; the write lock is reentrant, so a
     * thread holding it via getLock can still call setList.
     */
    private static final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private static final Lock writeLock = readWriteLock.writeLock();

    public void setList(List<MJHouseBean> mList) {
        writeLock.lock();
        // Clearing the selection keeps the delete icon from showing at an index that now belongs
        // to other data.
        mSelected = -1;
        this.mList = mList;
        notifyDataSetChanged();
        writeLock.unlock();
    }

    public Lock getLock() {
        return writeLock;
    }

    public MJHouseGridAdapter(final BaseActivity page, List<MJHouseBean> mList) {
        this.activity = page;
        this.mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mList = mList;

        final Context context = page;
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Half the screen width minus a dimension resource, e.g. a 1080px screen and 40px give
        // 500.
        width = wm.getDefaultDisplay().getWidth()/2 - context.getResources().getDimensionPixelSize(R.dimen.mjsdk_base_blank_40);
    }

    /**
     * Takes no lock; a value of -1 hides the delete icon on every cell.
     */
    public void setSelected( int selected )
    {
        this.mSelected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int width = 0;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Held for the whole bind so setList can't swap the list partway through; a position past
        // the end of the list returns null after the lock is released.
        writeLock.lock();
        if ( position >= mList.size()) {
            writeLock.unlock();
            return null;
        }
        HouseViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mj_house_grid_item, parent, false);
            viewHolder = new HouseViewHolder();
            ViewUtils.getInstance().viewInject(activity, viewHolder);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.house_del = (ImageView) convertView.findViewById(R.id.house_del);
            viewHolder.tv_edithouse = (ImageView) convertView.findViewById(R.id.tv_edithouse);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HouseViewHolder) convertView.getTag();
        }
        // The position rides on the edit icon's tag so onClick can find the bean.
        viewHolder.tv_edithouse.setTag(position);
        MJHouseBean bean = mList.get(position);
        if ( bean.village != null && null != viewHolder.tv_name ) {
            String name = String.format("%s%s", bean.village, bean.buildingNo);
            viewHolder.tv_name.setText(name);
        }
        if ( null != bean.updatedAt && null != viewHolder.tv_time) {
            viewHolder.tv_time.setText(bean.updatedAt);
        }
        // Only the cell at the selected position shows the delete icon; every other cell hides it.
        if ( position == mSelected )
        {
            viewHolder.house_del.setVisibility(View.VISIBLE);
            viewHolder.house_del.setOnClickListener(this);
        }
        else
        {
            viewHolder.house_del.setVisibility(View.GONE);
        }
        viewHolder.tv_edithouse.setOnClickListener(this);

        // "oneHouse", "twoHouse" and "threeHouse" map to the three example images; any other
        // value, an empty one or null shows the default image.
        if (bean.getExampleHouse() != null && !bean.getExampleHouse().isEmpty()) {
            int resid = 0;
            if (bean.exampleHouse.equals("oneHouse")) {
                resid = R.drawable.mj_example_01;
            } else if (bean.exampleHouse.equals("twoHouse")) {
                resid = R.drawable.mj_example_02;
            } else if (bean.exampleHouse.equals("threeHouse")) {
                resid = R.drawable.mj_example_03;
            }

            if (resid != 0) {
                viewHolder.image.setImageResource(resid);
            }else {
                viewHolder.image.setImageResource(R.drawable.default_paper);
            }
        } else {
            viewHolder.image.setImageResource(R.drawable.default_paper);
        }

        writeLock.unlock();
        return convertView;
    }

    private int mSelected = -1;
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Only the edit icon's id is handled; clicks from any other view id fall through with no
        // action.
        switch ( vid )
        {
            case R.id.tv_edithouse: {
                // The tag is the position set in getView, unboxed from Integer.
                int pos = (int)v.getTag();
                final MJHouseBean house = mList.get(pos);
                editHouseName(house);
                return;
            }
        }
    }

    private void editHouseName(final MJHouseBean bean) {
        MJEditHouseNameDialog dlg = new MJEditHouseNameDialog(new CallBack<String>() {
            @Override
            public void execute(String s) {
                super.execute(s);
                // The dialog returns a comma-joined string, split here into the village and
                // building number parts.
                String [] items = s.split(",");
                toEditHouseName(bean, items);
            }
        }, bean);
        dlg.createAndShowDialog(activity);
    }

    /**
     * Runs the rename request synchronously through MJSdk.Execute and parses the JSON reply. Input
     * "A,B" sets village "A" and building "B"; fewer than two parts throws when items[1] is read.
     * A reply that fails to parse is only printed, and the bean is left unchanged.
     */
    private void toEditHouseName(final MJHouseBean bean, final String[] items) {
        MJSdkReqBean.SdkModeifHouseName req = new MJSdkReqBean.SdkModeifHouseName();
        req.id = bean.getId();
        req.village = items[0];
        req.buildingNo = items[1];
        String reqStr = req.getString();
        String sret = MJSdk.getInstance().Execute(reqStr);
        try {
            JSONObject job = new JSONObject(sret);
            // optInt gives 0 when the key is missing, so a reply without errorCode counts as
            // success.
            int errCode = job.optInt("errorCode");
            if (errCode == 0) {
                bean.setVillage(items[0]);
                bean.setBuildingNo(items[1]);
                notifyDataSetChanged();
            }

        } catch (JSONException e){
            e.printStackTrace();
        }
    }


    class HouseViewHolder implements UnMixable {
        ImageView image;
        TextView tv_name;
        TextView tv_time;
        ImageView house_del;
        ImageView tv_edithouse;
        TextView house_iseasy;

    }


}
