/*
 * Builds every server endpoint address used by the client as a static string constant. A base
 * address ending in "/api/" is chosen once from the "shop.url" system property, falling back to
 * url_0, and each endpoint appends a relative path to it during class initialisation. A few
 * addresses are absolute and ignore the property, and homeImgUrl builds an image host name from a
 * caller-supplied fragment. The property must be set before anything first touches the class,
 * because every derived address is fixed at that moment.
 */
package com.zentebex.mm.URL;

/**
 * All members are static, so the class holds no per-instance state and is used only for its
 * constants and its helper.
 */
public class NetURL {

    /**
     * Fixed candidate base addresses, each ending in "/api/" so that a relative path without a
     * leading slash can be appended directly. These five are compile-time constants; in this file
     * only url_0 is referenced, as the default at the next step.
     */
    public  static final String url_2="http://192.168.1.199:280/api/";
    public  static final String url_0="http://203.0.113.10:8086/api/";

    public  static  final  String url_3="http://192.168.1.14:33598/api/";
    public  static final  String url_1="http://192.168.1.199:8085/api/";
    public  static final  String url_4="http://203.0.113.20:8086/api/";
    public static  String url=System.getProperty("shop.url", url_0);


    /**
     * Because url is not a constant, each url+path field is computed at runtime when the class
     * initialises rather than inlined into callers, which is what lets the system property take
     * effect everywhere.
     */
    public static  final  String url_getStartImg=url+"imgad/GetStartImg";

    public static final String url_sms=url+"CCPSMS/PostSendCaptchaSMS";

    public static final String url_regist=url+"Customer/PostRegister";

    //登陆
    public static final String url_Login =url+"Customer/PostLogin";

    public static final String url_yanzheng=url+"Customer/PostMobileCodeValid";
    /**
     * The QQ, Weibo and WeChat token lookups share one "Auth" path prefix and differ only in the
     * final segment.
     */
    public static final String url_get_qq_token=url+"Auth/GetQQToken";
    public static final String url_get_weibo_token=url+"Auth/GetWBToken";
    public static final String url_get_wx_token=url+"Auth/GetWXToken";
    public static final String url_getCustomer=url+"Customer/GetCustomer";
    public static final String url_changePwd=url+"Customer/PostResetPassword";
    /**
     * Path segments here mix letter case, as in "customer" versus "Customer", and are sent exactly
     * as written.
     */
    public static final String url_UpdatePassword=url+"customer/PostUpdatePassword";
    //判断手机号是否存在
    @Deprecated
    public static final String url_userPhone=url+"Customer/Exits";

    //绑定手机号 
    public static final String url_bindPhone=url+"Auth/PostBindPhone";
    //账号信息列表
    public static final String url_useraccount=url+"Account/GetList";
    //优惠活动列表
    public static final String url_getPromentList=url+"Promote/GetPromentList";
    //使用优惠码
    public static final String url_usePromoteCode=url+"Promote/UsePromoteCode";
    //账号统计
    public static final String url_useraccountNum=url+"Account/Count";
    //获取用户余额
    public static final String url_usermoney=url+"Balance/GetBalance";
    //获取用户积分
    public static final String url_getGP=url+"GP/GetGP";
    //获取积分记录
    public static final String url_getGPLog=url+"GP/GetGPLog";
    //广告
    public static final String url_ad=url+"ImgAd/AndroidGetAdOfHome";
    //解析编码的url
    public static final String url_geturlno=url+"item/geturlno?strurl=";
    //商品条码获取商品id

    public  static final  String url_getItemId=url+"item/GetItemIdByBarCode?barcode=";
    public static final  String url_cms=url+"CMS/Android_GetCMS";


    //首页导航module 获取首页导航列表信息
    public static final String url_homenav=url+"nav/GetNavList";
    //获取缓存版本
    public  static final  String url_cacheVersion=url+"CacheVersion/Get?platform=android";

    //商品分类
    public static final String url_category=url+"item/GetItemsList";
    //商品分类列表
    public  static  final  String url_categoryItemList=url+"Item/GetItemsPageList";


    //更新购物车优惠数量
    public static final String url_UpdateCartPromoteQty=url+"cart/UpdateCartPromoteQty";

