/*
 * Runs the ID card back-side step of a verification flow. The user takes or picks a photo, which
 * is compressed, checksummed and uploaded through the presenter; the server's answer then shows
 * the form and prefills the issuing authority and validity dates. The next button validates the
 * form and, after a confirm dialog, submits it as step J002. A successful submit fetches the face
 * switch, whose value picks the next fragment. The presenter is created and wired to this
 * fragment's three view interfaces in initViews, and photoUri, photoNotUploaded, the Date fields
 * and the date strings are shared by the click handlers, picker callbacks and presenter callbacks.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.annotation.NonNull;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.BaseProtocolKey;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.FaceSwitch;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.IDCardResponse;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import f.e.a.b.net.api.CryptoManager;
import app.base.log.Logger;
import app.base.permission.PermissionHelper;
import app.presenter.QualificationPresenterImpl;
import f.e.a.b.u.view.FaceSwitchView;
import f.e.a.b.u.view.IdCardView;
import f.e.a.b.u.view.SuccessView;
import app.util.AppConfig;
import app.util.BitmapLoader;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.FileUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.zip.CRC32;

/**
 * Description: 认证
 */
public class IDCardBackFragment extends com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment implements IdCardView, SuccessView, FaceSwitchView {

    /**
     * One name is used for the capture file created before the camera starts, for the file name
     * sent with the upload, and for the file deleted in onDestroyView.
     */
    public static final String BACK_FILE_NAME = "IDCardBack";
    /**
     * Dotted year, month, day format, e.g. 2030.05.01, used for the submitted strings;
     * showIdCardResponse parses server dates by splitting on the same dots.
     */
    public static final String DATE_PATTERN = "yyyy.MM.dd";
    public ImageView photoView, photoButton;
    public LinearLayout bodyLayout;
    public EditText issueAuthorityEdit;
    public TextView startDateView, endDateView;
    public CheckBox longDateCheckBox;
    public Button nextButton;
    /**
     * Either the capture file Uri set before the camera launches or the Uri returned by the
     * gallery. The next button refuses to submit while it is null, and showIdCardResponse loads it
     * into photoView.
     */
    public Uri photoUri;
    /**
     * False means a photo was accepted by the server, and it makes the photo button ask before a
     * retake.
     */
    public boolean photoNotUploaded = true; //标记是否尚未上传,默认true,使上传按钮可以点击
    public QualificationPresenterImpl presenter;
    public PermissionHelper permissionHelper;
    public PermissionListener permissionCallback;
    /**
     * Form values sent on submit. expireDate is also written directly by the long-date checkbox
     * and the end picker, so it can differ from the end view text.
     */
    public String issueAuthority, issueDate, expireDate;
    /**
     * All three must already be granted before the photo chooser opens directly; otherwise all
     * three are requested together.
     */
    public String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * request code
     */
    public static int DEFAULT_REQUEST_CODE = 0x0001;
    public static int REQUEST_PICK_PHOTO = 102;
    /**
     * Works out to 0x0001 + 0x0002 = 3, distinct from REQUEST_PICK_PHOTO (102), so
     * onActivityResult can tell camera results from gallery results.
     */
    public static int REQUEST_CAPTURE_PHOTO = DEFAULT_REQUEST_CODE + 0x0002;

    public TimePickerView startDatePicker, endDatePicker;
    /**
     * These are the values compared on submit, not the view text. They start as today at midnight
     * and change only through the pickers, the long-date checkbox or parsed server dates.
     */
    public Date startDate, endDate;

    /**
     * Kept as fields so server dates can be written into them and pushed back into the pickers
     * with setDate.
     */
    public Calendar startCalendar, endCalendar;

    public IDCardBackFragment() {
    }

    /**
     * The Bundle is empty; the fragment takes no arguments.
     */
    public static IDCardBackFragment newInstance() {
        Bundle args = new Bundle();
        IDCardBackFragment fragment = new IDCardBackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onBackPressedSupport() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_idcard_back;
    }

