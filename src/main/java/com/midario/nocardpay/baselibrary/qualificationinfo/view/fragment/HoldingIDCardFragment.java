/*
 * Runs the handheld ID card photo step: the user captures or picks a photo, it is uploaded, and
 * the Next button submits the step. The photo button checks canTakePhoto and the camera and
 * storage permissions, then opens a popup offering the camera or the gallery, whose results reach
 * onActivityResult and then uploadPhoto. The presenter answers through showIdCardResponse or
 * showIdCardError, which set canTakePhoto and photoUri, and a successful submitCertificate reaches
 * onSubmitSuccess. initViews must run before the listeners fire, since it creates the views,
 * presenter and permission helper that every later method uses.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.annotation.NonNull;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.BaseProtocolKey;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.IDCardResponse;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import app.base.permission.PermissionHelper;
import app.presenter.QualificationPresenterImpl;
import app.qualification.clicklisteners.HoldingIdCardNextClickListener;
import app.qualification.clicklisteners.HoldingIdCardNextClickListenerTwo;
import app.qualification.clicklisteners.HoldingIdCardRefreshClickListener;
import app.qualification.clicklisteners.HoldingIdCardRefreshClickListenerTwo;
import app.base.log.Logger;
import app.util.BitmapLoader;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.FileUtils;
import app.util.AppConfig;
import f.e.a.b.u.view.IdCardView;
import f.e.a.b.u.view.SuccessView;
import f.e.a.b.net.api.CryptoManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.zip.CRC32;

public class HoldingIDCardFragment extends BaseFragment implements IdCardView, SuccessView {
    /**
     * Key for FileUtils when the capture file is created and deleted, and the tag passed with each
     * upload.
     */
    public static final String HOLDING_ID_CARD_TAG = "HoldingIDCard";
    public ImageView holdPhotoImage;
    public ImageView photoButton;
    public Button nextButton;
    /**
     * Set just before the camera starts, replaced by a gallery result, cleared by the error
     * dialog; Next only submits while it is non-null and non-empty.
     */
    public Uri photoUri;
    public QualificationPresenterImpl presenter;
    public PermissionHelper permissionHelper;
    /**
     * Checked before the popup is shown and requested together under request code 1009 when any is
     * missing.
     */
    public String[] requiredPermissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public PermissionListener permissionCallback;
    public static int INITIAL_STEP = 1;
    /**
     * With INITIAL_STEP at 1, picking uses 103 and capturing uses 3; onActivityResult tells the
     * two flows apart only by these differing values.
     */
    public static int PICK_REQUEST_CODE = INITIAL_STEP + 102;

    public static int CAPTURE_REQUEST_CODE = INITIAL_STEP + 2;
    /**
     * False only after the server accepts a photo, so a second tap on the photo button asks before
     * replacing it.
     */
    public boolean canTakePhoto = true;


    public static HoldingIDCardFragment newInstance() {
        Bundle args = new Bundle();
        HoldingIDCardFragment fragment = new HoldingIDCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static entry point that lets click listeners in another package start the private capture
     * flow.
     */
    public static void invokeTakePhoto(HoldingIDCardFragment fragment) {
        fragment.takePhoto();
    }

    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(hostActivity.getPackageManager()) != null) {
            File imagePath = FileUtils.createImageFile(hostActivity, HOLDING_ID_CARD_TAG);
            photoUri = DateUtils.getUriForFile(hostActivity, imagePath);
            Logger.info("ssx", "mPicUri:" + photoUri.toString());
            // The camera writes straight to this URI, so the capture result is read from photoUri
            // and never from the returned intent.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(takePictureIntent, CAPTURE_REQUEST_CODE);
        }
    }

    /**
     * Loads the image as bytes, computes a CRC32 check value over them, and hands the bytes with
     * account, channel and picture type to the presenter, which reports back through
     * showIdCardResponse or showIdCardError.
     */
    private void uploadPhoto(int requestCode, String uri) {
        Logger.info("ssx", "开始上传:" + uri);
        CRC32 crc = new CRC32();
        HashMap<String, String> params = new HashMap<>();
        String account = AccountUtils.getAccount(hostActivity);
        String channel = AppConfig.getInstance().channel;
        byte[] bytes = null;
        if (uri.startsWith("http://")) {
            Logger.info("ssx", "uploadPhoto isHttpUrl(uri):" + uri);
            bytes = BitmapLoader.getInstance(hostActivity).downloadBytes(uri);
        } else {
            Logger.info("ssx", "uploadPhoto isNotHttpUrl(uri)" + uri);
            bytes = DateUtils.compressBitmap(BitmapLoader.getInstance(hostActivity).loadBitmap(hostActivity, uri, uri), BaseProtocolKey.maxImageSizeKb);
        }

        // Integer division: a 153,600-byte image logs as 150kb.
        Logger.info("ssx", "压缩之后图片大小" + BaseProtocolKey.TYPE.INHAND + " size: " + bytes.length / 1024 + "kb");

        String picCheck = DateUtils.getCrc(crc, bytes);
        params.put("picCheck", picCheck);
        // The account is encrypted before it is sent; channel and picType go as plain strings,
        // picType being the ordinal of INHAND.
        params.put("account", CryptoManager.getInstance().encrypt(account, 1, null));
        params.put("channel", channel);
        params.put("picType", String.valueOf(BaseProtocolKey.TYPE.INHAND.ordinal()));
        presenter.uploadIdCardImage(params, requestCode, bytes, "pic", HOLDING_ID_CARD_TAG, false);
    }

    @Override
    public void showIdCardResponse(int requestCode, IDCardResponse response) {

        // The code is read on the calling thread; only the UI work moves to the main thread.
        final String responseCode = response.responseCode;
        hostActivity.runOnUiThread(() -> {
            // Set for an accepted photo only. The error dialog's OK handler sets it back to true.
            if ("0".equals(responseCode)) {
                canTakePhoto = false;
                final String photoUriString = this.photoUri.toString();
                // Posting waits for layout so the view's width and height are known before Picasso
                // resizes to them.
                holdPhotoImage.post(() -> {
                    int width = holdPhotoImage.getWidth();
                    int height = holdPhotoImage.getHeight();
                    // Caching is turned off so an image at a reused URI string is loaded again
                    // rather than served as an older copy.
                    Picasso.get().load(photoUriString).memoryPolicy(MemoryPolicy.NO_CACHE)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .resize(width, height).into(holdPhotoImage);
                });
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_holding_idcard;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Callback for permission requests; the fragment needs it before the photo button first
        // asks for permissions.
        permissionCallback = new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> perms) {
                // Only request code 1009, the one used by the photo button, opens the camera or
                // gallery popup.
                if (requestCode == 1009) {
                    showPopupWindow(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissPopupWindow();
                            takePhoto();
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dismissPopupWindow();
                            pickPhoto();

                        }
                    });
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> perms) {
                // A plain denial does nothing; only a permanently denied permission sends the user
                // to the settings dialog.
                if (AndPermission.hasAlwaysDeniedPermission(hostActivity, perms)) {
                    AndPermission.defaultSettingDialog(HoldingIDCardFragment.this, 300).show();
                }
            }
        };
    }

    @Override
    public void initListeners() {
        nextButton.setOnClickListener(v -> {
            // Submitting without a photo shows a tip instead.
            if (photoUri == null || TextUtils.isEmpty(photoUri.toString())) {
                DialogUtils.showTip(hostActivity,
                        hostActivity.getString(R.string.tv_please_takephoto_hold));
            } else {
                HashMap<String, Object> params = new HashMap<>();
                params.put("stepCode", "J003");
                // The result arrives in onSubmitSuccess, which moves to the next step.
                presenter.submitCertificate(params, true);
            }
        });
        photoButton.setOnClickListener(view -> {
            // After an accepted upload, the user must confirm before the popup opens again.
            if (!canTakePhoto) {
                DialogUtils.showConfirmDialog(hostActivity,
                        hostActivity.getString(R.string.dialog_title),
                        "手持身份证照片已经上传成功，您确定要重新拍摄上传？",
                        hostActivity.getString(R.string.dialog_ok),
                        (dialog, which) -> {
                            dialog.dismiss();
                            showPopupWindow(new HoldingIdCardNextClickListener(this),
                                    new HoldingIdCardRefreshClickListener(this));
                        }, hostActivity.getString(R.string.dialog_cancel),
                        (dialog, which) -> dialog.dismiss());
            } else if (permissionHelper.hasPermissions(requiredPermissions)) {
                showPopupWindow(new HoldingIdCardNextClickListenerTwo(this),
                        new HoldingIdCardRefreshClickListenerTwo(this));
            } else {
                permissionHelper.requestPermissions(1009, permissionCallback, requiredPermissions);
            }
        });
    }

    @Override
    public void onSubmitSuccess() {
        // Replaces this step with the business info step and pops this fragment.
        startWithPop(BusinessInfoFragment.newInstance());
    }

    @Override
    public void initViews(View rootView) {
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        tvTitle.setText(hostActivity.getResources().getString(R.string.title_verified));
        holdPhotoImage = rootView.findViewById(R.id.iv_idcard_front);
        photoButton = rootView.findViewById(R.id.btn_photo);
        nextButton = rootView.findViewById(R.id.btn_next);
        // One presenter serves as both the ID card and the qualification view, so upload and
        // submit results both return here.
        presenter = new QualificationPresenterImpl(hostActivity);
        presenter.setIdCardView(this);
        presenter.setQualificationView(this);
        permissionHelper = new PermissionHelper(hostActivity);
    }

    @Override
    public void showIdCardError(String msg) {
        DialogUtils.showMessageDialog(hostActivity,
                hostActivity.getString(R.string.dialog_title),
                "" + msg,
                false,
                hostActivity.getString(R.string.dialog_ok),
                (dialog, which) -> {
                    // Clearing photoUri blocks Next until a new photo is taken, and the preview
                    // shows the placeholder again.
                    canTakePhoto = true;
                    photoUri = null;
                    holdPhotoImage.setImageResource(R.drawable.iv_holding_idcard);
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("ssx", "onActivityResult::resultCode=" + resultCode);
        // Cancelled or failed results are ignored, and photoUri keeps whatever was set before the
        // activity started.
        if (Activity.RESULT_OK == resultCode) {
            if (CAPTURE_REQUEST_CODE == requestCode) {
                if (photoUri != null) {
                    // Loading and upload failures show a tip instead of crashing the fragment.
                    try {
                        String uri = photoUri.toString();
                        Logger.debug("ssx", "onActivityResult-uri:" + uri);
                        showLoading(String.format("%s上传中...", hostActivity.getString(R.string.ID_person_with_card)));
                        uploadPhoto(CAPTURE_REQUEST_CODE, uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogUtils.showTip(hostActivity, "上传图片失败!");
                    }
                }
            } else if (PICK_REQUEST_CODE == requestCode) {
                if (data != null) {
                    // The gallery returns the picked content URI, which replaces any earlier
                    // capture URI.
                    photoUri = data.getData();//这里直接返回的是uri路径
                }
                if (photoUri != null) {
                    try {
                        String uri = photoUri.toString();
                        Logger.debug("ssx", "onActivityResult-uri:" + uri);
                        showLoading(String.format("%s上传中...", hostActivity.getString(R.string.ID_person_with_card)));
                        uploadPhoto(CAPTURE_REQUEST_CODE, uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogUtils.showTip(hostActivity, "上传图片失败!");
                    }
                } else {
                    Logger.error("ssx", "获取相册图片失败");
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The capture file is deleted as soon as the view goes away.
        FileUtils.deleteImageFile(hostActivity, HOLDING_ID_CARD_TAG);
        super.onDestroyView();
    }

    /**
     * Public so the popup's click listeners can start the gallery flow.
     */
    public void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PICK_REQUEST_CODE);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returns true for every back press, so back is always reported as handled on this step.
        return true;
    }

}