    /**
     * This cart path differs from url_postFullCartInfo only in letter case, so both name the same
     * relative route text apart from case.
     */
    public static  final  String url_getcartinfo=url+"Cart/PostGetFullCartInfo";
    public  static  final  String url_updatecartqty=url+"Cart/PostUpdateCartQty";
    //添加优惠活动（满赠）
    public static  final  String url_addToPromote=url+"cart/AddToPromote";
    //删除优惠活动（满赠）
    public static  final  String url_removePromote=url+"cart/RemovePromote";
    //删除商品
    public static  final  String url_delitem=url+"Cart/PostRemoveCartItem";
    //清空购物车
    public static  final  String url_clearcart=url+"Cart/PostClearCart";

    public  static final  String memberNavList=url+"nav/GetMemberNavList";
//商品详情
    public static  final  String url_itemDetail=url+"Item/GetItem";
//获取商品组套包
public  static  final  String url_itemGetKitItem=url+"Item/GetKitItem";
    //收藏
    public  static  final  String url_addcollect=url+"Fav/favitem";
    //获取收藏列表
    public  static  final  String url_getcollect=url+"Fav/GetFavList";
    public  static  final  String url_delcollect=url+"Fav/DelFavItem";
    /**
     * Adding a plain item and adding a kit use separate paths, matching the separate
     * url_itemGetKitItem lookup above.
     */
    public  static  final  String url_addtocart=url+"Cart/PostAddToCart";
    public  static  final  String url_addtokitcart=url+"Cart/PostAddToKitCart";

    //商品评论详情
    public  static  final  String url_getcomment=url+"Review/GetList";

    //获取地区
    public static final  String url_getareainfo=url+"AreaInfo/GetAreaInfoList";
    //保存地址
    public  static final  String url_saveaddress=url+"CusAddress/PostSaveAddress";
    //获取地址列表
    public static final  String url_addresslist=url+"CusAddress/PostList";
    //获取地址
    public  static final  String url_getaddress=url+"Cusaddress/PostAddress";
    //删除地址
    public static final  String url_deladdress=url+"CusAddress/PostDelAdress";
    //地区
    public  static final  String url_area=url+"areainfo/getmodel";
    //订单默认地址
    public  static final  String url_defaultarea=url+"CusAddress/PostOrderAddressDefault";
    //设置默认地址
    public static final  String url_saveDefaultAddress=url+"CusAddress/PostSetDefaultAddress";
    //保存结算地址
    public  static  final String url_saveOrderAddress =url+"CusAddress/PostSetActionAddress";
    //购物车列表
    public  static  final String url_postFullCartInfo =url+"cart/PostGetFullCartInfo";
    //取消网银支付方式
    public  static final  String url_removeBankDisCode=url+"Promote/RemoveBankDisCode";
    //订单列表
    public  static final String url_orderlist=url+"Order/OrderList";
    //取消订单
    public  static final String url_cancelorder=url+"Order/CancelOrder";
    //获取取消订单时选择的原因类型
    public static final String url_cancelorderresean=url+"order/GetCancleOrderResean";
    //订单详情
    public  static  final String url_orderdetail=url+"Order/Detail";
    //获取快递物流跟踪信息
    public  static final  String expressTrackLog=url+"order/GetOrderExpressTrackLog";

    public static final String url_getPayList=url+"Ebank/GetPayList";
    /**
     * Payment and distribution option lists are fetched separately from order submission at
     * url_shopping_submit.
     */
    public  static final  String url_getDistributionList=url+"Distribution/GetDistributionList";
    // 提交订单
    public  static final String url_shopping_submit=url+"Shopping/PostSubmitOrder";
    // 再次购买
    public  static final String url_shopping_BuyAgain=url+"shopping/BuyAgain";
    //订单支付
    public static final String url_payrequest=url+"OrderPayment/PayRequest";

    //设置选择结算地址
    public static final String url_shopping_address=url+"/shopping/SetActionAddress";

    //支付宝、微信支付返回
    public static  final String url_AliPayReturn=url+"/OrderPayment/AliPayReturn";
    public static  final String url_weixinReturn=url+"/OrderPayment/WeiXinReturn";

    //售后
    public  static  final String url_getRefundList = url+"Rtn/GetRefundList";

