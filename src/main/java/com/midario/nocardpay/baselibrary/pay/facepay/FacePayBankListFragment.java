/*
 * Shows the confirmation screen for a face payment: the transaction details from a PayReqBean, a
 * list of bound bank cards, a service agreement checkbox and a pay button. The card list comes
 * from the fragment arguments or, when none were passed, from a presenter query whose result
 * returns through showHistoryBankList. The current choice is kept in selectedCard. A pay tap
 * checks the agreement, the card and the location permission, copies the card's details into
 * payReqBean, then either opens the payment web page or moves to FaceNotSamePayFragment. Deleting
 * a row records its position, asks the presenter to unbind, removes the row on success and reloads
 * the list. The location service is started in initData and released in onDestroy, and initData
 * uses the views that initViews assigns.
 */
package com.midario.nocardpay.baselibrary.pay.facepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.annotation.NonNull;

import com.midario.nocardpay.baselibrary.NoCardPayApplication;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.model.PageForm;
import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.main.home.model.bean.PayReqBean;
import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.HistoryBankList;
import com.midario.nocardpay.baselibrary.pay.unipay.view.fragment.NoCardPayWebViewFragment;
import com.midario.nocardpay.baselibrary.pay.unipay.view.fragment.ShowHTMLFragment;
import com.midario.nocardpay.baselibrary.widget.CustomListView;
import com.umeng.analytics.MobclickAgent;

import app.pay.url.PayUrlBuilder;
import app.facepay.bankcard.adapter.BankCardAdapter;
import app.pay.client.core.payment.face.presenter.FacePayPresenter;
import facepay.view.BaseResultView;
import app.base.log.Logger;
import app.base.photo.PhotoUploadManager;
import app.base.permission.PermissionConstants;
import app.base.permission.PermissionHelper;
import f.e.a.b.net.api.CryptoManager;
import lib.core.common.base.util.MoneyUtils;
import app.util.AppConfig;
import app.util.DateUtils;
import app.util.DialogUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述:刷脸支付的银行卡列表
 */
public class FacePayBankListFragment extends BaseFragment implements BaseResultView
{
    /**
     * Request codes that onFragmentResult uses to tell the two results apart: an added card with
     * RESULT_OK reloads the list, and any payment result pops this page.
     */
    public static final int REQUEST_CODE_ADD_BANK_CARD = 10011;
    public static final int REQUEST_CODE_PAY_RESULT    = 10002;

    public Button btnPay;
    public TextView tvPayer;
    public CustomListView lvCard;
    public LinearLayout llAddCard;

    public TextView tvAccount;
    public TextView tvTransTime;
    public TextView tvShopName;
    public TextView tvAmount;
    public AppCompatEditText etOrderRemark;

    public CheckBox checkBox;
    public TextView tvAgreement;
    public PayReqBean payReqBean;
    public FacePayPresenter presenter;
    public BankCardAdapter cardAdapter;
    public PhotoUploadManager locationService;
    public PermissionHelper permissionHelper;
    public PermissionListener permissionCallback;
    public HistoryBankList.CardInfo selectedCard;
    public ArrayList<HistoryBankList.CardInfo> cardInfos;
    public String[] locationPermissions = PermissionConstants.LOCATION;

    /**
     * Packs the request and the optional card list under the keys "payreqbean" and "cardList",
     * which initData reads back; a null or empty list makes initData query the cards from the
     * server instead.
     */
    public static FacePayBankListFragment newInstance(PayReqBean payReqBean, ArrayList<HistoryBankList.CardInfo> cardInfos)
    {
        FacePayBankListFragment fragment = new FacePayBankListFragment();
        Bundle args = new Bundle();
        args.putParcelable("payreqbean", payReqBean);
        args.putParcelableArrayList("cardList", cardInfos);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Index of the row whose delete was last tapped, -1 until then; onUnbindCardSuccess removes
     * that row. This is separate from cardAdapter.selectedPosition, which marks the highlighted
     * card.
     */
    public int selectedPosition = -1;

    /**
     * Sends only the card id. The position must be a valid index into cardInfos, otherwise get
     * throws IndexOutOfBoundsException.
     */
    private void unbindCard(final int position)
    {
        HistoryBankList.CardInfo cardInfo = cardInfos.get(position);
        String cardid = cardInfo.getCardId();
        HashMap<String, Object> params = new HashMap<>();
        params.put("cardId", cardid);
        //解绑
        presenter.unbindCard(params, false);
    }

    /**
     * The query is filtered by the configured channel, and its result is delivered to
     * showHistoryBankList.
     */
    private void loadBankList()
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("channel", NoCardPayConfig.channel);
        presenter.queryCardList(params, true);
    }

