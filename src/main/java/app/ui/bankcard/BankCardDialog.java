/*
 * Bottom-anchored dialog that lists bank cards in a vertical RecyclerView; tapping a card passes
 * it to the selection listener and closes the dialog. onCreate inflates the layout id supplied by
 * the caller and then wires the list, and show() resizes the window after the base show has run.
 */
package app.ui.bankcard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.dialog.BottomDialogAdapter;
import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.HistoryBankCardListBean;

import java.util.List;

public class BankCardDialog extends Dialog {
    public Context context;
    public int layoutId;
    public List<HistoryBankCardListBean.ListBean> bankCards;
    public BankCardSelectListener selectListener;
    public BottomDialogAdapter adapter;

    public BankCardDialog(Context context, int layoutId, List<HistoryBankCardListBean.ListBean> bankCards, BankCardSelectListener selectListener) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.layoutId = layoutId;
        this.bankCards = bankCards;
        this.selectListener = selectListener;
    }

    private void initRecyclerView() {
        // The supplied layout must contain a view with id rv_bottom.
        RecyclerView recyclerView = findViewById(R.id.rv_bottom);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);


        adapter = new BottomDialogAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setItems(bankCards);
        adapter.setOnItemClickListener((view, position, item) -> {
            // The listener runs before dismiss, so it still sees the dialog open.
            selectListener.onBankCardSelected(item);
            dismiss();
        });

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        // Taps outside do not close the dialog; the back key is not affected by this call.
        setCanceledOnTouchOutside(false);
        initRecyclerView();
    }

    @Override
    public void show() {
        // Window attributes are changed after super.show(), once onCreate has run and the window
        // is showing.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Removing the decor padding lets MATCH_PARENT reach both screen edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }
}
