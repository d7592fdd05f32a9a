package com.elnelor.struct;

/**
 * Account and device record. All string fields except referrer are null and all ints are 0 until
 * set.
 */
public class ACCOUNT_USER {
    public int customerId;                    //客户用户编码
    public int userPermission;                    //客户用户权限
    public int userIdentity;                    //客户用户身份
    public int gender;                    //会员等级有效年份(会员登录回复第10项)
    public int userId;
    public int registeredFlag;                    //注册用户标志
    public String password;                //客户用户密码
    public String account;
    public String currentPassword;                    //当前用户密码
    public String currentTime;            //当前日期时间
    /**
     * Package-private, so code outside this package reaches it only through the methods below.
     * In use it holds the bought products ("grp,mask;...").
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
    public String userName;                //会员帐号
    public String mobile;                //手机号码
    public String email;                //电子邮箱
    public String ww;                //旺旺号
    public String wechat;                //微信号
    public String avatar;                //头像
    public String qq;                //QQ号
    public String job;                //职业
    public String realName;                //真实姓名
    public String company;                //公司
    public String school;                //学校
    public String province;                //省份
    public String city;                //城市
    public String nickName;                //昵称(含"agent"为代理,含"recommend"有推荐权限)
    public String deviceList;                //已绑定设备列表("Phone:编码,Pad:编码")
    public int deviceCount;                    //最多可绑定设备数(2为1部手机+1部平板)
    public int memberLevel;                    //会员等级(0..5)
    public int vipLevel;                    //VIP等级
    public String vipCode;                //VIP编码
    public int expireTime;                    //积分
    public String remark;                //设备更换期限
    public String extraInfo;                //附加信息
    public String signature;                //已购买电影("编码,yymmdd;...")
    public String balance;                //余额("0.00")
    public String referrer = "";                //推荐人代码(空串表示没有)
    public int count;
    public String user;                //Login回复第13项(与已购买产品一起绑定)
    public String sessionKey;                //交易记录查询(TransOrder)第三参数

    /**
     * Stores the given reference as is. Null is accepted and later returned by getSessionToken.
     */
    public void setSessionToken(String sToken) {
        sessionToken = sToken;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * The bought products ("grp,mask;..."), the value getSessionToken and getAccountValue return.
     */
    public void bindAccount(String boughtGroups) {
        sessionToken = boughtGroups;
    }

    public String getAccountValue() {
        return sessionToken;
    }

    /**
     * The member login reply carries the bought products here. They go to the session token,
     * the field isBookBought reads, not to extraInfo.
     */
    public void setExtraInfo(String boughtGroups) {
        sessionToken = boughtGroups;
    }
}
