// Stand-in of the app's backend: a card bound for face pay (Merchant.faceCards), with the identity
// of the payer whose face check preceded the binding.
package stubserver;

public class FaceCard {
    public String cardId;
    public String cardNo;
    /** The card's reserved phone, plain. */
    public String mobile;
    public String bankName;
    public String holderName;
    public String holderCertNo;

    public FaceCard(String cardId, String cardNo, String mobile, String bankName, String holderName, String holderCertNo) {
        this.cardId = cardId;
        this.cardNo = cardNo;
        this.mobile = mobile;
        this.bankName = bankName;
        this.holderName = holderName;
        this.holderCertNo = holderCertNo;
    }
}
