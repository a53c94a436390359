/*
 * Holds one stored reply as a greenDAO entity, with one field per column of RESULT_DATA, read and
 * written through ResultDataDao by the getters and setters.
 */
package com.zentebex.mm.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A server reply envelope kept as a row: the home tab caches its replies under fixed keys.
 */
@Entity
public class ResultData {
    @Id
    private Long id;
    private boolean success;
    private int code;
    private String msg;
    private String data;
    private String other;

    public ResultData() {
    }

    /**
     * Takes every column in column order; readEntity fills an empty instance through the setters
     * instead.
     */
    public ResultData(Long id, boolean success, int code, String msg, String data, String other) {
        this.id = id;
        this.success = success;
        this.code = code;
        this.msg = msg;
        this.data = data;
        this.other = other;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public boolean getSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public String getOther() { return other; }
    public void setOther(String other) { this.other = other; }
}
