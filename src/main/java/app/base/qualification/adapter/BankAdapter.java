/*
 * Backs a bank picker, supplying both getView and getDropDownView rows from one stored list.
 * setBanks rebuilds that list as a placeholder entry (code -1, all flags 0) followed by the given
 * banks. findBankByCode searches the same stored list, so the indices it returns line up with list
 * positions. The methods that change or search the list are synchronized, while the view methods
 * read it without locking.
 */
package app.base.qualification.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.Bank;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.SelectedBank;

import java.util.ArrayList;
import java.util.List;

public class BankAdapter extends BaseAdapter {
	public Context           context;
	/**
	 * 100 is only the initial capacity and does not cap how many banks the list can hold.
	 */
	public List<Bank>        banks    = new ArrayList<>(100);
	public LayoutInflater    inflater = null;

	public BankAdapter(Context context) {
		// The inflater is fetched once here and reused for every row.
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	public synchronized void clear() {
		banks.clear();
	}

	// Appends a "please select" placeholder to the given list; getCount() hides that last entry
	public synchronized void setBanks(List<Bank> banks) {
		this.banks.clear();
		// The placeholder goes in first, so it always sits at index 0 ahead of the given banks.
		Bank bank = new Bank();
		bank.setBankName(context.getString(R.string.public_please_select_Bank));
		bank.setBankCode("-1");
		bank.setAreaFlag("0");
		bank.setProvinceFlag("0");
		bank.setSubBankFlag("0");
		banks.add(bank);
		this.banks.addAll(banks);
		// Unlike clear(), this refreshes attached views.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int size = 0;
		// The stored size minus one, so 4 stored entries give 3 rows; the guard makes an empty
		// list give 0 instead of -1.
		if (banks.size() > 0) {
			size = banks.size() - 1;
		}
		return size;
	}

	/**
	 * The first stored entry with an equal code wins, so searching for -1 after setBanks returns
	 * the placeholder at index 0. When nothing matches, the returned SelectedBank never has
	 * setIndex or setBank called on it. code must not be null, because equals is called on it.
	 */
	public synchronized SelectedBank findBankByCode(String code) {
		SelectedBank bank = new SelectedBank();
		for (int i = 0; i < banks.size(); i++) {
			if (banks.get(i) != null && code.equals(banks.get(i).getBankCode())) {
				bank.setIndex(i);
				bank.setBank(banks.get(i));
				break;
			}
		}
		return bank;
	}

	@Override
	public Bank getItem(int i) {
		return banks.get(i);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// There is no holder here, so every call looks up the three child views again; the
			// logo and the check mark are hidden on each bind.
			view = inflater.inflate(R.layout.bank_item, null);
		}
		View ivBankLogo = view.findViewById(R.id.ivBankLogo);
		ivBankLogo.setVisibility(View.GONE);
		TextView tvBankName = view.findViewById(R.id.tvBankName);
		tvBankName.setText(banks.get(position).getBankName());
		View ivChecked = view.findViewById(R.id.ivChecked);
		ivChecked.setVisibility(View.GONE);
		return view;
	}
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent){
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.bank_item, null);
		}
		View ivBankLogo = view.findViewById(R.id.ivBankLogo);
		ivBankLogo.setVisibility(View.GONE);
		TextView tvBankName = view.findViewById(R.id.tvBankName);
		tvBankName.setText(banks.get(position).getBankName());
		// Drop-down rows differ from getView only in forcing the name text to the black_color
		// state list.
		tvBankName.setTextColor(context.getResources().getColorStateList(R.color.black_color));
		View ivChecked = view.findViewById(R.id.ivChecked);
		ivChecked.setVisibility(View.GONE);
		return view;
	}
}
