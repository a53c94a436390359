package com.zentebex.mm.bean;

/**
 * 闪屏广告实体类
 */
public class StartPic {
    public int id;//自增id
    public String title;//标题
    public int status;//未创建3 未上线1 上线0 已删除2
    public int sort;//排序
    public int adid;//广告类型id
    public String img;//远程图网络路径
    public String imgPath;//本地路径
    public String ext1;//时间
    /**
     * A numeric time held beside ext1, which already carries the time as text.
     */
    public long time;
    public String url;//跳转地址
}
