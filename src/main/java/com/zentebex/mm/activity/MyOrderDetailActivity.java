/*
 * Shows the details of one order, named by the "ordercode" intent extra. It builds a detail URL
 * and fetches it over HTTP, and the callback fills in the address, invoice, product list and
 * payment summary, then decides which action buttons to show. onClick sends those buttons to other
 * screens (tracking, return, cancel, review, cashier fragment, buy-again). The callback writes the
 * shared fields orderDetail, orderSubList and the tracking fields that onClick later reads, so the
 * return, cancel and pay actions rely on a load having completed. The same request reruns on
 * onRestart and when the cancel screen returns result 101.
 */
package com.zentebex.mm.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.MainActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.adapter.OrderProductAdapter;
import com.zentebex.mm.bean.ExpressTrackLog;
import com.zentebex.mm.bean.ExpressTrackLogExt;
import com.zentebex.mm.bean.OrderDetail;
import com.zentebex.mm.bean.OrderDetailInv;
import com.zentebex.mm.bean.OrderSubList;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.fragment.other.CashierDesk;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.CommAdapter;
import com.zentebex.mm.utils.Constant;
import com.zentebex.mm.utils.GoTo;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.PersonInfo;
import com.zentebex.mm.utils.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MyOrderDetailActivity extends BaseActivity implements Serializable {

    /**
     * Read from the intent in initData2, then used in the detail URL, the buy-again query and the
     * extras passed to other screens.
     */
    private String orderCode;

    private TextView tv_username, tv_mobile, tv_address;

    private TextView tv_order_code, tv_order_state, tv_order_date, number;

    private ListView lv_product_detail, lv_payInfo;

    /**
     * Text form of the pay method, recomputed from Orders.PayConCode on every load.
     */
    private String payConCode;

    private OrderDetail orderDetail;

    private ArrayList<OrderSubList> orderSubList;

    private TextView contact, again, comment, pay,
            cancel_order, sales_return, sales;

    /**
     * Kept so onRestart and onActivityResult can repeat exactly the request made in initData2; it
     * stays empty until then.
     */
    private String url = "";

    private TextView tv_invoice_title, tv_invoice_content, tv_invoice_num, tv_wel_info;

    private LinearLayout layout_invoice, ll_invoice, ll_trace;
    private List<ExpressTrackLog> expressTrackLogs;
    private List<ExpressTrackLogExt> expressTrackLogExt;

    /**
     * Number of shipments from the last load: 0 or less disables the tracking row, 1 opens
     * TraceActivity directly, and more than 1 opens BeforeTraceActivity with the whole ext list.
     */
    private int expressTrackLogNo;

    @Override
    public void onClick(View v) {
        // One Intent shared by every case that launches an activity; the cases that don't launch
        // one leave it unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_trace:
                // 点击物流查看追踪物流信息
                if (expressTrackLogs != null && expressTrackLogs.size() > 0) {
                    Log.e("TraceActivity", "expressTrackLog.OrderCode     " + expressTrackLogs);
                    if (expressTrackLogNo == 1) {
                        // With a single shipment, only the value of the first ext entry is passed
                        // as the express code.
                        GoTo.go(mContext, TraceActivity.class, "ordercode", orderCode, "expresscode", expressTrackLogExt.get(0).value);
                    } else if (expressTrackLogNo > 1 && expressTrackLogExt != null) {
                        GoTo.go(mContext, BeforeTraceActivity.class, "ordercode", orderCode, "trackLogExt", expressTrackLogExt);

                    }
                }

                break;

            case R.id.sales_return:
                intent.setClass(mContext, SalesReturnActivity.class);
                // Takes the code from the loaded Orders record rather than the orderCode field, so
                // it needs orderDetail to be loaded.
                intent.putExtra("orderCode", String.valueOf(orderDetail.Orders.OrderCode));
                startActivity(intent);
                break;

            case R.id.cancel_order1:// 取消订单
                intent.setClass(mContext, CancelOrderActivity.class);
                intent.putExtra("orderCode", orderCode + "");
                intent.putExtra("paytype", orderDetail.Orders.PayConCode + "");
                // Request code 100 pairs with onActivityResult, which reloads the order when the
                // cancel screen returns 101.
                startActivityForResult(intent, 100);

                break;
            case R.id.contact:// 联系客服
                // The contact popup is anchored on the again button, and code 0 picks its message
                // text.
                dialogshow(again, 0);
                break;

            case R.id.comment:// 评价
                intent.setClass(mContext, AddReview.class);
                intent.putExtra("orderCode", orderCode + "");
                startActivity(intent);
                break;
            case R.id.pay:// 支付
                // The cashier fragment receives the order code, the total and the still-unpaid
                // amount, and it is added on top of parentFrame in this activity.
                CashierDesk cashierDesk = new CashierDesk(
                        orderCode, orderDetail.Orders.SumAmt, orderDetail.Orders.UnPayAmt);
                final FragmentManager fmManager = getFragmentManager();// 得到FragmentManager
                FragmentTransaction transaction = fmManager.beginTransaction();
                transaction.add(R.id.parentFrame, cashierDesk);
                transaction.commit();
                break;

            case R.id.again:
                againPay();
                break;
        }
    }

    @Override
    protected void initData() {
        // Order matters: initFind must look up the views first, because the request started by
        // initData2 writes into them and initEvent uses lv_product_detail.
        initFind();
        initData2();
        initEvent();
    }

    @Override
    protected int setContentId() {
        return R.layout.activity_my_order_detail;
    }

    protected void initFind() {
        // Returning true on down and move keeps the gesture coming to this listener, and on
        // ACTION_UP it runs onback and returns false.
        imgback.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean b = true;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onback();
                    b = false;
                }
                return b;
            }
        });

        tv_username = getView(R.id.tv_username);
        tv_mobile = getView(R.id.tv_mobile);
        tv_address = getView(R.id.tv_address);
        tv_order_code = getView(R.id.tv_order_code);
        tv_order_state = getView(R.id.tv_order_state);
        tv_order_date = getView(R.id.tv_order_date);
        number = getView(R.id.number);
        lv_product_detail = getView(R.id.lv_product_detail);
        contact = getView(R.id.contact);
        sales_return = getView(R.id.sales_return);
        sales = getView(R.id.sales);
        again = getView(R.id.again);
        comment = getView(R.id.comment);
        pay = getView(R.id.pay);
        cancel_order = getView(R.id.cancel_order1);
        lv_payInfo = getView(R.id.lv_payInfo);

        ll_invoice = getView(R.id.ll_invoice);
        ll_trace = getView(R.id.ll_trace);
        tv_invoice_title = getView(R.id.tv_invoice_title);
        layout_invoice = getView(R.id.layout_invoice);
        tv_invoice_num = getView(R.id.tv_invoice_num);
        tv_invoice_content = getView(R.id.tv_invoice_content);
        tv_wel_info = getView(R.id.tv_wel_info);

        comment.setOnClickListener(this);
        sales_return.setOnClickListener(this);
        sales.setOnClickListener(this);
        cancel_order.setOnClickListener(this);
        contact.setOnClickListener(this);
        pay.setOnClickListener(this);
        again.setOnClickListener(this);
        ll_trace.setOnClickListener(this);
    }

    protected void initData2() {
        tv_headName.setText("订单详情");
        // The extra key is lowercase "ordercode", unlike the "orderCode" key this screen puts on
        // the intents it sends out.
        orderCode = getIntent().getStringExtra("ordercode");
        url = Constant.getMyOrderDetial(mContext, orderCode);
        requestOrderDetail(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 101 for request 100 triggers a reload; any other result just passes on to
        // super.
        if (requestCode == 100 && resultCode == 101) {
            requestOrderDetail(url);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the order list explicitly instead of relying on the back stack, then finishes with no
     * transition animation.
     */
    private void onback() {
        Intent intent = new Intent();
        intent.setClass(mContext, MyOrderFragmentActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onRestart() {
        requestOrderDetail(url);
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        // onback already finishes the activity; super.onBackPressed runs afterwards.
        onback();
        super.onBackPressed();
    }

    protected void initEvent() {
        lv_product_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * When the response doesn't parse, reports failure or has no data, the callback returns early
     * and no view or field changes.
     */
    private void requestOrderDetail(String url) {
        Log.e("requestOrderDetail", "url:  " + url);

        new OkHttpRequest(url, mContext).getResult(new OkHttpRequest.GetResult() {
            @SuppressLint("NewApi")
            @Override
            public void gresult(String result) {
                ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
                if (gson == null) return;
                if (gson.success && gson.data != null) {
                    orderDetail = JSONHelper.parseObject(gson.data, OrderDetail.class);
                    orderSubList = orderDetail.OrderSubList;
                    expressTrackLogs = orderDetail.ExpressTrackLog;
                    expressTrackLogNo = orderDetail.ExpressTrackLogNo;
                    expressTrackLogExt = orderDetail.ExpressTrackLogExt;

                    // A count of 0 or less disables the tracking row and greys its label, so
                    // onClick is not reached for it.
                    if (expressTrackLogNo <= 0) {
                        ll_trace.setEnabled(false);
                        tv_wel_info.setTextColor(getResources().getColor(R.color.text_black_999));
                    } else {
                        ll_trace.setEnabled(true);
                        tv_wel_info.setTextColor(getResources().getColor(R.color.text_black_222));
                    }

                    OrderDetailInv inv = orderDetail.Inv;
                    if (inv != null) {// 判断是否含有发票信息
                        // InvType 1 hides the invoice block and every other type shows it, though
                        // the fields below are filled either way.
                        if (inv.InvType == 1) {
                            ll_invoice.setVisibility(View.GONE);
                        } else {
                            ll_invoice.setVisibility(View.VISIBLE);
                        }
                        // InvUser 1 shows the personal title, and any other value shows the
                        // company name.
                        tv_invoice_title.setText(inv.InvUser == 1 ? "个人" : inv.CompanyName);

                        // TextUtils.isEmpty already covers null, so the tax-number row is hidden
                        // for a null or "" InvNo.
                        if (TextUtils.isEmpty(inv.InvNo) || inv.InvNo == null) {
                            layout_invoice.setVisibility(View.GONE);
                        } else {// 判断是否有税号
                            layout_invoice.setVisibility(View.VISIBLE);
                            tv_invoice_num.setText(inv.InvNo);
                        }
                        // InvContent 1 selects the first content label, and any other value
                        // selects the second.
                        tv_invoice_content.setText(inv.InvContent == 1 ? "奶粉" : "食品");
                    } else
                        ll_invoice.setVisibility(View.GONE);

                    tv_username.setText(orderDetail.OrderAddress.Accepter);
                    tv_mobile.setText(orderDetail.OrderAddress.Mobile);

                    tv_address
                            .setText(orderDetail.OrderAddress.AreaInfo + orderDetail.OrderAddress.Address);

                    tv_order_code.setText(orderDetail.Orders.OrderCode + "");
                    // 将支付方式用汉字代替数字
                    payConCode = MyUtils.payConCode(orderDetail.Orders.PayConCode);
                    String state = orderDetail.Orders.StatusMsg;

                    tv_order_state.setText(state);

                    if (!TextUtils.isEmpty(orderDetail.Orders.OrderDate)) {
                        // Keeps the first ten characters, the date part of a "yyyy-MM-dd HH:mm:ss"
                        // string, so a non-empty OrderDate must be at least ten characters long.
                        tv_order_date.setText(orderDetail.Orders.OrderDate.substring(0, 10));
                    }

                    Log.e("MyOrderDetail", "subList.size++" + orderSubList.size());
                    // Removes in place every line whose KitItemId is non-zero, and because
                    // orderSubList is the same list as orderDetail.OrderSubList the detail shrinks
                    // too. For example, lines (Qty 2, kit 0), (Qty 1, kit 5) and (Qty 3, kit 0)
                    // leave two lines, and the total below is 5.
                    for (Iterator<OrderSubList> iterator = orderSubList.iterator(); iterator.hasNext(); ) {
                        OrderSubList orderSubList = iterator.next();
                        if (orderSubList.KitItemId != 0) iterator.remove();
                    }
                    int itemTotalQty = 0;
                    for (int i = 0; i < orderSubList.size(); i++)
                        itemTotalQty += orderSubList.get(i).Qty;
                    // 总件数
                    number.setText("共" + itemTotalQty + "件商品");
                    OrderProductAdapter productAdapter = new OrderProductAdapter(
                            mContext, orderSubList);
                    lv_product_detail.setAdapter(productAdapter);

                    // Each row is a map with "name" and "value" keys for PayInfo, and whichever
                    // row is added last is shown in red.
                    List<HashMap<String, Object>> payInfoRows = new ArrayList<>();
                    HashMap<String, Object> goodsRow = new HashMap<>();
                    goodsRow.put("name", "商品总金额:");
                    // Goods total is SumAmt minus Postage, each passed through DecimalFormatPrice
                    // and the difference formatted again. For example, 105 with postage 5 shows
                    // ¥100.
                    goodsRow.put("value", "\u00A5" + MyUtils.DecimalFormatPrice(String.valueOf(MyUtils.DecimalFormatPrice(orderDetail.Orders.SumAmt) - MyUtils.DecimalFormatPrice(orderDetail.Orders.Postage))));
                    payInfoRows.add(goodsRow);

                    HashMap<String, Object> postageRow = new HashMap<>();
                    postageRow.put("name", "配送运费:");
                    postageRow.put("value", "+\u00A5" + MyUtils.DecimalFormatPrice(orderDetail.Orders.Postage));
                    payInfoRows.add(postageRow);

                    HashMap<String, Object> discountRow = new HashMap<>();
                    discountRow.put("name", "优惠金额:");
                    // Discount is DisAmount plus LqAmt cast to double and appended as is, without
                    // the price formatting the other rows use.
                    discountRow.put("value", "-\u00A5" + (double) (orderDetail.Orders.DisAmount + orderDetail.Orders.LqAmt));
                    payInfoRows.add(discountRow);
                    // The points row appears only when SumGP is positive.
                    if (orderDetail.Orders.SumGP > 0) {
                        HashMap<String, Object> paidRow = new HashMap<>();
                        paidRow.put("name", "已付积分:");
                        paidRow.put("value", "" + orderDetail.Orders.SumGP);
                        payInfoRows.add(paidRow);
                    }
                    // The last row shows either the paid NetAmt, when the unpaid amount formats to
                    // 0, or the amount still due, and that row is the one PayInfo colours red.
                    if (MyUtils.DecimalFormatPrice(orderDetail.Orders.UnPayAmt) == 0) {
                        HashMap<String, Object> paidRow = new HashMap<>();
                        paidRow.put("name", "已付金额");
                        paidRow.put("value", "\u00A5" + MyUtils.DecimalFormatPrice(orderDetail.Orders.NetAmt));
                        payInfoRows.add(paidRow);
                    } else {
                        HashMap<String, Object> paidRow = new HashMap<>();
                        paidRow.put("name", "应付金额:");
                        paidRow.put("value", "\u00A5" + MyUtils.DecimalFormatPrice(orderDetail.Orders.UnPayAmt));
                        payInfoRows.add(paidRow);
                    }

                    PayInfo pinfo = new PayInfo(mContext, payInfoRows, R.layout.order_detail_pay_info);
                    lv_payInfo.setAdapter(pinfo);

                    // These five buttons are hidden again on every load, because this callback
                    // reruns on onRestart and after a cancel. Their visibility is then worked out
                    // afresh from the new order state.
                    again.setVisibility(View.GONE);
                    pay.setVisibility(View.GONE);
                    cancel_order.setVisibility(View.GONE);
                    comment.setVisibility(View.GONE);
                    sales_return.setVisibility(View.GONE);

                    // Again shows when the order is finished, cancelled, uses pay code 2 with
                    // Status 2 or higher, or uses any other pay code with nothing left unpaid.
                    if ((orderDetail.OrderStatus.IsFinish == 1)
                            || (orderDetail.OrderStatus.IsCancel == 1)
                            || ((orderDetail.Orders.PayConCode == 2) &&
                            (orderDetail.Orders.Status >= 2))
                            || ((orderDetail.Orders.PayConCode != 2) &&
                            MyUtils.DecimalFormatPrice(orderDetail.Orders.UnPayAmt) == 0)) {
                        // 再次购买：订单已完成、已取消或已支付时显示
                        again.setVisibility(View.VISIBLE);
                    }


                    // Pay shows only when all four hold: something is unpaid, the pay code is 3,
                    // the order is not cancelled and IsAbroad is 0.
                    if (MyUtils.DecimalFormatPrice(orderDetail.Orders.UnPayAmt) > 0
                            && orderDetail.Orders.PayConCode == 3
                            && orderDetail.OrderStatus.IsCancel == 0
                            && orderDetail.Orders.IsAbroad == 0) {// 未支付且未取消的订单
                        // 显示去支付按钮
                        pay.setVisibility(View.VISIBLE);
                    }

                    // Cancel shows for Status below 2 when IsAbroad is 0, whatever the payment
                    // state.
                    if (orderDetail.Orders.Status < 2 && orderDetail.Orders.IsAbroad == 0) {// 状态小于2的订单可取消
                        cancel_order.setVisibility(View.VISIBLE);
                    }

                    if (orderDetail.OrderStatus.IsReview == 1) {// 是否评论显示
                        comment.setVisibility(View.VISIBLE);
                    }

                    // Return needs both the server's IsReturn flag and IsAbroad 0.
                    if (orderDetail.OrderStatus.IsReturn == 1 && orderDetail.Orders.IsAbroad == 0) {
                        sales_return
                                .setVisibility(View.VISIBLE);
                    }

                }
            }
        });
    }

    /**
     * 再次购买
     */
    private void againPay() {
        // Sends the customer code and order code as query parameters. On success it opens
        // MainActivity at pager position 2 with CLEAR_TOP, and on failure or a null parse nothing
        // happens.
        new OkHttpRequest(NetURL.url_shopping_BuyAgain + "?cuscode="
                + PersonInfo.getPersonInfo().CusCode + "&ordercode=" + orderCode,
                mContext).getResult(new OkHttpRequest.GetResult() {

            @Override
            public void gresult(String result) {
                ResultGson rg = JSONHelper.parseObject(result, ResultGson.class);
                if (rg == null) return;
                if (rg.success) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("pagerPosition", 2);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Adapter for the payment summary rows, rebuilt on every load with that load's row list.
     */
    class PayInfo extends CommAdapter<HashMap<String, Object>> {
        /**
         * Captured once in the constructor, so the red highlight always goes to the last row of
         * the list this adapter was built with.
         */
        int datasize;

        public PayInfo(Context context, List<HashMap<String, Object>> datas, int layoutId) {
            super(context, datas, layoutId);
            datasize = datas.size();
        }

        @Override
        public void convert(ViewHolder holder, HashMap<String, Object> map, int position) {
            TextView tvName = holder.getView(R.id.payInfoName);
            TextView tvValue = holder.getView(R.id.payInfoValue);
            // Every row must carry a "name" entry, while a missing "value" would show as "null"
            // through string concatenation.
            tvName.setText(map.get("name").toString());
            tvValue.setText("" + map.get("value"));
            if (position == datasize - 1) {
                tvValue.setTextColor(getResources().getColor(R.color.red_price));
            } else {
                tvValue.setTextColor(getResources().getColor(R.color.text_black_222));
            }
        }
    }


    /**
     * Full-screen popup in which code 0 or 1 sets the message, and any other code leaves the
     * layout's own text. Sure opens the dialer with a fixed number, and sure, cancel or a tap on
     * the background layout dismisses it.
     */
    public void dialogshow(View view, int code) {
        View vi = LayoutInflater.from(mContext).inflate(R.layout.popwindow_show_msg, null);
        final PopupWindow popup = new PopupWindow(vi, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setAnimationStyle(android.R.style.Animation_Dialog);// 系统自带界面效果

        // The popup is shown before its views are filled in, and the text and listeners set
        // afterwards still apply to the visible content.
        popup.showAtLocation(view, Gravity.CENTER, 0, 0);

        TextView popMsg = (TextView) vi.findViewById(R.id.popMsg);
        TextView cancle = (TextView) vi.findViewById(R.id.cancle);
        TextView sure = (TextView) vi.findViewById(R.id.sure);
        LinearLayout layout = (LinearLayout) vi.findViewById(R.id.layout);

        switch (code) {

            case 0:
                popMsg.setText("400 000 0000");
                break;
            case 1:
                popMsg.setText("<<<<<");
                break;

            default:
                break;
        }

        View.OnClickListener lis = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.sure) {
                    // ACTION_DIAL only fills the number into the dialer, so no call permission is
                    // needed.
                    Uri uri = Uri.parse("tel://4000000000");
                    Intent it = new Intent(Intent.ACTION_DIAL, uri);
                    it.setData(uri);
                    startActivity(it);
                }
                popup.dismiss();
            }
        };
        cancle.setOnClickListener(lis);
        sure.setOnClickListener(lis);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
            }
        });

    }
}
