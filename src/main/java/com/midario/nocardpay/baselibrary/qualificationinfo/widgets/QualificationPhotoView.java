/*
 * A RelativeLayout widget that shows one qualification photo slot and moves it between four
 * states: no photo, photo present, upload succeeded and upload failed. bind() stores the
 * placeholder, listener and picUri, picks a state from an integer status code and starts loading
 * the picture through BitmapLoader. setPic() loads a newly chosen picture and always enters the
 * Upload state. Taps on the camera, upload and photo views go back to the PhotoActionListener as
 * upload or preview requests. The status and picUri fields are shared state that the click
 * handlers read, so bind or setPic should run before the user can interact.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.qualificationinfo.comm.CommonHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;

import app.util.BitmapLoader;
import app.base.log.Logger;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class QualificationPhotoView extends RelativeLayout {
    /**
     * Set true when a load completes or the success state is shown, and false when a load fails.
     */
    public boolean loadSuccess = false;
    public LayoutInflater inflater;
    public RelativeLayout rootLayout = null;
    public ImageView photoView;//位图视图

    public ImageView uploadView;
    public ImageView cameraView;//摄像头
    /**
     * Stays null until bind or setPic runs. bind leaves it unchanged when picUri is non-empty but
     * uploadStatus is not 0, 1 or 2.
     */
    public Statu status;
    public int placeholderRes;
    public ProgressImageView progressView = null;
    public ImageView tipView;
    public String picUri;
    public PhotoActionListener listener;
    /**
     * Captured from the inflated layout so that every state except the failed one can put the
     * original background back after the error background.
     */
    private Drawable defaultBackground;

    public QualificationPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        // Inflating with this view as the root attaches the layout as children, which the
        // findViewById calls below depend on.
        inflater.inflate(R.layout.layout_confirm_photo, this);
        rootLayout = findViewById(R.id.relaPictureRoot);
        defaultBackground = rootLayout.getBackground();
        tipView = findViewById(R.id.tip);
        cameraView = findViewById(R.id.iv_camare);
        tipView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tip acts as a delete button only in the Upload state. In the success and
                // failed states it shows a status icon and tapping it does nothing.
                if (Statu.Upload == status) {
                    CommonHelper.deleteLocalFile(picUri);
                    picUri = null;
                    try {
                        photoView.setImageDrawable(null);
                    } catch (Exception e) {
                    }
                    photoView.setImageResource(placeholderRes);
                    tipView.setVisibility(INVISIBLE);
                    cameraView.setVisibility(VISIBLE);
                    // After this reset picUri is null and the status is NoUpload, so the next tap
                    // on the photo requests an upload instead of a preview.
                    status = Statu.NoUpload;

                }
            }
        });
        cameraView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                notifyUploadRequest();
            }
        });

        uploadView = findViewById(R.id.iv_upload);
        uploadView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                notifyUploadRequest();
            }
        });
        photoView = findViewById(R.id.iv_photo);
        photoView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // When a picture is set, a tap previews it whatever the status. Without one, only
                // NoUpload or UploadFailed requests an upload.
                if (!TextUtils.isEmpty(picUri)) {
                    notifyPhotoPreview(picUri);
                } else {
                    if (status == Statu.UploadFailed || status == Statu.NoUpload) {
                        notifyUploadRequest();
                    }
                }

            }

        });
        progressView = findViewById(R.id.number_circle);
    }

    // 图片加载
    private void loadImage(final ImageView imageView, String uri) {
        Logger.log("lfp", "-loadImage:uri:" + uri);

        // Measuring with UNSPECIFIED specs fills in measured sizes before layout has run, and the
        // thumbnail below is cut to those sizes.
        measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED));

        BitmapLoader.LoadingListener listener = new BitmapLoader.LoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                // The photo is hidden while loading and shown again in onLoadingComplete or onLoadingFailed.
                photoView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Logger.log("lfp", "onLoadingComplete");
                // extractThumbnail scales and center-crops to the measured size. For example, a
                // 1200x800 image for a 300x300 view is scaled to 450x300 and its middle 300x300 is
                // kept.
                Bitmap thumbBitmap = ThumbnailUtils.extractThumbnail(loadedImage,
                        imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
                // A null thumbnail is only logged. The code below still sets it on the view.
                if (null == thumbBitmap)
                    Logger.log("lfp", "loadedImage==null");
                loadSuccess = true;
                photoView.setVisibility(View.VISIBLE);
                // Both branches show the same bitmap. The BitmapDrawable built with getResources()
                // takes its density from those resources.
                if (Build.VERSION.SDK_INT >= 16) {
                    photoView.setImageDrawable(new BitmapDrawable(getResources(), thumbBitmap));
                } else {
                    photoView.setImageBitmap(thumbBitmap);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                Logger.log("lfp", "onLoadingFailed");
                loadSuccess = false;
                // The photo becomes visible again with whatever drawable it already held, which is
                // normally the placeholder set in bind.
                photoView.setVisibility(View.VISIBLE);
            }
        };

        ImageLoadingProgressListener progressListener = new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                Logger.log("lfp", "onProgressUpdate::i=" + current + ",i1=" + total);
                // Only the current count is passed on. The total is logged but never given to
                // progressView.
                progressView.setCurrentProgress(current);
            }
        };
        BitmapLoader.getInstance(getContext()).loadImage(uri, listener, progressListener);
    }


    /**
     * 显示已上传状态
     */
    private void showUploadingState() {
        // Only the photo stays visible in this state, so a tap on it previews picUri.
        cameraView.setVisibility(INVISIBLE);
        tipView.setVisibility(INVISIBLE);
        rootLayout.setBackgroundDrawable(defaultBackground);
        status = Statu.Upload;
    }

    /**
     * 显示未上传状态
     */
    private void showNoUploadState() {
        photoView.setVisibility(View.VISIBLE);
        try {
            photoView.setImageDrawable(null);
        } catch (Exception e) {
        }
        photoView.setImageResource(placeholderRes);
        tipView.setVisibility(INVISIBLE);
        // The tip is hidden but reset to the delete icon, and the camera is shown so the user can
        // pick a new photo.
        tipView.setImageResource(R.drawable.icon_qualification_delete);
        rootLayout.setBackgroundDrawable(defaultBackground);
        cameraView.setVisibility(VISIBLE);
        status = Statu.NoUpload;
    }


    /**
     * 显示上传失败状态
     */
    private void showUploadFailedState() {
        // Camera and error tip are both shown, so tapping the camera requests another upload while
        // the tip only signals the failure.
        cameraView.setVisibility(VISIBLE);
        tipView.setVisibility(VISIBLE);
        tipView.setImageResource(R.drawable.error_exclamatory_mark_new);
        // The error background is set only here. The other state methods restore the original background.
        rootLayout.setBackgroundResource(R.drawable.qualification_picture_error_background);
        status = Statu.UploadFailed;
    }


    /**
     * 显示上传成功状态
     */
    private void showUploadSuccessState() {
        cameraView.setVisibility(VISIBLE);
        tipView.setVisibility(VISIBLE);
        tipView.setImageResource(R.drawable.success);
        rootLayout.setBackgroundDrawable(defaultBackground);
        status = Statu.UploadSuccess;
        // This marks loadSuccess before the image load started by bind has finished.
        loadSuccess = true;
    }

    private void notifyUploadRequest() {
        if (listener != null) {
            // Passing this view lets one listener serve several slots and tell which one asked.
            listener.onUploadRequested(this);
        }
    }

    private void notifyPhotoPreview(String picUri) {
        if (listener != null) {
            listener.onPreviewRequested(picUri);
        }
    }

    public String getPicUri() {
        return picUri;
    }

    /**
     * The placeholder is shown first so the slot is not blank while loading. Codes 0, 1 and 2
     * select Upload, UploadSuccess and UploadFailed. For example, bind(res, uri, 2, l) applies the
     * error background and then loads uri. A null or empty picUri gives NoUpload whatever the
     * code.
     */
    public void bind(int placeholderRes, String picUri, int uploadStatus, PhotoActionListener listener) {
        this.placeholderRes = placeholderRes;
        photoView.setImageResource(placeholderRes);
        this.listener = listener;

        if (!TextUtils.isEmpty(picUri)) {
            this.picUri = picUri;

            switch (uploadStatus) {
                case 0:
                    showUploadingState();
                    break;
                case 1:
                    showUploadSuccessState();
                    break;
                case 2:
                    showUploadFailedState();
                    break;
            }
            // Loading starts after the state is applied, so the load callbacks change only the
            // photo's visibility and drawable.
            loadImage(photoView, picUri);
        } else {
            showNoUploadState();
        }
    }

    /**
     * Unlike showUploadingState, this leaves the tip visible as a delete button and the camera
     * visible, and it does not touch the background.
     */
    public void setPic(String picUri) {
        this.picUri = picUri;
        Logger.log("time", "before loadBitmap:" + SystemClock.elapsedRealtime() + picUri);
        loadImage(photoView, picUri);
        photoView.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.VISIBLE);
        tipView.setImageResource(R.drawable.icon_qualification_delete);
        cameraView.setVisibility(View.VISIBLE);
        status = QualificationPhotoView.Statu.Upload;
    }

    /**
     * Implemented by the host screen, which handles picking or uploading a photo and previewing a
     * picture by its uri.
     */
    public interface PhotoActionListener {
        void onUploadRequested(QualificationPhotoView photoView);

        void onPreviewRequested(String uri);
    }

    /**
     * Set only by the show methods, setPic and the tip's delete handler, and read by the tip and
     * photo click handlers.
     */
    public enum Statu {
        NoUpload, Upload, UploadSuccess, UploadFailed
    }

}