    @Override
    public void initData(Bundle bundle) {
        // Kept in a field so the photo button can pass this same listener to requestPermissions.
        this.permissionCallback = new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> perms) {
                // Only the request code used by the photo button opens the chooser; results for
                // any other code are ignored.
                if (requestCode != 0x03F1)
                    return;

                showPopupWindow(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopupWindow();
                        launchCamera();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopupWindow();
                        pickImageFromGallery();
                    }
                });
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> perms) {
                // 是否有不再提示并拒绝的权限。
                if (AndPermission.hasAlwaysDeniedPermission(supportActivity, perms)) {
                    // 第一种：用默认的提示语。
                    AndPermission.defaultSettingDialog(IDCardBackFragment.this, 300).show();
                }
            }
        };
    }

    @Override
    public void initListeners() {

        // The checks run in order: photo, authority, issue date, expiry date, then date order. The
        // first failure shows a tip and stops the handler.
        nextButton.setOnClickListener(v -> {
            issueAuthority = issueAuthorityEdit.getText().toString();
            issueDate = startDateView.getText().toString();
            // expireDate is re-read from the view text here, except with the long-date box checked,
            // where it keeps the formatted 9999.12.31 rather than the forever_date text shown.
            expireDate = longDateCheckBox.isChecked() ? expireDate : endDateView.getText().toString();
            if (null == photoUri || TextUtils.isEmpty(photoUri.toString())) {
                DialogUtils.showTip(supportActivity, supportActivity.getString(R.string.photo_idcard_back));
                return;
            }
            if (TextUtils.isEmpty(issueAuthority)) {
                DialogUtils.showTip(supportActivity, supportActivity.getString(R.string.input_issueAuthority));
                return;
            }

            if (TextUtils.isEmpty(issueDate)) {
                DialogUtils.showTip(supportActivity, supportActivity.getString(R.string.input_issueDate));
                return;
            }
            if (TextUtils.isEmpty(expireDate)) {
                DialogUtils.showTip(supportActivity, supportActivity.getString(R.string.input_expireDate));
                return;
            }

            Date currDate = new Date();
            Logger.d("dev", "currDate:" + currDate.getTime());
            Logger.d("dev", "startDate:" + startDate.getTime());
            Logger.d("dev", "endDate:" + endDate.getTime());
            // Uses the Date fields rather than the strings just read, and requires a strictly
            // later end. For example, a start and end both on 2020.01.01 fail here.
            if (!endDate.after(startDate)) {
                DialogUtils.showTip(supportActivity, supportActivity.getString(R.string.error_start_date));
                return;
            }

            // currDate carries the current time of day. A picked end date of today at midnight is
            // therefore not after it and is rejected.
            if (!endDate.after(currDate)) {
                DialogUtils.showTip(supportActivity, supportActivity.getString(R.string.error_end_date));
                return;
            }

            // Dates are sent as the dotted strings, not as the Date values. The step code is fixed
            // for this screen.
            final HashMap<String, Object> request = new HashMap<>();
            request.put("issueAuthority", issueAuthority);
            request.put("issueDate", issueDate);
            request.put("expireDate", expireDate);
            request.put("stepCode", "J002");

            String sTitle = supportActivity.getString(R.string.tip);
            String sContent = "身份证有效期提交后将无法修改，请确认?";
            String sOk = supportActivity.getString(R.string.dialog_ok);
            String sCancel = supportActivity.getString(R.string.dialog_cancel);

            // The prompt warns that the validity dates cannot be changed after submitting. Only
            // the listener paired with sOk submits; the other only closes the dialog.
            DialogUtils.showConfirmDialog(supportActivity, sTitle, sContent, sCancel, (dialog, which) -> dialog.dismiss(), sOk, (dialog, which) -> {
                dialog.dismiss();
                presenter.submitCertificate(request, true);
            });


        });

        //拍照
        photoButton.setOnClickListener(v -> {
            // Once a photo has been accepted, a retake first needs confirmation. This branch opens
            // the chooser without re-checking permissions.
            if (!photoNotUploaded) {

                String sTitle = supportActivity.getString(R.string.dialog_title);
                String sContent = "身份证反面照片已经上传成功，您确定要重新拍摄上传？";
                String sOk = supportActivity.getString(R.string.dialog_ok);
                String sCancel = supportActivity.getString(R.string.dialog_cancel);

                DialogUtils.showConfirmDialog(supportActivity, sTitle, sContent, sOk, (dialog, which) -> {
                    dialog.dismiss();
                    showPopupWindow(view -> {
                        dismissPopupWindow();
                        launchCamera();
                    }, view -> {
                        dismissPopupWindow();
                        pickImageFromGallery();
                    });
                }, sCancel, (dialog, which) -> {
                    dialog.dismiss();
                });

                return;
            }

            //1.检测权限
            if (permissionHelper.hasPermissions(permissions)) {
                showPopupWindow(view -> {
                    dismissPopupWindow();
                    launchCamera();
                }, view -> {
                    dismissPopupWindow();
                    pickImageFromGallery();
                });
            } else {
                // The outcome arrives in permissionCallback with this same request code.
                permissionHelper.requestPermissions(0x03F1, permissionCallback, permissions);
            }
        });

        //有效期
        startDateView.setOnClickListener(v -> {
            // Hides the keyboard, which may still be open from issueAuthorityEdit, before the
            // picker appears.
            hideSoftInput();
            startDatePicker.show();
        });


        endDateView.setOnClickListener(v -> {
            hideSoftInput();
            endDatePicker.show();
        });

        // Checking sets endDate to 9999-12-31; Calendar months are zero-based, so 11 is December.
        // It also sets expireDate to 9999.12.31, while the view shows the forever_date string.
        // Unchecking clears expireDate and the text but leaves endDate at 9999-12-31 until a date
        // is picked.
        longDateCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                Calendar foreverCalendar = Calendar.getInstance();
                foreverCalendar.set(9999, 11, 31);
                endDate = foreverCalendar.getTime();
                expireDate = DateUtils.formatDate(endDate, DATE_PATTERN);
                endDateView.setText(getString(R.string.forever_date));
            } else {
                expireDate = "";
                endDateView.setText("");
            }
        });
    }

    @Override
    public void onSubmitSuccess() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("clientChannel", AppConfig.getInstance().clientChannel);
        if (null != presenter)
            presenter.fetchFaceSwitch(request, true);
    }

    /**
     * Static entry point that only delegates to the private launchCamera.
     */
    public static void startCameraCapture(IDCardBackFragment fragment) {
        fragment.launchCamera();
    }

    /**
     * 调用相机拍照
     */
    private void launchCamera() {

        Intent cupturePicIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cupturePicIntent.resolveActivity(supportActivity.getPackageManager()) != null) {
            final File picFile = FileUtils.createImageFile(supportActivity, BACK_FILE_NAME);
            photoUri = DateUtils.getUriForFile(supportActivity, picFile);
            Logger.i("dev", "mPicUri:" + photoUri.toString());
            cupturePicIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            cupturePicIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(cupturePicIntent, REQUEST_CAPTURE_PHOTO);
        }
    }

    /**
     * 拍照后将图片发送到服务器
     *
     * @param requestCode request code
     * @param uri         file uri
     */
    private void uploadPhoto(int requestCode, String uri) {
        Logger.i("dev", "开始上传:" + uri);
        CRC32 crc32 = new CRC32();
        HashMap<String, String> request = new HashMap<>();
        String cust = AccountUtils.getAccount(supportActivity);
        String channel = AppConfig.getInstance().channel;
        byte[] filedata;
        if (uri.startsWith("http://")) {
            Logger.i("dev", "uploadPhoto isHttpUrl(uri):" + uri);
            filedata = BitmapLoader.getInstance(supportActivity).downloadBytes(uri);
        } else {
            Logger.i("dev", "uploadPhoto isNotHttpUrl(uri)" + uri);
            filedata = DateUtils.compressBitmap(BitmapLoader.getInstance(supportActivity).loadBitmap(supportActivity, uri, uri), BaseProtocolKey.maxImageSizeKb);
        }
        // Integer division truncates the size. For example, 153,700 bytes logs as 150kb.
        Logger.i("dev", "压缩之后图片大小" + BaseProtocolKey.TYPE.BACK + " size: " + filedata.length / 1024 + "kb");
        request.put("picCheck", DateUtils.getCrc(crc32, filedata));
        request.put("account", CryptoManager.getInstance().encrypt(cust, 1, null));
        request.put("channel", channel);
        // Sends the enum's position as text, so reordering BaseProtocolKey.TYPE changes the value
        // the server receives.
        request.put("picType", String.valueOf(BaseProtocolKey.TYPE.BACK.ordinal()));
        presenter.uploadIdCardImage(request, requestCode, filedata, "pic", BACK_FILE_NAME, false);
    }

    /**
     * 从相册选择图片
     */
    public void pickImageFromGallery() {

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    @Override
    public void initViews(View v) {
        TextView tvTitle = v.findViewById(R.id.tv_title);
        tvTitle.setText(supportActivity.getResources().getString(R.string.title_verified));

        // initListeners dereferences these view fields directly, so they must be bound before
        // listeners are attached.
        photoView = v.findViewById(R.id.iv_idcard_front);
        photoButton = v.findViewById(R.id.btn_photo);
        bodyLayout = v.findViewById(R.id.ll_body);
        issueAuthorityEdit = v.findViewById(R.id.et_issueauthority);
        startDateView = v.findViewById(R.id.tv_start_date);
        endDateView = v.findViewById(R.id.tv_end_date);
        longDateCheckBox = v.findViewById(R.id.ck_long_date);
        nextButton = v.findViewById(R.id.btn_next);

        // Registers this fragment for ID card results, submit success and the face switch on one
        // presenter instance.
        presenter = new QualificationPresenterImpl(supportActivity);
        presenter.setIdCardView(this);
        presenter.setQualificationView(this);
        presenter.setFaceSwitchView(this);
        permissionHelper = new PermissionHelper(supportActivity);

        initDatePickers();
    }

    /**
     * Both calendars start at today, with hour, minute and second zeroed; milliseconds are left as
     * they were. Both pickers show only year, month and day.
     */
    private void initDatePickers() {
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();

        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);

        endCalendar.set(Calendar.HOUR_OF_DAY, 0);
        endCalendar.set(Calendar.MINUTE, 0);
        endCalendar.set(Calendar.SECOND, 0);

        // Keeps startDate, issueDate and the visible text in step on every pick.
        startDatePicker = new TimePickerBuilder(supportActivity, (date, v) -> {
            startDate = date;
            issueDate = DateUtils.formatDate(date, DATE_PATTERN);
            startDateView.setText(DateUtils.formatDate(startDate, DATE_PATTERN), null);
        }).setType(new boolean[]{true, true, true, false, false, false}).setLabel("", "", "", "", "", "").isCenterLabel(false).setDividerColor(0xFF444444).setContentTextSize(21).setDate(startCalendar).setDecorView(null).build();

        endDatePicker = new TimePickerBuilder(supportActivity, (date, v) -> {
            endDate = date;
            // Must come before the assignments below. Unchecking a checked box fires its listener,
            // which clears expireDate and the view text, and the picked date is then written over
            // that.
            longDateCheckBox.setChecked(false);
            expireDate = DateUtils.formatDate(endDate, DATE_PATTERN);
            endDateView.setText(DateUtils.formatDate(endDate, DATE_PATTERN), null);
        }).setType(new boolean[]{true, true, true, false, false, false}).setLabel("", "", "", "", "", "").isCenterLabel(false).setDividerColor(0xFF444444).setContentTextSize(21).setDate(endCalendar).setDecorView(null).build();

        // Seeds the Date fields so the submit comparison never sees null.
        startDate = startCalendar.getTime();
        endDate = endCalendar.getTime();
    }

    @Override
    public void showIdCardResponse(int requestCode, IDCardResponse response) {
        final IDCardResponse.IDCardInfo info = response.getData();
        supportActivity.runOnUiThread(() -> {
            // Marks the photo as accepted, so the next tap on the photo button asks before a
            // retake.
            photoNotUploaded = false; //已经上传成功
            bodyLayout.setVisibility(View.VISIBLE);
            final String uriString = photoUri.toString();
            // The size is read in a post, because photoView has a size only after the just-shown
            // layout has been measured. Caching is disabled so a retake written to the same
            // capture file shows the new picture.
            photoView.post(() -> {
                int img_width = photoView.getWidth();
                int img_height = photoView.getHeight();
                Picasso.get().load(uriString).resize(img_width, img_height).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(photoView);
            });

            if (null != info) {
                String issueAuthority = info.getIssueAuthority();
                String startDateStr = info.getIssueDate();
                String endDateStr = info.getExpireDate();
                try {
                    // Accepts strings like 2015.03.20. The month is decremented because Calendar
                    // months start at 0, which gives March 20, 2015. A string with dots but not
                    // exactly three parts still fills the text without changing the Date.
                    if (!TextUtils.isEmpty(startDateStr) && startDateStr.contains(".")) {
                        String[] date_arr = startDateStr.split("\\.");
                        if (date_arr.length == 3) {
                            startCalendar.set(Integer.parseInt(date_arr[0]), Integer.parseInt(date_arr[1]) - 1, Integer.parseInt(date_arr[2]));
                            startDatePicker.setDate(startCalendar);
                            startDate = startCalendar.getTime();
                        }
                        startDateView.setText(startDateStr);
                    }
                    if (!TextUtils.isEmpty(endDateStr) && endDateStr.contains(".")) {
                        String[] date_arr = endDateStr.split("\\.");
                        if (date_arr.length == 3) {
                            endCalendar.set(Integer.parseInt(date_arr[0]), Integer.parseInt(date_arr[1]) - 1, Integer.parseInt(date_arr[2]));
                            endDatePicker.setDate(endCalendar);
                            endDate = endCalendar.getTime();
                        }
                        endDateView.setText(endDateStr);
                        longDateCheckBox.setChecked(false);
                    }
                } catch (Exception e) {
                    Logger.e("dev", "parse date fail " + e.getMessage());
                }

                if (!TextUtils.isEmpty(issueAuthority)) {
                    issueAuthorityEdit.setText(issueAuthority);

                }
            }
        });

    }

    @Override
    public void showIdCardError(String message) {
        // The photo state is reset only when the alert is acknowledged: the chooser reopens
        // without confirmation and the placeholder image returns. Concatenating with "" turns a
        // null message into the text null.
        DialogUtils.showAlertDialog(supportActivity, supportActivity.getString(R.string.dialog_title), "" + message, false, supportActivity.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                photoNotUploaded = true; //将拍照按钮重置为可点击
                photoUri = null;
                bodyLayout.setVisibility(View.GONE);
                photoView.setImageResource(R.drawable.ic_idcard_back);
            }
        });
    }

    @Override
    public void showFaceSwitch(FaceSwitch fm) {
        // The value "0" leads to the hand-held ID photo step. Any other value, null included, goes
        // to live detection, with the value passed along.
        supportActivity.runOnUiThread(() -> {
            final String faceSwitch = fm.getFaceVerifySwitch();
            if ("0".equals(faceSwitch)) {
                // 去本人手持证件照
                startFragment(HoldingIDCardFragment.newInstance());
            } else {
                // 去活体检测
                startFragment(LiveDetectionFragment.newInstance(faceSwitch));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i("dev", "onActivityResult::resultCode=" + resultCode);
        // Cancelled or failed picker results are ignored. A cancelled capture with no accepted
        // photo clears photoUri, which was set to the unused capture file before launching.
        if (Activity.RESULT_OK != resultCode) {
            if (REQUEST_CAPTURE_PHOTO == requestCode && photoNotUploaded)
                photoUri = null;
            return;
        }
        // Uploads whatever file the camera wrote to the Uri prepared in launchCamera. Any
        // exception from loading or uploading shows a failure tip instead of crashing.
        if (REQUEST_CAPTURE_PHOTO == requestCode) {
            //camera
            if (photoUri != null) {
                try {
                    final String uriString = photoUri.toString();
                    Logger.d("dev", "onActivityResult-uri:" + uriString);
                    showLoading(String.format("%s上传中...", supportActivity.getString(R.string.ID_card_back_photo)));
                    uploadPhoto(REQUEST_CAPTURE_PHOTO, uriString);
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtils.showTip(supportActivity, "图片上传失败!");
                }

            }

        } else if (REQUEST_PICK_PHOTO == requestCode) {
            //相册
            if (null != data)
                photoUri = data.getData();
            // Only a Uri that is present gets uploaded; otherwise the failure is just logged.
            if (photoUri != null) {
                try {
                    final String uriString = photoUri.toString();
                    Logger.d("dev", "onActivityResult-uri:" + uriString);
                    showLoading(String.format("%s上传中...", supportActivity.getString(R.string.ID_card_back_photo)));
                    uploadPhoto(REQUEST_CAPTURE_PHOTO, uriString);
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtils.showTip(supportActivity, "图片上传失败!");
                }

            } else {
                Logger.e("dev", "获取相册图片失败");
            }

        }
    }

    @Override
    public void onDestroyView() {
        // Removes the capture file before the base class tears the view down.
        FileUtils.deleteImageFile(supportActivity, BACK_FILE_NAME);
        super.onDestroyView();
    }
}
