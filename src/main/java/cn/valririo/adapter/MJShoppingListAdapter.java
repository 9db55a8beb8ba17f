/*
 * Backs a list view with a fixed set of four shopping records that the constructor builds, and
 * shows each record as one inflated row. The constructor gets the inflater from the activity and
 * fills the list before any row is requested, so getCount is four from the start. getView reuses
 * rows through a holder kept in each row's tag, and it cycles the row picture through four
 * drawables by position.
 */
package cn.valririo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.bean.MJShoppingBean;
import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.toolkit.BaseActivity;

import com.pridaren.R;

import java.util.ArrayList;

/*
 * 这里主要实现User购物列表信息
 */
public class MJShoppingListAdapter extends BaseAdapter   {

	/**
	 * Filled once by initData from the constructor, and nothing in this class adds or removes
	 * items later, so the valid positions are 0 to 3.
	 */
	private ArrayList<MJShoppingBean> mList; // User信息列表
	private LayoutInflater mInflater; // 视图容器
	private BaseActivity activity;
	/**
	 * Row pictures are chosen by position modulo the array length, so the images repeat in order
	 * if the list is longer than four.
	 */
	private int []	 mShoppingImg = {
				R.drawable.house_paper_01,
				R.drawable.house_paper_02,
				R.drawable.house_paper_03,
				R.drawable.house_paper_04
	};
	

	public MJShoppingListAdapter(BaseActivity activity) {
		super();
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = new ArrayList<MJShoppingBean>();
		this.activity = activity;
		// This must run after mList is created, because initData adds straight into it.
		initData();
	}

	private void initData() {
		MJShoppingBean	bean = null;
		
		// Each record gets a new bean, because reusing one object would make every list entry the
		// same instance, and every row would show the last values set.
		bean = 	new MJShoppingBean();
		bean.name = "张先生";
		bean.addr = "北京";
		bean.date = "2017-08-10 15:14:20";
		bean.price = "199";
		bean.design = "50";
		bean.pers = "20";
		mList.add(bean);
		
		bean = 	new MJShoppingBean();
		bean.name = "陈先生";
		bean.addr = "沈阳";
		bean.date = "2017-05-23 11:33:22";
		bean.price = "1088";
		bean.design = "398";
		bean.pers = "4";
		mList.add(bean);
		
		bean = 	new MJShoppingBean();
		bean.name = "谭先生";
		bean.addr = "北京";
		bean.date = "2017-09-14 16:05:13";
		bean.price = "999";
		bean.design = "188";
		bean.pers = "6";
		mList.add(bean);
		
		bean = 	new MJShoppingBean();
		bean.name = "耿先生";
		bean.addr = "成都";
		bean.date = "2017-08-20 25:44:40";
		bean.price = "189";
		bean.design = "59";
		bean.pers = "20";
		mList.add(bean);		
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
		// The position doubles as the id, which holds because the list never changes after
		// construction.
		return position;
	}

	/**
	 * Caches a row's child views so that a recycled row skips the findViewById lookups.
	 */
	class ShoppingViewHolder implements UnMixable {
		ImageView  shopping_img;		//购物图片
		TextView   user_name;			//User名称信息
		TextView   user_addr;			//User地址信息
		TextView   shopping_date;	  //购物时间
		TextView   shopping_price;	  //购物价格
		TextView   shopping_per;      //购物人数
		TextView   shopping_design;   //设计费用
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ShoppingViewHolder holder = null;

		// A null convertView means there is no recycled row to reuse, so a new row is inflated
		// against the parent for its layout params but not attached, because the list view
		// attaches it itself.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.shopping_item, parent,	false);
			holder = new ShoppingViewHolder();
			ViewUtils.getInstance().viewInject(activity, holder);
			
			holder.shopping_img   = (ImageView) convertView
					.findViewById(R.id.shopping_img);
			holder.user_name   = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.user_addr   = (TextView) convertView
					.findViewById(R.id.user_addr);
			holder.shopping_date   = (TextView) convertView
					.findViewById(R.id.shopping_date);
			holder.shopping_price   = (TextView) convertView
					.findViewById(R.id.shopping_price);
			holder.shopping_per   = (TextView) convertView
					.findViewById(R.id.shopping_per);
			holder.shopping_design   = (TextView) convertView
					.findViewById(R.id.shopping_design);
	        
			// Storing the holder in the tag lets the else branch get the same holder back when
			// this row is recycled for another position.
			convertView.setTag(holder);
		} else {
			holder = (ShoppingViewHolder) convertView.getTag();
		}

		// 购物信息
		MJShoppingBean	bean = mList.get(position);
		String sDesign="";
		
		// For example, position 5 gives 5 % 4 = 1, so the row shows the second drawable.
		int num = position % mShoppingImg.length;
		holder.shopping_img.setImageResource(mShoppingImg[num]);
		holder.user_name.setText(bean.name);
		holder.user_addr.setText(bean.addr);
		holder.shopping_date.setText(bean.date);
		holder.shopping_price.setText(bean.price);
		holder.shopping_per.setText(bean.pers);
		
		// The design fee gets a fixed suffix, so a design value of "50" is shown as "50元设计".
		sDesign = String.format("%s元设计", bean.design);
		holder.shopping_design.setText(sDesign);
		
		return convertView;
	}

}
