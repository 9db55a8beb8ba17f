/*
 * Lets the user pick a province, then a city, then a county from a JSON tree stored in shared
 * preferences under "CityList", reusing one ListView for all three levels. Which of cityList and
 * countyList are non-null tracks the level shown, and isExit tells the overridden finish whether
 * to close or step back one level. The third tap returns the three chosen beans as "bean_extra",
 * "bean_extra2" and "bean_extra3" with RESULT_OK.
 */
package com.pridaren.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.valririo.bean.JiaCityBean;
import cn.valririo.common.SPUtil;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;

import com.pridaren.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaSelectCityActivity extends BaseTitleActivity{
	MyActivityViewHolder viewHolder = new MyActivityViewHolder();
	List<JiaCityBean> provincesList, cityList, countyList;
	JiaCityBean province, city, county;
	JSONObject jsonObject, cityJson, countyJson, provincesJson;
	/**
	 * True only while the province level is shown or just after a county is picked; finish closes
	 * the activity only then.
	 */
	boolean isExit;

	@Override
	protected int getLayoutResId() {
		return R.layout.jia_select_city;
	}

	@Override
	protected TitleViewHolder initViewHolder() {
		return viewHolder;
	}

	@Override
	protected void initViewDisplayHead() {
		viewHolder.mjsdk_head_title.setText("选择城市");
		isExit = true;
		provincesList = new ArrayList<JiaCityBean>();
		try {
			jsonObject = new JSONObject(SPUtil.getInstance(activity).getSP(
					"CityList"));
			provincesJson = jsonObject.optJSONObject("province");
			@SuppressWarnings("unchecked")
			Iterator<String> it = provincesJson.keys();
			while (it.hasNext()) {
				JiaCityBean provinces = new JiaCityBean();
				// Under "province" each key is a province id and its value is the display name.
				provinces.id = it.next();
				provinces.name = provincesJson.optString(provinces.id);
				provincesList.add(provinces);
			}
		} catch (JSONException e) {
			// A parse error is only printed; the list keeps whatever provinces were added before
			// the error, possibly none.
			e.printStackTrace();
		}
		viewHolder.list_view.setAdapter(new MyBaseAdapter(provincesList));
	}

	@Override
	protected void initListener() {
		super.initListener();
		viewHolder.list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				JiaCityBean bean = (JiaCityBean) parent.getAdapter()
						.getItem(position);
				// A null cityList means the province level is showing, so this tap picks a
				// province and loads its cities from "city", keyed by the province id.
				if (cityList == null) {
					isExit = false;
					province = bean;
					cityList = new ArrayList<JiaCityBean>();
					JSONObject citysJson = jsonObject.optJSONObject("city");
					cityJson = citysJson.optJSONObject(bean.id);
					Iterator<String> it = cityJson.keys();
					while (it.hasNext()) {
						// This local city shadows the city field, which is not changed here.
						JiaCityBean city = new JiaCityBean();
						city.id = it.next();
						city.name = cityJson.optString(city.id);
						cityList.add(city);
					}
					viewHolder.list_view.setAdapter(new MyBaseAdapter(cityList));
				} else if (countyList == null) {
					isExit = false;
					city = bean;
					countyList = new ArrayList<JiaCityBean>();
					JSONObject countysJson = jsonObject
							.optJSONObject("county");
					// County lists are keyed by both ids joined with a dash; for example, province
					// "11" and city "02" give the key "11-02".
					countyJson = countysJson.optJSONObject(province.id + "-" + city.id);
					Iterator<String> it = countyJson.keys();
					while (it.hasNext()) {
						JiaCityBean county = new JiaCityBean();
						county.id = it.next();
						county.name = countyJson.optString(county.id);
						countyList.add(county);
					}
					viewHolder.list_view
							.setAdapter(new MyBaseAdapter(countyList));
				} else {
					// Setting isExit first makes the finish below close the activity instead of
					// stepping back a level.
					isExit = true;
					county = bean;
					Intent intent = new Intent();
					intent.putExtra("bean_extra", province);
					intent.putExtra("bean_extra2", city);
					intent.putExtra("bean_extra3", county);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	@Override
	public void finish() {
		// Going back from counties shows cities with isExit still false, so the next finish shows
		// provinces and sets isExit, and the one after that closes the screen. From the county
		// level it therefore takes three finishes to leave.
		if (countyList != null && !isExit) {
			isExit = false;
			countyList = null;
			viewHolder.list_view.setAdapter(new MyBaseAdapter(cityList));
		} else if (cityList != null && !isExit) {
			isExit = true;
			cityList = null;
			viewHolder.list_view.setAdapter(new MyBaseAdapter(provincesList));
		} else {
			super.finish();
		}
	}

	class MyActivityViewHolder extends TitleViewHolder {
		ListView list_view;
	}

	class MyBaseAdapter extends BaseAdapter {
		List<JiaCityBean> list;

		public MyBaseAdapter(List<JiaCityBean> list) {
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public JiaCityBean getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each row is freshly inflated from the platform simple_list_item_1 layout and shows only
		 * the bean's name.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(activity).inflate(
					android.R.layout.simple_list_item_1, null);
			TextView text = (TextView) view.findViewById(android.R.id.text1);
			text.setText(list.get(position).name);
			return view;
		}
	}
}
