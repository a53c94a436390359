/*
 * Collects the invoice choices for an order and returns them to the calling screen. The screen can
 * be prefilled from an OrderDetailInv passed as "inv". invType, invUser and invContent each store
 * a choice and redraw its controls, falling back to option 1 for unknown values. The confirm
 * button packs the three codes, plus the company name when the header is a company, into the
 * result intent with INVOICE_RESULTCODE and closes the screen.
 */
package com.zentebex.mm.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.bean.OrderDetailInv;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.view.MyRadioButton;

/**
 * 生成订单的时候发票信息
 *
 */
public class InvoiceActivity extends BaseActivity{

	/**
	 * Result code the caller checks for this screen's answer; it differs from the standard
	 * RESULT_OK and RESULT_CANCELED codes.
	 */
	public static final int INVOICE_RESULTCODE = -9998;

	private MyRadioButton rb_person;
	private MyRadioButton rb_company;
	private MyRadioButton rb_content_1;
	private MyRadioButton rb_content_2;
	private Button invoiceSure;
	private EditText etCompanyName;
	private String companyName = "";
	/**
	 * Invoice type code, 1 or 2, kept in step with the checked button of rg_invoice_type.
	 */
	private int invoiceType = 1;
	private int invoicepeo = 1;//发票抬头是 个人1、公司2
	/**
	 * Invoice content code, 1 or 2, set by the two content buttons.
	 */
	private int invoiceContent = 1;
	private RadioGroup rg_invoice_type;
	RadioButton rb_type1;
	RadioButton rb_type2;
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_person:
			invUser(1);
			break;
		case R.id.rb_company:
			invUser(2);
			break;
		case R.id.rb_content_1:
			invContent(1);
			break;
		case R.id.rb_content_2:
			invContent(2);
			break;
		case R.id.invoiceSure:
			
			Intent intent = new Intent();
			intent.putExtra("invoiceType", invoiceType);
			intent.putExtra("invoicepeo", invoicepeo);
			intent.putExtra("invoiceContent", invoiceContent);
			Log.e("Invoice", "发票抬头"+invoicepeo);
			// A company header needs a non-empty company name; when it is empty, a toast is shown
			// and the screen stays open with no result set.
			if (invoicepeo == 2) {
				companyName = etCompanyName.getText().toString();
				if (!TextUtils.isEmpty(companyName)) {
					intent.putExtra("companyName", companyName);
				} else {
					MyUtils.toast("请输入公司名称");
					return;
				}
				setResult(INVOICE_RESULTCODE, intent);
				finish();
			} else {
				setResult(INVOICE_RESULTCODE, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
		tv_headName.setText("发票信息");
		findView();
		// The prefill runs after findView because each setter touches the views; values outside 1
		// and 2 fall back to 1.
		OrderDetailInv inv = (OrderDetailInv)this.getIntent().getSerializableExtra("inv");
		if(inv!=null){
			this.invType(inv.InvType);
			this.invUser(inv.InvUser);
			this.invContent(inv.InvContent);
			// The name is filled in even for a personal header. The field is then hidden, and its
			// text is read only when the company header is chosen.
			etCompanyName.setText(inv.CompanyName);
		}
		// Registered after the prefill, so restoring the saved type does not pass through this
		// handler; the isChecked guard only accepts a button that is actually checked.
		rg_invoice_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_type1:
					if(rb_type1.isChecked()){
						invType(1);
					}
					break;
				case R.id.rb_type2:
					if(rb_type2.isChecked()){
						invType(2);
					}
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Marks a button by replacing its left drawable: checked_img for the chosen option, unchoose
	 * for the other.
	 */
	private void setbg(MyRadioButton rb,int drawLeft){
		rb.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drawLeft), null, null, null);
	}

	@Override
	protected int setContentId() {
		return R.layout.product_order_invoice;
	}
	
	/**
	 * Example: type 3 falls to default, stores 1 and checks rb_type1 in the theme color, exactly
	 * as type 1 would.
	 */
	private void invType(int type){
		this.invoiceType = type;
		switch (type) {
		case 1:
			rb_type1.setChecked(true);
			rb_type2.setChecked(false);
			rb_type1.setTextColor(getResources().getColor(R.color.theme_color));
			rb_type2.setTextColor(getResources().getColor(R.color.text_black_222));
			break;
		case 2:
			rb_type1.setChecked(false);
			rb_type2.setChecked(true);
			rb_type1.setTextColor(getResources().getColor(R.color.text_black_222));
			rb_type2.setTextColor(getResources().getColor(R.color.theme_color));
			break;
		default:
			this.invoiceType = 1;
			rb_type1.setChecked(true);
			rb_type2.setChecked(false);
			rb_type1.setTextColor(getResources().getColor(R.color.theme_color));
			rb_type2.setTextColor(getResources().getColor(R.color.text_black_222));
			break;
		}
	}
	
	/**
	 * Choosing 2 (company) shows the company-name field. 1 or any other value hides it and stores
	 * 1, so a hidden field never blocks confirmation.
	 */
	private void invUser(int invUser){
		switch(invUser){
		case 1:
			this.invoicepeo = 1;
			etCompanyName.setVisibility(View.GONE);
			setbg(rb_person, R.drawable.checked_img);
			setbg(rb_company, R.drawable.unchoose);
			break;
		case 2:
			this.invoicepeo = 2;
			etCompanyName.setVisibility(View.VISIBLE);
			setbg(rb_company, R.drawable.checked_img);
			setbg(rb_person, R.drawable.unchoose);
			break;
		default:
			etCompanyName.setVisibility(View.GONE);
			this.invoicepeo = 1;
			setbg(rb_person, R.drawable.checked_img);
			setbg(rb_company, R.drawable.unchoose);
			break;
		}
	}
	
	/**
	 * Same scheme for the content choice: 2 marks the second button, and anything else marks the
	 * first and stores 1.
	 */
	private void invContent(int invContent){
		switch (invContent) {
		case 1:
			invoiceContent = 1;
			setbg(rb_content_1, R.drawable.checked_img);
			setbg(rb_content_2, R.drawable.unchoose);
			break;
		case 2:
			invoiceContent = 2;
			setbg(rb_content_1, R.drawable.unchoose);
			setbg(rb_content_2, R.drawable.checked_img);
			break;
		default:
			invoiceContent = 1;
			setbg(rb_content_1, R.drawable.checked_img);
			setbg(rb_content_2, R.drawable.unchoose);
			break;
		}
		
	}
	
	/**
	 * The type buttons get no click listener here; the change listener on rg_invoice_type in
	 * initData handles them instead.
	 */
	private void findView(){
		rg_invoice_type = this.getView(R.id.rg_invoice_type);
		rb_person = getView(R.id.rb_person);
		rb_company = getView(R.id.rb_company);
		rb_content_1 = getView(R.id.rb_content_1);
		rb_content_2 = getView(R.id.rb_content_2);
		invoiceSure = getView(R.id.invoiceSure);
		etCompanyName = this.getView(R.id.et_companyName);
		rb_type1 = this.getView(R.id.rb_type1);
		rb_type2 = this.getView(R.id.rb_type2);
		
		rb_person.setOnClickListener(this);
		rb_company.setOnClickListener(this);
		rb_content_1.setOnClickListener(this);
		rb_content_2.setOnClickListener(this);
		invoiceSure.setOnClickListener(this);
	}

}
