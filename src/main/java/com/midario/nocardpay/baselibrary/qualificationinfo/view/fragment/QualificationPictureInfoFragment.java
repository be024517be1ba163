/*
 * Lets a merchant capture, upload and check identity and shop photos, then submit the whole
 * qualification form to the presenter. initViews finds the views. initData reads the BundleBean
 * passed under "baseInfo", binds each photo view to its stored picture and status, starts location
 * tracking and builds the permission callback. initListeners wires the next button and the photo
 * tap listener. A photo tap records which view asked, gets camera permission, starts the camera,
 * and onActivityResult uploads the result. The next button gets permissions, checks the photos and
 * location, and sends the encrypted form, with results coming back through showProtocolStatus and
 * showResultSuccess.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment;

import com.yanzhenjie.permission.AndPermission;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.annotation.NonNull;

import com.midario.nocardpay.baselibrary.NoCardPayApplication;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.BaseProtocolKey;
import com.midario.nocardpay.baselibrary.commbase.BaseProtocolKey.TYPE;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.BundleBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.widgets.QualificationPhotoView;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;
import com.midario.nocardpay.baselibrary.utils.MyAsyncTask;

import app.presenter.QualificationPresenter2;

import f.e.a.b.net.api.CryptoManager;
import app.base.photo.PhotoUploadManager;
import app.base.log.Logger;
import app.base.permission.PermissionConstants;
import app.base.permission.PermissionHelper;
import f.e.a.b.u.view.ProtocolView;
import f.e.a.b.u.view.ResultView;
import app.util.AppConfig;
import app.util.BitmapLoader;
import app.util.DateUtils;
import app.util.DialogUtils;
import com.yanzhenjie.permission.PermissionListener;

import java.util.HashMap;
import java.util.List;
import java.util.zip.CRC32;

/**
 * Acts as the presenter's ProtocolView, getting a per-photo upload status, and its ResultView,
 * getting form submission success; presenter and protocol view are both set in initData.
 */
public class QualificationPictureInfoFragment extends BaseFragment implements ResultView, ProtocolView {

    /**
     * Set by onUploadRequested to one of the PHOTO_* values and then used as the camera's activity
     * request code, so onActivityResult can tell which photo view gets the picture; it stays
     * PHOTO_NONE when the tapped view matches none of the five.
     */
    public int pendingRequestCode = 0;

    /**
     * These codes are compared with == against the activity request code; they are distinct values
     * 1 to 6, and because they are public static and not final, reassigning one could make two
     * photo slots collide.
     */
    public static int PHOTO_NONE = 1;
    public static int PHOTO_FRONT = 2;
    public static int PHOTO_BACK = 3;
    public static int PHOTO_HOLD = 4;
    public static int PHOTO_SHOP = 5;
    public static int PHOTO_BUSINESS = 6;

    public Toolbar toolbar;
    public LinearLayout reuploadWarning;
    public TextView reuploadWarningContent;
    public QualificationPhotoView frontPhoto;
    public QualificationPhotoView backPhoto;
    public QualificationPhotoView holdPhoto;
    public QualificationPhotoView shopPhoto;
    public QualificationPhotoView businessPhoto;
    public Button nextButton;

    /**
     * Read from the arguments in initData, where null is handled by binding empty views;
     * submitQualification reads it without a null check, so submitting needs it set.
     */
    public BundleBean bundleBean = null;
    /**
     * Built in initListeners and handed to every photo view through bind in initData; each view
     * keeps whatever value this field holds at the moment bind runs.
     */
    public QualificationPhotoView.PhotoActionListener photoActionListener = null;
    public MyAsyncTask<Void, TYPE, Integer> uploadTask;
    public QualificationPresenter2 presenter;
    /**
     * Output location given to the camera in startCamera; onActivityResult reads it back as the
     * new picture's path, so a RESULT_OK result relies on startCamera having set it.
     */
    public Uri picUri;
    /**
     * Taken from the application in initData and started there; the missing-location dialogs call
     * requestLocation or relocate on it, and onDestroy stops and releases it.
     */
    public PhotoUploadManager locationService;

    public PermissionHelper permissionHelper;
    public PermissionListener permissionCallback;
    /**
     * Asked for before submitting (request code 1008); photo taps ask for PHOTO_PERMISSIONS
     * instead (request code 1009).
     */
    public String[] permissions = PermissionConstants.SUBMIT_PERMISSIONS;

