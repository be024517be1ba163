/*
 * Photographs a bank card with the device camera and has the recognition engine read its number.
 * initData takes both image paths and the app key from the intent and starts the engine. capture
 * has the camera write the full photo to the original path. On return the engine gets both paths,
 * and a result with a card number ends the page with RESULT_OK. The engine lives from initData to
 * onDestroy.
 */
package com.midario.nocardpay.baselibrary.cardrecognition;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import com.intsig.ccrengine.CCREngine;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.activity.BaseActivity;

import java.io.File;

import app.util.DateUtils;
import app.util.DialogUtils;

/**
 * 银行卡识别：拍摄银行卡正面（EXTRA_KEY_GET_ORIGINAL_IMG），由识别引擎读出卡号，
 * 以 EXTRA_KEY_RESULT 返回 CCREngine.ResultData；未识别时停留本页，可重拍或返回手动输入。
 */
public class PreviewActivity extends BaseActivity {

    public static final int REQUEST_CAPTURE = 1;

    public CCREngine engine;
    public String originalImage;
    public String trimmedImage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.unionpay_scan_capture);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setupToolbar(findViewById(R.id.toolbar), true, false, null);
        String tips = getIntent().getStringExtra("EXTRA_KEY_TIPS");
        ((TextView) findViewById(R.id.tv_preview_tips)).setText(TextUtils.isEmpty(tips) ? getString(R.string.txt_putBankCard_inbox) : tips);
        findViewById(R.id.btn_preview_capture).setOnClickListener(v -> capture());
    }

    @Override
    public void initData() {
        originalImage = getIntent().getStringExtra("EXTRA_KEY_GET_ORIGINAL_IMG");
        trimmedImage = getIntent().getStringExtra("EXTRA_KEY_GET_TRIMED_IMG");
        engine = new CCREngine();
        engine.init(this, getIntent().getStringExtra("EXTRA_KEY_APP_KEY"));
    }

    private void capture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // originalImage must already be set by initData. With EXTRA_OUTPUT the camera saves the
        // full-size photo into this Uri instead of returning a thumbnail.
        Uri uri = DateUtils.getUriForFile(this, new File(originalImage));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // This lets the camera app write to the Uri, which it could not open otherwise.
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled shot or another request's result is dropped without a message, and the page
        // stays open.
        if (requestCode != REQUEST_CAPTURE || resultCode != RESULT_OK) {
            return;
        }
        CCREngine.ResultData result = engine.recognize(originalImage, trimmedImage);
        // A null result or one without a number shows a toast and keeps the page, so the user can
        // shoot again and overwrite the same file.
        if (result == null || TextUtils.isEmpty(result.getCardNumber())) {
            DialogUtils.showToast(this, getString(R.string.unionpay_scan_none));
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("EXTRA_KEY_RESULT", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDestroy() {
        // Pairs with init in initData; after this the engine must not be used.
        engine.release();
        super.onDestroy();
    }
}
