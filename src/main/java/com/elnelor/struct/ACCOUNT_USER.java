package com.elnelor.struct;

/**
 * Account and device record. All string fields are null and all ints are 0 until set.
 */
public class ACCOUNT_USER {
    public int customerId;                    //客户用户编码
    public int userPermission;                    //客户用户权限
    public int userIdentity;                    //客户用户身份
    public int gender;                    //客户用户性别
    public int userId;
    public int registeredFlag;                    //注册用户标志
    public String password;                //客户用户密码
    public String account;
    public String currentPassword;                    //当前用户密码
    public String currentTime;            //当前日期时间
    /**
     * Package-private, so code outside this package reaches it only through setSessionToken and
     * getSessionToken.
     */
    String sessionToken;            //日志会话标识
    public String deviceId;                //客户机唯一编码
    public String clientTime;            //客户机日期时间
    public String appName;                //手机应用程序名称
    public String appVersion;                //手机应用程序版本
    public String lastVersionCheckTime;                //上次获取版本日期时间
    public String lastUpdateDate;                //上次更新版本日期
    public String lastUpdateTime;                //上次更新版本时间
    public String appUniqueId;                //移动应用程序唯一标识
    public String pushUserId;                //个推用户标识
    public String pushDeviceId;                //个推设备标识
    public String androidVersion;                    //安卓系统版本号
    public String phoneBrand;                    //手机品牌
    public String phoneModel;                //手机型号

    /**
     * Stores the given reference as is. Null is accepted and later returned by getSessionToken.
     */
    public void setSessionToken(String sToken) {
        sessionToken = sToken;
    }

    public String getSessionToken() {
        return sessionToken;
    }
}
