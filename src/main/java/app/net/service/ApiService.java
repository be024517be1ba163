package app.net.service;

import com.midario.nocardpay.baselibrary.account.model.bean.Account;
import com.midario.nocardpay.baselibrary.account.model.bean.UserLoginValidateBean;
import com.midario.nocardpay.baselibrary.account.model.bean.VerificationCodeBean;
import com.midario.nocardpay.baselibrary.bill.model.bean.BillBean;
import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;
import com.midario.nocardpay.baselibrary.guide.model.bean.VersionBean;
import com.midario.nocardpay.baselibrary.lottery.model.bean.LotteryStatus;
import com.midario.nocardpay.baselibrary.main.home.model.bean.BannerBean;
import com.midario.nocardpay.baselibrary.main.home.model.bean.LowestAccountTransferAmount;
import com.midario.nocardpay.baselibrary.main.home.model.bean.PaymentScenario;
import com.midario.nocardpay.baselibrary.main.home.model.bean.RateBean;
import com.midario.nocardpay.baselibrary.main.home.model.bean.ShareUrlBean;
import com.midario.nocardpay.baselibrary.main.mine.model.bean.DayLimit;
import com.midario.nocardpay.baselibrary.main.mine.model.bean.MerchInfo;
import com.midario.nocardpay.baselibrary.notification.model.bean.UserNoticeBean;
import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.FaceTokenBean;
import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.FaceVerifBean;
import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.HistoryBankList;
import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.BankSign;
import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.FourElementsBean;
import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.HistoryBankCardDelBean;
import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.HistoryBankCardListBean;
import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.MerchantTypeListBean;
import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.UnionpayTNBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.BankList;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.FaceOpenCurrStep;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.FaceSwitch;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.IDCardResponse;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.IDCardStatus;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.QualificationQueryBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.QueryCertNoExporyBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.ResultSingleBankBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.ScopeOfExperienceList;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.SubBankBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.SubmitOcrInfo;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.ThreeElementResult;
import com.midario.nocardpay.baselibrary.recommendercod.model.bean.RecommenderCodeBean;
import com.midario.nocardpay.baselibrary.setting.model.bean.ChangeGesturePwdBean;
import com.midario.nocardpay.baselibrary.setting.model.bean.LoginUserGesturePwdBean;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * 请求api
 */
public interface ApiService {

  /* = 第一步：登录和注册 = */

  /**
   * 获取验证码
   */
  @FormUrlEncoded
  @POST("zztSendPhoneCode.do")
  Call<VerificationCodeBean> sendPhoneCode(@FieldMap Map<String, Object> map);

  /**
   * 用户登录
   */
  @FormUrlEncoded
  @POST("wkzfAccountLogin.do")
  Call<Account> loginAccount(@FieldMap Map<String, Object> map);

  /**
   * 校验手机号
   */
  @FormUrlEncoded
  @POST("zztCheckPhoneNum.do")
  Call<BaseResponseBean> checkPhoneNum(@FieldMap Map<String, Object> map);

  /* = 第二步：资质认证 = */

  /**
   * 获取补充审核信息
   */
  @FormUrlEncoded
  @POST("zztGetSupplyAuditInfo.do")
  Call<IDCardStatus> getSupplyAuditInfo(@FieldMap Map<String, Object> map);

  /**
   * 获取商户信息
   */
  @FormUrlEncoded
  @POST("zztGetMerchantInfo.do")
  Call<MerchInfo> getMerchantInfo(@FieldMap Map<String, Object> map);

  /**
   * 上传商户证件照片并进行OCR识别
   */
  @Multipart
  @POST("uploadMerchCertPicAndOcr.do")
  Call<IDCardResponse> uploadMerchCertPicAndOcr(@PartMap Map<String, RequestBody> partMap,
                                                @Part MultipartBody.Part file);
  /**
   * 三要素验证
   */
  @FormUrlEncoded
  @POST("checkMerchantBaseInfo.do")
  Call<ThreeElementResult> checkMerchantBaseInfo(@FieldMap Map<String, Object> map);

  /**
   * 查询银行列表
   */
  @FormUrlEncoded
  @POST("zztBankList.do")
  Call<BankList> getBankList(@FieldMap Map<String, Object> map);

