/*
 * Drives the card-change form and its server calls through three presenters, which call back
 * through the view interfaces this class implements. initViews binds the widgets and builds the
 * bank picker. initData then creates the presenters, takes merchInfo from saved state or else the
 * arguments, seeds the selected bank and branch from it and fills the form; it needs the views
 * already bound. On each visibility the bank list is fetched into the picker. Picking a bank
 * resets the branch and card number, typing in the branch field runs a search, and submit checks
 * the form before sending encrypted personal fields with the SMS code.
 */
package com.midario.nocardpay.baselibrary.bankmanager.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.account.model.bean.VerificationCodeBean;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.main.mine.model.bean.MerchInfo;
import com.midario.nocardpay.baselibrary.pay.unipay.view.fragment.ShowHTMLFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.BankList;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.SubBankBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.widgets.HPSubBankEditView;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;
import com.midario.nocardpay.baselibrary.widget.BankCardNoEditTextView;

import presenter.AccountModifyPresenter;
import presenter.VerificationCodePresenter;
import app.ui.callback.EmptyView;
import app.ui.callback.LoadingView;
import app.bank.presenter.BankPresenter;
import app.bank.view.BankListView;
import app.bank.view.SubBankView;
import f.e.a.b.net.api.CryptoManager;
import app.base.log.Logger;
import app.util.AppConfig;
import app.util.DateUtils;
import app.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form for changing the bound card: a bank picked from a list, an optional branch found by keyword
 * search, the new card number and an SMS code. Presenters call back through the view interfaces.
 * onCodeSent means the code was sent, and onModifySuccess means the change succeeded.
 */
public class ModifyBankFragment extends BaseFragment implements BankListView, SubBankView, EmptyView, LoadingView {

    /**
     * Number of branches asked for per keyword search in requestSubBanks.
     */
    public static final int PAGE_SIZE = 30;

    public TextView phoneView, ownerNameView, getCodeButton, agreementView;

    public Button submitButton;

    public TextView bankNameView;

    public HPSubBankEditView subBankEdit;

    public BankCardNoEditTextView bankCardNoEdit;

    public EditText verifyCodeEdit;

    public CheckBox agreementCheckBox;

    public BankPresenter bankPresenter;

    public VerificationCodePresenter verifyCodePresenter;

    public AccountModifyPresenter bindCardPresenter;

    public CountDownTimer countDownTimer;

    /**
     * Full bank entries from the last list response; the picker's select callback indexes into it
     * with the chosen row.
     */
    public List<BankList.ListBean> bankList;

    /**
     * Names handed to the picker, rebuilt in showBankList; a name appearing more than once in the
     * response is added only once.
     */
    public List<String> bankNames;

    /**
     * Read from the arguments in initViews and possibly replaced from saved state in initData; it
     * supplies the holder name for submitBindCard and the card page opened on back.
     */
    public MerchInfo merchInfo;

    /**
     * Row holding the branch field; shown only while the current bank needs a branch.
     */
    public TableRow subBankRow;

    /**
     * 切换银行账户选择器
     */
    public com.bigkoo.pickerview.view.OptionsPickerView<String> bankPicker;

    /**
     * 当前选中的银行
     */
    public BankList.ListBean selectedBank = new BankList.ListBean();

    /**
     * 当前选中的支行
     */
    public SubBankBean.ListBean selectedSubBank;

    /**
     * Countdown tick length in milliseconds; with the 60000 ms total set in initData the code
     * button counts down for about 60 seconds.
     */
    public final int tickInterval = 1000;

