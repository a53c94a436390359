/*
 * Builds a return application for one order: it loads the order's returnable lines for the
 * "orderCode" extra, lets the user pick items and quantities, a return reason, a refund method and
 * up to three photos, and posts them all as one multipart upload. Each tap on a row goes through
 * the row listener into chosenList, which getBindInfoSelect serializes and sends to the same list
 * endpoint. That response rebuilds the shop and gift lists, chosenList and the totals. Submit
 * serializes chosenList again with getBindInfo and sends it with the reason text, the refund key
 * and the paths in listPath, and the handler opens the follow-up screen with the returned service
 * code. The reason and method options come only from the first load, so their dialogs show nothing
 * until it succeeds.
 */
package com.zentebex.mm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.activity.otheractivity.SmoothImageActivity;
import com.zentebex.mm.adapter.SalesReturnListViewAdapter;
import com.zentebex.mm.area.CityDialog1;
import com.zentebex.mm.area.ShowCityDialog;
import com.zentebex.mm.bean.Nav;
import com.zentebex.mm.bean.OrderSubList;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.bean.SalesRtn;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.request.PostFile;
import com.zentebex.mm.utils.CommAdapter;
import com.zentebex.mm.utils.Constant;
import com.zentebex.mm.utils.GetImgPath;
import com.zentebex.mm.utils.GoTo;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.LocalDisplay;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.PersonInfo;
import com.zentebex.mm.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 填写申请
 */
public class SalesReturnActivity extends BaseActivity {

    private ListView listView;
    private ListView listView_gift;
    private TextView cancle;
    private TextView code;
    private TextView num;
    private TextView num2;
    private TextView num3;
    private TextView reason;
    private TextView way;
    private TextView price;
    private TextView submit;
    private SalesRtn salesRtn;
    private SalesReturnListViewAdapter salesReturnAdapter;
    private LinearLayout layoutReason;
    private LinearLayout layoutWay;

    SimpleAdapter imgAdapter;
    /**
     * Remaining gift count reported by the last selection response (TotalQty minus SelectQty);
     * gift rows can only be raised or selected while it is positive.
     */
    int numString3 = 0;
    private ArrayList<OrderSubList> orderSubList;
    MAdapter adapter;
    MAdapter adapter2;
    List<String> listStr;
    List<String> listStr2;
    /**
     * Returnable lines split by IsGift: rows with IsGift 1 go to the gift list, and all other
     * rows, including IsGift 2 point items, go to the shop list.
     */
    private ArrayList<OrderSubList> orderSubListGift = new ArrayList<OrderSubList>();
    private ArrayList<OrderSubList> orderSubListShop = new ArrayList<OrderSubList>();
    private List<Nav> rtnReason = new ArrayList<Nav>();//原因
    private List<Nav> rtnRecondCode = new ArrayList<Nav>();//方式


    String ordercode;
    String paytypecode;
    String strrtn;
    /**
     * Key and text of the chosen return reason, set by showChoiceDialog; submit requires
     * cancelcause to be non-empty.
     */
    String cancelcode = "";
    String cancelcause = "";
    /**
     * Key of the chosen refund method; "0" is the starting value, and submit treats it as nothing
     * chosen.
     */
    String RefundCode = "0";
    int index = 1;


