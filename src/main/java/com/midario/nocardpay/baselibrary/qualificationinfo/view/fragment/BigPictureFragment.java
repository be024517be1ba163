/*
 * Shows one image full-size with a close button. newInstance stores the image location in the
 * arguments under imageUri. initData reads it back and, if it is non-empty, hands it to
 * BitmapLoader, whose callback puts the decoded bitmap into photoView; an empty or missing value
 * only produces a toast. The close button pops this fragment.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;

import app.base.log.Logger;
import app.util.BitmapLoader;
import app.util.DialogUtils;

/**
 * 查看大图
 */

public class BigPictureFragment extends BaseFragment {

    public ImageView photoView;
    public ImageView closeView;

    public static BigPictureFragment newInstance(String uri) {
        BigPictureFragment fragment = new BigPictureFragment();
        Bundle args = new Bundle();
        args.putString("imageUri", uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bigpicture;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A missing key falls back to the empty default, so it reaches the toast branch just like
        // an empty argument.
        String uri = getArguments().getString("imageUri", "");
        Logger.d("lfp", "uri=" + uri);
        if (!TextUtils.isEmpty(uri)) {
            loadPhoto(uri);
        } else {
            DialogUtils.showToast(activity, "error:picture url is null!");
        }
    }

    @Override
    public void initListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 pop();
            }
        });
    }

    @Override
    public void initViews(View view) {
        photoView = view.findViewById(R.id.iv_photo);
        closeView = view.findViewById(R.id.iv_close);
    }

    private void loadPhoto(String filePath) { //加载图片
        BitmapLoader.LoadListener loadListener = new BitmapLoader.LoadListener() {
            @Override
            public void onLoadComplete(String szImageUrl, View view, Bitmap bmp) {
                // This runs from BitmapLoader's completion callback. The url and view arguments
                // are ignored, and the bitmap always goes to photoView.
                photoView.setImageBitmap(bmp);
            }
        };
        BitmapLoader.getInstance(getContext()).load(filePath, loadListener);
    }
}
