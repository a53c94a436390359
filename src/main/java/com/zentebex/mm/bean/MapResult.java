/*
 * Bare key/value pair of two public Strings with no behaviour.
 */
package com.zentebex.mm.bean;

/*
 * map封装数据转json
 * 用于保存地址选择省市区
 */
public class MapResult {
    public String key;
    public String value;
}
