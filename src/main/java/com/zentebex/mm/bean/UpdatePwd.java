/*
 * Carries a mobile number with old and new passwords as public fields.
 */
package com.zentebex.mm.bean;

public class UpdatePwd {
    public String mobile;
    public String oldpassword;
    public String password;
}
