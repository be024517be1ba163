package framework.core.app.base.util;

/**
 * Input format checks of the account screens.
 */
public class UtilNew {

    /** A password may hold letters, digits and the printable ASCII signs, no spaces or other characters. */
    public static boolean isValidFormat(String value) {
        return value != null && value.matches("[\\x21-\\x7E]*");
    }
}
