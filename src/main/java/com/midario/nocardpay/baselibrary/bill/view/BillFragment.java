/*
 * Shows a paged list of bill records, with a filter header (start date, end date, status, serial
 * number) and a pager footer, both attached to one ListView. initViews inflates the header and
 * footer, finds their widgets and builds the pickers. initData then fills the status options,
 * wires the adapter and presenter and loads page 1, so it relies on initViews having run first.
 * Every query goes through loadBills, which checks the filters and hands a parameter map to
 * BillPresenter; the presenter answers through showBills, which refills the adapter and updates
 * the pager. currentPage and totalPages are shared by the pager listeners, the picker callbacks
 * and showBills.
 */
package com.midario.nocardpay.baselibrary.bill.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.bill.model.bean.BillBean;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.widget.CustomTextView;

import app.bill.adapter.BillAdapter;
import app.bill.presenter.BillPresenter;
import app.bill.view.BillView;
import app.base.log.Logger;
import app.util.AppConfig;
import app.util.DateUtils;
import app.util.DialogUtils;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BillFragment extends BaseFragment implements BillView<BillBean> {
    /**
     * Bundle key written by newInstance and read back in initViews to decide whether the toolbar
     * shows the exception-bill entry.
     */
    public static final String IS_SHOW_TOOLBAR_RIGHT = "isShowToolbarRight";

    public ListView billListView;
    public BillAdapter billAdapter;

    //列表头部布局参数
    public View headerView;
    public CustomTextView startDateView;
    public CustomTextView endDateView;
    public CustomTextView statusView;
    public CustomTextView tradeTypeView;
    public EditText serialNoEdit;
    public Button queryButton;
    public TextView totalMoneyView;
    public TextView totalItemView;
    public LinearLayout footerInfoLayout;

    //列表尾部布局参数
    public View footerView;
    public TextView pageIndexView;
    public TextView totalPageView;
    public TextView homePageButton;
    public TextView prevPageButton;
    public TextView nextPageButton;
    public TextView lastPageButton;

    /**
     * 1-based page number sent as pageNo. Every picker selection and the query button reset it to
     * 1, so new criteria always start from the first page.
     */
    public int currentPage = 1;
    /**
     * Stays -1 until the first non-empty result sets it. The next and last buttons use it as their
     * upper bound.
     */
    public int totalPages = -1;

    //开始时间选项控件
    public TimePickerView startTimePicker;
    //结束时间选项控件
    public TimePickerView endTimePicker;

    //开始时间
    public Date startDate;
    //结束时间
    public Date endDate;
    //交易类型
    public String tradeType;
    //交易状态代码
    public String status;


    public BillPresenter billPresenter;

    /**
     * Single-column picker over statusOptions. Its items are only set in initData, so it must not
     * be shown before then.
     */
    public OptionsPickerView<String> statusPicker;

    //交易状态
    public List<String> statusOptions;
    //交易状态对应键-值
    public HashMap<String,String> statusCodeMap;

    /**
     * Stores the toolbar flag in the arguments Bundle, because initViews reads it back with
     * getArguments.
     */
    public static BillFragment newInstance(boolean isShowToolbarRight){
        Bundle args = new Bundle();
        args.putBoolean(IS_SHOW_TOOLBAR_RIGHT,isShowToolbarRight);
        BillFragment billFragment = new BillFragment();
        billFragment.setArguments(args);
        return billFragment;
    }

    /**
     * 初始化交易状态选项控件
     */
    private void initStatusPicker() {
        // options1 indexes statusOptions, and the label is then looked up in statusCodeMap. For
        // example, the success label gives "1", while the first "all" label has no map entry, so
        // status becomes null and loadBills leaves the status filter out.
        statusPicker = new OptionsPickerBuilder(activity, (options1, option2, options3, v) -> {
            currentPage = 1;
            String statusName = statusOptions.get(options1);
            status = statusCodeMap.get(statusName);
            Logger.debug("ssx",statusName + ":" + status);

            String tx = statusOptions.get(options1);
            statusView.setValue(tx,null);
        }).setDecorView(null)
                .setContentTextSize(21)
                .build();
    }

    /**
     * 初始化起始时间和结束时间选择控件
     */
    private void initDatePickers() {
        // The default range is today: the start is set to 00:00:00 and the end to 23:59:59, so a
        // first query covers the whole current day. Milliseconds keep the current time.
        final Calendar tradeStartDate = Calendar.getInstance();
        final Calendar tradeEndDate = Calendar.getInstance();
        tradeStartDate.set(Calendar.HOUR_OF_DAY, 0);
        tradeStartDate.set(Calendar.MINUTE, 0);
        tradeStartDate.set(Calendar.SECOND, 0);
        tradeEndDate.set(Calendar.HOUR_OF_DAY, 23);
        tradeEndDate.set(Calendar.MINUTE, 59);
        tradeEndDate.set(Calendar.SECOND, 59);

        // Earliest selectable day. Calendar months are zero-based, so month 0 here is January.
        Calendar minSelectableDate = Calendar.getInstance();
        minSelectableDate.set(2007,0,1);

        Calendar maxSelectableDate = Calendar.getInstance(); // 实例化日历对象
        int mYear = maxSelectableDate.get(Calendar.YEAR); // 获得年份
        // Latest selectable day is the last day of December of the current year. The calendar is
        // first set to December 1, getActualMaximum then reports that month's day count (31), and
        // that day is set.
        maxSelectableDate.set(mYear, 11, 1);
        int maxDate = maxSelectableDate.getActualMaximum(Calendar.DATE); // 获得最大日期数
        maxSelectableDate.set(mYear, 11, maxDate);

        // Picking a date only stores it in startDate, resets to page 1 and writes yyyy-MM-dd into
        // the header. No query runs until the query or a pager button is tapped.
        startTimePicker = new TimePickerBuilder(activity, (date, v) -> {
            currentPage = 1;
            BillFragment.this.startDate = date;
            startDateView.setValue(DateUtils.formatDate(date, "yyyy-MM-dd"), null);
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(0xFF444444)
                .setContentTextSize(21)
                .setDate(tradeStartDate)
                .setRangDate(minSelectableDate,maxSelectableDate)
                .setDecorView(null)
                .build();


        // Same setup as the start picker, but preset to the end of today and writing endDate.
        endTimePicker = new TimePickerBuilder(activity, (date, v) -> {
            currentPage = 1;
            BillFragment.this.endDate = date;
            endDateView.setValue(DateUtils.formatDate(date, "yyyy-MM-dd"), null);
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(0xFF444444)
                .setContentTextSize(21)
                .setDate(tradeEndDate)
                .setRangDate(minSelectableDate,maxSelectableDate)
                .setDecorView(null)
                .build();


        // Seeds the fields that loadBills reads, so the first query in initData works before any
        // date has been picked.
        startDate = tradeStartDate.getTime();
        endDate = tradeEndDate.getTime();
        //取tv初值，即当前系统时间
        startDateView.setValue(DateUtils.formatCalendar(tradeStartDate, "yyyy-MM-dd"), null);
        endDateView.setValue(DateUtils.formatCalendar(tradeEndDate, "yyyy-MM-dd"), null);
    }

    @Override
    public String getTitle() {
        return activity.getResources().getString(R.string.query_bill);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bill;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // "All" is added first, so index 0 matches the preselected item set below. Only the other
        // three labels get codes in statusCodeMap.
        statusOptions = new ArrayList<>();
        statusCodeMap = new HashMap<>();
        statusOptions.add(activity.getResources().getString(R.string.all));
        statusOptions.add(activity.getResources().getString(R.string.status_success));
        statusOptions.add(activity.getResources().getString(R.string.status_fail));
        statusOptions.add(activity.getResources().getString(R.string.status_proce));

        statusCodeMap.put(activity.getResources().getString(R.string.status_success), "1");
        statusCodeMap.put(activity.getResources().getString(R.string.status_fail), "0");
        statusCodeMap.put(activity.getResources().getString(R.string.status_proce), "2");

        // Uses the statusPicker built in initViews.
        statusPicker.setPicker(statusOptions);
        statusPicker.setSelectOptions(0);

        billAdapter = new BillAdapter(activity);

        billPresenter = new BillPresenter();
        billPresenter.setBillView(this);

        // Header and footer are added before setAdapter, which is the order older ListView
        // versions require for addHeaderView.
        billListView.addHeaderView(headerView);
        billListView.addFooterView(footerView);
        billListView.setAdapter(billAdapter);

        // Initial load of today's bills, page 1, with no status filter.
        loadBills(1);

    }

    @Override
    public void initListeners() {
        startDateView.setOnClickListener(view -> startTimePicker.show());
        endDateView.setOnClickListener(view -> endTimePicker.show());
        statusView.setOnClickListener(view -> statusPicker.show());
        // Has no action, and nothing here sets tradeType, so the tradeType parameter stays out of
        // requests.
        tradeTypeView.setOnClickListener(view -> {
            //没有交易类型，如果有可在此加入交易类型选项控件

        });
        queryButton.setOnClickListener(view -> {
            currentPage = 1;
            loadBills(1);
        });

        homePageButton.setOnClickListener(v -> {
            currentPage = 1;
            loadBills(1);
        });

        // Steps back one page, never below 1.
        prevPageButton.setOnClickListener(v -> {
            --currentPage;
            if (currentPage < 1) {
                currentPage = 1;
            }
            loadBills(currentPage);
        });

        // Steps forward one page, capped at totalPages. For example, with totalPages 3 and
        // currentPage 3 the page stays at 3 and page 3 is reloaded.
        nextPageButton.setOnClickListener(v -> {
            ++currentPage;
            if (currentPage > totalPages) {
                currentPage = totalPages;
            }
            loadBills(currentPage);
        });

        // Jumps to the page count from the last non-empty result.
        lastPageButton.setOnClickListener(v -> {
            currentPage = totalPages;
            loadBills(currentPage);
        });
    }

    @Override
    public void initViews(View rootView) {

        // The arguments come from newInstance.
        boolean isShowToolbarRight = getArguments().getBoolean(IS_SHOW_TOOLBAR_RIGHT);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        if(isShowToolbarRight){//展示toolbar右侧的异常申诉入口
            TextView textView = toolbar.findViewById(R.id.tv_right);
            textView.setText(activity.getResources().getString(R.string.hint_exception_bill));
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(v -> startFragment(ExceptionBillFragment.newInstance()));
        }
        setupToolbarWithBack(toolbar, true);

        // The ListView is found first, because the header and footer rows found below are attached
        // to it in initData.
        billListView = rootView.findViewById(R.id.lv_serialno);

        // Header and footer are inflated without a parent, since the ListView adds them as its own
        // rows.
        headerView = LayoutInflater.from(activity).inflate(R.layout.item_billhead, null);
        footerView = LayoutInflater.from(activity).inflate(R.layout.item_billfoot, null);

        startDateView = headerView.findViewById(R.id.ctv_start_date);
        endDateView = headerView.findViewById(R.id.ctv_end_date);
        statusView = headerView.findViewById(R.id.ctv_tradestatus);
        tradeTypeView = headerView.findViewById(R.id.ctv_tradetype);
        serialNoEdit = headerView.findViewById(R.id.et_serialno);
        queryButton = headerView.findViewById(R.id.btn_query);
        totalMoneyView = headerView.findViewById(R.id.tv_total_money);
        totalItemView = headerView.findViewById(R.id.tv_total_item);
        // This totals block belongs to the header layout, not the footer. showBills shows or hides
        // it together with the totals.
        footerInfoLayout = headerView.findViewById(R.id.ll_footerinfo);

        pageIndexView = footerView.findViewById(R.id.tv_index_page);
        totalPageView = footerView.findViewById(R.id.tv_total_page);
        homePageButton = footerView.findViewById(R.id.tv_home);
        prevPageButton = footerView.findViewById(R.id.tv_prepage);
        nextPageButton = footerView.findViewById(R.id.tv_nextpage);
        lastPageButton = footerView.findViewById(R.id.tv_lastpage);

        // The pickers are built only after the header views are found, because initDatePickers
        // writes the default dates into startDateView and endDateView.
        initDatePickers();
        initStatusPicker();
    }

    /**
     * load bills
     *
     * @param pageNo
     */
    private void loadBills(int pageNo) {
        // Each call builds a fresh map holding a fixed page size of 5, the page number, the
        // channel from AppConfig and appCode. Optional filters are added only when they are
        // non-empty.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageSize", "5");
        params.put("pageNo", pageNo);
        params.put("channel", AppConfig.getInstance().channel);
        params.put("appCode", "1");
        if (!TextUtils.isEmpty(tradeType)) {
            params.put("tradeType", tradeType);
        }
        if (!TextUtils.isEmpty(status)) {
            params.put("status", status);
        }

        // Dates are checked before any request is sent. On failure a dialog is shown and no query
        // goes out, so the list keeps its previous rows.
        if (startDate.after(endDate)) {
            DialogUtils.showDialog(activity, activity.getResources().getString(R.string.dialog_title), activity.getResources().getString(R.string.date_error), false);
            return;
        }else if(!DateUtils.isDateRangeValid(startDate,endDate)){
            DialogUtils.showDialog(activity, activity.getResources().getString(R.string.dialog_title), activity.getResources().getString(R.string.date_bigger), false);
            return;
        }

        // Both bounds are sent as yyyyMMddHHmmss, so today's defaults end in 000000 and 235959.
        String startSDate = DateUtils.formatDate(startDate, "yyyyMMddHHmmss");
        params.put("startTime", startSDate);

        String endSDate = DateUtils.formatDate(endDate, "yyyyMMddHHmmss");
        params.put("endTime", endSDate);

        String strSerial = serialNoEdit.getText().toString();
        if (!TextUtils.isEmpty(strSerial)) {

            // The serial number is parsed only to bound it. A value at or above Integer.MAX_VALUE
            // (2147483647), such as "3000000000", shows a hint and cancels the query; otherwise
            // the text is sent unchanged as transSN.
            double serialValue = Double.parseDouble(strSerial);
            if (serialValue >= Integer.MAX_VALUE) {

                DialogUtils.showDialog(activity, activity.getResources().getString(R.string.tip), getString(R.string.hint_transno), false);
                return;
            }
            params.put("transSN", strSerial);
        } else {
            params.remove("transSN");
        }

        billPresenter.queryBills(params, true);
    }

    @Override
    public void showBills(BillBean bean) {
        // The UI updates are posted to the UI thread, so the presenter may deliver from any
        // thread.
        activity.runOnUiThread(() -> {
            // The adapter is cleared first, so an empty page leaves no stale rows.
            billAdapter.clear();
            if (!bean.getList().isEmpty()) {
                billAdapter.addItems(bean.getList());
                // The total page count arrives as a string and is parsed here. It then bounds the
                // next and last buttons.
                totalPages = Integer.parseInt(bean.getTotalPages());
                footerInfoLayout.setVisibility(View.VISIBLE);

                // The pager footer is shown only when there is more than one page.
                if (totalPages > 1) {
                    footerView.setVisibility(View.VISIBLE);
                } else {
                    footerView.setVisibility(View.GONE);
                }

                // Button states follow the page. For example, on page 1 of 3, home and prev are
                // disabled while next and last are enabled; on page 3 of 3 it is the reverse.
                if (currentPage <= 1) {
                    prevPageButton.setEnabled(false);
                    homePageButton.setEnabled(false);
                } else {
                    prevPageButton.setEnabled(true);
                    homePageButton.setEnabled(true);
                }

                if (currentPage >= totalPages) {
                    nextPageButton.setEnabled(false);
                    lastPageButton.setEnabled(false);
                } else {
                    nextPageButton.setEnabled(true);
                    lastPageButton.setEnabled(true);
                }

                String indexPageText = String.format(this.activity.getResources().getString(R.string.index_page), "" + currentPage);
                String tdPageText = String.format(this.activity.getResources().getString(R.string.total_page), "" + totalPages);

                pageIndexView.setText(indexPageText);
                totalPageView.setText(tdPageText);

                // The amount is divided by 100 before formatting, so "12345" is passed to
                // formatAmount as 123.45.
                double totalM = Double.parseDouble(bean.getAmounts());
                String tdItemsText = String.format(this.activity.getResources().getString(R.string.total_items), bean.getItems());

                String tdMoneyText = String.format(this.activity.getResources().getString(R.string.total_money), DateUtils.formatAmount(totalM / 100));
                // Both totals pass the range from index 3 to the end of the text to
                // getSpannableText.
                totalItemView.setText(DateUtils.getSpannableText(tdItemsText, 3, tdItemsText.length()));
                totalMoneyView.setText(DateUtils.getSpannableText(tdMoneyText, 3, tdMoneyText.length()));

            } else {
                // An empty page shows a dialog and hides the pager and totals. totalPages keeps
                // its previous value.
                DialogUtils.showDialog(activity, activity.getResources().getString(R.string.dialog_title), activity.getResources().getString(R.string.no_bill_data), false);
                footerView.setVisibility(View.GONE);
                footerInfoLayout.setVisibility(View.GONE);
            }
        });

    }
}
