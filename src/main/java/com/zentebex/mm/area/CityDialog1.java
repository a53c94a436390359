/*
 * Shows a one-wheel picker over a list of strings in a dialog and reports the chosen string and
 * its index through OnClickListening. initView binds the list to the wheel when the dialog is
 * created. The wheel's listener keeps the shared position field current. The OK button reads that
 * field to look up the string and then dismisses the dialog, while Cancel only dismisses it. With
 * the constructors that take no position, the first entry is preselected.
 */
package com.zentebex.mm.area;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zentebex.mm.R;

import java.util.List;

public class CityDialog1 extends Dialog implements View.OnClickListener
{

	OnClickListening onClickListening = null;


	public interface OnClickListening
	{
		void onOkClick(String areaName, int areaId);
	}


	private List<String> cityList;
	private WheelView wheelViews;

	/**
	 * Index into cityList that initView's listener writes and onClick reads; it stays 0 unless a
	 * constructor or the wheel sets it.
	 */
	private int position;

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

	public CityDialog1(Context context, List<String> list,OnClickListening onClickListening)
	{
		super(context, R.style.gt_dialog);
		this.onClickListening = onClickListening;
		this.cityList = list;
	}

	/**
	 * Preselects the entry at position, which must be a valid index into list because onClick
	 * reads cityList.get(position) even if the wheel is never turned.
	 */
	public CityDialog1(int position, Context context, List<String> list,OnClickListening onClickListening)
	{
		super(context, R.style.gt_dialog);
		this.onClickListening = onClickListening;
		this.cityList = list;
		this.position = position;
	}

	public CityDialog1(Context context, int theme, List<String> list,OnClickListening onClickListening)
	{
		super(context, theme);
		this.onClickListening = onClickListening;
		this.cityList = list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_city_1);
		initView();
	}

	public void initView()
	{
		wheelViews = (WheelView) findViewById(R.id.city_one);

		findViewById(R.id.city_cancel).setOnClickListener(this);
		findViewById(R.id.city_ok).setOnClickListener(this);

		wheelViews.setItems(cityList );
		wheelViews.setSeletion(position);
		wheelViews.setOnWheelViewListener(new WheelView.OnWheelViewListener()
		{
			@Override
			public void onSelected(int selectedIndex, String item)
			{
				// Stores the listener's index minus one, so a reported 3 becomes 2; onClick uses
				// that number both to fetch the string and as the id it reports.
				position = selectedIndex - 1;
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
				// The reported areaId is the list index itself, not a value taken from the list
				// entry.
				onClickListening.onOkClick(cityList.get(position), position);
				this.cancel();
				break;
		}
	}


}
