/*
 * Plain bean for the signed-in user's profile and login flags, which PreferenceUtil saves and
 * restores as a whole.
 */
package com.Mibetix.idealoa.entity;

/**
 * 登录用户信息
 */
public class UserBase {

    /**
     * Account name; saving a user also copies it into SingleVal, where per-account settings look
     * it up.
     */
    private String account;
    /**
     * Kept in memory as given; the preference test expects the stored form not to contain the
     * plain value.
     */
    private String pwd;
    private String realName;
    private String userId;
    private String orgId;
    private String orgName;
    private String unitId;
    private String unitName;
    /**
     * One string; callers may pack several ids into it, for example separated by commas.
     */
    private String roleIds;
    private String commet;
    /**
     * Text, not a number, so values such as 2 round-trip as the string 2.
     */
    private String officeType;
    /**
     * Both flags default to false on a new instance and are read through is-prefixed getters.
     */
    private boolean rememberPwd;
    private boolean autoLogin;
    /**
     * Every string field may be null; the preference store returns a null field as null, not as an
     * empty string.
     */
    private String iconPath;
    private String phone;
    private String email;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(String roleIds) {
        this.roleIds = roleIds;
    }

    public String getCommet() {
        return commet;
    }

    public void setCommet(String commet) {
        this.commet = commet;
    }

    public String getOfficeType() {
        return officeType;
    }

    public void setOfficeType(String officeType) {
        this.officeType = officeType;
    }

    public boolean isRememberPwd() {
        return rememberPwd;
    }

    public void setRememberPwd(boolean rememberPwd) {
        this.rememberPwd = rememberPwd;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
