/*
 * Lets the customer view and edit saved bank card details. On start getBankHolderInfo loads the
 * saved record into the labels and fields and keeps its province, city and bank codes. Tapping the
 * bank or region row fetches the matching list once, caches it and opens a picker whose callback
 * updates both the label and the code. Save checks the fields in order, stops at the first failure
 * with a toast, posts the codes with the typed values, and on success returns result 777 and
 * finishes. The three code fields are shared by load, pickers and save, so the values posted are
 * whatever was last loaded or picked.
 */
package com.zentebex.mm.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.area.CityBean;
import com.zentebex.mm.area.CityDialog1;
import com.zentebex.mm.area.CityDialog2;
import com.zentebex.mm.area.ShowCityDialog;
import com.zentebex.mm.bean.Bank;
import com.zentebex.mm.bean.BankHolderInfo;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.PersonInfo;

import java.util.ArrayList;
import java.util.List;

public class BackCardActivity extends BaseActivity {
    /**
     * Save checks that these labels are non-empty; it does not check the matching codes.
     */
    private TextView tv_bankName, tv_provinceCity;
    private RelativeLayout rl_bank, rl_provinceCity;
    private EditText et_zhihang_value, et_kaihuren_value, et_kaihuyinhang_value, et_zaicishuru_value;
    private List<Bank> mBankList;
    private List<CityBean> cityList;
    private Button mSave;
    private String provinceCode;
    private String cityCode;
    private String bankCode;
    /**
     * Built in the same order as mBankList, so a picker position is also an index into mBankList.
     */
    private List<String>bankNameList;

    @Override
    protected void initData() {
        tv_bankName = getView(R.id.et_value1);
        tv_provinceCity = getView(R.id.et_value2);

        rl_bank = getView(R.id.rl_1);
        // Both rows and the save button route to onClick, which picks the action by view id.
        rl_bank.setOnClickListener(this);
        rl_provinceCity = getView(R.id.rl_2);
        rl_provinceCity.setOnClickListener(this);

        mSave = getView(R.id.btn_save);
        mSave.setOnClickListener(this);
        tv_headName.setText("银行卡管理");
        et_zhihang_value = getView(R.id.et_zhihang_value);
        et_kaihuren_value = getView(R.id.et_kaihuren_value);
        et_kaihuyinhang_value = getView(R.id.et_kaihuyinhang_value);
        et_zaicishuru_value = getView(R.id.et_zaicishuru_value);

        getBankHolderInfo();
    }

