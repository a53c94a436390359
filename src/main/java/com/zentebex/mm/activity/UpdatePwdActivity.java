/*
 * Changes the user's password. onClick reads the old password and the new one entered twice, then
 * checks them in order: old not empty, new length from 6 to 20, and both new entries equal. Only
 * when all three pass does it send a POST with the current person's mobile, the new password and
 * the old one. A successful reply shows the server message and returns to MainActivity with
 * pagerPosition 3.
 */
package com.zentebex.mm.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.MainActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.PersonInfo;

/**
 * 功能：修改密码
 */
public class UpdatePwdActivity extends BaseActivity {

    private EditText password;
    private EditText new_password;
    private EditText new_password2;
    private TextView passwordIsequals;
    private Button btn_reg;

    /**
     * Copies of the three inputs, read again on every button click.
     */
    String pwd;
    String newPwd;
    String newPwd2;

    @Override
    protected void initData() {
        setTitle("修改密码");

        password = getView(R.id.password);
        new_password = getView(R.id.new_password);
        new_password2 = getView(R.id.new_password2);
        passwordIsequals = getView(R.id.passwordIsequals);
        btn_reg = getView(R.id.btn_reg);
        btn_reg.setOnClickListener(this);
    }

    @Override
    protected int setContentId() {
        return R.layout.activity_update_pwd;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_reg:
                pwd = password.getText().toString();
                newPwd = new_password.getText().toString();
                newPwd2 = new_password2.getText().toString();
                // The old password is only checked for being non-empty here.
                if(TextUtils.isEmpty(pwd)){
                    Toast.makeText(mContext,"请输入密码",Toast.LENGTH_SHORT).show();
                }else {
                    // Length counts characters: "abc123" (6) passes, "abc12" (5) fails, and
                    // anything over 20 fails.
                    if(newPwd.length()>=6&&newPwd.length()<=20){
                        // The match check runs only after the length check passes, so a short new
                        // password shows the length toast even when the two entries differ.
                        if(newPwd.equals(newPwd2)){
                            //发送数据修改密码
                            OkHttpRequest request = new OkHttpRequest(
                                    NetURL.url_UpdatePassword,
                                    mContext,
                                 new String[]{"mobile","password","oldpassword"},
                            new String[]{PersonInfo.getPersonInfo().Mobile,newPwd,pwd});
                            // The request pairs keys and values by index: mobile gets the person's
                            // Mobile, password gets the new password, oldpassword gets the old
                            // one.
                            request.postResult(new OkHttpRequest.PostResult() {
                                @Override
                                public void presult(String result) {
                                    ResultGson  gson= JSONHelper.parseObject(result,ResultGson.class);
                                    // A reply that does not parse is dropped without any message
                                    // to the user.
                                    if (gson == null) return;
                                    if(gson.success){
                                        Toast.makeText(mContext, gson.msg, Toast.LENGTH_SHORT).show();
                                        //跳转到主界面
                                        Intent intent = new Intent(mContext, MainActivity.class);
                                        // CLEAR_TOP finishes the activities above an existing
                                        // MainActivity in the task and brings that instance back.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("pagerPosition",3);
                                        startActivity(intent);
                                    }else {
                                        Toast.makeText(mContext, gson.msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }else {
                            Toast.makeText(mContext,"两次密码不一致",Toast.LENGTH_SHORT).show();
                            // Besides the toast, the inline text under the fields also reports the
                            // mismatch.
                            passwordIsequals.setVisibility(View.VISIBLE);
                            passwordIsequals.setText("两次密码不一致");
                        }
                    }else {
                        Toast.makeText(mContext,"密码长度在6-20位之间哦",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }
}
