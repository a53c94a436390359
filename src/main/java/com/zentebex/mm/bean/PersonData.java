package com.zentebex.mm.bean;

/*
 个人信息实体类
 */
public class PersonData{

    public int MobileValid;//	手机号验证
    public String Mobile;//	手机号
    public String CusName;//	客户昵称
    public String CusCode;//	客户id
    /**
     * CusGradeId and GradeType are Strings here, while MyOrder holds the same names as ints.
     */
    public String CusGradeId;//	客户等级
    public String GradeName;//	等级名称
    public String Email;//	邮箱
    public String GradeType;//	等级类型 0 经销商 1 会员
    public String LoginTime;
    public String DesCusCode;//推荐人客户号
}