    private void getBankHolderInfo() {
        // The customer code travels as a query parameter on a GET, unlike the save, which posts
        // it.
        OkHttpRequest request = new OkHttpRequest(NetURL.url_getMyBankGet + "?cuscode=" + PersonInfo.getPersonInfo().CusCode, mContext);
        request.getResult(new OkHttpRequest.GetResult() {
            @Override
            public void gresult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    ResultGson rg = JSONHelper.parseObject(result, ResultGson.class);
                    if (rg.success) {
                        if (rg.data != null) {
                            BankHolderInfo bankHolderInfo = JSONHelper.parseObject(rg.data, BankHolderInfo.class);
                            tv_bankName.setText(bankHolderInfo.BankName);
                            tv_provinceCity.setText(bankHolderInfo.ProvinceName + " " + bankHolderInfo.CityName);
                            // Concatenating with an empty string turns the numeric codes into the
                            // text form that save posts.
                            provinceCode = ""+bankHolderInfo.Province;
                            cityCode = ""+bankHolderInfo.City;
                            bankCode = ""+bankHolderInfo.Bank;
                            setEditText(bankHolderInfo);
                        }
                    }
                }
            }
        });

    }

    /**
     * The confirm field is left empty, so the account number has to be typed again before a save
     * can pass.
     */
    private void setEditText(BankHolderInfo bankHolderInfo) {
        et_zhihang_value.setText(bankHolderInfo.BankExt);
        et_kaihuren_value.setText(bankHolderInfo.Name);
        et_kaihuyinhang_value.setText(bankHolderInfo.BankNum);
    }

    @Override
    protected int setContentId() {
        return R.layout.activity_back_card;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_1:
                chooseBank();
                break;
            case R.id.rl_2:
                chooseProvinceCity();
                break;
            case R.id.btn_save:

                String bankName = tv_bankName.getText().toString();
                String provinceAndCity = tv_provinceCity.getText().toString();
                String subOfBankName = et_zhihang_value.getText().toString();
                String accountHolderName = et_kaihuren_value.getText().toString();
                String accountBankNum = et_kaihuyinhang_value.getText().toString();
                String reAccountBankNum = et_zaicishuru_value.getText().toString();

                if (TextUtils.isEmpty(bankName)) {
                    MyUtils.toast("请选择开户行");
                    break;
                }
                if (TextUtils.isEmpty(provinceAndCity)) {
                    MyUtils.toast("请选择省市地区");
                    break;
                }
                if (TextUtils.isEmpty(subOfBankName)) {
                    MyUtils.toast("请填写支行名称");
                    break;
                }
                if (TextUtils.isEmpty(accountHolderName)) {
                    MyUtils.toast("请填写开户人姓名");
                    break;
                }
                if (TextUtils.isEmpty(accountBankNum)) {
                    MyUtils.toast("请填写开户银行账号");
                    break;
                }
                // Accepts only numeric text of 16 to 19 characters inclusive: 15 digits fails, 16
                // and 19 pass, 20 fails. The empty branch means the check passed.
                if (MyUtils.isNumeric(accountBankNum) && !(accountBankNum.length()<16 || accountBankNum.length()>19)) {

                }else{
                    MyUtils.toast("请确认账号是否正确");
                    break;
                }
                if (TextUtils.isEmpty(reAccountBankNum)) {
                    MyUtils.toast("请填写再次开户银行账号");
                    break;
                }
                // Exact string match, so a stray space in either field makes them differ.
                if (!reAccountBankNum.equals(accountBankNum)) {
                    MyUtils.toast("银行账号两次不一致");
                    break;
                }
                // Keys and values are paired by index, seven of each; the bank, province and city
                // codes come from the stored fields, not from the labels.
                String[] name = {"cuscode","Bank","Province","City","ExtBank","Name","BankNum"};
                String[] value = {PersonInfo.getPersonInfo().CusCode,String.valueOf(bankCode),provinceCode,cityCode,subOfBankName,accountHolderName,accountBankNum};
                OkHttpRequest request = new OkHttpRequest(NetURL.url_getMyBankEdit,mContext,name,value);
                request.postResult(new OkHttpRequest.PostResult() {
                    @Override
                    public void presult(String result) {
                        if(!TextUtils.isEmpty(result)){
                            ResultGson rg = JSONHelper.parseObject(result,ResultGson.class);
                            // The server's message is shown on both success and failure.
                            MyUtils.toast(rg.msg);
                            if(rg.success){
                                // Tells the caller with code 777 that the card was saved before
                                // closing.
                                setResult(777);
                                finish();
                            }
                        }
                    }
                });

                break;
            default:
                break;
        }
    }

    private void chooseBank() {
        // The list is fetched only while it is null; a failed fetch leaves it null, so the next
        // tap tries again.
        if (mBankList == null) {
            OkHttpRequest request = new OkHttpRequest(NetURL.url_getMyBank, mContext);
            request.getResult(new OkHttpRequest.GetResult() {

                @Override
                public void gresult(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        ResultGson rg = JSONHelper.parseObject(result, ResultGson.class);
                        if (rg.success) {
                            if(rg.data != null){
                                mBankList = JSONHelper.parseCollection(rg.data,Bank.class);
                            }
                        }
                        // without a bank list there is nothing to choose from
                        if (mBankList != null) {
                            bankNameList = new ArrayList<>();
                            bankNameList.clear();
                            for(Bank bank:mBankList){
                                bankNameList.add(bank.BankName);
                            }
                            // The dialog opens from the callback, after the names are built, so it
                            // never shows an empty list from this path.
                            showBankDialog();
                        }
                    }
                }
            });
        } else {
            showBankDialog();
        }
    }
    /**
     * 显示开户行选择对话框
     */
    private void showBankDialog() {
        CityDialog1 bankDialog = new CityDialog1(mContext, bankNameList, new CityDialog1.OnClickListening() {
            @Override
            public void onOkClick(String str, int position) {
                tv_bankName.setText(str);
                // The bank code follows the picked row; the label alone would not change what is
                // posted.
                bankCode = String.valueOf(mBankList.get(position).Id);
            }
        });
        ShowCityDialog.initDialog(this,bankDialog);
    }

    private void chooseProvinceCity() {
        // Same caching as the bank list: fetched once, and the picker opens only when data came
        // back.
        if (cityList == null) {
            OkHttpRequest request = new OkHttpRequest(NetURL.url_getareainfo, mContext);
            request.getResult(new OkHttpRequest.GetResult() {

                @Override
                public void gresult(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        ResultGson rg = JSONHelper.parseObject(result, ResultGson.class);
                        if (rg.success) {
                            if(rg.data != null){
                                cityList = JSONHelper.parseCollection(rg.data,CityBean.class);
                               showProvinceCityDialog();
                            }
                        }
                    }
                }
            });
        } else {
            showProvinceCityDialog();
        }
    }
    private void showProvinceCityDialog(){
        CityDialog2 cityDialog = new CityDialog2(mContext, cityList, new CityDialog2.OnClickListening() {
            @Override
            public void onOkClick(String provinceStr, String cityStr,String provincecode,String citycode) {
                tv_provinceCity.setText(provinceStr + " " + cityStr);
                // The codes from the picker replace the ones loaded at start; the label joins the
                // two names with a space.
                provinceCode = provincecode;
                cityCode = citycode;
            }
        });
        ShowCityDialog.initDialog(this,cityDialog);
    }
}
