// Stand-in of the app's backend: a merchant account, found by phone in the Store.
package stubserver;

public class Merchant {
    public String phone;
    public String userId;
    public String merchantCode;
    /** "01" = qualification not uploaded yet. */
    public String status = "01";
    public String name;
    public String certNo;
    public String shopName;
    public String gesturePwd;
    /** The last device report (zztMerchantCollect.do): platform, tudid, channel, clientChannel, clientVersion. */
    public java.util.Map<String, String> deviceReport;
    /** Onboarding: the last step submitted, "J000" (none) to "J005"; getFaceOpenCurrentStepV2.do answers it. */
    public String step = "J000";
    /** Onboarding details by the field names of zztGetAuditInfo.do (sex, nation, issueDate, ...), plain. */
    public final java.util.Map<String, String> qualification = new java.util.HashMap<>();
    /** Onboarding pictures by picType (0 ID front, 1 back, 2 hand-held, 3 shop, 4 licence). */
    public final java.util.Map<Integer, byte[]> pictures = new java.util.HashMap<>();
    /** Onboarding: a liveness check (scene 1 or 3) matched the merchant's identity; J003 needs it or the hand-held photo. */
    public boolean livenessPassed;
    /** Onboarding: the card number that passed the three-element check, until J005 records it. */
    public String checkedCardNum;
    /** The ID supplement: its status ("01" waiting for pictures, "02" in review, "00" passed, "03" refused), the
     *  reviewer's text, and each picture's status by picType (0 in review, 1 passed, 2 refused). */
    public String supplyStatus = "01";
    public String supplyAuditInfo;
    public final java.util.Map<Integer, Integer> supplyPictureStatus = new java.util.HashMap<>();

    /** Collection fee: feeRate percent of the amount plus feeIncrement cents per transaction. */
    public String feeRate = "0.60";
    public long feeIncrement = 200;
    /** Cards bound through face pay (FacePayEndpoints). */
    public final java.util.List<FaceCard> faceCards = new java.util.ArrayList<>();

    /** The login password the merchant set on the Mine tab (zztModifyAccountPwd.do), plain; null until set. */
    public String loginPwd;
    /** Set when zztCheckPhoneNum.do proved the old phone; zztModifyPhoneNum.do needs it and clears it. */
    public boolean phoneChangeProven;

    public Merchant(String phone, String userId, String merchantCode) {
        this.phone = phone;
        this.userId = userId;
        this.merchantCode = merchantCode;
    }
}
