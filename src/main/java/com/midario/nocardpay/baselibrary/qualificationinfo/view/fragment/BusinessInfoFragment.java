/*
 * Merchant-info step: the user supplies a business-license photo and a shop-premises photo, each
 * uploaded as soon as it is chosen. Tapping a photo button checks permissions and shows a
 * camera-or-album popup. The result returns in onActivityResult keyed by one of four request
 * codes, and uploadPhoto turns it into compressed bytes plus checksum, encrypted account, channel
 * and picture type for the presenter. A success in showIdCardResponse clears the matching
 * NotUploaded flag and draws the image from imageUri. Next submits step code J004, and
 * onSubmitSuccess opens FaceQuaBasicInfoFragment.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.annotation.NonNull;

import com.midario.nocardpay.baselibrary.NoCardPayApplication;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.BaseProtocolKey;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.IDCardResponse;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import app.base.permission.PermissionHelper;
import app.base.permission.PermissionConstants;
import f.e.a.b.u.view.IdCardView;
import f.e.a.b.u.view.SuccessView;
import app.qualification.clicklisteners.BusinessPremissClickListener;
import app.qualification.clicklisteners.BusinessSubmitClickListener;
import app.qualification.clicklisteners.BusinessPremissClickListenerTwo;
import app.qualification.clicklisteners.BusinessSubmitClickListenerTwo;
import app.qualification.clicklisteners.BusinessLicenseClickListener;
import app.qualification.clicklisteners.BusinessRefreshClickListener;
import app.qualification.clicklisteners.BusinessLicenseClickListenerTwo;
import app.qualification.clicklisteners.BusinessRefreshClickListenerTwo;
import app.util.BitmapLoader;
import app.util.FileUtils;
import app.util.AppConfig;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.presenter.QualificationPresenterImpl;
import app.base.log.Logger;
import f.e.a.b.net.api.CryptoManager;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.zip.CRC32;

/**
 * 商户信息
 */
public class BusinessInfoFragment extends BaseFragment implements IdCardView, SuccessView {
    /**
     * The four request codes tell photo source and target apart in onActivityResult and
     * showIdCardResponse. The two CAMERA codes also serve as permission request codes in
     * permissionCallback.
     */
    public static final int REQUEST_CODE_LICENSE_CAMERA = 10003;
    public static final int REQUEST_CODE_PREMISES_CAMERA = 10004;
    public static final int REQUEST_CODE_LICENSE_ALBUM = 10005;
    public static final int REQUEST_CODE_PREMISES_ALBUM = 10006;
    /**
     * The file keys name the temporary capture file for each photo. They are passed to
     * FileUtils.createImageFile, to the upload, and to deleteImageFile in onDestroyView.
     */
    public static final String LICENSE_KEY = "Licenes";
    public static final String PREMISES_KEY = "Premiss";

    public ImageView ivBusinessLicense;
    public ImageView ivShopPremises;
    public ImageView btnBusinessLicense;
    public ImageView btnShopPremises;
    public Button btnNext;
    public QualificationPresenterImpl presenter;
    /**
     * Holds the last capture target or picked image. openCamera, onActivityResult and
     * showIdCardResponse share it, and it is saved across recreation under the key imageUri.
     */
    public Uri imageUri;
    public PermissionHelper permissionHelper;
    public String[] storagePermissions = PermissionConstants.STORAGE;

    public PermissionListener permissionCallback;
    /**
     * Both flags start true and turn false only on a successful upload response. While a flag is
     * false, tapping its photo button asks for confirmation before re-taking.
     */
    public boolean licenseNotUploaded = true;
    public boolean premisesNotUploaded = true;