    public static QualificationPictureInfoFragment newInstance(Bundle bundle) {
        QualificationPictureInfoFragment fragment = new QualificationPictureInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Encrypts the personal fields from bundleBean, reads the cached address and location from
     * AppConfig, and stops with an alert if either is empty; otherwise it fills the request map
     * and passes it to the presenter, which later reports success through showResultSuccess.
     */
    private void submitQualification() {
        Logger.info("lfp", "QualificationPictureInfoFragment::submitQualification::starParams=" + bundleBean.toString());
        Logger.info("lfp", "经营范围:" + bundleBean.getScopeOfExperience());

            /* submit */
        String name = CryptoManager.getInstance().encrypt(bundleBean.getName(),1,null);
        String IDNum = CryptoManager.getInstance().encrypt(bundleBean.getCertNo(),1,null);
        String recommonder = CryptoManager.getInstance().encrypt(bundleBean.getShareCode(),1,null);
        String encryptedCardNo = CryptoManager.getInstance().encrypt(bundleBean.getCardNo(),1,null);
        // The bank code is sent as plain text, unlike the personal fields; subBankCode is only
        // added to the map when non-empty, so the key is left out rather than sent blank.
        String bankOrgCode = bundleBean.getBankCode();
        String bankSubCode = null;
        if (!TextUtils.isEmpty(bundleBean.getSubBankCode())) {
            bankSubCode = bundleBean.getSubBankCode();
        }
        String certStart = CryptoManager.getInstance().encrypt(bundleBean.getIssueDate(),1,null);
        String certEnd = CryptoManager.getInstance().encrypt(bundleBean.getExpireDate(),1,null);
        String encryptedLinkAddress = CryptoManager.getInstance().encrypt(bundleBean.getLinkAddress(),1,null);
        String linkProvice = CryptoManager.getInstance().encrypt(bundleBean.getLinkProvice(),1,null);
        String linkCity = CryptoManager.getInstance().encrypt(bundleBean.getLinkCity(),1,null);
        String linkCounty = CryptoManager.getInstance().encrypt(bundleBean.getLinkCounty(),1,null);
        String occupation = CryptoManager.getInstance().encrypt(bundleBean.getOccupation(),1,null);
        // Address and location come from values cached in AppConfig under "address" and "location"
        // and go into the request without encryption.
        String adress = AppConfig.getInstance().getString("address");
        String gps = AppConfig.getInstance().getString("location");
        String clientChannel = NoCardPayConfig.clientChannel;
        String channel = NoCardPayConfig.channel;

        HashMap<String, Object> params = new HashMap<>();

        // This check runs after all the encryption above; when it fails, the dialog's OK asks the
        // location service for a new fix and the method returns, so the user must press next again
        // once a location exists.
        if (TextUtils.isEmpty(adress)
                || TextUtils.isEmpty(gps)) {
            // 未获取到定位时提示用户
            DialogUtils.showAlert(activity,activity.getString(R.string.dialog_title),
                    activity.getString(R.string.message_alert_no_found_gps),
                    false,
                    activity.getString(R.string.dialog_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            locationService.requestLocation();
                            dialog.dismiss();
                        }
                    });
            return;
        }

        params.put("name", name);
        params.put("certNo", IDNum);
        params.put("recommender", recommonder);
        params.put("cardNum", encryptedCardNo);
        params.put("bankCode", bankOrgCode);
        if (!TextUtils.isEmpty(bankSubCode)) {
            params.put("subBankCode", bankSubCode);
        }
        params.put("issueDate", certStart);
        params.put("expireDate", certEnd);
        params.put("linkAddress", encryptedLinkAddress);
        params.put("linkProvice", linkProvice);
        params.put("linkCity", linkCity);
        params.put("linkCounty", linkCounty);
        params.put("occupation", occupation);
        params.put("location", gps);
        params.put("address", adress);
        params.put("shopName",CryptoManager.getInstance().encrypt(bundleBean.getShopName(),1,null));
        // 经营范围
        params.put("businessScope", CryptoManager.getInstance().encrypt(bundleBean.getScopeOfExperience(),1,null));
        params.put("clientChannel", clientChannel);
        params.put("channel", channel);
        params.put("newBankFlag","1");

        // 任一身份证照片为网络地址时 type 为 2，否则为 1
        if(!TextUtils.isEmpty(bundleBean.getFrontCCPic())&&bundleBean.getFrontCCPic().startsWith("http")
                || !TextUtils.isEmpty(bundleBean.getBackCCPic())&&bundleBean.getBackCCPic().startsWith("http")
                || !TextUtils.isEmpty(bundleBean.getHoldPic())&&bundleBean.getHoldPic().startsWith("http")){
            params.put("type", "2");
        } else {
            params.put("type", "1");
        }
        Logger.info("lfp","QualificationPictureInfoFragment::submitQualification::params:"+ params.toString());
        presenter.submitQualification(params, true);
    }

