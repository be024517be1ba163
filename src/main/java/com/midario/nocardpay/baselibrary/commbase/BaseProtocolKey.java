/*
 * Holds the string keys used to name request parameters, response fields and local storage
 * entries, plus the TYPE enum of photo kinds, a few flag values and the face image size limit.
 * Every member is static, so callers read the values straight from the class without creating an
 * instance. Several keys share the same text under different constant names, so either name
 * produces the same field.
 */
package com.midario.nocardpay.baselibrary.commbase;

/**
 * 通用接口选项key
 */
public class BaseProtocolKey {

    /**
     * Photo categories for certificate and shop uploads. Ordinal values follow declaration order,
     * so FRONT is 0 and BUSINESS is 4.
     */
    public enum TYPE {
        FRONT, //身份证正面，或其他证件正面
        BACK, //身份证反面，或其他证件反面
        INHAND,//手持身份证照片
        SHOP,//门店照片
        BUSINESS//营业执照
    }

    /**
     * 卡列表请求key
     */
    public static final String cardListKey = "cardList";

    /**
     * 姓名
     */
    public static final String userNameKey = "name";
    /**
     * 银行卡编号
     */
    public static final String cardNumAltKey = "cardNum";

    /**
     * 银行卡编号
     */
    public static final String cardNoKey = "cardNo";

    /**
     * 身份证号
     */
    public static final String certNoKey = "certNo";

    /**
     * 卡类型
     */
    public static final String cardTypeKey = "cardType";

    /**
     * Has the same text as bankCodeInfoKey, so the two constants are interchangeable as the
     * "bankCode" field name.
     */
    public static final String bankCodeKey = "bankCode";

    /**
     * 手势密码
     */
    public static final String gesturePwdKey = "gesturePwd";

    /**
     * Has the same text as bankSubCodeKey; either constant yields the "subBankCode" field.
     */
    public static final String subBankCodeKey = "subBankCode";
    /**
     * 存储key 手势密码
     */
    public static final String gesturePwdStoreKey = "KEY_GESTURE_PWD";
    /**
     * 推荐码
     */
    public static final String recommenderKey="recommender";
    /**
     * 存储key 手势密码开关状态
     */
    public static final String gesturePwdSwitchKey = "KEY_GESTURE_PWD_SWITCH_STATUS";

    /**
     * Unlike oneValueConst, these three flag values are not final, so any class can reassign them
     * and every later reader sees the new text.
     */
    public static String zeroValue = "0";
    public static String oneValue = "1";
    public static String threeValue = "3";

    public static final String appCodeKey = "appCode";

    /**
     * A final copy of the text "1", which cannot be reassigned, unlike oneValue.
     */
    public static  final String oneValueConst= "1";

    public static final String newBankFlagKey = "newBankFlag";
    /**
     * 鉴权方式
     */
    public static final String validateTypeKey = "validateType";
    /**
     * 支付场景
     */
    public static String paymentSceneKey = "paymentScene";

    public static final String xfTongKey = "XFTong";

    /**
     * Not final, like faceImageHex2Key and paymentSceneKey, so these field names can be changed at
     * runtime by any caller.
     */
    public static String faceImageHex1Key = "faceImageHex1";
    /**
     * 是否进行人脸图片比对
     */
    public static final String picCheckKey = "picCheck";

    public static String faceImageHex2Key = "faceImageHex2";

    /**
     * 证件照图片类型
     */
    public static final String picTypeKey = "picType";

    public static final String typeKey = "type";

    /**
     * The face image limit in whole kilobytes. AbstractFaceFragment compares length / bytesPerKb
     * against it, so up to 205,823 bytes still pass uncompressed (205,823 / 1024 = 200 with
     * integer division).
     */
    public static final int maxImageSizeKb = 200;
    /**
     * The divisor that turns byte counts into kilobytes. Integer division drops the remainder, so
     * 1,500 bytes count as 1 KB.
     */
    public static final int bytesPerKb = 1024;
    /**
     * 信息请求key
     */
    public static final String baseInfoKey = "baseInfo";
    /**
     * 姓名
     */
    public static final String nameKey = "name";
    /**
     * 证件号码
     */
    public static final String certNoAltKey = "certNo";
    /**
     * 门店名称
     */
    public static final String shopNameKey = "shopName";
    /**
     * 卡号
     */
    public static final String cardNumKey = "cardNum";

