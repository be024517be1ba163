/*
 * Goes through BigDecimal to avoid binary rounding. divide throws ArithmeticException on a zero
 * divisor or when the exact quotient never ends, as with 1 / 3.
 */
package lib.core.common.base.util;

import java.math.BigDecimal;

/** Exact money arithmetic between yuan and cents. */
public class MoneyUtils {
    public static double divide(double value, double divisor) {
        return BigDecimal.valueOf(value).divide(BigDecimal.valueOf(divisor)).doubleValue();
    }

    public static Double multiply(double value, int factor) {
        return BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(factor)).doubleValue();
    }
}