    @Override
    public void showHistoryBankList(HistoryBankList result)
    {
        // A null result leaves the current list and selection unchanged.
        if (result != null)
        {
            // With a non-empty list, the first card is preselected and the adapter highlight is
            // reset to 0 so the two agree. With an empty or null list, only selectedCard is
            // cleared and the adapter keeps its rows; a later pay tap then sees no cards and shows
            // the bind card alert.
            cardInfos = result.getList();
            Logger.debug("ssx", "cardInfos:" + (cardInfos == null ? 0 : cardInfos.size()));
            if (cardInfos != null && cardInfos.size() > 0)
            {
                selectedCard = cardInfos.get(0);
                cardAdapter.selectedPosition = 0;
                cardAdapter.setItems(cardInfos);
            }
            else
            {
                selectedCard = null;
            }
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_card_list;
    }

    @Override
    public String getTitle()
    {
        return "交易确认";
    }

    @Override
    public void initData(Bundle savedInstanceState)
    {
        // The same presenter returns both the card list and the unbind outcome to this fragment
        // through its BaseResultView callbacks.
        presenter = new FacePayPresenter();
        presenter.setBankCardListView(this);//获取银行卡
        presenter.setUnbindView(this);//解绑
        permissionHelper = new PermissionHelper(_mActivity);
        //获取定位信息
        locationService = ((NoCardPayApplication) _mActivity.getApplication()).getLocationService();
        locationService.registerListener();
        locationService.start();

        Bundle bundle = getArguments();
        if (bundle != null)
        {
            // When the arguments are missing, payReqBean stays null and no card query is made.
            payReqBean = bundle.getParcelable("payreqbean");
            cardInfos = bundle.getParcelableArrayList("cardList");
            if (cardInfos != null && cardInfos.size() > 0)
            {
                Logger.debug("ssx", "cardInfos:" + cardInfos.toString());
                //默认第一个选中
                selectedCard = cardInfos.get(0);
            }
            else
            {//接口获取银行卡列表
                loadBankList();
            }
        }

        // The adapter first gets the list from the arguments, which may be null;
        // showHistoryBankList gives it the server list later.
        cardAdapter = new BankCardAdapter(_mActivity);
        cardAdapter.setItems(cardInfos);
        lvCard.setAdapter(cardAdapter);

        if (payReqBean != null)
        {
            if (!TextUtils.isEmpty(payReqBean.getMerchantCode()))
            {
                tvAccount.setText(payReqBean.getMerchantCode());
            }

            if (!TextUtils.isEmpty(payReqBean.getShopname()))
            {
                tvShopName.setText(payReqBean.getShopname());
            }

            if (!TextUtils.isEmpty(payReqBean.getTransTime()))
            {
                tvTransTime.setText(payReqBean.getTransTime());
            }

            if (!TextUtils.isEmpty((String.valueOf(payReqBean.getAmount()))))
            {

                // The amount is divided by 100 before formatting, so a stored 1234 becomes 12.34
                // before DateUtils.formatAmount is applied. The span from 0 to 1 turns only the
                // leading yen sign gray.
                SpannableStringBuilder builder = new SpannableStringBuilder("\u00a5" + DateUtils.formatAmount(MoneyUtils.divide(payReqBean.getAmount(), 100.0d)));
                ForegroundColorSpan graySpan = new ForegroundColorSpan(_mActivity.getResources().getColor(R.color.text_gray));
                builder.setSpan(graySpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvAmount.setText(builder);
            }

            //商户订单描述
            if (!TextUtils.isEmpty(payReqBean.getOrderRemark()))
            {
                etOrderRemark.setText(payReqBean.getOrderRemark());
            }

            String userName = payReqBean.getUserName();
            if (!TextUtils.isEmpty(userName))
            {
                // R.string.str_payer_name is a format string that takes the user name as its
                // argument.
                tvPayer.setText(String.format(_mActivity.getResources().getString(R.string.str_payer_name), userName));
            }
        }
        cardAdapter.setOnCardActionListener(new BankCardAdapter.OnCardActionListener()
        {
            @Override
            public void onDelete(final int position)
            {
                // The position is kept so that onUnbindCardSuccess can remove this row once the unbind
                // call succeeds.
                selectedPosition = position;
                DialogUtils.showConfirmDialog(_mActivity, _mActivity.getString(R.string.tip), _mActivity.getString(R.string.str_unbindcard), _mActivity.getString(R.string.dialog_ok), (dialog, which) -> {
                    unbindCard(position);
                    dialog.dismiss();
                }, _mActivity.getString(R.string.dialog_cancel), (dialog, which) -> {
                    dialog.dismiss();
                });
            }

            @Override
            public void onSelect(int position)
            {
                if (cardInfos != null && cardInfos.size() > 0)
                {
                    selectedCard = cardInfos.get(position);
                    Logger.debug("ssx", "当前选择卡片信息:" + selectedCard.toString());
                }
            }
        });

        // Used only for the 1008 request made from the pay click. On success it repeats the
        // click's steps for the card that was checked before the request was made.
        permissionCallback = new PermissionListener()
        {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> perms)
            {
                // 1008 must match the request code passed to requestPermissions in initListeners.
                if (requestCode == 1008)
                {
                    //已获取到定位权限
                    NoCardPayApplication.getInstance().getLocationService().start();
                    // selectedCard is non-null here, because the pay click returns early when no
                    // card is selected and only then asks for the permission.
                    payReqBean.setCardId(selectedCard.getCardId());
                    // The card keeps its mobile number encrypted, and it is decrypted before it is
                    // put into the request.
                    payReqBean.setBankPhone(CryptoManager.getInstance().decrypt(selectedCard.getMobile(), 0, null));
                    payReqBean.setBankName(selectedCard.getBankName());
                    payReqBean.setBankNO(selectedCard.getCardNo());

                    // Any selfFlag other than "00" is handled as a payment by a different payer in
                    // FaceNotSamePayFragment.
                    if ("00".equals(selectedCard.getSelfFlag()))
                    {
                        //本人交易
                        startPay();
                    }
                    else
                    {
                        startFragment(FaceNotSamePayFragment.newInstance(payReqBean));
                    }
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> perms)
            {
                // The settings dialog (request code 300) appears only when a permission was denied
                // permanently. Otherwise nothing happens, and the user can tap pay again to be
                // asked once more.
                if (AndPermission.hasAlwaysDeniedPermission(_mActivity, perms))
                {
                    AndPermission.defaultSettingDialog(FacePayBankListFragment.this, 300).show();
                }
            }
        };
    }

    @Override
    public void initListeners()
    {
        // The checks run in this order: agreement ticked, at least one card, a card selected,
        // location permission granted. The first check that fails shows its message and stops.
        btnPay.setOnClickListener((view) -> {
            if (!checkBox.isChecked())
            {
                DialogUtils.showToast(_mActivity, _mActivity.getString(R.string.pay_service_tip));
                return;
            }
            // A null or empty card list skips every later step and asks the user to bind a card.
            if (cardInfos != null && cardInfos.size() > 0)
            {
                if (selectedCard == null)
                {
                    DialogUtils.showAlertDialog(_mActivity, _mActivity.getResources().getString(R.string.dialog_title), _mActivity.getResources().getString(R.string.select_cardno), false);
                    return;
                }
                // Without the permission, the request goes out with code 1008 and the payment
                // continues in permissionCallback.onSucceed.
                if (permissionHelper.hasPermissions(locationPermissions))
                {
                    //已获得定位权限
                    payReqBean.setCardId(selectedCard.getCardId());
                    payReqBean.setBankPhone(CryptoManager.getInstance().decrypt(selectedCard.getMobile(), 0, null));
                    payReqBean.setBankName(selectedCard.getBankName());
                    payReqBean.setBankNO(selectedCard.getCardNo());

                    if ("00".equals(selectedCard.getSelfFlag()))
                    {
                        // The button is disabled before starting the payment so that a second tap
                        // cannot start another payment with the same request.
                        btnPay.setEnabled(false);
                        //本人交易
                        startPay();
                    }
                    else
                    {
                        startFragment(FaceNotSamePayFragment.newInstance(payReqBean));
                    }
                }
                else
                {
                    permissionHelper.requestPermissions(1008, permissionCallback, locationPermissions);
                }
            }
            else
            {
                DialogUtils.showAlertDialog(_mActivity, _mActivity.getResources().getString(R.string.dialog_title), _mActivity.getResources().getString(R.string.bind_card), false);
            }
        });
        // The new card page is opened for a result under REQUEST_CODE_ADD_BANK_CARD, with
        // PageForm.CARD_LIST as its second argument.
        llAddCard.setOnClickListener((view) -> {
            //跳转到新增绑卡
            startForResult(FacePayAddBankFragment.createWithPayRequest(payReqBean, PageForm.CARD_LIST), REQUEST_CODE_ADD_BANK_CARD);
        });
        tvAgreement.setOnClickListener(view -> {
            //支付服务协议
            start(ShowHTMLFragment.newInstance(getString(R.string.pay_service_title), NoCardPayConfig.registration));
        });
    }

    @Override
    public void initViews(View rootView)
    {
        // Every view field used by initData and initListeners is assigned here. The order remark
        // is made non-focusable, so it only displays the merchant's text.
        setupToolbarWithBack(rootView.findViewById(R.id.toolbar),true);
        btnPay = rootView.findViewById(R.id.btn_pay);
        tvPayer = rootView.findViewById(R.id.tv_payer);
        lvCard = rootView.findViewById(R.id.lv_card);
        llAddCard = rootView.findViewById(R.id.ll_add_card);

        tvAccount = rootView.findViewById(R.id.tv_account);
        tvTransTime = rootView.findViewById(R.id.tv_trans_time);
        tvShopName = rootView.findViewById(R.id.tv_shopname);
        tvAmount = rootView.findViewById(R.id.tv_amount);
        etOrderRemark = rootView.findViewById(R.id.et_orderRemark);
        etOrderRemark.setFocusable(false);

        checkBox = rootView.findViewById(R.id.checkbox);
        tvAgreement = rootView.findViewById(R.id.tv_agreement);
        tvAgreement.setText(getString(R.string.pay_service));
    }

    @Override
    public void onUnbindCardSuccess(BaseResponseBean data)
    {
        // selectedPosition is the row recorded in onDelete. The list is then fetched again, and
        // showHistoryBankList resets the selection to the first card.
        cardAdapter.removeAt(selectedPosition);
        Logger.debug("ssx", "解绑成功");
        loadBankList();
    }

    /**
     * 处理添加银行卡和支付的返回
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data)
    {
        super.onFragmentResult(requestCode, resultCode, data);
        if (REQUEST_CODE_ADD_BANK_CARD == requestCode)
        {
            Logger.debug("ssx", "添加银行卡返回 resultCode：" + resultCode);
            if (resultCode == Activity.RESULT_OK)
            {
                //刷新卡列表
                loadBankList();
            }
        }
        else if (REQUEST_CODE_PAY_RESULT == requestCode)
        {
            Logger.debug("ssx", "支付返回  当前页面pop resultCode：" + resultCode);
            // The page is popped whatever resultCode the payment page returned.
            pop();//模拟返回
        }
    }

    @Override
    public void onDestroy()
    {
        // locationService is the instance obtained in initData, so this depends on initData having
        // run.
        locationService.unregisterListener();
        locationService.release();
        super.onDestroy();
    }

    /**
     * The pay click disables the button before calling this, so the address failure path enables
     * it again. Otherwise the payment web page opens with a URL built from payReqBean, and its
     * result comes back under REQUEST_CODE_PAY_RESULT.
     */
    public void startPay()
    {
        String title = _mActivity.getString(R.string.pay_result);
        // The address comes from AppConfig, not from locationService, so the location result must
        // already be stored there before pay is tapped.
        if (handleAddressError(AppConfig.getInstance().getString("address")))
        {
            btnPay.setEnabled(true);
            return;
        }
        startForResult(NoCardPayWebViewFragment.newInstance(title,
                payReqBean.getAmount(), PayUrlBuilder.build(_mActivity, payReqBean), "", "", ""), REQUEST_CODE_PAY_RESULT);
    }

    /**
     * 获取的地址为空或包含"E"时提示，返回true
     */
    private boolean handleAddressError(String addressInfo)
    {
        // An empty address, or one that contains "E", counts as no location. The method shows the
        // dialog and returns true, and startPay then stops before opening the payment page.
        if (TextUtils.isEmpty(addressInfo) || addressInfo.contains("E"))
        {
            // The confirm button reports the device brand and SDK level to analytics, stops the
            // location service and closes the dialog. The other button opens the system location
            // settings with request code 100.
            DialogUtils.showConfirmDialog(_mActivity, _mActivity.getString(R.string.dialog_title), _mActivity.getString(R.string.message_alert_no_found_gps), _mActivity.getString(R.string.dialog_ok),
                    (dialog, which) -> {
                        // 统计获取不到地理位置的机型
                        MobclickAgent.reportError(_mActivity, "同名交易-获取不到地理位置:" + Build.BRAND + " Android:" + Build.VERSION.SDK_INT);
                        // 停止定位服务
                        locationService.stop();
                        dialog.dismiss();
                    }, _mActivity.getString(R.string.go_setting),
                    (dialog, which) -> {
                        Intent intent = new Intent();
                        // 打开手机GPS定位（系统定位）功能权限
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 100);
                    });
            return true;
        }
        return false;
    }


}