    @Override
    protected void initData() {
        tv_headName.setText("填写申请");
        listView = getView(R.id.listView);
        listView_gift = getView(R.id.listView_gift);
        layout_gift = getView(R.id.layout_gift);
        code = getView(R.id.orderCode);
        cancle = getView(R.id.cancle);
        submit = getView(R.id.submit);
        num = getView(R.id.num);
        num2 = getView(R.id.num2);
        num3 = getView(R.id.num3);
        price = getView(R.id.sales_sumprice);
        reason = getView(R.id.reason);
        way = getView(R.id.way);
        layoutReason = getView(R.id.layout_reason);
        layoutWay = getView(R.id.layout_way);
        ll_image = getView(R.id.ll_image);
        iv_addImg = getView(R.id.iv_addImg);

        layoutReason.setOnClickListener(this);
        layoutWay.setOnClickListener(this);
        iv_addImg.setOnClickListener(this);
        cancle.setOnClickListener(this);
        submit.setOnClickListener(this);
        Intent intent = getIntent();

        // ordercode is later overwritten with the order code returned by the server, and that
        // value is the one used in every later request and in the submit.
        ordercode = intent.getStringExtra("orderCode");

        // The first load sends an empty strrtn, which is the same request requestSelection sends when
        // nothing is selected.
        String url = NetURL.url_getRtnList
                + "?cuscode=" + PersonInfo.getPersonInfo().CusCode +
                "&ordercode=" + ordercode +
                "&strrtn="
                ;
        new OkHttpRequest(url,mContext).getResult(new OkHttpRequest.GetResult() {
            @Override
            public void gresult(String result) {
                ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
                // An unparsable response is dropped without a message, leaving the lists empty and
                // the adapters unset.
                if (gson == null) return;
                if(gson.success && gson.data != null){
                    SalesRtn orderList = JSONHelper.parseObject(gson.data, SalesRtn.class);
                    salesRtn = orderList;
                    orderSubList = orderList.Orderinfo.OrderSubList;
                    // Only lines flagged IsRtnListShow == 1 are shown; each is routed by IsGift,
                    // so a line with IsGift 2 lands in the shop list.
                    for(int i=0;i<orderSubList.size();i++){
                        if(orderSubList.get(i).IsRtnListShow==1){
                            if(orderSubList.get(i).IsGift==1){
                                orderSubListGift.add(orderSubList.get(i));
                            }else {
                                orderSubListShop.add(orderSubList.get(i));
                            }

                        }
                    }
                    // The gift section is shown only when at least one gift line is returnable.
                    if(orderSubListGift.size()>0){
                        layout_gift.setVisibility(View.VISIBLE);
                    }else {
                        layout_gift.setVisibility(View.GONE);
                    }
                    MyUtils.DecimalFormatPrice(orderList.Orderinfo.Orders.NetAmt);
                    // The reason and method lists feed the two choice dialogs; onClick copies
                    // their values into listStr and listStr2 the first time each dialog is opened.
                    rtnReason = orderList.RtnReason;
                    rtnRecondCode = orderList.RtnRecondCode;
                    String other = gson.other;
                    ordercode=orderList.Orderinfo.Orders.OrderCode;
                    // Both adapters are built on orderSubListShop and orderSubListGift, which
                    // requestSelection clears and refills in place rather than replacing, so these same
                    // lists stay the ones that get filled.
                    adapter = new MAdapter(mContext, orderSubListShop, R.layout.salesreturn_listview_items);
                    listView.setAdapter(adapter);
                    adapter2 = new MAdapter(mContext, orderSubListGift, R.layout.salesreturn_listview_items);
                    listView_gift.setAdapter(adapter2);
                    code.setText("订单号:"+ordercode);
                }else {
                    Toast.makeText(mContext, gson.msg, 800).show();
                }
            }
        });
    }


    /**
     * Container of the gift list, shown or hidden after each load depending on whether any gift
     * lines exist.
     */
    private LinearLayout layout_gift;

    /**
     * Lines currently picked for return, each carrying its count in SelectRtnQty; both request
     * strings are built from it and requestSelection replaces its contents with the server's
     * IsChoose rows.
     */
    List<OrderSubList> chosenList = new ArrayList<OrderSubList>();


