/*
 * Shows the merchant's currently bound bank card, read from the MerchInfo passed in the fragment
 * arguments, and opens the card-change form. newInstance stores the MerchInfo under the
 * "merchInfo" key that initData reads back. initViews must bind the widgets before initData fills
 * them, and the modify button relies on the merchInfo that initData sets. The button replaces this
 * page with ModifyBankFragment and hands it the same MerchInfo.
 */
package com.midario.nocardpay.baselibrary.bankmanager.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.main.mine.model.bean.MerchInfo;

import app.util.BankIconMapper;
import app.util.DateUtils;

public class BankManagerFragment extends BaseFragment {

    public ImageView bankTypeLogo;

    public Button modifyButton;

    public TextView bankNameView, cardHolderNameView, cardNoView,
            subBranchView;

    /**
     * Set from the arguments in initData. If no MerchInfo was passed it stays null, the views keep
     * their layout defaults and the modify button does nothing.
     */
    public MerchInfo merchInfo;

    public String subBranchName;

    public String subBankCode;

    public String cardNum;

    public String provinceName;

    public String areaName;

    public String provinceId;

    public String areaId;

    /**
     * The "merchInfo" key must match the one read in initData.
     */
    public static BankManagerFragment newInstance(MerchInfo merchInfo) {
        Bundle arg = new Bundle();
        arg.putParcelable("merchInfo", merchInfo);
        BankManagerFragment fragment = new BankManagerFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.mine_bankmanager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bankmanager;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String bankName, name;
        merchInfo = getArguments().getParcelable("merchInfo");
        if (merchInfo != null) {
            bankName = merchInfo.getBankName();
            subBranchName = merchInfo.getSubBranchName();
            cardNum = merchInfo.getCardNum();
            name = merchInfo.getName();
            provinceId = merchInfo.getProvinceId();
            provinceName = merchInfo.getProvinceName();
            areaId = merchInfo.getAreaId();
            areaName = merchInfo.getAreaName();
            subBankCode = merchInfo.getSubBankCode();
            // The branch name is shown only when a branch code is present; a stored name with an
            // empty code leaves the field blank.
            if (!TextUtils.isEmpty(subBankCode)) {
                subBranchView.setText(subBranchName);
            } else {
                subBranchView.setText("");
            }
            cardHolderNameView.setText(DateUtils.maskName(name));
            bankNameView.setText(bankName);
            cardNoView.setText(DateUtils.formatCardNo(cardNum));
            // The logo resource is chosen from the bank name, not from the bank code.
            bankTypeLogo.setImageResource(BankIconMapper.getIconRes(bankName));
        }
    }

    @Override
    public void initListeners() {
        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (merchInfo != null) {
                    // startWithPop removes this page as it opens the form, and ModifyBankFragment
                    // rebuilds a fresh card page itself when the user goes back.
                    startWithPop(ModifyBankFragment.newInstance(merchInfo));
                }
            }
        });
    }

    @Override
    public void initViews(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        setupToolbarWithBack(toolbar, true);
        bankTypeLogo = rootView.findViewById(R.id.bank_type_logo);
        modifyButton = rootView.findViewById(R.id.modify_bankcard);
        bankNameView = rootView.findViewById(R.id.bank_name);
        cardHolderNameView = rootView.findViewById(R.id.cardhander_name);
        cardNoView = rootView.findViewById(R.id.cardno);
        subBranchView = rootView.findViewById(R.id.bank_address);
    }
}
