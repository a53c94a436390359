package com.zentebex.mm.bean;

/**
 * Because data is a String, reaching any bean from it takes a second parse.
 */
public class ResultGson {

    /**
     * code : 200
     * msg : 成功
     * data : {"source":"<source>"}
     * success : true
     * other :
     */
    //success 是否成功 code 错误代码
    public boolean success;
    public int code;
    //message 提示错误信息
    public String msg;
    // data json String
    public String data;

    public String other;

}
