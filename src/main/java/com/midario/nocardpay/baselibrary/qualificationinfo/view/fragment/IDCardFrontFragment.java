/*
 * Runs the identity-card front-side step: it takes a photo from the camera or gallery, uploads it,
 * fills the form from the card data returned, then submits the edited form and moves on to the
 * back-side step. The photo button checks permissions, then a popup starts the camera or gallery.
 * onActivityResult passes the chosen URI to uploadPhoto, which compresses the image, checksums it
 * and calls the presenter. The presenter reports back through showIdCardResponse or
 * showIdCardError, and these flip photoNotUploaded and photoUri, which decide what the photo and
 * next buttons do. The next button validates every field, asks for confirmation and submits;
 * onSubmitSuccess then opens the back-side fragment.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import f.e.a.b.net.api.CryptoManager;
import app.base.log.Logger;
import app.base.permission.PermissionHelper;
import app.presenter.QualificationPresenterImpl;
import f.e.a.b.u.view.IdCardView;
import f.e.a.b.u.view.SuccessView;
import app.qualification.clicklisteners.IdCardFrontNextClickListener;
import app.qualification.clicklisteners.IdCardFrontRefreshClickListener;
import app.qualification.clicklisteners.IdCardFrontNextClickListenerTwo;
import app.qualification.clicklisteners.IdCardFrontRefreshClickListenerTwo;
import app.util.BitmapLoader;
import app.util.FileUtils;
import app.util.AppConfig;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.modules.base.lib.util.NameTextWatcher;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;

import java.io.File;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.zip.CRC32;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * <pre>
 * 身份证正面
 * </pre>
 */
public class IDCardFrontFragment extends BaseFragment implements IdCardView, SuccessView {

    /**
     * Names the temporary image file that the camera writes, that is sent as the multipart file
     * name, and that is deleted when the view is destroyed.
     */
    public static final String FRONT_FILE_NAME  = "IDCardFront";
    public static       int    REQUEST_ONE      = 1;
    public static       int    REQUEST_GALLERY  = 100;
    /**
     * Derived as REQUEST_ONE + 1, so it is 2 and stays apart from the gallery code 100 in
     * onActivityResult.
     */
    public static       int    REQUEST_CAMERA   = REQUEST_ONE + 1;

    public EditText nameEdit;
    public EditText sexEdit;
    public EditText nationEdit;
    public EditText addressEdit;
    public EditText idCardEdit;
    public ImageView previewImage;
    public ImageView photoButton;
    public LinearLayout bodyLayout;
    public Button nextButton;
    /**
     * Starts true and turns false only after the server accepts a photo. showIdCardError sets it
     * back to true, and the photo button uses it to choose between a fresh capture and the retake
     * confirmation.
     */
    public boolean photoNotUploaded = true;
    public QualificationPresenterImpl uploadPresenter;
    public TimePickerView  datePicker;
    public String[] permissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public PermissionHelper    permissionHelper;
    public PermissionListener  permissionCallback;
    /**
     * Holds the image being worked on. openCameraIntent sets it before capture, because the camera
     * writes to that URI. A gallery pick replaces it, and showIdCardError clears it. The next
     * button refuses to submit while it is null or empty.
     */
    public Uri photoUri;
    public String nameText;
    public String sexValue;
    public String nationValue;
    public String birthdayValue;
    public String certNoValue;
    public String addressValue;
    public TextView birthdayView;
    /**
     * Set to the start of today when the picker is built, then replaced by each date picked. The
     * submitted birthday is read from birthdayView's text, not from this field.
     */
    public Date                birthDate;

    /**
     * Attaches an empty Bundle, so the fragment always has non-null arguments.
     */
    public static IDCardFrontFragment newInstance() {
        Bundle bundle = new Bundle();
        IDCardFrontFragment idCardFrontFragment = new IDCardFrontFragment();
        idCardFrontFragment.setArguments(bundle);
        return idCardFrontFragment;
    }