    public static BusinessInfoFragment newInstance() {
        Bundle args = new Bundle();
        BusinessInfoFragment fragment = new BusinessInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** openCamera, for the photo popup's listeners in app.qualification.clicklisteners. */
    public static void launchCamera(BusinessInfoFragment fragment, int cameraRequestCode, String fileKey) {
        fragment.openCamera(cameraRequestCode, fileKey);
    }

    /**
     * openCamera
     */
    private void openCamera(int cameraRequestCode, String fileKey) {
        // If no activity resolves the capture intent, the method returns without any message and
        // imageUri keeps its previous value.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a activity to handle the intent
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = FileUtils.createImageFile(activity, fileKey);
            // imageUri must be set before launching. With EXTRA_OUTPUT the camera writes the
            // picture to this URI and its result Intent need not carry it, so onActivityResult
            // reads the location from this field instead.
            imageUri = DateUtils.getFileUri(activity, photoFile);
            Logger.d("ssx", "mPicUri:" + imageUri.toString());
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // setFlags replaces any flags on the intent with just the read grant.
            takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(takePictureIntent, cameraRequestCode);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than RESULT_OK is ignored, leaving imageUri as openCamera set it.
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_CODE_LICENSE_CAMERA == requestCode) {
                // The camera branches read imageUri rather than data, since the picture was
                // written to the URI chosen in openCamera. That value survives recreation through
                // onSaveInstanceState.
                String licenseUri = imageUri.toString();
                Logger.i("ssx", "BUSINESS_LICENSE-uri:" + licenseUri);
                showLoading(String.format("%s上传中...", activity.getString(R.string.person_business)));
                // The request code travels with the upload so showIdCardResponse can tell which
                // image view to refresh.
                uploadPhoto(REQUEST_CODE_LICENSE_CAMERA, licenseUri, BaseProtocolKey.TYPE.BUSINESS, LICENSE_KEY);

            } else if (REQUEST_CODE_PREMISES_CAMERA == requestCode) {
                String premisesUri = imageUri.toString();
                Logger.i("ssx", "BUSINESS_PREMISES-uri:" + premisesUri);
                showLoading(String.format("%s上传中...", activity.getString(R.string.person_shop_home)));
                uploadPhoto(REQUEST_CODE_PREMISES_CAMERA, premisesUri, BaseProtocolKey.TYPE.SHOP,  PREMISES_KEY);

            } else if (REQUEST_CODE_LICENSE_ALBUM == requestCode) {

                // An album result with no data leaves imageUri at its earlier value, and the
                // upload below then uses that value if it is non-null.
                if (data != null) {
                    imageUri = data.getData();
                }
                if (imageUri != null) {
                    try {
                        String licenseUri = imageUri.toString();
                        Logger.i("ssx", "相册；licenseUri:" + licenseUri);
                        showLoading(String.format("%s上传中...", activity.getString(R.string.person_business)));
                        uploadPhoto(REQUEST_CODE_LICENSE_ALBUM, licenseUri, BaseProtocolKey.TYPE.BUSINESS, LICENSE_KEY);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogUtils.showToast(activity, "上传图片失败!");
                    }
                } else {
                    Logger.e("ssx", "获取相册图片失败");
                }
            } else if (REQUEST_CODE_PREMISES_ALBUM == requestCode) {

                if (data != null) {
                    imageUri = data.getData();
                }
                if (imageUri != null) {
                    try {
                        String premisesUri = imageUri.toString();
                        Logger.i("ssx", "相册；premisesUri:" + premisesUri);
                        showLoading(String.format("%s上传中...", activity.getString(R.string.person_shop_home)));
                        uploadPhoto(REQUEST_CODE_PREMISES_ALBUM, premisesUri, BaseProtocolKey.TYPE.SHOP, PREMISES_KEY);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogUtils.showToast(activity, "上传图片失败!");
                    }

                } else {
                    Logger.e("ssx", "获取相册图片失败");
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture URI so that a camera result arriving after the fragment was
        // recreated still finds its file.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public void onDestroyView() {
        //删除生成的临时图片文件
        FileUtils.deleteImageFile(activity, LICENSE_KEY);
        FileUtils.deleteImageFile(activity, PREMISES_KEY);
        // Both keys are passed every time, whether or not a capture was made for them.
        super.onDestroyView();
    }

    /**
     * 上传照片
     */
    private void uploadPhoto(int requestCode, String photoUri, BaseProtocolKey.TYPE type, String key) {
        Logger.d("ssx", "开始上传:" + photoUri);
        CRC32 crc32 = new CRC32();
        HashMap<String, String> uploadParams = new HashMap<>();
        String account = AccountUtils.getAccount(activity);
        String channel = AppConfig.getInstance().channel;
        //压缩图片
        byte[] bytes;

        if (photoUri.startsWith("http://")) {
            Logger.d("ssx", "uploadPhoto isHttpUrl(uri):" + photoUri);
            bytes = BitmapLoader.getInstance(activity).downloadBytes(photoUri);
        } else {
            Logger.d("ssx", "uploadPhoto isNotHttpUrl(uri)" + photoUri);
            bytes = DateUtils.compressBitmap(BitmapLoader.getInstance(activity).loadBitmap(activity, photoUri, photoUri), BaseProtocolKey.maxImageSizeKb);
        }
        // Integer division truncates: 153600 bytes logs as 150kb, and 1000 bytes as 0kb.
        Logger.d("ssx", "压缩之后图片大小" + type + " size: " + bytes.length / 1024 + "kb");
        // picCheck is a checksum that DateUtils.getCrc builds from a fresh CRC32 and the exact
        // bytes being uploaded, so it must be computed after compression.
        uploadParams.put("picCheck", DateUtils.getCrc(crc32, bytes));
        uploadParams.put("account", CryptoManager.getInstance().encrypt(account, 1, null));
        uploadParams.put("channel", channel);
        // picType is the enum's ordinal, so reordering the BaseProtocolKey.TYPE constants changes
        // the number sent for license and shop photos.
        uploadParams.put("picType", String.valueOf(type.ordinal()));
        // The presenter was registered in initViews with this fragment as its IdCardView. It is
        // given requestCode so that a response can be matched to the license or the premises
        // photo.
        presenter.submitIdCardImage(uploadParams, requestCode, bytes, "pic", key, false);
    }

    @Override
    public void showIdCardError(String message) {
        // Only toasts the message; the NotUploaded flags stay as they were.
        DialogUtils.showToast(activity, message);
    }

    @Override
    public void showIdCardResponse(int requestcode, IDCardResponse bean) {
        if (REQUEST_CODE_LICENSE_CAMERA == requestcode
                || REQUEST_CODE_LICENSE_ALBUM == requestcode) {
            // The flag change, toast and image load run on the UI thread via runOnUiThread,
            // whichever thread delivers this callback.
            activity.runOnUiThread(() -> {

                licenseNotUploaded = false;
                DialogUtils.showToast(activity, activity.getString(R.string.uploadLicensSuccess));
                // imageUri is read when the response is handled, so the view shows whatever image
                // was most recently captured or picked.
                String uri = imageUri.toString();
                // Posting to the view defers the load until after layout, so width and height
                // reflect the laid-out size that resize uses. Picasso's NO_CACHE policies make it
                // read the image again instead of serving an earlier copy from its memory or disk
                // cache.
                ivBusinessLicense.post(() -> {
                    int width = ivBusinessLicense.getWidth();
                    int height = ivBusinessLicense.getHeight();
                    Picasso.get().load(uri).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).resize(width, height).into(ivBusinessLicense);
                });
            });
        } else if (REQUEST_CODE_PREMISES_CAMERA == requestcode
                || REQUEST_CODE_PREMISES_ALBUM == requestcode) {

            activity.runOnUiThread(() -> {
                premisesNotUploaded = false;
                DialogUtils.showToast(activity, activity.getString(R.string.uploadShopSuccess));
                String uri = imageUri.toString();
                ivShopPremises.post(() -> {
                    int width = ivShopPremises.getWidth();
                    int height = ivShopPremises.getHeight();
                    Picasso.get().load(uri).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).resize(width, height).into(ivShopPremises);
                });
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_business_info;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Built here and reused by every permission request in initListeners; the request code
        // picks the follow-up action.
        permissionCallback = new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> perms) {
                // 1008 is the Next button's storage request: location starts, then the step is
                // submitted.
                if (requestCode == 1008) {
                    NoCardPayApplication.getInstance().getLocationService().startLocation();
                    submitStepCode();
                } else if (REQUEST_CODE_LICENSE_CAMERA == requestCode) {
                    // Once camera permission is granted, this shows the camera-or-album popup,
                    // here with inline listeners rather than the clicklisteners classes used in
                    // initListeners.
                    showPopupWindow(
                            new View.OnClickListener() {//打开相机
                                @Override
                                public void onClick(View v) {
                                    dismissPopupWindow();
                                    openCamera(REQUEST_CODE_LICENSE_CAMERA, LICENSE_KEY);
                                }

                            },
                            new View.OnClickListener() {//打开相册
                                @Override
                                public void onClick(View v) {
                                    dismissPopupWindow();
                                    pickImage(REQUEST_CODE_LICENSE_ALBUM);
                                }
                            });
                } else if (REQUEST_CODE_PREMISES_CAMERA == requestCode) {
                    showPopupWindow(
                            new View.OnClickListener() {//打开相机
                                @Override
                                public void onClick(View v) {
                                    dismissPopupWindow();
                                    openCamera(REQUEST_CODE_PREMISES_CAMERA, PREMISES_KEY);
                                }
                            },
                            new View.OnClickListener() {//打开相册
                                @Override
                                public void onClick(View v) {
                                    dismissPopupWindow();
                                    pickImage(REQUEST_CODE_PREMISES_ALBUM);
                                }
                            });
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> perms) {
                // Only permanently denied permissions lead anywhere, to a settings dialog with
                // request code 300; an ordinary denial does nothing.
                if (AndPermission.hasAlwaysDeniedPermission(activity, perms)) {
                    AndPermission.defaultSettingDialog(BusinessInfoFragment.this, 300).show();
                }
            }
        };

    }

    private void submitStepCode() {
        // onSubmitSuccess, the SuccessView callback this fragment registers through
        // setQualificationView, is where the next screen opens.
        HashMap<String, Object> params = new HashMap<>();
        params.put("stepCode", "J004");
        presenter.submitCertificate(params, true);
    }

    /**
     * Camera permission plus both storage permissions; all three must be held before the popup
     * opens for a first upload.
     */
    public String[] cameraPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    public void initListeners() {
        // 营业执照照片点击
        btnBusinessLicense.setOnClickListener(v -> {

            // A photo that is already uploaded triggers a confirmation dialog, and the popup opens
            // only on OK. This path does not check permissions.
            if (!licenseNotUploaded) {
                DialogUtils.showConfirmDialog(activity, activity.getString(R.string.dialog_title),
                        "营业执照照片已经上传成功，您确定要重新拍摄上传？",
                        this.activity.getString(R.string.dialog_ok), (dialog, which) -> {
                            dialog.dismiss();
                            showPopupWindow(new BusinessLicenseClickListener(BusinessInfoFragment.this),//打开相机
                                    new BusinessRefreshClickListener(BusinessInfoFragment.this));//打开相册
                        },
                        this.activity.getString(R.string.dialog_cancel), (dialog, which) -> dialog.dismiss());
            } else if (permissionHelper.hasPermissions(cameraPermissions)) {
                // With permissions held the popup opens directly. Without them, the request uses
                // REQUEST_CODE_LICENSE_CAMERA so permissionCallback can open a popup once they are
                // granted.
                showPopupWindow(
                        new BusinessLicenseClickListenerTwo(BusinessInfoFragment.this),//打开相机
                        new BusinessRefreshClickListenerTwo(BusinessInfoFragment.this));//打开相册

            } else {
                permissionHelper.requestPermissions(REQUEST_CODE_LICENSE_CAMERA, permissionCallback, cameraPermissions);
            }

        });

        // 营业场所照点击
        btnShopPremises.setOnClickListener(v -> {

            // Same three-way flow as the license button, with the premises flag, message and
            // request code.
            if (!premisesNotUploaded) {
                DialogUtils.showConfirmDialog(activity, activity.getString(R.string.dialog_title),
                        "营业场所照片已经上传成功，您确定要重新拍摄上传？",
                        this.activity.getString(R.string.dialog_ok),
                        (dialog, which) -> {
                            dialog.dismiss();
                            showPopupWindow(new BusinessPremissClickListener(BusinessInfoFragment.this),//打开相机
                                    new BusinessSubmitClickListener(BusinessInfoFragment.this));//打开相册
                        },
                        this.activity.getString(R.string.dialog_cancel), (dialog, which) -> dialog.dismiss());
            } else if (permissionHelper.hasPermissions(cameraPermissions)) {
                showPopupWindow(
                        new BusinessPremissClickListenerTwo(BusinessInfoFragment.this),//打开相机
                        new BusinessSubmitClickListenerTwo(BusinessInfoFragment.this));//打开相册

            } else {
                permissionHelper.requestPermissions(REQUEST_CODE_PREMISES_CAMERA, permissionCallback, cameraPermissions);
            }

        });
        btnNext.setOnClickListener(v -> {

            //申请权限
            if (permissionHelper.hasPermissions(storagePermissions)) {
                submitStepCode();
            } else {
                permissionHelper.requestPermissions(1008, permissionCallback, storagePermissions);
            }
        });
    }

    @Override
    public void initViews(View rootView) {
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        tvTitle.setText(activity.getResources().getString(R.string.title_verified));

        ivBusinessLicense = rootView.findViewById(R.id.iv_business);
        ivShopPremises = rootView.findViewById(R.id.iv_shop);
        btnBusinessLicense = rootView.findViewById(R.id.btn_business);
        btnShopPremises = rootView.findViewById(R.id.btn_shop);
        btnNext = rootView.findViewById(R.id.btn_next);

        // The presenter is created here and wired as both IdCardView and qualification view, so it
        // must exist before any listener from initListeners fires.
        presenter = new QualificationPresenterImpl(activity);
        presenter.setIdCardView(this);
        presenter.setQualificationView(this);
        permissionHelper = new PermissionHelper(activity);
    }

    public void pickImage(int requestCode) {  // 选择图库
        // The URI in the album result's data becomes imageUri in onActivityResult.
        Intent pmImage = new Intent(Intent.ACTION_PICK);
        pmImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pmImage, requestCode);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true reports the back press as handled.
        return true;
    }

    @Override
    public void onSubmitSuccess() {
        // Runs after the J004 step submission succeeds and opens FaceQuaBasicInfoFragment as the
        // next screen.
        startFragment(FaceQuaBasicInfoFragment.newInstance());
    }
}
