package app.util;

/**
 * Input checks of the onboarding form.
 */
public class ValidateUtils {

    /** A bank card number as typed, the spaces between its groups of four allowed. */
    public static boolean isBankCardNo(String cardNo) {
        return cardNo != null && DateUtils.isValidBankCardNo(cardNo.replace(" ", ""));
    }
}
