// Stand-in for the Intsig bank-card recognition SDK (com.intsig.ccrengine.CCREngine): no recognition engine is
// here, so recognize finds no card number in any image and the user types the number instead.
package com.intsig.ccrengine;

import android.content.Context;

import java.io.Serializable;

public class CCREngine {
    /** A recognized card, handed back under "EXTRA_KEY_RESULT". */
    public static class ResultData implements Serializable {
        private String cardNumber;

        public String getCardNumber() {
            return cardNumber;
        }
    }

    /** 0 = ready. */
    public int init(Context context, String appKey) {
        return 0;
    }

    /** The card in the image at imagePath, its trimmed picture written to trimmedImagePath; null if none found. */
    public ResultData recognize(String imagePath, String trimmedImagePath) {
        return null;
    }

    public void release() {
    }
}
