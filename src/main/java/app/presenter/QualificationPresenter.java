package app.presenter;

import com.midario.nocardpay.baselibrary.commbase.BaseProtocolKey;

import f.e.a.b.face.presenter.PresenterLifecycle;

import java.util.HashMap;

public interface QualificationPresenter extends PresenterLifecycle {
    /**
     * 查询商户三要素信息
     */
    void queryCertExpiry(HashMap<String, Object> maps, boolean showLoading);

    /**
     * 身份证OCR识别
     */
    void submitQualification(HashMap<String, Object> maps, boolean showLoading);



    /**
     * 查询商户人脸验证状态
     */
    void verifyThreeElements(HashMap<String, Object> maps, boolean showLoading);

    /**
     * Synchronous and asynchronous variants of the same upload. Both take the upload type, form
     * fields, raw bytes, multipart part name and file name.
     */
    void uploadImage(BaseProtocolKey.TYPE type, HashMap<String, String> parameter,
                     byte[] data, String partName, String fileName);

    void uploadImageAsync(BaseProtocolKey.TYPE type, HashMap<String, String> parameter,
                          byte[] data, String partName, String fileName);

    void queryBusinessScope(HashMap<String, Object> maps, boolean showLoading);

    /**
     * 人脸验证
     */
    void queryIdCardStatus(HashMap<String, Object> maps, boolean showLoading);
    /**
     * 获取营业执照经营范围
     */
    void queryQualificationInfo(HashMap<String, Object> maps, boolean showLoading);
}
