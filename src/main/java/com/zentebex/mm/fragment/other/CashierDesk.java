/*
 * Shows a payment screen for one order: a two-row list lets the user pick Alipay or WeChat, and
 * the commit button asks the server for payment data for that order and method. The chosen method
 * is held both in PayTypeCode and in the position-to-checked map that CashierAdapter reads when it
 * draws rows, so the two are always updated together. For Alipay the returned string goes to the
 * SDK on a background thread, and the outcome comes back through the Handler on the main thread.
 * For WeChat the data goes to WXGetPayReq, and the order figures are copied into the static
 * fields. Leaving through the back image first asks for confirmation in a popup.
 */
package com.zentebex.mm.fragment.other;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.activity.MyOrderDetailActivity;
import com.zentebex.mm.activity.SucceedOrderActivity;
import com.zentebex.mm.bean.PayResult;
import com.zentebex.mm.bean.PersonData;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.fragment.BaseFragment;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.CommAdapter;
import com.zentebex.mm.utils.GoTo;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MLog;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.PersonInfo;
import com.zentebex.mm.utils.ViewHolder;
import com.zentebex.mm.wxapi.WXGetPayReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class CashierDesk extends BaseFragment {

    private ListView lv_cashier;
    private TextView commit;

    private List<Map<String, Object>> listdata;
    CashierAdapter cashierAdapter;
    /**
     * Defaults to Alipay, which matches row 0 being pre-checked in CashierAdapter's constructor;
     * afterChoosePayWay sends a request only for the two codes it tests.
     */
    private String PayTypeCode = "ALIPAYAPP";// ALIPAYAPP/WEIXINAPP

    private String orderCode;
    private String orderAccount;
    String MarketPrice;
    /**
     * These are static, so they outlive this fragment instance; they are written only when a
     * WeChat payment request succeeds, so they hold the figures of the last such order.
     */
    public static String submit_MarketPrice = "";
    public static String submit_orderAccount = "";
    public static String submit_orderCode = null;

    String accountcode;// 账户编号
    String useacctbal;// 可用金额
    String price_surplus;// 还需支付金额
    /**
     * When true, confirming exit in the popup also opens the order detail screen and finishes the
     * host activity.
     */
    private boolean isProOrder = false;

    public CashierDesk(String orderCode, String orderAccount) {
        super();
        this.orderCode = orderCode;
        this.orderAccount = orderAccount;
    }

    /**
     * The two-argument constructor leaves MarketPrice null, so the success intent carries the text
     * "null" for it; this one sets it.
     */
    public CashierDesk(String orderCode, String MarketPrice, String orderAccount) {
        super();
        this.orderCode = orderCode;
        this.orderAccount = orderAccount;
        this.MarketPrice = MarketPrice;
    }

    /**
     * This is the only constructor that sets isProOrder; accountcode, useacctbal and price_surplus
     * are stored here but not read anywhere else in this class.
     */
    public CashierDesk(String orderCode, String orderAccount,
                       String MarketPrice, String accountcode, String useacctbal,
                       String price_surplus, boolean isproorder) {
        super();

        this.orderAccount = orderAccount;
        this.MarketPrice = MarketPrice;
        this.accountcode = accountcode;
        this.useacctbal = useacctbal;
        this.price_surplus = price_surplus;
        this.orderCode = orderCode;
        this.isProOrder = isproorder;
    }

    /**
     * Fragments re-created by the framework use the no-argument constructor, in which case every
     * order field keeps its default value.
     */
    public CashierDesk() {
    }

    @Override
    public int setLayoutId() {
        return R.layout.cashier_desk;
    }

    @Override
    public void createView() {
        TextView account = getView(R.id.account);
        account.setText(orderAccount + "元");

        lv_cashier = getView(R.id.lv_cashier);
        commit = getView(R.id.commit);
        // getData must run before the adapter is built, because listdata stays null until then and
        // the adapter's constructor sizes the checked map from it.
        getData();
        cashierAdapter = new CashierAdapter(mContext, listdata,
                R.layout.cashier_desk_item);
        lv_cashier.setAdapter(cashierAdapter);

        event();
    }

    private void event() {

        ImageView backimg = getView(R.id.imgback);
        backimg.setOnClickListener(new OnClickListener() {

            @SuppressLint("CommitTransaction")
            @Override
            public void onClick(View v) {
                dialogshow(backimg);

            }
        });
        lv_cashier.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Every flag is cleared before the tapped row is checked, so exactly one row ends
                // up checked; for example, tapping row 1 after row 0 leaves {0=false, 1=true}.
                Iterator<Entry<Integer, Boolean>> it = map.entrySet()
                        .iterator();
                while (it.hasNext()) {
                    Map.Entry entry = it.next();
                    entry.setValue(false);
                }
                // Positions follow the row order built in getData: 0 is Alipay and 1 is WeChat.
                switch (position) {
                    case 0:
                        PayTypeCode = "ALIPAYAPP";
                        map.put(0, true);
                        cashierAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        PayTypeCode = "WEIXINAPP";
                        map.put(1, true);
                        cashierAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        commit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 支付
                afterChoosePayWay();
            }
        });
    }

    /**
     * Shows a full-screen popup anchored on the given view; both buttons share one listener that
     * always dismisses the popup, and only the confirm button also removes the fragment.
     */
    public void dialogshow(View view) {
        View v = View.inflate(mContext, R.layout.popwindow_show_msg, null);
        final PopupWindow popup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setAnimationStyle(android.R.style.Animation_Dialog);
        popup.showAtLocation(view, Gravity.CENTER, 0, 0);
        TextView popMsg = (TextView) v.findViewById(R.id.popMsg);
        TextView cancle = (TextView) v.findViewById(R.id.cancle);
        TextView sure = (TextView) v.findViewById(R.id.sure);
        popMsg.setText("确定要退出付款吗？");
        OnClickListener click = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.sure) {
                    removethis();                }
                popup.dismiss();
            }
        };
        cancle.setOnClickListener(click);
        sure.setOnClickListener(click);
    }

    /**
     * The fragment is removed through a transaction on its own fragment manager; the isProOrder
     * branch still uses getActivity, so it relies on the host activity being present at this
     * point.
     */
    private void removethis() {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(this);
        transaction.commit();

        // 在订单付款流程中，退出后需要跳转到订单详情
        if (isProOrder) {
            GoTo.go(getActivity(), MyOrderDetailActivity.class, "ordercode",
                    orderCode);// 退出付款时，跳转订单详情
            getActivity().finish();
        }
    }

    /**
     * 选择完支付方式后
     */
    private void afterChoosePayWay() {

        // The request URL carries the stored customer code, the order code and the chosen method
        // as query parameters; for example, customer C1, order O1 and Alipay give url_payrequest +
        // "?CusCode=C1&OrderCode=O1&payTypeCode=ALIPAYAPP".
        if (PayTypeCode.equals("ALIPAYAPP") || PayTypeCode.equals("WEIXINAPP")) {
            PersonData persondata = PersonInfo.getPersonInfo();
            String cuscode = persondata.CusCode;
            payRequestTask(NetURL.url_payrequest + "?CusCode=" + cuscode
                    + "&OrderCode=" + orderCode + "&payTypeCode="
                    + PayTypeCode + "");
        }
    }

    /**
     * 支付方式列表
     */
    private void getData() {
        // Each row is a map whose "params" key holds the label and whose "img" key holds the icon
        // resource id; convert reads them back by these same keys.
        listdata = new ArrayList<Map<String, Object>>();
        Map<String, Object> aliPayRow = new HashMap<String, Object>();
        aliPayRow.put("params", "支付宝支付");
        aliPayRow.put("img", R.drawable.zhifubao_pay);
        listdata.add(aliPayRow);
        Map<String, Object> weChatPayRow = new HashMap<String, Object>();
        weChatPayRow.put("params", "微信支付");
        weChatPayRow.put("img", R.drawable.weixin_pay);
        listdata.add(weChatPayRow);

    }

    /**
     * Shares the fragment's map field with the item-click listener; convert picks the checked or
     * unchecked icon from map.get(position).
     */
    class CashierAdapter extends CommAdapter<Map<String, Object>> {
        public CashierAdapter(Context context, List<Map<String, Object>> datas,
                              int layoutId) {
            super(context, datas, layoutId);
            // Seeds one false entry per row and then marks row 0, so the first drawing matches the
            // default PayTypeCode.
            for (int i = 0; i < datas.size(); i++) {
                map.put(i, false);
            }
            map.put(0, true);
        }

        @Override
        public void convert(ViewHolder holder, Map<String, Object> t, int position) {
            ImageView img = holder.getView(R.id.img);
            holder.setText(R.id.cashierName, t.get("params").toString());
            // The icon id is stored as an Integer object; turning it into a string and parsing it
            // gives back the int resource id that setImage takes.
            holder.setImage(R.id.cashierImg, Integer.parseInt(t.get("img") + ""));
            if (map.get(position)) {
                img.setImageResource(R.drawable.checked_true);
            } else {
                img.setImageResource(R.drawable.checked_false);
            }
            ViewGroup.LayoutParams lp = img.getLayoutParams();
            // Forces the check icon to a 30dp square, whatever size the item layout gives it.
            lp.width = MyUtils.dpToPx(30);
            lp.height = MyUtils.dpToPx(30);
            img.setLayoutParams(lp);
        }

    }

    /**
     * Maps row position to its checked flag. It is set up when the fragment object is created, so
     * it already exists when createView builds the adapter.
     */
    Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();

    private void payRequestTask(String u) {
        MLog.e(CashierDesk.class, "u    +" + u);
        new OkHttpRequest(u, mContext).getResult(new OkHttpRequest.GetResult() {

            @Override
            public void gresult(String result) {
                // An empty response is ignored and the screen stays as it is.
                if (!TextUtils.isEmpty(result)) {
                    ResultGson gson = JSONHelper.parseObject(result,
                            ResultGson.class);
                    if (gson.success) {
                        if (PayTypeCode.equals("ALIPAYAPP")) {
                            MLog.e(mContext, "" + gson.other);
                            // For Alipay, gson.other is passed unchanged to the SDK as the order
                            // string.
                            pay(gson.other);
                        } else if (PayTypeCode.equals("WEIXINAPP")) {
                            // 微信参数
                            WXGetPayReq payreq = new WXGetPayReq(mContext);
                            payreq.getReq(gson.other);
                            submit_MarketPrice = MarketPrice;
                            submit_orderAccount = orderAccount;
                            submit_orderCode = orderCode;
                        }

                    } else {
                        // When the server reports failure, the user is sent to this order's detail
                        // screen, shown the server message if there is one, and the host activity
                        // is finished.
                        gotoOrderDetail();
                        if (!TextUtils.isEmpty(gson.msg)) {
                            Toast.makeText(mContext, gson.msg + "", 800).show();
                        }
                        getActivity().finish();
                    }
                }
            }
        });
    }

    /**
     * 调用支付宝接口支付  orderInfo只为订单字符串
     */

    public void pay(String payInfo) {
        // PayTask.pay blocks until the payment finishes, so it runs on a new thread; its result
        // string is posted to the handler with what=1.
        MLog.e(CashierDesk.class, "payInfo    " + payInfo);
        final String orderInfo = payInfo;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(getActivity());
                // 调用支付接口
                String result = alipay.pay(orderInfo);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Only what=1, which pay posts, is handled. The first three status codes only show a
            // toast. The 9000 branch posts the result to url_AliPayReturn, opens
            // SucceedOrderActivity and finishes the host. The 8000 branch posts the result but
            // stays on this screen. Any other code shows a failure toast.
            if (msg.what == 1) {

                PayResult payResult = new PayResult((String) msg.obj);

                // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                String resultInfo = payResult.getResult();

                String resultStatus = payResult.getResultStatus();

                // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                if (TextUtils.equals(resultStatus, "6001")) {
                    MyUtils.toast("用户中途取消");
                } else if (TextUtils.equals(resultStatus, "6002")) {
                    MyUtils.toast("网络连接出错");
                } else if (TextUtils.equals(resultStatus, "4000")) {
                    MyUtils.toast("订单支付失败");
                } else {
                    if (TextUtils.equals(resultStatus, "9000")) {
                        MyUtils.toast("支付成功");
                        String url = NetURL.url_AliPayReturn;
                        MyUtils.PostPayReturn(url, resultInfo);
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), SucceedOrderActivity.class);
                        intent.putExtra("ordercode", orderCode);
                        // Appending "" turns a null MarketPrice, as left by the two-argument
                        // constructor, into the text "null".
                        intent.putExtra("MarketPrice", MarketPrice + "");
                        intent.putExtra("payway", "支付宝");
                        intent.putExtra("price", orderAccount + "");
                        startActivity(intent);
                        getActivity().finish();

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        MyUtils.toast("支付结果确认中");
                        String url = NetURL.url_AliPayReturn;
                        MyUtils.PostPayReturn(url, resultInfo);
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        MyUtils.toast("支付失败");
                    }
                }
            }
        }
    };


    /**
     * 去订单详情
     */
    private void gotoOrderDetail() {
        // Opens the detail screen for this order and finishes the host activity, so the cashier
        // screen is not kept behind it.
        Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
        intent.putExtra("ordercode", orderCode);
        startActivity(intent);
        getActivity().finish();
    }


}
