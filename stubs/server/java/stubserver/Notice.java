// Stand-in of the app's backend: one notice to a merchant (Store.addNotice / Store.notices).
package stubserver;

public class Notice {
    public String title;
    public String content;
    /** Milliseconds since the epoch, as text; strictly increasing per merchant. */
    public String time;
}
