/*
 * Draws a payment URL as a QR code and shows it. newInstance stores the URL under "payurl".
 * initData reads it back and renders a 400 dp square code with the launcher icon as its centre
 * logo. An empty URL shows a dialog instead and leaves the image unset.
 */
package com.midario.nocardpay.baselibrary.pay.unipay.view.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;

import app.qrcode.lib.core.encode.QRCodeCreator;
import app.util.DateUtils;
import app.util.DialogUtils;

/**
 * 银联二维码支付
 */

public class ShowQrCodeFragment extends BaseFragment {

    public ImageView qrImageView;

    /*data*/
    public String payUrl;
    public BitmapDrawable logoDrawable;


    public static ShowQrCodeFragment newInstance(String url) {
        Bundle args = new Bundle();
        // The key must match the one read in initData.
        args.putString("payurl", url);
        ShowQrCodeFragment fragment = new ShowQrCodeFragment();
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public String getTitle() {
        return activity.getResources().getString(R.string.str_saoma);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qrcode;
    }

    @Override
    public void initViews(View view) {
        setupToolbarWithBack(view.findViewById(R.id.toolbar), true);
        qrImageView = view.findViewById(R.id.iv_qrcode);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle data = getArguments();
        if (data != null) {
            payUrl = data.getString("payurl");
        }
        // The logo is loaded before the empty check, so it is set even when no code is drawn.
        logoDrawable = (BitmapDrawable) activity.getResources().getDrawable(R.mipmap.ic_launcher);
        // Null or empty URLs stop here with a non-cancelable-flagged dialog.
        if (TextUtils.isEmpty(payUrl)) {
            DialogUtils.showDialog(activity, activity.getString(R.string.dialog_title), activity.getString(R.string
                    .none_qrcode), false);
            return;
        }
        // Width and height are the same dp value converted to pixels, so the bitmap is square at
        // any screen density.
        Bitmap mQrBitmap = QRCodeCreator.createQRCode(payUrl, DateUtils.dpToPx(400.0F), DateUtils.dpToPx(400.0F),
                logoDrawable.getBitmap());
        qrImageView.setImageBitmap(mQrBitmap);

    }

    @Override
    public void initListeners() {

    }

}