  /**
   * 查询支行信息
   */
  @FormUrlEncoded
  @POST("zztSubBankList.do")
  Call<SubBankBean> getSubBankList(@FieldMap Map<String, Object> map);

  /**
   * 查询经营范围列表
   */
  @FormUrlEncoded
  @POST("getBusinessScopeList.do")
  Call<ScopeOfExperienceList> getBusinessScopeList(@FieldMap Map<String, Object> map);

  /**
   * 查询证件有效期
   */
  @FormUrlEncoded
  @POST("zztQueryCertNoExpiryDate.do")
  Call<QueryCertNoExporyBean> queryCertNoExpiryDate(@FieldMap Map<String, Object> map);

  /**
   * 修改银行卡号
   */
  @FormUrlEncoded
  @POST("zztModifyCardNum.do")
  Call<BaseResponseBean> modifyCardNum(@FieldMap Map<String, Object> map);

  /**
   * 商户信息采集
   */
  @FormUrlEncoded
  @POST("zztMerchantCollect.do")
  Call<BaseResponseBean> collectMerchant(@FieldMap Map<String, Object> map);

  /**
   * 获取审核信息
   */
  @FormUrlEncoded
  @POST("zztGetAuditInfo.do")
  Call<QualificationQueryBean> getAuditInfo(@FieldMap Map<String, Object> map);

  /**
   * 四要素验证
   */
  @FormUrlEncoded
  @POST("checkSwipeCardFourElements.do")
  Call<FourElementsBean> checkSwipeCardFourElements(@FieldMap Map<String, Object> map);

  /**
   * 提交资料
   */
  @FormUrlEncoded
  @POST("zztPurchaseCardCollectInfo.do")
  Call<BaseResponseBean> collectPurchaseCardInfo(@FieldMap Map<String, Object> map);

  /**
   * 获取UC信息
   */
  @FormUrlEncoded
  @POST("wkzfUCInfo.do")
  Call<BaseResponseBean> submitUcInfo(@FieldMap Map<String, Object> map);

  /**
   * 图片上传
   */
  @Multipart
  @POST("wkzfUploadPicInfo.do")
  Call<BaseResponseBean> uploadPicInfo(@PartMap Map<String, RequestBody> partMap,
                                       @Part MultipartBody.Part file);

  /**
   * 人脸活体验证V2
   */
  @Multipart
  @POST("faceLiveVerifyV2.do")
  Call<FaceVerifBean> verifyFaceLiveV2(@PartMap Map<String, RequestBody> partMap,
                                       @Part MultipartBody.Part file);

  /* = 第三步：页面  = */

  /**
   * 修改账户密码
   */
  @FormUrlEncoded
  @POST("zztModifyAccountPwd.do")
  Call<BaseResponseBean> modifyAccountPwd(@FieldMap Map<String, Object> map);

  /**
   * 修改手机号
   */
  @FormUrlEncoded
  @POST("zztModifyPhoneNum.do")
  Call<BaseResponseBean> modifyPhoneNum(@FieldMap Map<String, Object> map);

  /**
   * 获取限额
   */
  @FormUrlEncoded
  @POST("zztGetLimit.do")
  Call<DayLimit> getLimit(@FieldMap Map<String, Object> map);


  /* = 第四步：交易  = */

  /**
   * 校验新版本
   */
  @FormUrlEncoded
  @POST("zztNewVerifyVersion.do")
  Call<VersionBean> getNewVerifyVersion(@FieldMap Map<String, Object> map);

  /**
   * 获取最低提现额度
   */
  @FormUrlEncoded
  @POST("zztGetLowestAccountTransferAmount.do")
  Call<LowestAccountTransferAmount> getLowestAccountTransferAmount(@FieldMap Map<String, Object> map);

  /**
   * 查询交易账单
   */
  @FormUrlEncoded
  @POST("zztQueryTransactionBills.do")
  Call<BillBean> queryTransactionBills(@FieldMap Map<String, Object> map);

