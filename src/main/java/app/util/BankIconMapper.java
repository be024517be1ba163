package app.util;

import com.midario.nocardpay.baselibrary.R;

/**
 * The logo drawable of a bank, by its name; banks without their own logo get a plain card icon.
 */
public class BankIconMapper {

    public static int getIconRes(String bankName) {
        if (bankName == null) {
            return R.drawable.ic_bank_default;
        }
        if (bankName.contains("工商")) {
            return R.drawable.ic_bank_icbc;
        }
        if (bankName.contains("建设")) {
            return R.drawable.ic_bank_ccb;
        }
        if (bankName.contains("农业")) {
            return R.drawable.ic_bank_abc;
        }
        if (bankName.contains("中国银行")) {
            return R.drawable.ic_bank_boc;
        }
        return R.drawable.ic_bank_default;
    }
}