    /**
     * Creates an image file, wraps it as a uri and passes it as EXTRA_OUTPUT so the camera writes
     * the full picture there; the request code is the slot chosen in onUploadRequested, which lets
     * onActivityResult route the result.
     */
    private void startCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        picUri = DateUtils.getUriForFile(activity, app.util.FileUtils.createImageFile(activity, "qualification"));
        Logger.info("lfp", "mPicUri:" + picUri.toString());
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
        // setFlags replaces all flags on the intent with this single read grant on the output uri.
        cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(cameraIntent, pendingRequestCode);
    }

    @Override
    public String getTitle() {
        return getString(R.string.qualification);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qualification_pictureinfo;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        permissionHelper = new PermissionHelper(activity);

        presenter = new QualificationPresenter2(this);
        presenter.setProtocolView(this);

        // getArguments() must not be null here, but the "baseInfo" entry may be missing, leaving
        // bundleBean null.
        bundleBean = getArguments().getParcelable("baseInfo");
        Logger.info("lfp", "QualificationPictureInfoFragment::initData:bundleBean=" + (bundleBean != null ? bundleBean.toString() : ""));
        String frontUri = "";
        String backUri = "";
        String holdUri = "";
        String shopUri = "";
        String businessUri = "";
        // With no bean, each view is bound with an empty uri and a status of -1.
        int frontReason = -1;
        int backReason = -1;
        int holdReason = -1;
        int shopReason = -1;
        int businessReason = -1;
        // The re-upload banner shows only when the stored account status is FAIL, and its text
        // comes from getFailDes.
        if (AccountUtils.AccountStatus.FAIL == AccountUtils.getAccountStatus(activity)) {
            reuploadWarning.setVisibility(View.VISIBLE);
            reuploadWarningContent.setText(AccountUtils.getFailDes(activity));
        } else {
            reuploadWarning.setVisibility(View.GONE);
        }
        if (bundleBean != null) {
            frontUri = bundleBean.getFrontCCPic();
            frontReason = DateUtils.parseInt(bundleBean.getFrontCCPicStatus());
            backUri = bundleBean.getBackCCPic();
            backReason = DateUtils.parseInt(bundleBean.getBackCCPicStatus());
            holdUri = bundleBean.getHoldPic();
            holdReason = DateUtils.parseInt(bundleBean.getHoldPicStatus());
            shopUri = bundleBean.getCompanyPic();
            shopReason = DateUtils.parseInt(bundleBean.getCompanyPicStatus());
            businessUri = bundleBean.getBLicensePic();
            businessReason = DateUtils.parseInt(bundleBean.getBLicensePicStatus());
        }

        // Each view gets its hint drawable, stored picture uri, parsed status and the shared tap
        // listener.
        frontPhoto.bind(R.drawable.qualification_cardfront_hint, frontUri, frontReason, photoActionListener);
        backPhoto.bind(R.drawable.qualification_back_hint, backUri, backReason, photoActionListener);
        holdPhoto.bind(R.drawable.qualification_holdandcard_hint, holdUri, holdReason, photoActionListener);
        businessPhoto.bind(R.drawable.qualification_business_licence_hint, businessUri, businessReason, photoActionListener);
        shopPhoto.bind(R.drawable.qualification_shop_hint, shopUri, shopReason, photoActionListener);

        locationService = ((NoCardPayApplication) activity.getApplication()).getLocationService();
        locationService.start();

        // One callback serves both permission requests: request code 1008 leads to submit, 1009
        // leads to startCamera, and any other code is ignored.
        permissionCallback = new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> perms) {
                switch (requestCode) {
                    case 1008:
                        submit();
                        break;

                    case 1009:
                        startCamera();
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> perms) {
                // A plain denial does nothing; only when a permission is marked as always denied
                // is the settings dialog shown, with 300 as its request code.
                if (AndPermission.hasAlwaysDeniedPermission(activity, perms)) {
                    AndPermission.defaultSettingDialog(QualificationPictureInfoFragment.this, 300).show();
                }
            }
        };
    }

    /**
     * Checks the identity photos in the order front, back, hold and toasts about the first that is
     * missing, where missing means an empty uri or a failed load; shop and business photos are
     * only logged and never block submitting.
     */
    private void submit() {
        String frontUri = frontPhoto.getPicUri();
        String backUri = backPhoto.getPicUri();
        String holdUri = holdPhoto.getPicUri();
        Logger.info("lfp", "shopUri=" + shopPhoto.getPicUri());
        Logger.info("lfp", "businessUri=" + businessPhoto.getPicUri());
        String alertTip = "";
        if (TextUtils.isEmpty(frontUri) || !frontPhoto.loadSuccess) {
            alertTip = getString(R.string.tv_please_takephoto_front);
        } else if (TextUtils.isEmpty(backUri) || !backPhoto.loadSuccess) {
            alertTip = getString(R.string.tv_please_takephoto_back);
        } else if (TextUtils.isEmpty(holdUri) || !holdPhoto.loadSuccess) {
            alertTip = getString(R.string.tv_please_takephoto_hold);
        }

        if (!TextUtils.isEmpty(alertTip)) {
            DialogUtils.showToast(activity, alertTip);
        } else {
            // 提交时检查gps是否定位到
            String address = AppConfig.getInstance().getString("address");
            Logger.info("lfp", "--address:" + address);
            // Only the address is checked here. submitQualification checks the address and the
            // location again and can still stop.
            if (TextUtils.isEmpty(address)) {
                DialogUtils.showAlert(activity,activity.getString(R.string.dialog_title),
                        activity.getString(R.string.message_alert_no_found_gps),
                        false,
                        activity.getString(R.string.dialog_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This dialog calls relocate, while the one in submitQualification
                                // calls requestLocation.
                                locationService.relocate();

                                dialog.dismiss();
                            }
                        });
                return;
            }

            submitQualification();
        }
    }


    @Override
    public void showResultSuccess() {
        // 提交成功
        Logger.info("lfp", "----submmitQualificationSuccess----");
        DialogUtils.showToast(activity,activity.getString(R.string.qualification_submit_success_tip));
        startWithPop(QualificationSuccessFragment.newInstance());
    }

    @Override
    public void initListeners() {
        // The button only requests permissions; submit runs from the callback's onSucceed with
        // code 1008.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionHelper.requestPermissions(1008, permissionCallback, permissions);
            }
        });

        photoActionListener = new QualificationPhotoView.PhotoActionListener() {
            @Override
            public void onUploadRequested(QualificationPhotoView view) {
                // Reset before matching so a code left over from an earlier tap is never reused;
                // views are matched by identity.
                pendingRequestCode = PHOTO_NONE;

                if (frontPhoto == view) {
                    pendingRequestCode = PHOTO_FRONT;
                } else if (backPhoto == view) {
                    pendingRequestCode = PHOTO_BACK;
                } else if (holdPhoto == view) {
                    pendingRequestCode = PHOTO_HOLD;
                } else if (shopPhoto == view) {
                    pendingRequestCode = PHOTO_SHOP;
                } else if (businessPhoto == view) {
                    pendingRequestCode = PHOTO_BUSINESS;
                }

                // The camera starts only after permissions are granted, through the callback's
                // 1009 branch.
                permissionHelper.requestPermissions(1009, permissionCallback, PermissionConstants.PHOTO_PERMISSIONS);
            }

            @Override
            public void onPreviewRequested(String url) {
                // Tapping a bound picture opens BigPictureFragment with its url.
                startFragment(BigPictureFragment.newInstance(url));
            }
        };
    }

    @Override
    public void initViews(View rv) {
        toolbar = rv.findViewById(R.id.toolbar);
        setupToolbarWithBack(toolbar, true);

        reuploadWarning = rv.findViewById(R.id.reupload_warning);
        reuploadWarningContent = rv.findViewById(R.id.reupload_warning_content);
        frontPhoto = rv.findViewById(R.id.c_id_front_photo);
        backPhoto = rv.findViewById(R.id.c_id_back_photo);
        holdPhoto = rv.findViewById(R.id.c_id_hold_photo);
        businessPhoto = rv.findViewById(R.id.c_id_business_licence_photo);
        shopPhoto = rv.findViewById(R.id.c_id_shop_photo);
        nextButton = rv.findViewById(R.id.nextButton);
    }

    @Override
    public void showProtocolStatus(TYPE type) {
        hideLoading();
        switch (type) {
            case FRONT:
                DialogUtils.showToast(activity,String.format("%s上传成功", activity.getString(R.string.ID_card_photo)));
                break;
            case BACK:
                DialogUtils.showToast(activity,String.format("%s上传成功", activity.getString(R.string.ID_card_back_photo)));
                break;
            case INHAND:
                DialogUtils.showToast(activity,String.format("%s上传成功", activity.getString(R.string.ID_person_with_card)));
                break;
            case BUSINESS:
                DialogUtils.showToast(activity,String.format("%s上传成功", activity.getString(R.string.person_business)));
                break;
            case SHOP:
                DialogUtils.showToast(activity,String.format("%s上传成功", activity.getString(R.string.person_shop_home)));
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("lfp", "QualificationPictureInfoFragment::onActivityResult::resultCode=" + resultCode);
        switch (resultCode) {
            case Activity.RESULT_OK:
                String path = picUri.toString();
                Logger.debug("ssx", "onActivityResult-uri:" + path);
                if (PHOTO_FRONT == requestCode) {
                    // The view stores the new path first; its getPicUri result is then passed as
                    // both the source and the uri argument of uploadPhoto, and the loading text
                    // names the photo being uploaded.
                    frontPhoto.setPic(path);
                    showLoading(String.format("%s上传中...", activity.getString(R.string.ID_card_photo)));
                    uploadPhoto(frontPhoto.getPicUri(), TYPE.FRONT, frontPhoto.getPicUri());
                } else if (PHOTO_BACK == requestCode) {
                    backPhoto.setPic(path);
                    showLoading(String.format("%s上传中...", activity.getString(R.string.ID_card_back_photo)));
                    uploadPhoto(backPhoto.getPicUri(), TYPE.BACK, backPhoto.getPicUri());
                } else if (PHOTO_HOLD == requestCode) {
                    holdPhoto.setPic(path);
                    showLoading(String.format("%s上传中...", activity.getString(R.string.ID_person_with_card)));
                    uploadPhoto(holdPhoto.getPicUri(), TYPE.INHAND, holdPhoto.getPicUri());
                } else if( PHOTO_SHOP == requestCode) {
                    shopPhoto.setPic(path);
                    showLoading(String.format("%s上传中...", activity.getString(R.string.person_shop_home)));
                    uploadPhoto(shopPhoto.getPicUri(), TYPE.SHOP, shopPhoto.getPicUri());
                } else if (PHOTO_BUSINESS == requestCode) {
                    businessPhoto.setPic(path);
                    showLoading(String.format("%s上传中...", activity.getString(R.string.person_business)));
                    uploadPhoto(businessPhoto.getPicUri(), TYPE.BUSINESS, businessPhoto.getPicUri());
                }

                break;
        }

    }

    @Override
    public void onDestroy() {
        locationService.stop();
        locationService.release();
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Any popup still open is dismissed once the view is torn down.
        super.onDestroyView();

        dismissPopupWindow();
    }

    private void uploadPhoto(String currentPicUri, TYPE type, String uri) {
        Logger.info("ssx", "开始上传:" + uri);
        CRC32 crc = new CRC32();
        HashMap<String, String> params = new HashMap<>();
        String account = AccountUtils.getAccount(activity);
        String channelStr = AppConfig.getInstance().channel;
        // 压缩
        byte[] buffer;
        if (currentPicUri.startsWith("http://")) {
            Logger.info("ssx", "uploadPhoto isHttpUrl(uri):" + currentPicUri);
            buffer = BitmapLoader.getInstance(activity).downloadBytes(currentPicUri);
        } else {
            Logger.info("ssx", "uploadPhoto isNotHttpUrl(uri)" + currentPicUri);
            buffer = DateUtils.compressBitmap(BitmapLoader.getInstance(activity).loadBitmap(activity, uri, currentPicUri), BaseProtocolKey.maxImageSizeKb);
        }
        // Size is logged in whole kilobytes by integer division, e.g. 250,000 bytes logs as 244.
        Logger.info("ssx", "压缩之后图片大小" + type + " size: " + buffer.length / 1024);
        // A CRC32 over the final bytes is sent as picCheck, so it matches exactly what is
        // uploaded.
        String crcString = DateUtils.getCrc(crc, buffer);
        params.put("picCheck", crcString);
        params.put("account", CryptoManager.getInstance().encrypt(account,1,null));
        params.put("channel", channelStr);
        // picType is the enum's ordinal, so reordering TYPE's constants changes the value sent for
        // each photo.
        params.put("picType", String.valueOf(type.ordinal()));
        // The presenter gets the type, the form fields, the bytes under the name "pic" and the
        // uri; its outcome comes back through showProtocolStatus.
        presenter.uploadImage(type, params, buffer, "pic", uri);
    }
}