  /**
   * 获取商户费率和实际到账金额
   */
  @FormUrlEncoded
  @POST("getMerchRateAndActualAmount.do")
  Call<RateBean> getMerchRateAndActualAmount(@FieldMap Map<String, Object> map);

  /**
   * 获取支付场景开关
   */
  @FormUrlEncoded
  @POST("getPaymentSceneSwitch.do")
  Call<PaymentScenario> getPaymentSceneSwitch(@FieldMap Map<String, Object> map);

  /* = 第五步：设置  = */

  /**
   * 查询公告
   */
  @FormUrlEncoded
  @POST("getUserNotices.do")
  Call<UserNoticeBean> getUserNotices(@FieldMap Map<String, Object> map);

  /**
   * 发送支付链接
   */
  @FormUrlEncoded
  @POST("sendPayUrl.do")
  Call<BaseResponseBean> sendPayUrl(@FieldMap Map<String, Object> map);

  /**
   * 分享收款URL
   */
  @FormUrlEncoded
  @POST("getSharePayUrl.do")
  Call<ShareUrlBean> getSharePayUrl(@FieldMap Map<String, Object> map);

  /**
   * 获取我的推荐码
   */
  @FormUrlEncoded
  @POST("getMyRecommenderCode.do")
  Call<RecommenderCodeBean> getMyRecommenderCode(@FieldMap Map<String, Object> map);

  /**
   * 获取抽奖状态
   */
  @FormUrlEncoded
  @POST("getLotteryStatus.do")
  Call<LotteryStatus> getLotteryStatus(@FieldMap Map<String, Object> map);

  /**
   * 按渠道获取Banner
   */
  @FormUrlEncoded
  @POST("getBannersByChannel.do")
  Call<BannerBean> getBannersByChannel(@FieldMap Map<String, Object> map);

  /**
   * 校验用户登录状态
   */
  @FormUrlEncoded
  @POST("userLoginValidate.do")
  Call<UserLoginValidateBean> validateUserLogin(@FieldMap Map<String, Object> map);

  /**
   * 获取历史银行卡列表
   */
  @FormUrlEncoded
  @POST("getHistoryBankCardList.do")
  Call<HistoryBankCardListBean> getHistoryBankCardList(@FieldMap Map<String, Object> map);

  /**
   * 获取历史银行卡列表
   */
  @FormUrlEncoded
  @POST("getHistoryBankCardList.do")
  Call<HistoryBankCardListBean> queryHistoryBankCardList(@FieldMap Map<String, Object> map);

  /**
   * 退出账号
   */
  @FormUrlEncoded
  @POST("zztAccountExit.do")
  Call<BaseResponseBean> exitAccount(@FieldMap Map<String, Object> map);

  /**
   * 获取版本说明
   */
  @FormUrlEncoded
  @POST("zztVersionDesc.do")
  Call<VersionBean> getVersionDesc(@FieldMap Map<String, Object> map);

  /* = 第六步：交易对接接口  = */

  /**
   * 商户类型查询
   */
  @FormUrlEncoded
  @POST("getNewMerchantTypeList.do")
  Call<MerchantTypeListBean> getNewMerchantTypeList(@FieldMap Map<String, Object> map);

  /**
   * 银行签约查询
   */
  @FormUrlEncoded
  @POST("checkBankSign.do")
  Call<BankSign> checkBankSign(@FieldMap Map<String, Object> map);

  /**
   * 获取银联支付TN
   */
  @FormUrlEncoded
  @POST("zztGetUnionPayTN.do")
  Call<UnionpayTNBean> getUnionPayTn(@FieldMap Map<String, Object> map);

  /**
   * 根据卡号查询银行代码
   */
  @FormUrlEncoded
  @POST("queryBankCodeByCardNo.do")
  Call<ResultSingleBankBean> queryBankCodeByCardNo(@FieldMap Map<String, Object> map);

  /**
   * 删除历史银行卡
   */
  @FormUrlEncoded
  @POST("deleteHistoryBankCardList.do")
  Call<HistoryBankCardDelBean> deleteHistoryBankCardList(@FieldMap Map<String, Object> map);

  /* = 第七步：人脸交易接口  = */