    public static ModifyBankFragment newInstance(MerchInfo merchInfo) {
        Bundle arg = new Bundle();
        arg.putParcelable("merchInfo", merchInfo);
        ModifyBankFragment fragment = new ModifyBankFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * 验证码发送成功
     */
    @Override
    public void onCodeSent() {
        DialogUtils.showToast(activity, activity.getString(R.string.send_verfcode_success));
    }

    /**
     * 绑定成功
     */
    @Override
    public void onModifySuccess() {
        DialogUtils.showToast(activity, activity.getString(R.string.modifybank_success));
        pop();
    }

    @Override
    public String getTitle() {
        return getString(R.string.modify_bank);
    }

    /**
     * Linear scan for the first entry whose bank code equals bankCode. For codes ["A", "B", "C"]
     * and "B" it returns 1. It returns -1 for an empty list, a null or empty code, or no match;
     * bankList itself must not be null.
     */
    public int findBankIndex(List<BankList.ListBean> bankList, String bankCode) {
        if (bankList.isEmpty() || TextUtils.isEmpty(bankCode)) {
            return -1;
        }
        for (int i = 0; i < bankList.size(); i++) {
            if (bankCode.equals(bankList.get(i).getBankCode())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_modify_bank;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        /**
         * 数据初始化操作
         */
        bankPresenter = new BankPresenter(activity);
        // One BankPresenter serves both the bank list and the branch search, so it is registered
        // for both views.
        bankPresenter.setBankListView(this);
        bankPresenter.setSubBankView(this);

        verifyCodePresenter = new VerificationCodePresenter();
        verifyCodePresenter.setCodeView(this);

        bindCardPresenter = new AccountModifyPresenter(activity);
        bindCardPresenter.setAccountView(this);

        bankNames = new ArrayList<>();
        bankList = new ArrayList<>();
        // Both selections are replaced here, so each view creation starts again from the stored
        // card rather than from an earlier pick.
        selectedBank = new BankList.ListBean();
        selectedSubBank = new SubBankBean.ListBean();

        // Saved state wins over the arguments, so a recreated fragment keeps the MerchInfo written
        // in onSaveInstanceState; if the saved bundle holds none, merchInfo keeps the value
        // initViews read from the arguments.
        if (savedInstanceState != null) {
            MerchInfo cachedMerchInfo = (MerchInfo)savedInstanceState.getParcelable("merchInfo");
            if (cachedMerchInfo != null) {
                this.merchInfo = cachedMerchInfo;
                Logger.info("tzq", "数据恢复:" + cachedMerchInfo.toString());
            }
        } else {
            merchInfo = getArguments().getParcelable("merchInfo");
        }
        String phone = AccountUtils.getPhone(activity);
        // From here on merchInfo must be non-null. Seeding the selection from the current card
        // means a submit without a new pick resends that card's bank and branch codes.
        selectedBank.setBankCode(merchInfo.getBankCode());
        selectedBank.setBankName(merchInfo.getBankName());
        selectedSubBank.setSubBankCode(merchInfo.getSubBankCode());
        selectedSubBank.setSubBankName(merchInfo.getSubBranchName());
        // The branch flag is set to "1" only when both branch name and code are stored; the submit
        // checks and submitBindCard then treat a branch as required and send its code.
        if (!TextUtils.isEmpty(merchInfo.getSubBranchName()) && !TextUtils.isEmpty(merchInfo.getSubBankCode())) {
            selectedBank.setSubBankFlag("1");
        }
        bankNameView.setText(merchInfo.getBankName());
        ownerNameView.setText(DateUtils.maskName(merchInfo.getName()));
        phoneView.setText(DateUtils.maskPhone(phone));
        bankCardNoEdit.setText(DateUtils.formatCardNo(merchInfo.getCardNum()));
        subBankEdit.setText(merchInfo.getSubBranchName());

        // onTick shows whole seconds left, e.g. 42500 ms remaining gives 42 followed by the
        // resource text.
        countDownTimer = new CountDownTimer(60000, tickInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText(millisUntilFinished / 1000 + activity.getString(R.string.letter_getVefCode));
            }

            @Override
            public void onFinish() {
                // This is the only place the code button is enabled again after a request.
                getCodeButton.setEnabled(true);
                getCodeButton.setText(activity.getString(R.string.getvercode));
            }
        };

        // 如果没有支行编码，则隐藏支行选项
        if (TextUtils.isEmpty(merchInfo.getSubBankCode())) {
            subBankRow.setVisibility(View.GONE);
        } else {
            subBankRow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListeners() {
        bankNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bankPicker is built in initViews and gets its names only when showBankList runs.
                bankPicker.show();
            }
        });

        // 提交数据(修改银行卡校验)
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first failure: agreement, bank, branch
                // when the bank needs one, card number, then code.
                if (!agreementCheckBox.isChecked()) {
                    DialogUtils.showToast(activity, activity.getString(R.string.privacy_policy_tip));
                    return;
                }

                String verifyCode = verifyCodeEdit.getText().toString();
                // Spaces are removed, so a grouped entry such as "1234 5678" is sent as
                // "12345678".
                String cardNo = bankCardNoEdit.getText().toString().replace(" ", "");
                if (selectedBank == null) {
                    DialogUtils.showToast(activity, activity.getString(R.string.public_opening_bank_hint));
                    return;
                }
                // selectedSubBank is null after a new bank is picked, until a branch is chosen
                // from the search results or arrives through onFragmentResult.
                if ("1".equals(selectedBank.getSubBankFlag()) && selectedSubBank == null) {
                    DialogUtils.showToast(activity, activity.getString(R.string.public_opening_bank_hint));
                    return;
                }
                if (TextUtils.isEmpty(cardNo)) {
                    DialogUtils.showToast(activity, activity.getString(R.string.public_bank_Name_hint));
                    return;
                }
                if (TextUtils.isEmpty(verifyCode)) {
                    DialogUtils.showToast(activity, activity.getString(R.string.verfcode));
                    return;
                }

                String bankCode = selectedBank.getBankCode();
                submitBindCard(verifyCode, cardNo, bankCode);
            }
        });

        subBankEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher also fires on programmatic setText, so clearing the field in the
                // picker and filling it after a branch pick each start a search. With no selected
                // bank, or a bank code of "-1", a dialog is shown instead.
                if (selectedBank != null && !"-1".equals(selectedBank.getBankCode())) {
                    String searchText = s.toString();
                    requestSubBanks(selectedBank.getBankCode(), searchText);
                } else {
                    String title = activity.getString(R.string.tip);
                    String msg = activity.getString(R.string.select_bank_tip);
                    DialogUtils.showDialog(activity, title, msg, true);
                }
            }
        });

        subBankEdit.setLisenter(new HPSubBankEditView.OnSubBankSelectedListener() {
            @Override
            public void onSubBankSelected(SubBankBean.ListBean subBankInfo) {
                // The chosen entry replaces selectedSubBank; writing its name into the field fires
                // the watcher again and searches with that name.
                selectedSubBank = subBankInfo;
                subBankEdit.setText(selectedSubBank.getSubBankName());
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled and the countdown started before the request goes out, so
                // it stays disabled until onFinish whatever the request returns.
                getCodeButton.setEnabled(false);
                countDownTimer.start();
                requestVerifyCode();
            }
        });

        // 政策说明
        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the policy page from NoCardPayConfig.privacy on top of this form, so
                // returning leaves the form as it was.
                start(ShowHTMLFragment.newInstance(getString(R.string.privacy_policy_title), NoCardPayConfig.privacy));
            }
        });
    }

    @Override
    public void initViews(View rootView) {
        // Read here so the toolbar listener has a MerchInfo even before initData runs; initData
        // may replace it with the saved copy.
        merchInfo = getArguments().getParcelable("merchInfo");
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        setupToolbarWithListener(toolbar, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like system back in onBackPressedSupport, this replaces the form with a fresh
                // card page built from the MerchInfo held here, not from the submitted data.
                startWithPop(BankManagerFragment.newInstance(merchInfo));
            }
        });
        subBankEdit = rootView.findViewById(R.id.sub_bank);
        bankCardNoEdit = rootView.findViewById(R.id.bank_no);
        verifyCodeEdit = rootView.findViewById(R.id.et_verfcode);
        getCodeButton = rootView.findViewById(R.id.btn_getcode);
        submitButton = rootView.findViewById(R.id.btn_submit);
        agreementCheckBox = rootView.findViewById(R.id.checkbox);
        agreementView = rootView.findViewById(R.id.tv_agreement);
        agreementView.setText(getString(R.string.privacy_policy));
        ownerNameView = rootView.findViewById(R.id.bank_handler);
        phoneView = rootView.findViewById(R.id.tv_phone);
        bankNameView = rootView.findViewById(R.id.bank_name);
        subBankRow = rootView.findViewById(R.id.tr_subbank);
        bankPicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(activity, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The branch text, the branch selection and the card number are cleared because
                // they belonged to the previously chosen bank.
                subBankEdit.setText("");
                selectedSubBank = null;
                bankCardNoEdit.setText("");
                selectedBank = bankList.get(options1);
                String bankName = selectedBank.getBankName();
                if (!TextUtils.isEmpty(bankName)) {
                    bankNameView.setText(bankName);
                }

                // 如果选中银行不支持支行，则隐藏支行选项
                if (!selectedBank.getSubBankFlag().equals("1")) {
                    subBankRow.setVisibility(View.GONE);
                } else {
                    subBankRow.setVisibility(View.VISIBLE);
                }
            }
        }).setContentTextSize(21).build();
    }

    @Override
    public boolean onBackPressedSupport() {
        startWithPop(BankManagerFragment.newInstance(merchInfo));
        // Returning true consumes the back press, so the default pop does not also run.
        return true;
    }

    @Override
    public void showSubBanks(SubBankBean subBankBean) {
        // Hands the page of matches from requestSubBanks to the branch field.
        subBankEdit.setSubBankList(subBankBean.getList());
    }

    @Override
    public void showBankList(BankList bankList) {
        // The list is fetched again each time the page becomes visible. The names are rebuilt on
        // each refresh, so refreshes do not duplicate picker entries.
        this.bankList = bankList.getList();
        bankNames.clear();
        for (BankList.ListBean bankItem : bankList.getList()) {
            String bankName = bankItem.getBankName();
            if (!bankNames.contains(bankName)) {
                bankNames.add(bankName);
            }
        }
        // Preselects the merchant's current bank code, or passes -1 when it is absent. This
        // happens before setPicker installs the rebuilt names.
        int bankIndex = findBankIndex(bankList.getList(), merchInfo.getBankCode());
        bankPicker.setSelectOptions(bankIndex);
        bankPicker.setPicker(bankNames);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // A branch returned under the "subBank" key is taken only for request code 1000 with
        // RESULT_OK, and it then replaces selectedSubBank just like a pick from the search list.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Logger.debug("tzq", String.valueOf(data.size()));
                selectedSubBank = data.getParcelable("subBank");
                Logger.info("tzq", subBankEdit.toString());
                subBankEdit.setText(selectedSubBank.getSubBankName());
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops any further ticks from writing to the button once the view is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.info("tzq", "数据保存:" + merchInfo.toString());
        // Pairs with the restore in initData, which reads the same "merchInfo" key.
        outState.putParcelable("merchInfo", merchInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The list is requested on every visibility, not once in initData.
        requestBankList();
    }

    private void requestBankList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("channel", AppConfig.getInstance().channel);
        // Skips the request if initData has not yet created the presenter.
        if (bankPresenter != null) {
            bankPresenter.queryBankList(params, BankList.class, true);
        }
    }

    /**
     * 提交银行卡资料修改
     */
    private void submitBindCard(String verifyCode, String cardNo, String bankCode) {
        Map<String, Object> params = new HashMap<>();
        String phone = AccountUtils.getPhone(activity);
        // Phone, holder name, card number and account go through CryptoManager.encrypt with the
        // same arguments; bank code, branch code and the remaining flow fields are sent as plain
        // text.
        params.put("phone", CryptoManager.getInstance().encrypt(phone, 1, null));
        params.put("name", CryptoManager.getInstance().encrypt(merchInfo.getName(), 1, null));
        params.put("cardNum", CryptoManager.getInstance().encrypt(cardNo, 1, null));
        params.put("account", CryptoManager.getInstance().encrypt(AccountUtils.getAccount(activity), 1, null));
        params.put("bankCode", bankCode);
        // subBankCode is sent only when the bank needs a branch and the chosen branch has a code.
        // For such banks the submit checks have already made sure selectedSubBank is non-null.
        if (selectedBank != null && "1".equals(selectedBank.getSubBankFlag())) {
            if (!TextUtils.isEmpty(selectedSubBank.getSubBankCode())) {
                params.put("subBankCode", selectedSubBank.getSubBankCode());
            }
        }
        params.put("channel", AppConfig.getInstance().channel);
        params.put("verifyCode", verifyCode);
        // The same action value is sent with the SMS code request in requestVerifyCode.
        params.put("action", "changeBindCard");
        params.put("newBankFlag", "1");
        params.put("oauthTpye", "03");
        params.put("protocolVersion", "1.0.1");
        bindCardPresenter.requestCardChange(params, true);
    }

    /**
     * 获取支行信息
     * @param bankCode 银行编码
     * @param searchText 搜索关键字
     */
    private void requestSubBanks(String bankCode, String searchText) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("channel", AppConfig.getInstance().channel);
        params.put("bankCode", String.valueOf(bankCode));
        params.put("searchText", searchText);
        params.put("pageSize", PAGE_SIZE);
        if (bankPresenter != null) {
            // Called from the text watcher, so every change to the branch field sends one search
            // of up to PAGE_SIZE results.
            bankPresenter.querySubBanks(params, SubBankBean.class, false);
        }
    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode() {
        Map<String, Object> params = new HashMap<>();
        // Both "account" and "phone" carry the encrypted phone number from AccountUtils.getPhone.
        String account = CryptoManager.getInstance().encrypt(AccountUtils.getPhone(activity), 1, null);
        params.put("account", account);
        params.put("action", "changeBindCard");
        String phone = CryptoManager.getInstance().encrypt(AccountUtils.getPhone(activity), 1, null);
        params.put("phone", phone);
        // Debug builds send the configured channel; all other builds send a fixed channel name.
        if (NoCardPayConfig.isDebug) {
            params.put("channel", AppConfig.getInstance().channel);
        } else {
            params.put("channel", "FASTBILL");
        }
        verifyCodePresenter.requestVerificationCode(params, VerificationCodeBean.class, false);
    }
}
