/*
 * Shows a two-level picker in a dialog: the first wheel lists the top-level CityBean entries and
 * the second lists the AreaInfoList children of the selected entry. provinceInt and cityInt are
 * the shared indices. A constructor may seed them, the wheel listeners update them, and onClick
 * reads both to report the names and ids of the chosen parent and child. Turning the first wheel
 * reloads the second wheel's items from the newly selected parent.
 */
package com.zentebex.mm.area;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zentebex.mm.R;
import com.zentebex.mm.utils.MLog;

import java.util.List;

public class CityDialog2 extends Dialog implements View.OnClickListener
{

	OnClickListening onClickListening = null;

	public interface OnClickListening
	{
		void onOkClick(String cityName,String areaName,String cityId,String areaId);
	}

	private List<CityBean> cityList;
	/**
	 * Index 0 is the parent wheel and index 1 the child wheel.
	 */
	private WheelView[] wheelViews = new WheelView[2];
	private int provinceInt;
	private int cityInt;
	
	/**
	 * Labels wheel items: a String is shown as it is, a CityBean by its name, and any other type
	 * yields null.
	 */
	WheelView.OnObjectToString onObjectToString=new WheelView.OnObjectToString() {
		
		@Override
		public String onObjectToString(Object obj) {
			
			String string = null;
			if (obj instanceof String) {
				string = (String) obj;
			} else if (obj instanceof CityBean) {
				CityBean cBean = (CityBean) obj;
				string = cBean.name;
			}
			return string;
		}
	};

	public CityDialog2(Context context, List<CityBean> list,OnClickListening onClickListening)
	{
		super(context, R.style.gt_dialog);
		this.onClickListening = onClickListening;
		this.cityList = list;
	}
	/**
	 * position needs at least two entries: [0] indexes cityList and [1] indexes that entry's
	 * AreaInfoList.
	 */
	public CityDialog2(int[] position,Context context, List<CityBean> list,OnClickListening onClickListening)
	{
		super(context, R.style.gt_dialog);
		this.onClickListening = onClickListening;
		this.cityList = list;
		this.provinceInt= position[0];
		this.cityInt= position[1];
	}

	public CityDialog2(Context context, int theme, List<CityBean> list,OnClickListening onClickListening)
	{
		super(context, theme);
		this.onClickListening = onClickListening;
		this.cityList = list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_city_2);
		initView();
	}

	public void initView()
	{
		wheelViews[0] = (WheelView) findViewById(R.id.city_one);
		wheelViews[1] = (WheelView) findViewById(R.id.city_two);

		findViewById(R.id.city_cancel).setOnClickListener(this);
		findViewById(R.id.city_ok).setOnClickListener(this);

		wheelViews[0].setItems(cityList,onObjectToString );
		wheelViews[0].setSeletion(provinceInt);
		// The child list comes from the preselected parent, so that parent's AreaInfoList must be
		// non-null and cityInt must be valid within it.
		wheelViews[1].setItems(cityList.get(provinceInt).AreaInfoList ,onObjectToString);
		wheelViews[1].setSeletion(cityInt);
		MLog.e(CityDialog2.class, "b      "+cityList.get(provinceInt).AreaInfoList.size());
		wheelViews[0].setOnWheelViewListener(new WheelView.OnWheelViewListener()
		{

			@Override
			public void onSelected(int selectedIndex, String item)
			{
				// Stores the index minus one, then rebinds the second wheel to the new parent's
				// children; cityInt keeps its previous value here.
				provinceInt = selectedIndex-1;
				wheelViews[1].setItems(cityList.get(provinceInt).AreaInfoList,onObjectToString );
			}
		});

		wheelViews[1].setOnWheelViewListener(new WheelView.OnWheelViewListener()
		{

			@Override
			public void onSelected(int selectedIndex, String item)
			{
				// Same minus-one conversion; onClick uses this value to index the current parent's
				// AreaInfoList.
				cityInt = selectedIndex-1;
			}


		});

	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
			case R.id.city_cancel:
				this.cancel();
				break;
			case R.id.city_ok:
				// Ids become strings by concatenation with an empty string, so an id of 42 is
				// reported as "42"; names are reported first, then ids, parent before child.
				onClickListening.onOkClick(cityList.get(provinceInt).name,cityList.get(provinceInt).AreaInfoList.get(cityInt).name,cityList.get(provinceInt).id+"",cityList.get(provinceInt).AreaInfoList.get(cityInt).id+"");
				this.cancel();
				break;
		}
	}

}
