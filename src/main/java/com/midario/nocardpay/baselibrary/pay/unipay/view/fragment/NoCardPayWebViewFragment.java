package com.midario.nocardpay.baselibrary.pay.unipay.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.PayOrderBean;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;

import app.base.log.Logger;
import unipay.presenter.BankCardPresenter;
import app.util.AppConfig;
import app.util.DateUtils;
import app.util.DialogUtils;
import lib.core.common.base.util.MoneyUtils;
import framework.core.app.base.util.VoiceUtils;

public class NoCardPayWebViewFragment extends BaseFragment {

    public static final String HTML_TITLE_KEY = "SHOW_HTML_TITLE";
    public static final String HTML_URL_KEY = "SHOW_HTML_URL";
    public static final String TRIMMED_IMG_KEY = "EXTRA_KEY_GET_TRIMED_IMG";
    public static final String OCR_CARD_NUMBER_KEY = "OCRBankCardNumber";
    public static final String INPUT_CARD_NUMBER_KEY = "InputBankCardNumber";
    public static final String AMOUNT_KEY = "AMOUNT";
    public String ocrCardNumber = null;
    public String inputCardNumber = null;
    public String cardImageFile = null;
    public Double amount = null;
    public WebView webView;
    public BankCardPresenter bankCardPresenter = null;

    /**
     * amount must not be null, because putDouble unboxes it; the other values may be null.
     */
    public static NoCardPayWebViewFragment newInstance(String html_title, Double amount, String html_url,
                                                       String trimmedImg, String OCRBankCardNumber, String inputBankCardNumber ) {

        Bundle args = new Bundle();
        args.putString(HTML_TITLE_KEY, html_title);
        args.putString(HTML_URL_KEY, html_url);
        args.putDouble(AMOUNT_KEY, amount);
        args.putString(TRIMMED_IMG_KEY, trimmedImg);
        args.putString(OCR_CARD_NUMBER_KEY, OCRBankCardNumber);
        args.putString(INPUT_CARD_NUMBER_KEY, inputBankCardNumber);
        NoCardPayWebViewFragment fragment = new NoCardPayWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 语音播报收款金额
     */
    private void speakReceipt() {

        // Speaks only when the stored voice switch equals the account plus "_1", so account
        // "shop01" needs "shop01_1". The amount is in hundredths and is divided by 100 before
        // formatting, so 1234 is spoken as 12.34 元.
        String account = AccountUtils.getAccount(activity);
        if ((account + "_1").equals(AppConfig.getInstance().getString("KEY_SWITCH_SPEAK_VOICE"))) {
            String speekerId = AppConfig.getInstance().getString("KEY_SWITCH_SPEAK_VOICE_SPEEKERID");
            if (speekerId!=null) {
                VoiceUtils.setSpeaker(String.valueOf(speekerId));
            }
            VoiceUtils.speak("您已成功收款" + DateUtils.formatAmount(MoneyUtils.divide(amount, 100.00)) + "元");
        }
    }

    @Override
    public String getTitle() {
        return getArguments().getString(HTML_TITLE_KEY);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_show_html;
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String url = getArguments().getString(HTML_URL_KEY);
        amount = getArguments().getDouble(AMOUNT_KEY);
        ocrCardNumber = getArguments().getString(OCR_CARD_NUMBER_KEY);
        cardImageFile = getArguments().getString(TRIMMED_IMG_KEY);
        inputCardNumber = getArguments().getString(INPUT_CARD_NUMBER_KEY);
        Logger.info("lfp", "orcBankCardNumber=" + (TextUtils.isEmpty(ocrCardNumber) ? ocrCardNumber : "****") + ",cardImageFile=" + cardImageFile+",inputBankCardNumber="+(TextUtils.isEmpty(inputCardNumber) ? inputCardNumber : "****"));
        // Needs webView, which initViews assigns, so initViews must have run before this method.
        webView.loadUrl(url);
        //初始化播报
        VoiceUtils.init(activity);
    }

    @Override
    public void initViews(View rootView) {
        setupToolbarWithBack(rootView.findViewById(R.id.toolbar), true);

        bankCardPresenter = new BankCardPresenter();

        webView = rootView.findViewById(R.id.url_body_web_view);

        // Storage and caching are off so the page is not served from cache. JavaScript stays on
        // because the page reports back through JsBridge.
        webView.getSettings().setDomStorageEnabled(false);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);

        // setMixedContentMode exists only from API 21, so older devices keep the WebView's own
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.addJavascriptInterface(new JsBridge(), "senderModel");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith("upwrp://")) {                //点击按钮跳转到银联应用支付
                    if (DateUtils.isAppInstalled(activity,"com.unionpay")){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }else{
                        DialogUtils.showToast(activity,"当前手机未安装银联云闪付，请安装后重试。");
                    }
                } else {
                    view.loadUrl(url);
                }

                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the VoiceUtils set up in initData before the base class tears down.
        VoiceUtils.release();
        super.onDestroy();
    }

    public class JsBridge {
        public JsBridge() {
        }

        @JavascriptInterface
        public void paySuccessHandler(String arg) {

            // An empty string, or the text JavaScript produces for an undefined value, means no
            // result: nothing is parsed, spoken or uploaded.
            if (TextUtils.isEmpty(arg) || "undefined".equals(arg)) {
                Logger.error("ssx", "pay fail args is empty or undefine,don't need unload purchase card.");
                return;
            }
            Logger.debug("ssx", "result_page:" + arg);
            Gson parser = new Gson();
            PayOrderBean payOrderBean = null;

            try {
                // A JSON literal null gives a null bean, and the toString call on it then throws.
                // That case and any parse error land in the catch, which leaves payOrderBean null,
                // so no upload follows.
                payOrderBean = parser.fromJson(arg, new TypeToken<PayOrderBean>() {}.getType());

                Logger.info("lfp", "payOrderBean=" + payOrderBean.toString());

                //00为交易成功
                if (!TextUtils.isEmpty(payOrderBean.getStatus())) {
                    if ("00".equals(payOrderBean.getStatus())) {
                        //语音播报 收款金额收款成功
                        speakReceipt();
                    }
                }
            } catch (Exception e) {
                Logger.error("ssx", "The response args is not a json string .");
                payOrderBean = null;
            }

            // The upload runs for any parsed result, not only status "00", and only when at least
            // one of cardImageFile, inputCardNumber or ocrCardNumber is non-empty. For example,
            // with only inputCardNumber set, the other two are still passed as they are.
            if(payOrderBean!=null) {
                String merchantCode = AccountUtils.getMerchantCode(activity);
                if (!(TextUtils.isEmpty(cardImageFile)) || !(TextUtils.isEmpty(inputCardNumber)) || !(TextUtils.isEmpty(ocrCardNumber))){
                    bankCardPresenter.uploadBankCardPics(cardImageFile, inputCardNumber,
                            payOrderBean.getTransTime(), payOrderBean.getTransSN(), merchantCode, ocrCardNumber,false);
                }
            }

        }
    }
}
