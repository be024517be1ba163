// Stand-in of the app's backend: one collection transaction of a merchant (Store.transactions(phone)).
package stubserver;

public class Transaction {
    /** Cents. */
    public long amount;
    /** Cents. */
    public long fee;
    /** "2" processing, "1" ok, "0" failed. */
    public String status = "2";
    public String transSN;
    /** yyyyMMddHHmmss. */
    public String transTime;
    public String cardNo;
    /** "1" UnionPay collection. */
    public String tradeType;
    public String orderNo;
    /** The card photo zztPurchaseCardCollectInfo.do recorded (JPEG), or null. */
    public byte[] cardImage;
}
