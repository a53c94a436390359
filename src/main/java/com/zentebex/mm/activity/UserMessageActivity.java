/*
 * Verifies the user's phone by SMS before a withdrawal. The form is filled from intent extras.
 * Releasing the code button registers a receiver for incoming SMS and asks the server to send a
 * code, and a successful request starts a 60 second countdown on a worker thread that reports each
 * tick to the handler. When an SMS arrives, a four-digit code is taken from its body and posted to
 * the handler, which fills the code field; a four-character entry then unregisters the receiver.
 * Submit sends code and mobile for checking and, on success, may open the withdraw screen before
 * finishing.
 */
package com.zentebex.mm.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.telephony.gsm.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.JSONHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能：验证个人信息
 */
public class UserMessageActivity extends BaseActivity{
    private EditText mName;
    private EditText mPhone;
    private EditText mTest;
    private Button mTesting;
    private Button mSubmit;
    private String strContent;
    private String strPhone ;
    /**
     * Amount from the "money" extra, passed on to the withdraw screen. It stays 0.0 when the extra
     * is missing, and then the withdraw screen is not opened.
     */
    private double money;
    private BroadcastReceiver smsReceiver;

    private TextView tv_sms_hint;

    /**
     * Seconds left in the countdown. The worker thread decrements it once per second, and the
     * handler sets it back to 60 when a tick reports 0.
     */
    int time =60;

    /**
     * Matches exactly four digits with no digit directly before or after. In "code 4821, valid 5
     * min" it finds 4821, while a run like 123456 gives no match.
     */
    private String patternCoder = "(?<!\\d)\\d{4}(?!\\d)";

    @Override
    public void onClick(View v) {

    }

    private IntentFilter smsFilter;
    /**
     * True while a receiver registered by SMS() has not been unregistered. The text watcher and
     * onDestroy both clear it before unregistering, so one registration is not unregistered twice.
     */
    private boolean flag =false;

    @Override
    protected void initData() {
        initView();

    }

    @Override
    protected int setContentId() {
        return R.layout.activity_user_message;
    }


    private void initView() {
        initFind();
        initEvent();
    }

