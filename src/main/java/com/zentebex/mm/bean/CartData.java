/*
 * Field-only snapshot of a cart: amounts and discounts, counters, promotion lists and the
 * CartItems list. The amount fields mix types. Most are doubles, but SumMarketPrice, RealAmount
 * and SumAmount are ints and hold only whole numbers.
 */
package com.zentebex.mm.bean;

import java.util.ArrayList;
import java.util.List;

public class CartData {

    public double FeeAmount;
    public int OrderSource;
    public int CartType;
    public int CusCode;
    public String BuyDate;
    public String EndDate;
    public String OrderTime;
    public String CreateTime;
    public String ModifyTime;
    public double OrderAmount;
    public String ModOrderCode;
    public int SumMarketPrice;
    public double PromotionDisAmount;
    public int RealAmount;
    public int SumAmount;
    public double DisAmount;
    public double CouponDisAmount;
    public double GradeDisAmount;
    public double GiftDisAmount;
    public double ProductDisAmount;
    public double TotalAmount;
    public int TotalGF;
    public int CartCount;
    public PromoteModel PromoteModel;
    public List<Promtoes> DisPromtoes;
    public List<Promtoes> GiftPromtoes;
    /**
     * Declared as ArrayList rather than List, so any value assigned here must be an ArrayList.
     */
    public ArrayList<CartItem> CartItems;
    public List<Nav> PromoteSwitch;

}
