/*
 * Lets the user re-upload the front, back and hand-held photos of an ID card and then resubmit
 * them. On start it asks the presenter for the current card status. That status arrives in
 * showIdCardStatus and is drawn by refreshView. Tapping a photo slot asks for camera permission,
 * launches the camera into a temp file and, on return, uploads the image through the presenter.
 * Once all three slots hold loaded pictures, the upload button submits the supplement with the
 * cached location, and a success result pops the page. The picUri field carries the capture target
 * from startImageCapture to onActivityResult, and the temp files are deleted when the view is
 * destroyed.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import android.support.annotation.NonNull;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.BaseProtocolKey;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.IDCardStatus;
import com.midario.nocardpay.baselibrary.qualificationinfo.widgets.QualificationPhotoView;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;

import f.e.a.b.net.api.CryptoManager;
import app.base.log.Logger;
import app.base.permission.PermissionHelper;
import app.base.permission.PermissionConstants;
import app.presenter.QualificationPresenter2;
import f.e.a.b.u.view.IdCardStatusView;
import f.e.a.b.u.view.ProtocolView;
import f.e.a.b.u.view.ResultView;
import app.util.BitmapLoader;
import app.util.FileUtils;
import app.util.AppConfig;
import app.util.DateUtils;
import app.util.DialogUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.zip.CRC32;

/**
 * 补充上传身份证照片的页面
 */