    /**
     * Returns one listener shared by the add, subtract and selector views of a row, bound to that
     * row's holder and item. Each branch edits chosenList and then, when a change was made, calls
     * requestSelection so the server recomputes flags and totals; the position argument is passed
     * along unchanged.
     */
    private View.OnClickListener onClick(final ViewHolder holder, final int position, final OrderSubList item) {
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.iv_add:
                        // Works on a copy of the count so the item and its chosenList entries are
                        // only updated in the branch that accepts the change. Example: Qty 3,
                        // SelectRtnQty 1 gives addedQty 2.
                        int addedQty = item.SelectRtnQty;
                        // Add only works below the ordered Qty. A chosen item has its matching
                        // entries in chosenList raised; an unchosen one is added to chosenList with
                        // the new count.
                        if(item.SelectRtnQty<item.Qty){
                            ++addedQty;

                            // numString3 starts at 0 and is only set by requestSelection, so gift rows
                            // cannot be raised or selected until a response has given a positive
                            // remaining gift count.
                            if (item.IsGift==1&&numString3<=0) {
                                Toast.makeText(SalesReturnActivity.this,"您的赠品已满足所退数量,请勿多选",Toast.LENGTH_SHORT).show();
                            } else {
                                if(item.IsChoose==1){
                                    for(int i=0;i<chosenList.size();i++){
                                        // A chosenList entry matches a row when SkuId, IsGift and
                                        // KitItemId are all equal; the same three-field test is
                                        // used for add, subtract and toggle.
                                        if (item.SkuId==chosenList.get(i).SkuId && item.IsGift==chosenList.get(i).IsGift && item.KitItemId==chosenList.get(i).KitItemId){
                                            chosenList.get(i).SelectRtnQty=addedQty;
                                            item.SelectRtnQty=addedQty;
                                        }
                                    }
                                }else {
                                    item.SelectRtnQty=addedQty;
                                    chosenList.add(item);
                                }

                                // Only reached when the count was actually raised, so a tap at the
                                // Qty limit or a refused gift sends no request.
                                requestSelection(position);
                            }
                        }
                        // Updates the buttons at once from the local count, before the server
                        // response rebinds the row.
                        setQtyButtons(holder, item);
                        break;

                    case R.id.iv_sub:
                        // Subtract only applies to chosen items; going below 1 removes the
                        // matching entries from chosenList instead of keeping a zero count.
                        if (item.IsChoose==1) {
                            int reducedQty = item.SelectRtnQty;
                            // Example: a count of 3 drops to 2; a count of 1 removes the row from
                            // chosenList rather than leaving 0.
                            if (reducedQty > 1) {
                                --reducedQty;
                                for(int i=0;i<chosenList.size();i++){
                                    if (item.SkuId==chosenList.get(i).SkuId && item.IsGift==chosenList.get(i).IsGift && item.KitItemId==chosenList.get(i).KitItemId){
                                        chosenList.get(i).SelectRtnQty=reducedQty;
                                        item.SelectRtnQty=reducedQty;
                                    }
                                }
                            }else {
                                for(int i=0;i<chosenList.size();i++){
                                    if (item.SkuId==chosenList.get(i).SkuId && item.IsGift==chosenList.get(i).IsGift && item.KitItemId==chosenList.get(i).KitItemId){
                                        chosenList.remove(i);
                                    }
                                }
                            }
                            requestSelection(position);
                        }

                        setQtyButtons(holder, item);
                        break;

                    case R.id.selector:
                        // Because convert resets an unchosen row's SelectRtnQty to 0, a first
                        // selection usually enters chosenList with a count of 1.
                        int selectedQty = item.SelectRtnQty;
                        // The selector toggles: a chosen item is dropped from chosenList, and an
                        // unchosen one enters with SelectRtnQty + 1.
                        if(item.IsChoose==1){
                            for(int i=0;i<chosenList.size();i++){
                                if (item.SkuId==chosenList.get(i).SkuId && item.IsGift==chosenList.get(i).IsGift && item.KitItemId==chosenList.get(i).KitItemId){
                                    chosenList.remove(i);
                                }
                            }
                        }else{

                            // The same gift limit as the add branch applies when a gift row is
                            // selected.
                            if (item.IsGift==1&&numString3<=0) {
                                Toast.makeText(SalesReturnActivity.this,"您的赠品已满足所退数量,请勿多选",Toast.LENGTH_SHORT).show();
                            } else {
                                ++selectedQty;
                                item.SelectRtnQty=selectedQty;
                                chosenList.add(item);
                            }
                        }
                        // Sent in every branch of the toggle, including when the gift limit
                        // refused it, so the list is refreshed from the server either way.
                        requestSelection(position);
                        break;
                }

            }
        };
        return onClick;
    }

    /**
     * Sends the current chosenList to the list endpoint and rebuilds all state from the response:
     * the two display lists, chosenList, the three counters, the total price and numString3. Any
     * local edit made before the call is replaced by what the server returns.
     */
    private void requestSelection(int position){
        strrtn=getBindInfoSelect();
        Log.d("SalesReturn", " * "+strrtn);
        // An empty selection gives null from getBindInfoSelect, which becomes "" so the URL ends
        // in "strrtn=" like the first load.
        if(strrtn==null){
            strrtn="";
        }
        final String url = NetURL.url_getRtnList
                + "?cuscode=" + PersonInfo.getPersonInfo().CusCode +
                "&ordercode=" + ordercode +
                "&strrtn="+strrtn;
        Log.d("SalesReturn", " * "+url );
        new OkHttpRequest(url,mContext).getResult(new OkHttpRequest.GetResult() {
            @Override
            public void gresult(String result) {
                ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
                if (gson == null) return;
                if(gson.success && gson.data != null){
                    SalesRtn orderList = JSONHelper.parseObject(gson.data, SalesRtn.class);
                    orderSubList.clear();
                    // The line list is replaced by the new response's list, and the shop and gift
                    // lists are cleared and refilled from it, keeping the adapters bound to the
                    // same list objects.
                    orderSubList = orderList.Orderinfo.OrderSubList;

                    orderSubListShop.clear();
                    orderSubListGift.clear();

                    int selectQty=orderList.SelectQty;
                    int totalQty=orderList.TotalQty;
                    for(int i=0;i<orderSubList.size();i++){
                        if(orderSubList.get(i).IsRtnListShow==1){
                            if(orderSubList.get(i).IsGift==1){
                                orderSubListGift.add(orderSubList.get(i));
                            }else {
                                orderSubListShop.add(orderSubList.get(i));
                            }

                        }
                    }

                    // chosenList is rebuilt from the server's IsChoose flags, gifts first, so any
                    // local edits made before this request are replaced.
                    chosenList.clear();
                    for(int i=0;i<orderSubListGift.size();i++){
                        if(orderSubListGift.get(i).IsChoose==1){
                            chosenList.add(orderSubListGift.get(i));
                        }
                    }
                    for(int i=0;i<orderSubListShop.size();i++){
                        if(orderSubListShop.get(i).IsChoose==1){
                            chosenList.add(orderSubListShop.get(i));
                        }
                    }


                    // Totals walk chosenList. IsGift 0 adds to the count and to the money total as
                    // unit price times quantity; IsGift 2 adds to the count and to the points
                    // total; any other value counts as gift quantity. Example: a shop line at 12.5
                    // with quantity 2 adds 2 to numshop and 25.0 to price2.
                    int numshop=0;
                    double price2=0;
                    int scoreNum = 0;
                    int numgift=0;
                    for(int i=0;i<chosenList.size();i++){
                        if(chosenList.get(i).IsGift==0){
                            numshop+=chosenList.get(i).SelectRtnQty;
                            double d=chosenList.get(i).SelectRtnQty;
                            price2+=(MyUtils.DecimalFormatPrice(chosenList.get(i).RealPrice)*d);
                        } else if(chosenList.get(i).IsGift==2){
                            numshop+=chosenList.get(i).SelectRtnQty;
                            double d=chosenList.get(i).SelectRtnQty;
                            // The compound assignment narrows the double product to int, so a
                            // fractional points value is truncated.
                            scoreNum+=(MyUtils.DecimalFormatPrice(chosenList.get(i).GP)*d);

                        }else {
                            numgift+=chosenList.get(i).SelectRtnQty;
                        }
                    }
                    num.setText(numshop+"");

                    // Gift display count is the chosen gift quantity plus the remaining allowance.
                    // Example: numgift 1, TotalQty 5, SelectQty 3 shows 3.
                    num2.setText((numgift+totalQty-selectQty)+"");
                    // Example: TotalQty 5 and SelectQty 3 set numString3 to 2. When SelectQty is
                    // larger, num3 shows 0 and numString3 keeps its previous value.
                    if(totalQty>=selectQty){
                        numString3=totalQty-selectQty;
                        num3.setText(numString3+"");
                    }else {
                        num3.setText("0");
                    }
                    // The points part is appended to the price text only when at least one IsGift
                    // 2 line contributes points.
                    if(scoreNum==0){
                        price.setText(MyUtils.DecimalFormatPrice(price2+"")+"元");
                    }else {
                        price.setText(MyUtils.DecimalFormatPrice(price2+"")+"元   "+scoreNum+"积分");
                    }
                    adapter.notifyDataSetChanged();
                    adapter2.notifyDataSetChanged();
                }else {
                    MyUtils.toast(gson.msg);
                }
            }
        });

    }

    /**
     * Builds the rtnsource string sent on submit, with bare keys as written: one object per
     * chosenList entry holding OrderSubId and SelectRtnQty. Each object is followed by a comma,
     * and the last comma is cut before the closing bracket. Example for two entries:
     * {rtnsource:[{rtnsubid:5,rtnsubqty:1},{rtnsubid:9,rtnsubqty:2}]}. Returns null when nothing
     * is chosen, which submit reports as no goods selected.
     */
    public String getBindInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("rtnsource"+":");
        sb.append("[");

        for (int i=0;i<chosenList.size();i++){
            sb.append("{");
            sb.append("rtnsubid"+":");
            sb.append(chosenList.get(i).OrderSubId);
            sb.append(",");
            sb.append("rtnsubqty"+":");
            sb.append(chosenList.get(i).SelectRtnQty);
            sb.append("}");
            sb.append(",");
        }
        if(chosenList.size()>0){
            String string=sb.substring(0,sb.length()-1);
            sb=new StringBuffer().append(string);}
        sb.append("]");

        sb.append("}");

        return chosenList.size()>0 ? sb.toString() : null;

    }

    /**
     * Builds the strrtn value sent with each selection request, in the same bare-key form as
     * getBindInfo but with item, SKU, quantity, gift flag and kit item per entry. Example:
     * {strrtn:[{itemid:7,skuid:11,rtnqty:2,isgift:0,kititemid:0}]}. Returns null when chosenList
     * is empty.
     */
    public String getBindInfoSelect() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("strrtn"+":");
        sb.append("[");

        for (int i=0;i<chosenList.size();i++){
            sb.append("{");
            sb.append("itemid"+":");
            sb.append(chosenList.get(i).ItemId);
            sb.append(",");

            sb.append("skuid"+":");
            sb.append(chosenList.get(i).SkuId);
            sb.append(",");

            sb.append("rtnqty"+":");
            sb.append(chosenList.get(i).SelectRtnQty);
            sb.append(",");

            sb.append("isgift"+":");
            sb.append(chosenList.get(i).IsGift);

            sb.append(",");
            sb.append("kititemid"+":");
            sb.append(chosenList.get(i).KitItemId);
            sb.append("}");
            sb.append(",");
        }
        if(chosenList.size()>0){
            String string=sb.substring(0,sb.length()-1);
            sb=new StringBuffer().append(string);}
        sb.append("]");

        sb.append("}");

        return chosenList.size()>0 ? sb.toString() : null;

    }

    @SuppressLint("NewApi")
    private void setQtyButtons(ViewHolder holder, OrderSubList item) {
        ImageView iv_add = holder.getView(R.id.iv_add);//增加
        ImageView iv_sub = holder.getView(R.id.iv_sub);//减少
        if (item.SelectRtnQty>= item.Qty) {
            iv_add.setEnabled(false);//不可选择
            iv_sub.setEnabled(true);
            iv_add.setBackgroundResource(R.drawable.add_cannot_press);
            iv_sub.setBackgroundResource(R.drawable.sub);
        } else if (item.SelectRtnQty <= 0) {
            iv_add.setEnabled(true);//可选择
            iv_sub.setEnabled(false);//不可以选择
            iv_sub.setBackgroundResource(R.drawable.sub_cannot_press);
            iv_add.setBackgroundResource(R.drawable.add);
        } else if (item.SelectRtnQty >= 1 && item.SelectRtnQty < item.Qty) {
            iv_sub.setEnabled(true);
            iv_add.setEnabled(true);
            iv_sub.setBackgroundResource(R.drawable.sub);
            iv_add.setBackgroundResource(R.drawable.add);
        }
    }

    /**
     * List adapter used for both the shop and gift lists; each bind draws one line and attaches
     * the row listener built by onClick.
     */
    class MAdapter extends CommAdapter<OrderSubList> {

        public MAdapter(Context context, List<OrderSubList> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(final ViewHolder holder, final OrderSubList item, int position) {
            ImageView selector = holder.getView(R.id.selector);
            ImageView iv_propic = holder.getView(R.id.iv_propic);
            TextView tv_title = holder.getView(R.id.tv_title);
            TextView tv_num = holder.getView(R.id.number);
            TextView tv_price = holder.getView(R.id.tv_price);
            TextView tv_pronum = holder.getView(R.id.tv_pronum);
            ImageView iv_sub = holder.getView(R.id.iv_sub);
            ImageView iv_add = holder.getView(R.id.iv_add);

            ViewGroup.LayoutParams para;
            para = iv_propic.getLayoutParams();
            int[] width = MyUtils.getScreenParams((Activity) mContext);
            // The product image is a square a quarter of the screen width, for example 270 px on a
            // 1080 px wide screen.
            para.width = (int) (width[0] * 0.25);
            para.height = (int) (width[0] * 0.25);
            iv_propic.setLayoutParams(para);

            // A gift line whose GiftType is not 1 and which is not already chosen hides its
            // selector and quantity controls, so it cannot be picked from the list.
            if(item.IsGift==1&&item.GiftType!=1&&item.IsChoose!=1){
                selector.setVisibility(View.INVISIBLE);
                tv_pronum.setVisibility(View.INVISIBLE);
                iv_sub.setVisibility(View.INVISIBLE);
                iv_add.setVisibility(View.INVISIBLE);
            }else {
                selector.setVisibility(View.VISIBLE);
                tv_pronum.setVisibility(View.VISIBLE);
                iv_sub.setVisibility(View.VISIBLE);
                iv_add.setVisibility(View.VISIBLE);
            }

            // Unchosen rows display 0, and that text is read back at the end of convert into
            // SelectRtnQty.
            if (item.IsChoose==1){
                tv_pronum.setText(item.SelectRtnQty+"");//选中数量
                selector.setImageResource(R.drawable.checked_img);
            }else {
                tv_pronum.setText("0");
                selector.setImageResource(R.drawable.unchoose);
            }
            tv_title.setText(item.Title);
            if(item.IsGift==2){
                tv_price.setText(MyUtils.formatPrice(item.GP)+"积分");
            }else {
                tv_price.setText("¥"+MyUtils.formatPrice(item.RealPrice));
            }

            int num = item.Qty;//总数
            tv_num.setText("x" + num);
            String imgurl = item.PicUrl;
            if(!TextUtils.isEmpty(imgurl)){
                // Non-empty picture paths are turned into the 400x400 image URL; an empty path
                // clears any pending Glide load so a recycled view does not show an earlier image.
                imgurl= Constant.BindImgurl(imgurl,"_400x400.jpg");
                Glide.with(mContext)
                        .load(imgurl)
                        .placeholder(R.drawable.logo_200)
                        .crossFade()
                        .into(iv_propic);
            } else {
                Glide.clear(iv_propic);
                iv_propic.setImageResource(R.drawable.logo_200);
            }
            setQtyButtons(holder, item);
            View.OnClickListener onClick = onClick(holder, position, item);
            iv_add.setOnClickListener(onClick);
            iv_sub.setOnClickListener(onClick);
            selector.setOnClickListener(onClick);
            // Copies the displayed count back into the item, so each bind resets an unchosen row's
            // SelectRtnQty to 0 and leaves a chosen row's count as it was.
            int p = Integer.parseInt(tv_pronum.getText().toString());
            item.SelectRtnQty=p;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layout_reason://原因
                // The option text list is built once from rtnReason and reused on later taps; if
                // rtnReason is still empty, no dialog is shown and the list stays empty for the
                // next tap.
                if (listStr != null && listStr.size() > 0) {
                    showChoiceDialog(listStr, reason, 1);
                } else {
                    listStr = new ArrayList<String>();
                    // listStr keeps the order of rtnReason, because showChoiceDialog maps the picked
                    // position back into rtnReason.
                    for (int a = 0; a < rtnReason.size(); a++) {
                        String string = rtnReason.get(a).value;
                        listStr.add(string);
                    }
                    if(listStr.size()>0){
                        showChoiceDialog(listStr, reason, 1);
                    }
                }
                break;

            case R.id.layout_way://方式
                if (listStr2 != null && listStr2.size() > 0) {
                    showChoiceDialog(listStr2, way, 2);
                } else {
                    listStr2 = new ArrayList<String>();
                    for (int a = 0; a < rtnRecondCode.size(); a++) {
                        String string = rtnRecondCode.get(a).value;
                        listStr2.add(string);
                    }
                    if(listStr2.size()>0){
                        showChoiceDialog(listStr2, way, 2);
                    }

                }
                break;

            case R.id.iv_addImg://添加图片

                // Bottom photo-source sheet, 30 px narrower than the screen, with the background
                // dimmed to half.
                final Dialog dialog = new Dialog(mContext, R.style.CustomProgressDialog);
                View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_choose_photo, null);
                dialog.setContentView(view);
                Window dialogWin = dialog.getWindow();
                dialogWin.getAttributes().gravity = Gravity.BOTTOM;
                Button btn_album = (Button) view.findViewById(R.id.btn_album);
                Button btn_camera = (Button) view.findViewById(R.id.btn_camera);
                Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
                final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.dimAmount = 0.5f;//屏幕灰化的程度,0就是不灰化
                lp.width = MyUtils.getScreenParams((Activity) mContext)[0] - 30;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;//宽高可设置具体大小
                dialog.getWindow().setAttributes(lp);
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialog.show();
                View.OnClickListener click = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btn_album:
                                MyUtils.openAlbum(SalesReturnActivity.this, PICK_IMAGE_ACTIVITY_REQUEST_CODE);
                                break;
                            case R.id.btn_camera:
                                // The camera path is kept in imgPath, since the camera result
                                // comes back without data and onActivityResult reads the path from
                                // this field.
                                imgPath = MyUtils.takePicture(SalesReturnActivity.this, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
                                break;
                        }
                        // Each of the three buttons closes the sheet, including after the album or
                        // camera has been started.
                        dismissdialog(lp, dialog);
                    }
                };
                btn_album.setOnClickListener(click);
                btn_camera.setOnClickListener(click);
                btn_cancel.setOnClickListener(click);
                break;

            case R.id.cancle://取消
                finish();
                break;
            case R.id.submit://提交
                // Checks run in order: order code, chosen goods, reason, refund method. Only the
                // first failure is reported, and an empty ordercode ends the submit with no
                // message.
                String cuscode = PersonInfo.getPersonInfo().CusCode;
                String rtnsource = getBindInfo();

                if (!TextUtils.isEmpty(ordercode)) {
                    if (rtnsource != null) {
                        if (!TextUtils.isEmpty(cancelcause)) {
                            String reason1 = cancelcause;

                            if (!TextUtils.isEmpty(RefundCode) && !RefundCode.equals("0")) {
                                String refundcode_value = RefundCode;
                                String[] params_key = new String[]{"cuscode", "rtnsource", "ordercode", "refundcode", "reason"};
                                String[] params_value = new String[]{cuscode, rtnsource, ordercode, refundcode_value, reason1};

                                // Photos are sent as parts named img0, img1 and so on, in listPath
                                // order; with no photos both arrays are empty.
                                String[] file_key = new String[listPath.size()];
                                for (int i = 0; i < listPath.size(); i++) {
                                    file_key[i] = "img" + i;
                                }
                                String[] file_Path = new String[listPath.size()];
                                for (int i = 0; i < listPath.size(); i++) {
                                    file_Path[i] = listPath.get(i);
                                }
                                // The upload result arrives later as a Message on handler, not as
                                // a return value.
                                PostFile.onUpLoad(handler, NetURL.url_postExecrtnWare, params_key, params_value, file_key, file_Path);

                            } else {
                                MyUtils.toast("请选择退款方式");
                            }
                        } else {
                            MyUtils.toast("请选择退货原因");
                        }
                    } else {
                        MyUtils.toast("请选择退货商品");
                    }

                }
                break;
        }

    }

    /**
     * Resets the dim amount to 0 before dismissing, so the background is no longer dimmed as the
     * sheet closes.
     */
    private void dismissdialog(WindowManager.LayoutParams lp, Dialog dialog) {
        lp.dimAmount = 0f;//屏幕灰化的程度,0就是不灰化
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.dismiss();
    }


    @Override
    protected int setContentId() {
        return R.layout.activity_sales_return;
    }


    /**
     * Receives the upload response as msg.obj. Any server message is toasted, and on success the
     * data field is passed as "serviceCode" to PostBackCommodityActivity before this screen
     * closes; an empty response does nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String s = msg.obj == null ? "" : msg.obj.toString();
            if (!TextUtils.isEmpty(s)) {
                ResultGson rg = JSONHelper.parseObject(s, ResultGson.class);
                if (!TextUtils.isEmpty(rg.msg)) {
                    Toast.makeText(mContext, rg.msg, Toast.LENGTH_SHORT).show();
                }
                if (rg.success) {
                    String serviceCode = rg.data;
                    GoTo.go(mContext, PostBackCommodityActivity.class, "serviceCode", serviceCode);
                    finish();
                }
            }
        }
    };


    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;
    private static final int SEE_BIGIMG_REQUEST_CODE = 300;
    private String imgPath;
    private LinearLayout ll_image;
    private ImageView iv_addImg;
    /**
     * Declared with the image fields, but no method here reads or writes it.
     */
    private List<HashMap<String, Bitmap>> maplist = new ArrayList<HashMap<String, Bitmap>>();
    /**
     * File paths of the attached photos, at most three; the index of each path is the position
     * sent to the large-image screen and the order of the upload parts.
     */
    List<String> listPath = new ArrayList<String>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is dropped here, including a delete from the large-image
        // screen, except the camera's: it writes to imgPath and returns none.
        if (data == null && requestCode != CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) return;
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {//拍照
            if (resultCode == RESULT_OK) {//拍照
                Log.d("SalesReturn", "获取图片成功，path=" + imgPath);
                if (!TextUtils.isEmpty(imgPath))
                    setImageAdapter(imgPath);
            } else if (resultCode == RESULT_CANCELED) {
            } else {
                Log.e("SalesReturn", "拍照失败");
            }
        } else if (requestCode == PICK_IMAGE_ACTIVITY_REQUEST_CODE) {//打开相册
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                if (uri != null) {
                    String newImgPath = MyUtils.getRealPathFromURI(this, uri);
                    Log.d("SalesReturn", "获取图片成功，uri=" + uri);
                    Log.d("SalesReturn", "获取图片成功，path=" + newImgPath);
                    // If the first resolver gives no path, GetImgPath tries the same URI; if both
                    // fail, the pick is ignored.
                    if (!TextUtils.isEmpty(newImgPath)) {
                        setImageAdapter(newImgPath);
                    } else {
                        newImgPath = GetImgPath.getPath(this, uri);
                        if (!TextUtils.isEmpty(newImgPath))
                            setImageAdapter(newImgPath);
                    }
                } else {
                    Log.e("SalesReturn", "从相册获取图片失败");
                }
            }
        } else if (requestCode == 300) {//查看大图
            // Result code 500 from the large-image screen removes the photo at the returned
            // position, shows the add button again and redraws the strip.
            if (resultCode == 500) {
                int position = data.getIntExtra("position", -1);
                if (position != -1) {
                    listPath.remove(position);
                    iv_addImg.setVisibility(View.VISIBLE);
                    ll_image.removeAllViews();
                    addImage();
                }
            }
        }
    }


    /**
     * Adds a photo while keeping at most three. Example: with [a, b, c] a new photo d drops c and
     * inserts d first, giving [d, a, b]. The add button is hidden exactly when three photos are
     * held.
     */
    private void setImageAdapter(String newImgPath) {
        if (listPath.size() >= 3) {
            listPath.remove(2);
            listPath.add(0, newImgPath);
        } else {
            listPath.add(newImgPath);
        }
        if (listPath.size() == 3) {
            iv_addImg.setVisibility(View.INVISIBLE);
        } else {
            iv_addImg.setVisibility(View.VISIBLE);
        }
        ll_image.removeAllViews();
        addImage();
    }

    /**
     * 动态add线性布局
     */
    private void addImage() {
        // Rebuilds one 80 dp thumbnail per path, decoding each file and cropping it to a square.
        // Each thumbnail's click captures its own index and path for the large-image screen.
        for (int i = 0; i < listPath.size(); i++) {
            final int position = i;
            final String imagePath = listPath.get(i);
            final ImageView imageView = new ImageView(mContext);
            LocalDisplay.init(mContext);
            int wh = LocalDisplay.dp2px(80);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wh, wh);
            imageView.setLayoutParams(params);
            imageView.setPadding(10, 10, 10, 10);
            imageView.setImageBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(imagePath),wh,wh));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, SmoothImageActivity.class);
                    int[] location = new int[2];
                    imageView.getLocationOnScreen(location);
                    intent.putExtra("position", position);
                    intent.putExtra("imgPath", imagePath);
                    intent.putExtra("locationX", location[0]);
                    intent.putExtra("locationY", location[1]);
                    intent.putExtra("width", imageView.getWidth());
                    intent.putExtra("height", imageView.getHeight());
                    // Request code 300 is the value onActivityResult checks to handle a deletion.
                    startActivityForResult(intent, SEE_BIGIMG_REQUEST_CODE);
                }
            });
            ll_image.addView(imageView);
        }
    }

    /**
     * Shows a list dialog and, on OK, writes the picked text into tv. The index parameter selects
     * the target: 1 sets the reason key and text from rtnReason, and 2 sets RefundCode from
     * rtnRecondCode. Both read the same position, so the list passed in must follow the order of
     * that source list.
     */
    private void showChoiceDialog(List<String> list, final TextView tv, final int index) {
        CityDialog1 choiceDialog = new CityDialog1(mContext, list, new CityDialog1.OnClickListening() {
            @Override
            public void onOkClick(String str, int position) {
                tv.setText(str);
                switch (index) {
                    case 1://退货原因
                        cancelcode = rtnReason.get(position).key;
                        cancelcause = rtnReason.get(position).value;
                        break;
                    case 2:
                        RefundCode = rtnRecondCode.get(position).key;
                        break;
                }
            }
        });
        ShowCityDialog.initDialog(SalesReturnActivity.this, choiceDialog);
    }

}
