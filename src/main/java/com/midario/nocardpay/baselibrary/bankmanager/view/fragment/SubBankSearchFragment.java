/*
 * Runs the sub-branch search screen for one bank, which is passed in through newInstance.
 * initViews finds the views, initData builds the presenter and adapter, and initListeners wires up
 * the search box and the list. Each edit of the search box sends a query through BankPresenter.
 * showSubBanks, the SubBankView callback this fragment registers itself for, swaps in the rows
 * that come back. Tapping a row returns that SubBankBean.ListBean to the caller as the fragment
 * result and closes the screen.
 */
package com.midario.nocardpay.baselibrary.bankmanager.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.BankList;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.SubBankBean;

import app.bank.presenter.BankPresenter;
import app.bank.view.SubBankView;
import app.base.qualification.adapter.SubBankAdapter;
import app.util.AppConfig;
import app.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索支行
 */

public class SubBankSearchFragment extends BaseFragment implements SubBankView {
    /**
     * Sent as the request's pageSize string. Because it is a public static field, changing it
     * affects every instance of this fragment.
     */
    public static String pageSize = "30";
    public EditText searchEdit;
    public TextView emptyView;
    public ListView listView;
    public SubBankAdapter adapter;
    /**
     * This list and the adapter's items must always be replaced together, because the click
     * listener reads the tapped row from this list by the adapter position.
     */
    public List<SubBankBean.ListBean> subBanks;
    public BankList.ListBean bank;
    public BankPresenter presenter;

    @Override
    public String getTitle() {
        return getString(R.string.select_subbank);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_subbanklist;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // initData and initListeners dereference listView and searchEdit, so they depend on
        // initViews having run first.
        presenter = new BankPresenter(activity);
        presenter.setSubBankView(this);

        // getArguments() is only set when the fragment is built by newInstance, so creating it any
        // other way fails here. The key "bank" has to match the one newInstance uses.
        bank = getArguments().getParcelable("bank");

        adapter = new SubBankAdapter(activity);
        subBanks = new ArrayList<>();
        listView.setAdapter(adapter);

        //设置emptyView
        if (subBanks.isEmpty()) {
            // The list was created empty just above, so the empty view is always attached. It then
            // shows whenever the adapter has no rows.
            listView.setEmptyView(emptyView);
        }

    }

    /**
     * Stores the bank in the arguments so that it can be read back in initData.
     */
    public static SubBankSearchFragment newInstance(BankList.ListBean bank){
        Bundle args = new Bundle();
        args.putParcelable("bank", bank);
        SubBankSearchFragment fragment = new SubBankSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initListeners() {
        //在搜索框实时查询
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String editable = s.toString();
                // A bank code of "-1" is handled the same way as a missing bank: it shows the
                // select-bank tip dialog and sends no query.
                if(bank != null && !"-1".equals(bank.getBankCode())){
                    // A query is sent after every text change, including when the box is cleared,
                    // in which case the keyword is "".
                    searchSubBanks(bank.getBankCode(), editable);
                } else {
                    DialogUtils.showDialog(activity, activity.getString(R.string.tip), activity.getString(R.string.select_bank_tip), true);
                }
            }
        });

        listView.setOnItemClickListener((parent, view, position, id) -> {
            Bundle data = new Bundle();
            // The position comes from the adapter, so it is valid only while subBanks holds the
            // same rows that were given to adapter.setItems.
            data.putParcelable("subBank", subBanks.get(position));
            // The row is sent back under the key "subBank", and the caller must read it with that
            // key.
            setFragmentResult(RESULT_OK, data);
            pop();
        });
    }

    private void searchSubBanks(String bankCode, String keyword) {
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("channel", AppConfig.getInstance().channel);
        // Concatenating "" turns a null bank code into the string "null" rather than a null value.
        hashMap.put("bankCode", bankCode+"");
        hashMap.put("searchText", keyword);
        hashMap.put("pageSize", pageSize);

        // The request sends four keys: channel, bankCode, searchText and pageSize.
        presenter.querySubBanks(hashMap, SubBankBean.class, false);
    }


    @Override
    public void initViews(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        setupToolbarWithBack(toolbar, true);

        searchEdit = rootView.findViewById(R.id.et_head);
        emptyView = rootView.findViewById(R.id.tv_empty);
        listView = rootView.findViewById(R.id.lv_content);
    }

    @Override
    public void showSubBanks(SubBankBean subBankBean) {
        // An empty result clears the previous list and its rows, so emptyView is shown.
        if(!subBankBean.getList().isEmpty()){
            this.subBanks = subBankBean.getList();
            adapter.setItems(subBanks);
        } else {
            this.subBanks = new ArrayList<>();
            adapter.setItems(subBanks);
        }
    }
}