public class IDCardSupplementFragment extends BaseFragment
        implements IdCardStatusView, ResultView, ProtocolView {
    /**
     * Each code serves both as the permission request code and as the camera activity request
     * code. That way the permission callback and the capture result both route back to the same
     * photo slot.
     */
    public static final int REQUEST_FRONT = 10001;
    public static final int REQUEST_BACK = 10002;
    public static final int REQUEST_IN_HAND = 10003;

    /**
     * Used as temp image file names by FileUtils.createImageFile in startImageCapture and again by
     * deleteImageFile in onDestroyView, so the two uses must stay in step.
     */
    public static final String FRONT_KEY = "front";
    public static final String BACK_KEY = "back";
    public static final String IN_HAND_KEY = "in_hand";

    private ImageView uploadStatusIcon;
    private TextView failDesText;
    private TextView failDesExtraText;
    private LinearLayout linearTipDetail;
    private TextView cardNameText;
    private TextView cardNumberText;
    private Button uploadButton;
    private IDCardStatus cardStatus;
    private QualificationPhotoView frontPhotoView;
    private QualificationPhotoView backPhotoView;
    private QualificationPhotoView handHoldPhotoView;
    private LinearLayout reuploadWarning;

    private QualificationPresenter2 presenter;
    /**
     * Uri of the file the camera writes into. It is set just before each capture and read in
     * onActivityResult, so only one capture can be outstanding; starting another overwrites it.
     */
    private Uri picUri;

    private ScrollView rootScroll;

    private PermissionHelper permissionHelper;
    private PermissionListener permissionListener;

    public static IDCardSupplementFragment newInstance() {
        Bundle bundle = new Bundle();
        IDCardSupplementFragment fragment = new IDCardSupplementFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getLayoutId() { return R.layout.fragment_idcardsupplement; }

    /**
     * Starts with an empty status so that refreshView, called from initViews, has a non-null
     * object to draw before the server reply arrives.
     */
    public IDCardSupplementFragment() {
        cardStatus = new IDCardStatus();
    }

    @Override
    public void initViews(View view) {

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        setupToolbarWithBack(toolbar, true);

        rootScroll = view.findViewById(R.id.root_scroll);
        // Kept invisible until the first status reply makes it visible in showIdCardStatus, so the
        // user never sees the empty placeholder state.
        rootScroll.setVisibility(View.INVISIBLE);

        reuploadWarning = view.findViewById(R.id.reupload_warning);
        uploadStatusIcon = view.findViewById(R.id.img_uploadcard_stuts);
        failDesText = view.findViewById(R.id.tv_failDes);
        linearTipDetail = view.findViewById(R.id.linear_tip_detail);

        cardNameText = view.findViewById(R.id.tv_tip_of_card_name);
        cardNumberText = view.findViewById(R.id.tv_tip_of_card_number);

        frontPhotoView = view.findViewById(R.id.c_id_front_photo);
        backPhotoView = view.findViewById(R.id.c_id_back_photo);
        handHoldPhotoView = view.findViewById(R.id.c_person_with_id);
        uploadButton = view.findViewById(R.id.btn_upload_cardpic);

        failDesExtraText = view.findViewById(R.id.tv_failDes0);

        refreshView();
    }

    @Override
    public String getTitle() { return getString(R.string.card_reupload_title); }

    @Override
    public void initListeners() {
        uploadButton.setOnClickListener(v -> validateAndUpload());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The presenter reports back through the three view interfaces this fragment implements,
        // so all three setters must run before fetchCardStatus sends the first request.
        permissionHelper = new PermissionHelper(this.hostActivity);
        presenter = new QualificationPresenter2();
        presenter.setIdCardStatusView(this);
        presenter.setResultView(this);
        presenter.setProtocolView(this);
        fetchCardStatus();
        // Maps a granted permission back to its slot by request code, so the capture file gets the
        // matching name key. Codes other than the three REQUEST_ constants are ignored.
        permissionListener = new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> perms) {
                switch (requestCode) {
                    case REQUEST_BACK:
                        startImageCapture(REQUEST_BACK, BACK_KEY);
                        break;
                    case REQUEST_FRONT:
                        startImageCapture(REQUEST_FRONT, FRONT_KEY);
                        break;
                    case REQUEST_IN_HAND:
                        startImageCapture(REQUEST_IN_HAND, IN_HAND_KEY);
                        break;
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> perms) {

                // Only a permanent denial opens the settings dialog; a one-time denial does
                // nothing, and the user can tap the slot again.
                if (AndPermission.hasAlwaysDeniedPermission(hostActivity, perms)) {
                    AndPermission.defaultSettingDialog(IDCardSupplementFragment.this, 300).show();
                }
            }
        };
    }

    /**
     * Builds the final submission map and sends it through the presenter; the photos themselves
     * were already uploaded one by one in uploadPhoto.
     */
    private void submitSupplement() {
        HashMap<String, Object> parms = new HashMap<>();
        String address = AppConfig.getInstance().getString("address");
        String location = AppConfig.getInstance().getString("location");
        // Address and location are read from the AppConfig cache. If either is empty, only the
        // dialog appears: the flag is not set, the button stays enabled and nothing is sent.
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(location)) {
            DialogUtils.show(hostActivity, "获取地理位置失败，请检查是否授权地理位置之后重试!");
            return;
        }
        AccountUtils.setCertNoExporyFlag(hostActivity,"02");
        // The button is disabled before the request is sent; in the code here, only
        // showResultSuccess leaves the page afterwards.
        uploadButton.setEnabled(false);
        reuploadWarning.setVisibility(View.GONE);
        parms.put("location", location);
        parms.put("address", address);
        // Only the shop name is encrypted; location, address and the channel values go as plain
        // strings.
        String shopName = CryptoManager.getInstance().encrypt(AccountUtils.getShopName(hostActivity), 1, null);
        parms.put("shopName", shopName);
        parms.put("clientChannel", NoCardPayConfig.clientChannel);
        parms.put("channel", NoCardPayConfig.channel);
        parms.put("newBankFlag", "1");
        parms.put("type", "3");
        Logger.log("qzt", "QualificationPictureInfoFragment::submitQualification::params:" + parms.toString());
        presenter.submitQualification(parms, true);
    }

    @Override
    public void showIdCardStatus(IDCardStatus idCardStatus) {
        Logger.log("qzt", "IDCardSupplementFragment::submitIDCardSupplementSuccess::idCardStatus=" + idCardStatus.toString());
        rootScroll.setVisibility(View.VISIBLE);
        this.cardStatus = idCardStatus;
        refreshView();
    }

    @Override
    public void showResultSuccess() {
        pop();
    }

    /**
     * Draws the banner from the status code. "01" hides the warning and shows the tip details.
     * "03" shows the warning with the audit info appended to the checkfailreason1 text. "00" shows
     * the success text and hides the tips and the upload button. Any other non-empty code shows
     * the idcard_verification_ing text and also hides the button. An empty code leaves the banner
     * as laid out.
     */
    private void refreshView() {
        Logger.log("qzt", "IDCardSupplementFragment::refreshView:cardStatus=" + cardStatus.toString());
        if (cardStatus != null) {
            if (!TextUtils.isEmpty(cardStatus.getStatus())) {
                if (cardStatus.getStatus().equals("01")) {
                    reuploadWarning.setVisibility(View.GONE);
                    linearTipDetail.setVisibility(View.VISIBLE);
                } else {
                    reuploadWarning.setVisibility(View.VISIBLE);
                    if (cardStatus.getStatus().equals("03")) {
                        reuploadWarning.setBackgroundResource(R.drawable.warring_msg_bg);
                        uploadStatusIcon.setBackgroundResource(R.drawable.error_exclamatory_mark);
                        failDesExtraText.setVisibility(View.VISIBLE);
                        failDesText.setText(String.format("%s%s", getString(R.string.checkfailreason1), cardStatus.getAuditInfo()));
                    } else if (cardStatus.getStatus().equals("00")) {
                        reuploadWarning.setBackgroundResource(R.drawable.shape_background_green);
                        uploadStatusIcon.setBackgroundResource(R.drawable.success);
                        failDesText.setTextColor(Color.rgb(27,247,46));
                        failDesText.setText(getString(R.string.idcard_verification_success));
                        linearTipDetail.setVisibility(View.GONE);
                        uploadButton.setVisibility(View.GONE);
                    } else {
                        uploadStatusIcon.setVisibility(View.GONE);
                        failDesText.setTextColor(Color.rgb(252, 190, 67));
                        failDesText.setText(getString(R.string.idcard_verification_ing));
                        uploadButton.setVisibility(View.GONE);
                    }
                }
            }

            // These run whatever the status code, including the empty initial status. Each photo
            // slot gets its hint drawable, the stored picture, its own per-photo status and the
            // shared photoListener.
            cardNameText.setText(cardStatus.getName());
            cardNumberText.setText(DateUtils.maskCertNo(this.cardStatus.getCertNo()));
            frontPhotoView.bind(R.drawable.qualification_cardfront_hint, cardStatus.getFrontCCPic(), cardStatus.getFrontCCPicStatus(), photoListener);
            backPhotoView.bind(R.drawable.qualification_back_hint, cardStatus.getBackCCPic(), cardStatus.getBackCCPicStatus(), photoListener);
            handHoldPhotoView.bind(R.drawable.qualification_holdandcard_hint, cardStatus.getHoldPic(), cardStatus.getHoldPicStatus(), photoListener);
        }
    }

    @Override
    public void showProtocolStatus(BaseProtocolKey.TYPE type) {
        // Closes the loading dialog opened in onActivityResult, then confirms which of the three
        // photos finished uploading.
        hideLoading();
        switch (type) {
            case FRONT:
                DialogUtils.show(hostActivity, String.format("%s上传成功", hostActivity.getString(R.string.ID_card_photo)));
                break;
            case BACK:
                DialogUtils.show(hostActivity, String.format("%s上传成功", hostActivity.getString(R.string.ID_card_back_photo)));
                break;
            case INHAND:
                DialogUtils.show(hostActivity, String.format("%s上传成功", hostActivity.getString(R.string.ID_person_with_card)));
                break;
        }
    }

    /**
     * If no app can handle the capture intent, nothing happens and picUri keeps its previous
     * value.
     */
    private void startImageCapture(int requestCode, String name) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(hostActivity.getPackageManager()) != null) {
            File imageFile = FileUtils.createImageFile(hostActivity, name);
            // The Uri is built from the temp file and passed as EXTRA_OUTPUT, so the camera writes
            // the full image there instead of returning it in the result intent.
            picUri = DateUtils.getUriForFile(hostActivity, imageFile);
            Logger.log("wkn", "mPicUri:" + picUri.toString());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
            // Grants the receiving camera app read access to the Uri passed in EXTRA_OUTPUT.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture returns early and leaves the slot's existing picture untouched.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        // The request code picks the slot. The new picture is set on the view and then read back
        // from it as the upload source, so the view's stored Uri is what gets uploaded.
        if (picUri != null) {
            String uri = picUri.toString();
            if (REQUEST_FRONT == requestCode) {
                frontPhotoView.setPic(uri);
                showLoading(String.format("%s上传中...", hostActivity.getString(R.string.ID_card_photo)));
                uploadPhoto(frontPhotoView.getPicUri(), BaseProtocolKey.TYPE.FRONT, frontPhotoView.getPicUri());
            } else if (REQUEST_BACK == requestCode) {
                backPhotoView.setPic(uri);
                showLoading(String.format("%s上传中...", hostActivity.getString(R.string.ID_card_back_photo)));
                uploadPhoto(backPhotoView.getPicUri(), BaseProtocolKey.TYPE.BACK, backPhotoView.getPicUri());
            } else if (REQUEST_IN_HAND == requestCode) {
                handHoldPhotoView.setPic(uri);
                showLoading(String.format("%s上传中...", hostActivity.getString(R.string.ID_person_with_card)));
                uploadPhoto(handHoldPhotoView.getPicUri(), BaseProtocolKey.TYPE.INHAND, handHoldPhotoView.getPicUri());
            }
        }
    }

    /**
     * Turns the picture into bytes, adds a checksum and the account and channel, and hands
     * everything to the presenter. The type value is later passed back through showProtocolStatus.
     */
    private void uploadPhoto(String uri, BaseProtocolKey.TYPE type, String picUri) {
        Logger.log("wkn", "开始上传:" + picUri);
        CRC32 crc32 = new CRC32();
        HashMap<String, String> params = new HashMap<String, String>();
        String account = AccountUtils.getAccount(hostActivity);
        String channel = AppConfig.getInstance().channel;
        byte[] bytes;
        if (uri.startsWith("http://")) {
            Logger.log("wkn", "uploadPhoto isHttpUrl(uri)");
            bytes = BitmapLoader.getInstance(hostActivity).downloadBytes(uri);
        } else {
            Logger.log("wkn", "uploadPhoto isNotHttpUrl(uri)");
            bytes = DateUtils.compressBitmap(BitmapLoader.getInstance(hostActivity).loadBitmap(hostActivity, picUri, uri), BaseProtocolKey.maxImageSizeKb);
        }
        // Integer division logs whole kilobytes: for example, 150000 bytes logs 146.
        Logger.log("wkn", "压缩之后图片大小" + type + " size: " + bytes.length / 1024);
        // The checksum is taken over the exact bytes being sent, so it must be computed after
        // compression.
        String picCheck = DateUtils.getCrc(crc32, bytes);
        params.put("picCheck", picCheck);
        params.put("account", CryptoManager.getInstance().encrypt(account, 1, null));
        params.put("channel", channel);
        // picType is the enum ordinal, so reordering the BaseProtocolKey.TYPE constants would
        // change the number sent for each photo.
        params.put("picType", String.valueOf(type.ordinal()));
        presenter.uploadImage(type, params, bytes, "pic", picUri);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter once the fragment itself is destroyed; it is created again only
        // in initData.
        presenter.onDestroy();
    }


    @Override
    public void onDestroyView() {
        dismissPopupWindow();

        // Removes the three temp capture files by the same keys used to create them, whether or
        // not a capture was taken.
        FileUtils.deleteImageFile(this.hostActivity, FRONT_KEY);
        FileUtils.deleteImageFile(this.hostActivity, BACK_KEY);
        FileUtils.deleteImageFile(this.hostActivity, IN_HAND_KEY);

        super.onDestroyView();
    }

    /**
     * Checks the slots in the fixed order front, back, hand-held and reports only the first
     * problem. If both the back and the hand-held photos are missing, only the back prompt
     * appears. A slot fails when its Uri is empty or its loadSuccess flag is false.
     */
    private void validateAndUpload() {
        String failPics = "";
        String frontImg = frontPhotoView.getPicUri();
        String backImg = backPhotoView.getPicUri();
        String handImg = handHoldPhotoView.getPicUri();
        if (TextUtils.isEmpty(frontImg) || !frontPhotoView.loadSuccess) {
            failPics = getString(R.string.tv_please_takephoto_front);
        } else if (TextUtils.isEmpty(backImg) || !backPhotoView.loadSuccess) {
            failPics = getString(R.string.tv_please_takephoto_back);
        } else if (TextUtils.isEmpty(handImg) || !handHoldPhotoView.loadSuccess) {
            failPics = getString(R.string.tv_please_takephoto_hold);
        }

        if (!TextUtils.isEmpty(failPics)) {
            DialogUtils.show(hostActivity, failPics);
            return;
        }

        // 所有图片“验证”通过，可以提交认证
        submitSupplement();
    }

    /**
     * Queries the current ID card status using the encrypted account and the channel; the reply
     * arrives in showIdCardStatus.
     */
    private void fetchCardStatus() {
        HashMap<String, Object> params = new HashMap<>();
        String account = AccountUtils.getAccount(hostActivity);
        params.put("account", CryptoManager.getInstance().encrypt(account, 1, null));
        params.put("channel", AppConfig.getInstance().channel);
        presenter.queryIdCardStatus(params, true);
    }

    /**
     * Shared by all three photo views. The slot is found by identity comparison against the
     * fields, so the views must already be bound in initViews before any tap arrives.
     */
    private QualificationPhotoView.PhotoActionListener photoListener = new QualificationPhotoView.PhotoActionListener() {
        @Override
        public void onUploadRequested(QualificationPhotoView view) {
            if (frontPhotoView == view) {
                // Camera permission is requested first; the capture itself starts from
                // permissionListener.onSucceed using the same request code.
                permissionHelper.requestPermissions(REQUEST_FRONT, permissionListener, PermissionConstants.CAMERA);
            } else if (backPhotoView == view) {
                permissionHelper.requestPermissions(REQUEST_BACK, permissionListener, PermissionConstants.CAMERA);
            } else if (handHoldPhotoView == view) {
                permissionHelper.requestPermissions(REQUEST_IN_HAND, permissionListener, PermissionConstants.CAMERA);
            }
        }

        @Override
        public void onPreviewRequested(String picUrl) {
            // Opens a full-size preview of the given picture as a new fragment.
            startFragment(BigPictureFragment.newInstance(picUrl));
        }
    };
}
