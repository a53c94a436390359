/*
 * Key/value pair filled by its constructor; both fields remain public and writable afterwards.
 */
package com.zentebex.mm.bean;

/*
|post传递参数封装
*/
public class PostParam {
    public String key;
    public String value;
    public PostParam(String key,String value){
        this.key = key;
        this.value = value;
    }

}
