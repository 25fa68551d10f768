/*
 * Process-wide singleton holding the signed-in user's common values, plus a static download folder
 * that downloads are written under.
 */
package com.Mibetix.idealoa;

/**
 * 登录用户的常用值和下载目录
 */
public class SingleVal {

    /**
     * The path is relative; the download test reads files back from this same folder by name.
     */
    public static String downPath = "sdcard/idealoa/download/";

    private static SingleVal singleVal;
    private String realName;
    private String account;
    private String userId;
    private String orgId;
    private String unitId;

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two racing threads from each creating one.
     */
    public static SingleVal getInstance() {
        if (singleVal == null) {
            synchronized (SingleVal.class) {
                if (singleVal == null) {
                    singleVal = new SingleVal();
                }
            }
        }
        return singleVal;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }
}
