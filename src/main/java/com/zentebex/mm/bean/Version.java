/*
 * Holds an app version record with platform, version text, update type, app URL and info, each
 * with a getter and setter.
 */
package com.zentebex.mm.bean;

public class Version {
    public int Id;
    public String Info;
    public String PlatForm;
    public String Version;
    public int UpType;
    public String AppUrl;

    /**
     * Getters and setters act on the public fields directly, so both routes see the same value.
     */
    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getInfo() {
        return Info;
    }

    public void setInfo(String info) {
        Info = info;
    }

    public String getPlatForm() {
        return PlatForm;
    }

    public void setPlatForm(String platForm) {
        PlatForm = platForm;
    }

    public String getVersion() {
        return Version;
    }

    /**
     * The field Version shares the class name, which Java allows because fields and types use
     * separate namespaces.
     */
    public void setVersion(String version) {
        Version = version;
    }

    public int getUpType() {
        return UpType;
    }

    public void setUpType(int upType) {
        UpType = upType;
    }

    public String getAppUrl() {
        return AppUrl;
    }

    public void setAppUrl(String appUrl) {
        AppUrl = appUrl;
    }
}