    //提交售后申请
    public static final String url_postExecrtnWare = url+"Rtn/PostExecrtnWare";
    public static final String url_getList = url+"rtn/GetList";
    //售后服务列表
    public static final String url_getRtnList = url+"rtn/GetRtnList";
    //售后订单详情
    public  static final String url_getRtnDetail = url+"rtn/GetRtnDetail";

    //取消售后申请
    public  static final String url_postCancelRtnServices = url+"rtn/PostCancelRtnServices";
    //售后订单提交快递单号
    public  static final String url_postExpressNumber = url+"rtn/PostExpressNumber";
    //积分商品列表
    public  static final String url_getGPItemsList=url+"item/GetGPItemsList";
    //待评论列表
    public  static final  String url_canreview=url+"Review/GetUserReviewListOfNot";
    //已评论列表
    public  static final  String url_getuserreview=url+"Review/GetUserReviewList";
    //提交评论
    public static final  String url_postreview=url+"Review/PostSubmitJsonReview";
    //优惠券激活
    public  static  final String url_getCouponActive=url+"Coupon/PostCouponActive";
    //兑换优惠券
    public static final String url_getConversion=url+"Coupon/PostActive";

    //帮助中心
    public  static  final  String url_getHelp=url+"help/GetHelp";
    // 获取推荐分享
    public  static  final String url_recommendShare=url+"ShareInfo/GetRecommendShare";
    //消息中心List
    public static final String sys_msg = url+"message/getMessage";
    //获取版本
    public  static  final  String url_getversion = url+"Version/GetLastVersion";
    //错误日志
    public  static  final String url_appErrLog=url+"AppErrLog/postInsertLog";
    public  static  final String url_getmessagelist=url+"Message/GetMessageList";

    public  static  final String url_deletemessagelist=url+"Message/PostDeteleMessage";
    public  static  final String url_feedback=url+"FeedBack/PostFeedBack";
//老版
    @Deprecated
    public  static final String url_recommend = "http://m.shop.example/appmgm/apprecommend";

    /**
     * Absolute address not built from url, so shop.url does not affect it; it ends with "code="
     * and callers append the code value.
     */
    public  static final  String url_searchCode = "http://m.shop.example/home/source?platform=app&code=";

    /**
     * 拼接首页图片域名
     * @param ImgDemain 图片域名中的子域后缀
     */
    public static String homeImgUrl(String ImgDemain){
        return "http://p"+ImgDemain+".shopimg.example/";
    }
    /**
     * Deprecation only produces compiler warnings where the field is used; the value is still
     * built from url, and the trailing "TopicId=" expects the id appended by the caller.
     */
    @Deprecated
    public static final String url_topic=url+"Topic/GetTopic?TopicId=";

    /**
     * Compile-time constant on a fixed host, independent of shop.url; being constant, it may be
     * copied into classes that use it when they are compiled.
     */
    public  static final  String imgdomin = "http://p.shop.example/";
    @Deprecated
    public static final String url_batItemsList=url+"item/GetBatItemsList";
    /**
     * Still derived from url like the active endpoints, so it follows the configured base address.
     */
    @Deprecated
    public static final String url_batAddToCart=url+"cart/PostBatAddToCart";

    @Deprecated
    public static  final  String url_articleList=url+"Article/GetArticleList";
    /**
     * Same relative path as url_getRefundList apart from letter case.
     */
    @Deprecated
    public static final  String url_refundList= url+"rtn/GetRefundList";

    @Deprecated
    public static final String url_acctApplication=url+"Balance/PostAcctApplication";


    //进出账日志

    @Deprecated
    public static final String url_getBalanceLog=url+"Balance/GetBalanceLog";
    /**
     * Deprecated fields below keep the url prefix, so they resolve against the same server as
     * everything else.
     */
    @Deprecated
    public static final  String url_mobileValid=url+"Customer/MobileValid";
    @Deprecated
    public static  final String url_getMyBank=url+"MyBank/GetBankList";
    @Deprecated
    public static  final String url_getMyBankEdit=url+"MyBank/PostMyBank";
    @Deprecated
    public static final String url_getMyBankGet=url+"MyBank/Get";

    @Deprecated
    public  static  final  String url_help=url+"help/list";

    /**
     * Ends with "articleid=", so the article id is appended by the caller to complete the query.
     */
    @Deprecated
    public  static  final  String url_article=url+"article/GetArticleEntity?articleid=";
}