    /**
     * Builds the birthday picker with only year, month and day columns shown and empty unit
     * labels. It opens on today's date.
     */
    private void initDatePicker() {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        // startDate is cut back to 00:00:00 so the picker and birthDate begin at the start of
        // today. endDate is set up the same way to 23:59:59.
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        endDate.set(Calendar.HOUR_OF_DAY, 23);
        endDate.set(Calendar.MINUTE, 59);
        endDate.set(Calendar.SECOND, 59);
        // The pick callback stores the date and shows it as yyyy.MM.dd. For example, 3 May 1990
        // shows as 1990.05.03, and the next button later reads that text as the birthday.
        datePicker = new TimePickerBuilder(activity, (date, view) -> {//选中事件回调
            birthDate = date;
            birthdayView.setText(DateUtils.formatDate(date, "yyyy.MM.dd"), null);
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(-12303292)
                .setContentTextSize(21)
                .setDate(startDate)
                .setDecorView(null)
                .build();
        // Gives birthDate a value before the user has picked anything.
        birthDate = startDate.getTime();
    }

    @Override public int getLayoutId() {
        return R.layout.fragment_idcard_front;
    }

    /**
     * Builds the listener used when permissions are requested from the photo button. It does not
     * request anything here.
     */
    @Override public void initData(Bundle savedInstanceState) {
        permissionCallback = new PermissionListener() {

            @Override
            public void onSucceed(int requestCode, @NonNull List<String> perms) {//权限通过
                // Only request code 1009, the one the photo button uses, opens the popup. Its
                // first option dismisses the popup and starts the camera; the second dismisses it
                // and opens the gallery.
                if (requestCode == 1009) {
                    showPopupWindow(new View.OnClickListener() {//添加照片
                        @Override
                        public void onClick(View v) {
                            dismissPopupWindow();
                            startCameraCapture(IDCardFrontFragment.this);
                        }
                    }, new View.OnClickListener() {//选择照片
                        @Override
                        public void onClick(View v) {
                            dismissPopupWindow();
                            openGallery();
                        }
                    });
                }
            }

            // A plain denial does nothing. Only when a permission was denied for good does it
            // offer the settings dialog, which uses request code 300.
            @Override public void onFailed(int requestCode, @NonNull List<String> perms) {//权限拒绝
                if (AndPermission.hasAlwaysDeniedPermission(IDCardFrontFragment.getHostActivity(IDCardFrontFragment.this), perms)) {
                    AndPermission.defaultSettingDialog(IDCardFrontFragment.this, 300).show();
                }
            }
        };
    }

    /**
     * Static accessor so the anonymous listener, and other classes given the fragment, can reach
     * the host activity field.
     */
    public static SupportActivity getHostActivity(IDCardFrontFragment fragment) {
        return fragment.activity;
    }

    /**
     * Dereferences birthdayView, nextButton, photoButton and datePicker, so it depends on
     * initViews having bound them first.
     */
    @Override public void initListeners() {
        birthdayView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                datePicker.show();
            }
        });

