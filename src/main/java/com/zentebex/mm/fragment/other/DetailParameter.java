/*
 * Lists product attribute name and value pairs, one row per ProDesc passed to the constructor.
 * While the fragment is resumed it sets the shared MProductContentPage top flag true, and it sets
 * the flag false again in onStop.
 */
package com.zentebex.mm.fragment.other;

import android.content.Context;
import android.widget.ListView;

import com.zentebex.mm.R;
import com.zentebex.mm.bean.ProDesc;
import com.zentebex.mm.fragment.BaseFragment;
import com.zentebex.mm.snapscrollview.MProductContentPage;
import com.zentebex.mm.utils.CommAdapter;
import com.zentebex.mm.utils.ViewHolder;

import java.util.List;

public class DetailParameter extends BaseFragment {
	
	private List<ProDesc> proDescDatas;
	private ListView lv_pro;
	
	public DetailParameter(List<ProDesc> proDes) {
		super();
		proDescDatas = proDes;
	}
	public DetailParameter() {
		super();
	}
	@Override
	public int setLayoutId() {
		return R.layout.detail_listview;
	}

	@Override
	public void createView() {
		lv_pro = getView(R.id.listView1);
		// With the no-argument constructor the list is null, so no adapter is set and the list
		// view stays empty.
		if(proDescDatas!=null){
			ProAdapter proAdapter = new ProAdapter(mContext, proDescDatas, R.layout.detail_params_list_item);
			lv_pro.setAdapter(proAdapter);
		}
		
	}
	@Override
	public void onResume() {
		//设置触摸事件
		MProductContentPage.setIsTop(true);
		super.onResume();
	}
	@Override
	public void onStop() {
		//设置触摸事件
		MProductContentPage.setIsTop(false);
		super.onStop();
	}
	class ProAdapter extends CommAdapter<ProDesc>{

		public ProAdapter(Context context, List<ProDesc> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, ProDesc t, int position) {
			// Each row shows the attribute's name in AttrName and its value in Vid_Name.
			holder.setText(R.id.AttrName, t.AttrName);
			holder.setText(R.id.Vid_Name, t.Vid_Name);
			
		}
		
	}
}
