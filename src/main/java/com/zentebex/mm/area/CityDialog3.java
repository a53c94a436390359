/*
 * Shows a three-level picker in a dialog. The wheels list the top-level CityBean entries, the
 * children of the selected entry, and that child's own AreaInfoList entries. provinceInt, cityInt
 * and areaInt are the shared indices: a constructor may seed them, each wheel listener stores its
 * own index, and onClick walks the tree with all three to report the chosen names and ids. A
 * change on the first wheel reloads the second wheel, and a change on the second wheel reloads the
 * third.
 */
package com.zentebex.mm.area;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zentebex.mm.R;
import com.zentebex.mm.utils.MLog;

import java.util.List;

public class CityDialog3 extends Dialog implements View.OnClickListener {

	OnClickListening onClickListening = null;

	public interface OnClickListening {
		/**
		 * Receives the three names first, then the three ids as strings, each ordered from top
		 * level down.
		 */
		void onOkClick(String cityName, String areaName, String townName,String cityId, String areaId,String townId);
	}

	private List<CityBean> cityList;
	/**
	 * Index 0 to 2 hold the top, middle and bottom wheels.
	 */
	private WheelView[] wheelViews = new WheelView[3];
	private int provinceInt;
	private int cityInt;
	private int areaInt;

	WheelView.OnObjectToString onObjectToString = new WheelView.OnObjectToString() {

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

	public CityDialog3(Context context, List<CityBean> list, OnClickListening onClickListening) {
		super(context, R.style.gt_dialog);
		this.onClickListening = onClickListening;
		this.cityList = list;
	}

	/**
	 * position needs three entries, indexing the top list, its children and their children in that
	 * order.
	 */
	public CityDialog3(int[] position, Context context, int theme, List<CityBean> list,OnClickListening onClickListening) {
		super(context, R.style.gt_dialog);
		this.onClickListening = onClickListening;
		this.cityList = list;
		this.provinceInt = position[0];
		this.cityInt = position[1];
		this.areaInt = position[2];
	}

	public CityDialog3(Context context, int theme, List<CityBean> list,OnClickListening onClickListening) {
		super(context, theme);
		this.onClickListening = onClickListening;
		this.cityList = list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_city_3);
		initView();
	}

	public void initView() {
		wheelViews[0] = (WheelView) findViewById(R.id.city_one);
		wheelViews[1] = (WheelView) findViewById(R.id.city_two);
		wheelViews[2] = (WheelView) findViewById(R.id.city_three);
		findViewById(R.id.city_cancel).setOnClickListener(this);
		findViewById(R.id.city_ok).setOnClickListener(this);

		// Each wheel's items come from the entry selected one level up, so when position is given
		// all three indices must be valid together and every AreaInfoList on that path must be
		// non-null.
		wheelViews[0].setItems(cityList, onObjectToString);
		wheelViews[0].setSeletion(provinceInt);
		wheelViews[1].setItems(cityList.get(provinceInt).AreaInfoList, onObjectToString);
		wheelViews[1].setSeletion(cityInt);
		MLog.e(CityDialog3.class, "b      " + cityList.get(provinceInt).AreaInfoList.size());
		wheelViews[2].setItems(cityList.get(provinceInt).AreaInfoList.get(cityInt).AreaInfoList, onObjectToString);
		wheelViews[2].setSeletion(areaInt);
		MLog.e(CityDialog3.class, "c     " + cityList.get(provinceInt).AreaInfoList.get(cityInt).AreaInfoList.size());

		wheelViews[0].setOnWheelViewListener(new WheelView.OnWheelViewListener() {

			@Override
			public void onSelected(int selectedIndex, String item) {
				// Stores the index minus one and reloads the second wheel from the newly selected
				// top entry.
				provinceInt = selectedIndex - 1;
				wheelViews[1].setItems(cityList.get(provinceInt).AreaInfoList, onObjectToString);
			}
		});

		wheelViews[1].setOnWheelViewListener(new WheelView.OnWheelViewListener() {

			@Override
			public void onSelected(int selectedIndex, String item) {
				// Reloads the third wheel from the child at the new index under the current
				// provinceInt.
				cityInt = selectedIndex - 1;
				wheelViews[2].setItems(cityList.get(provinceInt).AreaInfoList.get(cityInt).AreaInfoList, onObjectToString);

			}
		});

		wheelViews[2].setOnWheelViewListener(new WheelView.OnWheelViewListener() {

			@Override
			public void onSelected(int selectedIndex, String item) {
				// Minus-one conversion as for the other wheels; onClick reads this to pick the
				// bottom entry.
				areaInt = selectedIndex - 1;

			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.city_cancel:
			this.cancel();
			break;
		case R.id.city_ok:
			// Walks three levels with the stored indices and reports names, then ids turned into
			// strings, for example an id of 7 becomes "7".
			onClickListening.onOkClick(cityList.get(provinceInt).name, cityList.get(provinceInt).AreaInfoList.get(cityInt).name, cityList.get(provinceInt).AreaInfoList.get(cityInt).AreaInfoList.get(areaInt).name,cityList.get(provinceInt).id+"", cityList.get(provinceInt).AreaInfoList.get(cityInt).id+"", cityList.get(provinceInt).AreaInfoList.get(cityInt).AreaInfoList.get(areaInt).id+"");
			this.cancel();
			break;
		}
	}

}