  /**
   * 人脸活体验证
   */
  @Multipart
  @POST("faceLiveVerify.do")
  Call<FaceVerifBean> verifyFaceLive(@PartMap Map<String, RequestBody> partMap,
      @Part MultipartBody.Part file);

  /**
   * 人脸身份证号校验
   */
  @FormUrlEncoded
  @POST("faceIdNoVerifyCheck.do")
  Call<FaceVerifBean> checkFaceIdNoVerify(@FieldMap Map<String, Object> map);

  /**
   * 刷脸开关查询
   */
  @FormUrlEncoded
  @POST("getFaceVerifySwitchV2.do")
  Call<FaceSwitch> getFaceVerifySwitch(@FieldMap Map<String, Object> map);

  /**
   * 获取人脸活体验证token
   */
  @FormUrlEncoded
  @POST("faceLiveVerifyToken.do")
  Call<FaceTokenBean> getFaceLiveVerifyToken(@FieldMap Map<String, Object> map);

  /**
   * 人脸活体验证（非同一人）
   */
  @FormUrlEncoded
  @POST("faceLiveVerifyNotSame.do")
  Call<FaceVerifBean> verifyFaceLiveNotSame(@FieldMap Map<String, Object> map);

  /**
   * 人脸活体二次验证
   */
  @FormUrlEncoded
  @POST("faceLiveVerifySecondary.do")
  Call<FaceVerifBean> verifyFaceLiveSecondary(@FieldMap Map<String, Object> map);

  /**
   * 获取开户当前步骤
   */
  @FormUrlEncoded
  @POST("getFaceOpenCurrentStepV2.do")
  Call<FaceOpenCurrStep> getFaceOpenCurrentStep(@FieldMap Map<String, Object> map);

  /**
   * 提交开户当前步骤
   */
  @FormUrlEncoded
  @POST("submitFaceOpenCurrentStep.do")
  Call<BaseResponseBean> submitFaceOpenCurrentStep(@FieldMap Map<String, Object> map);

  /**
   * 获取开户OCR信息
   */
  @FormUrlEncoded
  @POST("getFaceOpenOcrInfo.do")
  Call<SubmitOcrInfo> getFaceOpenOcrInfo(@FieldMap Map<String, Object> map);

  /**
   * 图片上传
   */
  @Multipart
  @POST("wkzfUploadPicInfo.do")
  Call<BaseResponseBean> uploadPicInfoV2(@PartMap Map<String, RequestBody> partMap,
                                         @Part MultipartBody.Part file);

  /**
   * 人脸支付绑定银行卡
   */
  @FormUrlEncoded
  @POST("faceBindCard.do")
  Call<BaseResponseBean> bindFaceCard(@FieldMap Map<String, Object> map);

  /**
   * 人脸支付绑定银行卡短信确认
   */
  @FormUrlEncoded
  @POST("faceBindCardSms.do")
  Call<BaseResponseBean> sendFaceBindCardSms(@FieldMap Map<String, Object> map);

  /**
   * 人脸支付查询绑定银行卡
   */
  @FormUrlEncoded
  @POST("faceCardList.do")
  Call<HistoryBankList> getFaceCardList(@FieldMap Map<String, Object> map);

  /**
   * 人脸支付解绑银行卡
   */
  @FormUrlEncoded
  @POST("faceUnbindCard.do")
  Call<BaseResponseBean> unbindFaceCard(@FieldMap Map<String, Object> map);

  /* = 第八步：手势密码登陆接口  = */

  /**
   * 用户手势密码登录接口
   */
  @FormUrlEncoded
  @POST("userGesturePwdLogin.do")
  Call<Account> loginByGesturePwd(@FieldMap Map<String, Object> map);

  /**
   * 更改手势密码接口
   */
  @FormUrlEncoded
  @POST("changeGesturePwd.do")
  Call<ChangeGesturePwdBean> changeGesturePwd(@FieldMap Map<String, Object> map);

  /**
   * 获取登录用户手势密码信息
   */
  @FormUrlEncoded
  @POST("getLoginUserGesturePwd.do")
  Call<LoginUserGesturePwdBean> getLoginUserGesturePwd(@FieldMap Map<String, Object> map);

}