        // Reads all six fields at click time into the value fields, then checks them in a fixed
        // order: photo, name, sex, nation, birthday, address, ID number. Only the first missing
        // item is reported.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                nameText = nameEdit.getText().toString();
                sexValue = sexEdit.getText().toString();
                nationValue = nationEdit.getText().toString();
                certNoValue = idCardEdit.getText().toString();
                birthdayValue = birthdayView.getText().toString();
                addressValue = addressEdit.getText().toString();
                // Treats a URI whose string form is empty the same as no photo.
                if (photoUri == null || TextUtils.isEmpty(photoUri.toString())) {
                    DialogUtils.showMessage(activity,
                            activity.getString(R.string.photo_idcard_front));
                } else if (TextUtils.isEmpty(nameText)) {
                    DialogUtils.showMessage(activity,
                            activity.getString(R.string.input_username));
                } else if (TextUtils.isEmpty(sexValue)) {
                    DialogUtils.showMessage(activity,
                            activity.getString(R.string.input_sex));
                } else if (TextUtils.isEmpty(nationValue)) {
                    DialogUtils.showMessage(activity,
                            activity.getString(R.string.input_nation));
                } else if (TextUtils.isEmpty(birthdayValue)) {
                    DialogUtils.showMessage(activity,
                            activity.getString(R.string.input_birthday));
                } else if (TextUtils.isEmpty(addressValue)) {
                    DialogUtils.showMessage(activity,
                            activity.getString(R.string.input_address));
                } else if (TextUtils.isEmpty(certNoValue)) {
                    DialogUtils.showMessage(activity,
                            activity.getString(R.string.input_certNo));
                } else {
                    String msg;
                    try {
                        // A non-null result means the ID number failed validation, and submission
                        // stops. A ParseException also stops submission.
                        msg = DateUtils.validateIdCard(certNoValue, false);
                        if (msg != null) {
                            DialogUtils.showMessage(activity,
                                    getString(R.string.public_ID_number_hint));
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        DialogUtils.showMessage(activity,
                                getString(R.string.public_ID_number_hint));
                        return;
                    }

                    // Sends type 1 while the account status is NOUPLOAD and type 2 in every other
                    // status.
                    HashMap<String, Object> params = new HashMap<>();
                    if (AccountUtils.getAccountStatus(activity) == AccountUtils.AccountStatus.NOUPLOAD) {
                        params.put("type", "1");
                    } else {
                        params.put("type", "2");
                    }
                    // Name and ID number go through CryptoManager.crypt with mode 1 before
                    // submission. Sex, nation, birthday and address are sent as typed.
                    params.put("realName",
                            CryptoManager.getInstance().crypt(nameText, 1, null));
                    params.put("sex", sexValue);
                    params.put("nation", nationValue);
                    params.put("certNo",
                            CryptoManager.getInstance().crypt(certNoValue, 1, null));
                    params.put("birthday", birthdayValue);
                    params.put("address", addressValue);
                    params.put("stepCode", "J001");
                    // The confirmation shows the name and ID number as typed. The params map is
                    // already built, so later edits to the form do not change what the OK button
                    // submits.
                    DialogUtils.showConfirmDialog(activity,
                            activity.getString(R.string.tip),
                            String.format(activity.getString(R.string.hint_confirm_name),
                                    nameText,
                                    certNoValue),
                            activity.getString(R.string.dialog_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            },
                            activity.getString(R.string.dialog_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Submission happens only on OK. Success comes back through
                                    // onSubmitSuccess.
                                    dialog.dismiss();
                                    uploadPresenter.submitCertificate(params, true);
                                }
                            });
                }
            }
        });
        // Before a photo is accepted, this checks all three permissions at once. If all are held
        // it shows the popup straight away; otherwise it requests them with code 1009, and
        // permissionCallback opens the popup once they are granted.
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (photoNotUploaded) {
                    if (permissionHelper.hasPermissions(permissions)) {//已有全部权限
                        showPopupWindow(new IdCardFrontNextClickListenerTwo(
                                        IDCardFrontFragment.this),
                                new IdCardFrontRefreshClickListenerTwo(
                                        IDCardFrontFragment.this));
                    } else {//权限请求
                        permissionHelper.requestPermissions(1009,
                                permissionCallback,
                                permissions);
                    }
                } else {
                    // Once a photo is accepted, a retake needs confirming first. Cancel only
                    // closes the dialog and leaves the accepted photo in place.
                    DialogUtils.showConfirmDialog(activity,
                            activity.getString(R.string.dialog_title),
                            "身份证正面照片已经上传成功，您确定要重新拍摄上传？",
                            activity.getString(R.string.dialog_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    showPopupWindow(new IdCardFrontNextClickListener(
                                                    IDCardFrontFragment.this),
                                            new IdCardFrontRefreshClickListener(IDCardFrontFragment.this));
                                }
                            },
                            activity.getString(R.string.dialog_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });
    }

    /**
     * Static entry point for starting the private camera flow from outside the instance.
     */
    public static void startCameraCapture(IDCardFrontFragment fragment) {
        fragment.openCameraIntent();
    }

    /**
     * Called after the presenter reports a successful submission. It opens the back-side step.
     */
    @Override public void onSubmitSuccess() {
        startFragment(IDCardBackFragment.newInstance());//身份证反面
    }

    /**
     * Binds the views, then wires the presenter and builds the date picker, since the listeners
     * and callbacks below use all of them.
     */
    @Override public void initViews(View rootView) {
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(activity.getResources()
                .getString(R.string.title_verified));
        previewImage = rootView.findViewById(R.id.iv_idcard_front);
        photoButton = rootView.findViewById(R.id.btn_photo);
        bodyLayout = rootView.findViewById(R.id.ll_body);
        nameEdit = rootView.findViewById(R.id.et_name);
        sexEdit = rootView.findViewById(R.id.et_sex);
        nationEdit = rootView.findViewById(R.id.et_nation);
        addressEdit = rootView.findViewById(R.id.et_address);
        idCardEdit = rootView.findViewById(R.id.et_idcard);
        nextButton = rootView.findViewById(R.id.btn_next);
        birthdayView = rootView.findViewById(R.id.tv_birthday);

        // The presenter is registered as both the ID-card view and the success view, so upload
        // results and submission success both come back to this fragment.
        uploadPresenter = new QualificationPresenterImpl(activity);
        uploadPresenter.setIdCardView(this);
        uploadPresenter.setQualificationView(this);

        permissionHelper = new PermissionHelper(activity);
        initDatePicker();
        nameEdit.addTextChangedListener(new NameTextWatcher(nameEdit));
    }

    /**
     * Shows the server's message in an alert. Because of the string concatenation, a null message
     * is shown as "null".
     */
    @Override public void showIdCardError(String failureMessage) {
        DialogUtils.showAlertDialog(activity,
                activity.getString(R.string.dialog_title),
                "" + failureMessage,
                false,
                activity.getString(R.string.dialog_ok),
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // OK resets the fragment to its no-photo state: it clears the flag and
                        // URI, hides the form and restores the placeholder image. The photo button
                        // then starts a fresh capture without the retake dialog.
                        photoNotUploaded = true;
                        photoUri = null;
                        bodyLayout.setVisibility(View.GONE);
                        previewImage.setImageResource(R.drawable.ic_idcard_front);
                    }
                });
    }

    /**
     * Reads the card data first, then does all view work inside runOnUiThread, so the updates run
     * on the UI thread whatever thread the presenter calls from.
     */
    @Override public void showIdCardResponse(int requestId, IDCardResponse response) {
        final IDCardResponse.IDCardInfo idCardInfo = response.getData();
        // Marks the photo as accepted and shows the form, so later photo-button taps go through
        // the retake confirmation.
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                photoNotUploaded = false;
                bodyLayout.setVisibility(View.VISIBLE);
                final String picUriStr = photoUri.toString();
                // Posting to the image view defers the load until it has been laid out. Otherwise
                // getWidth and getHeight could still be 0 when resize is called.
                previewImage.post(new Runnable() {//根据控件大小设置目标尺寸
                    @Override public void run() {
                        final int picWidth = previewImage.getWidth();
                        final int picHeight = previewImage.getHeight();
                        // Skips Picasso's memory and network caches, so a new image at the same
                        // URI is read again rather than served from cache.
                        Picasso.get() .load(picUriStr) .resize(picWidth, picHeight) .memoryPolicy(
                                        MemoryPolicy.NO_CACHE) .networkPolicy(
                                        NetworkPolicy.NO_CACHE) .into(previewImage);
                    }
                });

                // Name and ID number from the response go through crypt with mode 0 before
                // display. The other fields are shown as received.
                if (idCardInfo != null) {
                    String name = idCardInfo.getRealName();
                    name = CryptoManager.getInstance().crypt(name, 0, null);
                    String address = idCardInfo.getAddress();
                    String birthday = idCardInfo.getBirthday();
                    String certNo = idCardInfo.getCertNo();
                    certNo = CryptoManager.getInstance().crypt(certNo, 0, null);
                    String sex = idCardInfo.getSex();
                    String nation = idCardInfo.getNation();

                    // A field is overwritten only when the response has a non-empty value, so
                    // anything already typed survives when the card data lacks that field.
                    if (!TextUtils.isEmpty(name)) {
                        nameEdit.setText(name);
                    }
                    if (!TextUtils.isEmpty(sex)) {
                        sexEdit.setText(sex);
                    }
                    if (!TextUtils.isEmpty(nation)) {
                        nationEdit.setText(nation);
                    }
                    if (!TextUtils.isEmpty(birthday)) {
                        birthdayView.setText(birthday);
                    }
                    if (!TextUtils.isEmpty(certNo)) {
                        idCardEdit.setText(certNo);
                    }
                    if (!TextUtils.isEmpty(address)) {
                        addressEdit.setText(address);
                    }
                }
            }
        });
    }

    /**
     * Returning true marks the back press as handled, so back does not leave this screen.
     */
    @Override public boolean onBackPressedSupport() {
        return true;
    }

    /**
     * Both branches log the URI, show a loading message and upload. Any exception along the way
     * ends in a short failure message instead of a crash.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("ssx",
                "onActivityResult::resultCode=" + resultCode + "|requestCode=" + requestCode);
        // Cancelled or failed results are ignored, so photoUri keeps whatever value it had.
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_CAMERA == requestCode) {
                // The camera result needs no intent data, because the picture was written to
                // photoUri, which openCameraIntent set earlier.
                if (photoUri != null) {
                    try {
                        String path = photoUri.toString();
                        Logger.debug("ssx", "onActivityResult-uri:" + path);
                        showLoading(String.format("%s上传中...",
                                activity.getResources().getString(R.string.ID_card_photo)));
                        uploadPhoto(REQUEST_CAMERA, path);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogUtils.showMessage(activity, " 上传图片失败");
                    }
                }
            } else if (REQUEST_GALLERY == requestCode) {
                // The picked image's URI replaces photoUri. If the result carries no intent, the
                // earlier photoUri stays and is the one uploaded.
                if (data != null) {
                    photoUri = data.getData();
                }
                if (photoUri != null) {
                    try {
                        String path = photoUri.toString();
                        Logger.debug("ssx", "onActivityResult-uri:" + path);
                        showLoading(String.format("%s上传中...",
                                activity.getResources().getString(R.string.ID_card_photo)));
                        uploadPhoto(REQUEST_CAMERA, path);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogUtils.showMessage(activity, " 上传图片失败");
                    }
                } else {
                    Logger.error("ssx", "获取相册图片失败");
                }
            }
        }
    }

    /**
     * Deletes the temporary capture file before the view is torn down.
     */
    @Override public void onDestroyView() {
        FileUtils.deleteImageFile(activity, FRONT_FILE_NAME);
        super.onDestroyView();
    }

    /**
     * Creates the target file, turns it into a URI and hands it to the camera as its output. It
     * then waits for REQUEST_CAMERA in onActivityResult.
     */
    private void openCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle image capture, nothing happens and photoUri is left unchanged.
        if (cameraIntent.resolveActivity(activity.getPackageManager()) != null) {
            File photoFile = FileUtils.createImageFile(activity, FRONT_FILE_NAME);
            photoUri = DateUtils.getUriForFile(activity, photoFile);
            Logger.info("ssx", "mPicUri:" + photoUri.toString());
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // Lets the camera app read the URI. setFlags replaces any flags the intent had before.
            cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
        }
    }

    /**
     * The result arrives in onActivityResult under REQUEST_GALLERY, and the picked image's URI is
     * in the returned intent's data.
     */
    public void openGallery() {
        //使用intent调用系统提供的相册功能，使用startActivityForResult是为了获取用户选择的图片
        Intent getAlbum = new Intent(Intent.ACTION_PICK);
        getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(getAlbum, REQUEST_GALLERY);
    }

    /**
     * Gets the image bytes, logs their size, builds the form fields and hands bytes and fields to
     * the presenter as a multipart upload. The result comes back through showIdCardResponse or
     * showIdCardError.
     */
    private void uploadPhoto(int requestCode, String picUriStr) {
        Logger.info("ssx", "开始上传:" + picUriStr);

        CRC32 crc32 = new CRC32();
        HashMap<String, String> params = new HashMap<>();
        String account = AccountUtils.getAccount(activity);
        String channel = AppConfig.getInstance().channel;

        //上传压缩图片
        byte[] data;
        if (picUriStr.startsWith("http://")) {
            data = BitmapLoader.getInstance(activity).downloadBytes(picUriStr);
        } else {
            data = DateUtils.compressBitmap(
                    BitmapLoader.getInstance(activity).loadBitmap(activity, picUriStr, picUriStr), BaseProtocolKey.maxImageSizeKb);
        }
        // The size uses integer division, so 250000 bytes logs as 244kb.
        final String pushMessage = "压缩之后图片大小" + BaseProtocolKey.TYPE.FRONT + " size: " + data.length / 1024 + "kb";
        Logger.info("ssx", pushMessage);

        // A CRC32 of the exact bytes being uploaded is sent as picCheck. It must be computed after
        // compression, or it would not match the uploaded data.
        String picCheck = DateUtils.getCrc(crc32, data);
        params.put("picCheck", picCheck);
        params.put("account",
                CryptoManager.getInstance().crypt(account, 1, null));
        params.put("channel", channel);
        // The picture type is sent as the FRONT constant's ordinal, so reordering the TYPE enum
        // changes the value sent.
        params.put("picType", String.valueOf(BaseProtocolKey.TYPE.FRONT.ordinal()));

        // Sends the bytes under the form field pic with FRONT_FILE_NAME as the file name.
        // requestCode is passed through to the presenter.
        uploadPresenter.uploadIdCardImage(params,
                requestCode,
                data,
                "pic",
                FRONT_FILE_NAME,
                false);//拼自定义多媒体参数
    }
}