    /**
     * 银行名称
     */
    public static final String bankNameKey = "bankName";

    /**
     * 开户行联行号
     */
    public static final String bankSubCodeKey = "subBankCode";
    /**
     * 开户行编号
     */
    public static final String bankCodeInfoKey = "bankCode";

    /**
     * 省份ID
     */
    public static final String provinceIdKey = "provinceId";
    /**
     * 省份名称
     */
    public static final String provinceNameKey = "provinceName";
    /**
     * 省市标记
     */
    public static final String areaFlagKey = "areaFlag";
    /**
     * 开始时间
     */
    public static final String startTimeKey = "startTime";
    /**
     * 编号
     */
    public static final String areaIdKey = "areaId";
    /**
     * 结束时间
     */
    public static final String endTimeKey = "endTime";
    /**
     * 搜索内容
     */
    public static final String searchTextKey = "searchText";
    /**
     * 状态
     */
    public static final String statusKey = "status";
    /**
     * 每页显示项数
     */
    public static final String pageSizeKey = "pageSize";

    /**
     * 平台
     */
    public static final String platformKey="platform";
    /**
     * 验证码
     */
    public static final String verifyCodeKey="verifyCode";
    /**
     * 版本号
     */
    public static final String versionKey="version";

    public static final String authCodeKey = "authCode";

    /**
     * 新手机号码
     */
    public static final String newPhoneKey = "newPhone";

    /**
     * 操作标记
     */
    public static final String actionKey = "action";

    /**
     * 新密码
     */
    public static final String newPwdKey = "newPwd";

    /**
     * 无卡支付平台的名字
     */
    public static final String noCardPayNameKey="noCardPayName";

    /**
     * 原用户密码
     */
    public static final String oldPwdKey = "oldPwd";

    /**
     * 是否记住密码
     */
    public static final String isRememberKey = "isRemember";

    public static final String tudidKey = "tudid";

    /**
     * 快捷账单名称
     */
    public static final String fastBillNameKey = "fastBillName";

    public static final String faceTypeKey = "faceType";

    public static final String loginChannelKey = "loginChannel";

    /**
     * 交易流水号
     */
    public static final String transSNKey = "transSN";

    /**
     * 协议版本号
     */
    public static final String protocolVersionKey = "protocolVersion";

    /**
     * 交易类型
     */
    public static final String tradeTypeKey = "tradeType";

    /**
     * 授权认证方式
     */
    public static final String oauthTypeKey = "oauthTpye";

    /**
     * 渠道
     */
    public static final String channelKey = "channel";

    /**
     * 页大小
     */
    public static final String listPageSizeKey = "pageSize";

    /**
     * 手机号
     */
    public static final String phoneKey = "phone";

    /**
     * 第几页
     */
    public static final String pageNoKey = "pageNo";

    /**
     * These keys have no comment. Each value is used verbatim as a field name, so changing the
     * text changes the name every caller puts on its data.
     */
    public static final String accountKey = "account";
    public static final String loginTypeKey = "loginType";
    public static final String pwdKey = "pwd";
    public static final String operateTypeKey = "operateType";
    public static final String mobileKey = "mobile";
    public static final String cardIdKey = "cardId";
    public static final String latitudeKey = "latitude";
    public static final String merchantCodeKey = "merchantCode";
    public static final String longitudeKey = "longtitude";
    public static final String merchClassIdKey = "merchClassId";
    public static final String locationKey = "location";
    public static final String amountKey = "amount";
    public static final String addressKey = "address";
    public static final String expireDateKey = "expireDate";
    public static final String clientChannelKey = "clientChannel";
    public static final String cvn2NoKey = "cvn2No";
    public static final String clientVersionKey = "clientVersion";
    public static final String payReqBeanKey = "payreqbean";
    public static final String updateTimeKey = "updateTime";
    public static final String formPageKey = "formPage";

    /**
     * This key and quickPayRspKey are paired: one names the quick-pay request object, the other
     * its response.
     */
    public static final String quickPayReqKey="quickPayReq";

    public static final String quickPayRspKey="quickPayRsp";

}
