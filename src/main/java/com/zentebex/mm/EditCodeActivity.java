/*
 * A code-entry screen whose hint is built from the codeName intent extra. Confirm sends the
 * entered code down one of two paths. A code of exactly 13 characters goes to the item id
 * endpoint, and a successful reply opens ProductDetail with the returned id; any other non-empty
 * code opens SubjectActivity with a tracing web page built from the code. Back and cancel both
 * just finish.
 */
package com.zentebex.mm;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.activity.ProductDetail;
import com.zentebex.mm.activity.SubjectActivity;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.GoTo;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MLog;
import com.zentebex.mm.utils.MyUtils;

public class EditCodeActivity extends Activity {

	private EditText et_editCode;
	private Button btn_cancelEdit,btn_sureEdit;
	private ImageView backImg;
	private String codeName;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_code_activity);
		mContext=this;
		// A missing extra gives null, which string concatenation turns into the text null in the
		// hint.
		codeName = getIntent().getStringExtra("codeName");
		backImg = (ImageView) findViewById(R.id.backimg);
		btn_cancelEdit = (Button) findViewById(R.id.btn_cancelEdit);
		btn_sureEdit = (Button) findViewById(R.id.btn_sureEdit);
		et_editCode = (EditText) findViewById(R.id.et_editCode);

		String hint = "请输入"+codeName;
		et_editCode.setHint(hint);

		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.backimg:
				case R.id.btn_cancelEdit:
					finish();
					break;
				case R.id.btn_sureEdit:
					String code = et_editCode.getText().toString();
					// Empty input does nothing. Example: a 13-character code goes to
					// requestItemid, while a 6-character code opens the web page directly.
					if (!TextUtils.isEmpty(code)) {
						if (code.length() == 13) {
							requestItemid(code);
						}else{
							GoTo.go(mContext, SubjectActivity.class, "url", "http://m.shop.example/home/source?platform=app&code="+code, "title", "产品追溯");
						}						
					}

					break;

				default:
					break;
				}

			}
		};
		backImg.setOnClickListener(click);
		btn_cancelEdit.setOnClickListener(click);
		btn_sureEdit.setOnClickListener(click);
		
	}
	/**
	 * The reply arrives in the OkHttpRequest callback. An empty result shows nothing, and a null
	 * parse result or success false shows the no-product toast; rg.other is passed on as the
	 * itemid extra.
	 */
	private void requestItemid(final String code) {
		new OkHttpRequest(NetURL.url_getItemId + code, mContext).getResult(new OkHttpRequest.GetResult() {
					
					@Override
					public void gresult(String result) {
						MLog.e(mContext,NetURL.url_getItemId+code+"result--"+result);
						if(!TextUtils.isEmpty(result)){
							ResultGson rg=JSONHelper.parseObject(result,ResultGson.class);
							if(rg!=null&&rg.success){
								GoTo.go(mContext, ProductDetail.class, "itemid", rg.other);
							}else{
								MyUtils.toast("暂无相关产品！");
							}
						}
					}
				});		
	}
}