    private void initEvent() {

            mTesting.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP does the work and returns false so normal click handling can
                // still follow. Down and move events return true to consume the gesture.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //接收短信
                    SMS();
                    // SMS() has already registered a receiver at this point, even if the number
                    // below is rejected. Each release registers a new one and replaces the
                    // smsReceiver reference.
                    strPhone = mPhone.getText().toString();
                    // A number is accepted when it has more than 10 characters: an 11-digit mobile
                    // passes, 10 digits fail.
                    if(!TextUtils.isEmpty(strPhone)&&strPhone.length()>10){
                        //发送验证请求 获得验证码

                        //获取输入手机号
                        final String mobile = mPhone.getText().toString();

                        //发送请求
                        Map<String, String> map = new HashMap<>();
                        map.put("mobile", mobile);
                        OkHttpRequest request = new OkHttpRequest(NetURL.url_sms, mContext,
                                new String[]{"mobile"},
                                new String[]{mobile});
                        request.postResult(new OkHttpRequest.PostResult() {
                            @Override
                            public void presult(String result) {
                                ResultGson r = JSONHelper.parseObject(result, ResultGson.class);
                                if (r == null) return;
                                if (r.success) {
                                    tv_sms_hint.setVisibility(View.VISIBLE);
                                    tv_sms_hint.setText("短信验证码已发出，请注意查收");
                                    // The thread sleeps a second before its first decrement, so on
                                    // a first run time is still 60 here and the button is disabled
                                    // showing "60s". Later ticks from the handler update the
                                    // label.
                                    smsTime();
                                    if(time>0){
                                        mTesting.setEnabled(false);
                                        mTesting.setText(time+"s");
                                    }else {
                                        mTesting.setEnabled(true);
                                        mTesting.setText("验证码");
                                    }
                                }
                            }
                        });

                    }else {
                        Toast.makeText(mContext,"请输入正确手机号",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    return true;
                }
                return false;
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The phone and code are sent exactly as typed, with no local checks, as "mobile"
                // and "code".
                strPhone = mPhone.getText().toString();
                final String strTest = mTest.getText().toString();
                //判断验证码是否正确的网络请求
                Map<String, String> map = new HashMap<>();
                map.put("code", strTest);
                map.put("mobile", strPhone);
                OkHttpRequest request = new OkHttpRequest(
                        NetURL.url_mobileValid,
                        mContext,
                new String[]{"code", "mobile"},
                        new String[]{strTest, strPhone}
                );
                request.postResult(new OkHttpRequest.PostResult() {
                    @Override
                    public void presult(String result) {
                        ResultGson r = JSONHelper.parseObject(result, ResultGson.class);
                        if (r == null) return;
                        // On success, the withdraw screen opens only when the phone is non-empty
                        // and the amount is non-zero. finish runs after every successful check
                        // either way.
                        if (r.success) {
                            //跳转到输入金额页面
                            if (!TextUtils.isEmpty(strPhone)&&money!=0) {
                                Intent intent = new Intent(mContext, WithdrawDepositActivity.class);
                                intent.putExtra("mobile", strPhone);
                                intent.putExtra("money", money);
                                startActivity(intent);
                            }

                            finish();
                        }
                    }
                });
            }
        });
        mTest.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the code field hides the "code sent" hint. Returning false leaves focus
                // and cursor handling to the field.
                tv_sms_hint.setVisibility(View.GONE);
                return false;
            }
        });
        mTest.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 验证码填入后注销短信广播接收者
                if (s.length() == 4 &&flag &&smsReceiver!=null) {
                    // A four-character entry, typed or filled in by the handler from an SMS, stops
                    // listening for messages while a receiver is registered.
                    flag =false;

                    unregisterReceiver(smsReceiver);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initFind() {
        mName = getView(R.id.editText1);
        mPhone = getView(R.id.editText2);
        mTest = getView(R.id.editText3);
        mTesting = getView(R.id.button1);
        mSubmit = getView(R.id.button2);
        tv_sms_hint = getView(R.id.sms_hint);
        tv_headName.setText("手机短信验证");

        //初始化数据
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String mobile = intent.getStringExtra("mobile");
        money = intent.getDoubleExtra("money", 0.0);
        if (!TextUtils.isEmpty(name)) {
            mName.setText(name);
        }
        if(!TextUtils.isEmpty(mobile)){
            mPhone.setText(mobile);
        }


    }
    /**
     * 验证码倒数60秒
     */
    private void smsTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs 60 one-second steps. From 60, the ticks carry 59 down to 0, and a tick is
                // sent only while time is 0 or more.
                for (int i = 0; i < 60; i++) {
                    try {
                        Thread.sleep(1000);
                        time--;
                        if (time >= 0) {
                            Message msg = Message.obtain();
                            // what 100 marks a countdown tick with the seconds in arg1; 999 means
                            // an SMS code is ready in strContent.
                            msg.what = 100;
                            msg.arg1 = time;
                            handler.sendMessage(msg);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 验证码
     */
    private void SMS() {
        // Set before registering so the text watcher and onDestroy know a receiver is registered.
        flag =true;
        //1.注册广播接收者
        //创建接收消息的意图过滤器
        smsFilter = new IntentFilter();
        //设置动作,过滤的是那个广播事件
        //这个动作是系统发的短信  android.provider.Telephony.SMS_RECEIVED
        smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // The highest priority lets this receiver be among the first to receive the broadcast.
        smsFilter.setPriority(Integer.MAX_VALUE);//设置广播接收者的优先级

        //2.创建广播接收者对象
        smsReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    Log.i("LoginActivity", "SMSmessage" + intent.toString());
                    //判断广播事件类型
                    String action = intent.getAction();
                    if ("android.provider.Telephony.SMS_RECEIVED".equals(action)) {//短信
                        // "pdus" holds one byte array per message part. Each part is decoded and
                        // searched on its own, so a code split across two parts is not found.
                        Object[] objs = (Object[]) intent.getExtras().get("pdus");

                        Log.i("LoginActivity", "SMSmessage" + objs);

                        //循环遍历数组的数据
                        for (Object object : objs) {
                            byte[] pdu = (byte[]) object;
                            SmsMessage sms = SmsMessage.createFromPdu(pdu);
                            String message = sms.getMessageBody();
                            // 短信的发件人手机号码
                            String from = sms.getOriginatingAddress();
                            Log.i("LoginActivity", "from " + from);
                            //判断号码是否存在
                            if (!TextUtils.isEmpty(from)&&from!=null) {
                                // Any sender with a non-empty address is accepted. Every matching
                                // part overwrites strContent and posts 999, so the last match
                                // wins.
                                String code = patternCode(message);
                                if (!TextUtils.isEmpty(code)) {
                                    strContent = code;
                                    handler.sendEmptyMessage(999);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure, such as missing extras or an unexpected PDU, is only logged,
                    // and the message is ignored.
                    e.printStackTrace();
                }
            }

        };

        //3.绑定两个组件的关键的方法:注册广播接收者
        registerReceiver(smsReceiver, smsFilter);

    }

    /**
     * Built with the looper of the thread that creates the activity, so view updates from the
     * worker thread and the receiver run there.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 999) {
                mTest.setText(strContent);
            }
            // The countdown: the seconds left on a disabled button, then the button back.
            if (msg.what == 100) {
                mTesting.setEnabled(msg.arg1 <= 0);
                mTesting.setText(msg.arg1 > 0 ? msg.arg1 + "s" : "验证码");
                // The tick that reports 0 re-enables the button and puts time back to 60, ready
                // for the next request.
                if (msg.arg1 <= 0) time = 60;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if the text watcher has not already done so.
        if(flag && smsReceiver!=null){
            flag = false;
            unregisterReceiver(smsReceiver );
        }


    }
    /**
     * 从短信内容中提取4位验证码
     */
    private  String patternCode(String patternContent){
        // Returns null for empty content or when nothing matches; callers test the result with
        // TextUtils.isEmpty.
        String result = null ;
        if(!TextUtils.isEmpty(patternContent)){
            Pattern p = Pattern.compile(patternCoder);
            Matcher m = p.matcher(patternContent);
            if(m.find()){
                // find stops at the first match, so in "1234 or 5678" the code is 1234.
                result  = m.group();
            }

        }
        return result;
    }


}
