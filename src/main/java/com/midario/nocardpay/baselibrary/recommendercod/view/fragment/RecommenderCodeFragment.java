/*
 * Shows a recommender code as text and as a QR code, and lets the user copy the code to the
 * clipboard. initViews binds the widgets, and initData creates the presenter with this fragment as
 * its view and requests the code with two channel values. Results come back through the
 * RecommenderCodeView callbacks showRecommenderCode and onError. showRecommenderCode stores the
 * decrypted code in the recommender field, which the copy button reads; until then that field is
 * null and copying does nothing. On error the page either sends the user back to login or closes
 * itself.
 */
package com.midario.nocardpay.baselibrary.recommendercod.view.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.account.view.activity.LoginActivity;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.notification.service.NoticeService;
import com.midario.nocardpay.baselibrary.recommendercod.model.bean.RecommenderCodeBean;

import app.recommender.presenter.RecommenderCodePresenter;
import app.recommender.view.RecommenderCodeView;
import f.e.a.b.net.api.CryptoManager;
import app.util.AppConfig;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.qrcode.lib.core.encode.QRCodeCreator;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的推荐码
 */
public class RecommenderCodeFragment extends BaseFragment implements RecommenderCodeView {

    public TextView recommenderCodeText;
    public ImageView qrCodeImage;
    public Button copyButton;
    public RecommenderCodePresenter presenter;
    public String recommender;

    /**
     * The arguments bundle is empty because the fragment takes no input; all data is fetched in
     * initData.
     */
    public static RecommenderCodeFragment newInstance() {
        Bundle args = new Bundle();
        RecommenderCodeFragment fragment = new RecommenderCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.my_recommender_code);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommender_code;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        presenter = new RecommenderCodePresenter(this);
        // Both channel values go with each request: the app-wide channel from AppConfig and the
        // client channel from NoCardPayConfig.
        HashMap<String, Object> params = new HashMap<>();
        params.put("channel", AppConfig.getInstance().channel);//渠道信息
        params.put("clientChannel", NoCardPayConfig.clientChannel);
        presenter.requestRecommenderCode(params,RecommenderCodeBean.class, true);
    }

    @Override
    public void initListeners() {
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips copying when no response has set the code yet, or when the decrypted code
                // is empty. In that case the tap is silently ignored, with no toast.
                if (!TextUtils.isEmpty(recommender)) {
                    ClipboardManager clipboard = (ClipboardManager) hostActivity.getSystemService(hostActivity.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Label", recommender);
                    clipboard.setPrimaryClip(clip);
                    DialogUtils.showToast(hostActivity, "复制成功");
                }
            }
        });

    }

    @Override
    public void initViews(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        setupToolbarWithBack(toolbar, true);
        recommenderCodeText = view.findViewById(R.id.recommender_code_tv);
        qrCodeImage = view.findViewById(R.id.qrcode_iv);
        copyButton = view.findViewById(R.id.copy);
    }

    @Override
    public void showRecommenderCode(RecommenderCodeBean bean) {
        // Both values arrive encrypted and are decrypted with CryptoManager. The decrypted code
        // replaces the raw one in the field the copy button reads.
        recommender = bean.getRecommender();
        String url = bean.getUrl();
        recommender = CryptoManager.getInstance().decrypt(recommender, 0, null);//对推荐码解密
        recommenderCodeText.setText(recommender);

        //生成二维码
        if (!TextUtils.isEmpty(url)) {
            url = CryptoManager.getInstance().decrypt(url, 0, null);
        }
        BitmapDrawable logo = (BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher);

        // Builds a square QR code of the decrypted URL, 180 dp per side converted to pixels by
        // DateUtils.dpToPx, with the launcher icon bitmap passed as the logo. An empty URL skips
        // decryption and is handed to createQRCode unchanged.
        Bitmap qrCodeBt = QRCodeCreator.createQRCode(url, DateUtils.dpToPx(180.0F), DateUtils.dpToPx(180.0F), logo.getBitmap());
        qrCodeImage.setImageBitmap(qrCodeBt);

    }

    @Override
    public void onError(MidaRioException exception) {
        // Response codes "99" and "999" take the re-login path. After the user confirms,
        // NoticeService is stopped, LoginActivity is started with loginType taken from
        // NoCardPayConfig.isDebug, and the host activity finishes. Any other code shows the
        // message and pops this fragment on confirm. responseCode must be non-null here or equals
        // throws.
        if (exception.responseCode.equals("99") || exception.responseCode.equals("999")) {
            DialogUtils.showDialog(hostActivity, hostActivity.getString(R.string.dialog_title), exception.errMessage, false, hostActivity.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    hostActivity.stopService(new Intent(hostActivity, NoticeService.class));
                    Intent intent = new Intent();
                    intent.setClass(hostActivity, LoginActivity.class);
                    intent.putExtra("loginType", NoCardPayConfig.isDebug);
                    hostActivity.startActivity(intent);
                    hostActivity.finish();
                }
            });
        } else {
        DialogUtils.showDialog(hostActivity, hostActivity.getString(R.string.dialog_title), exception.errMessage, false, hostActivity.getResources().getString(R.string.dialog_ok), (dialog, which) -> pop());
        }

    }
}
