// Stand-in of the app's backend: its in-memory state (merchants, sessions, SMS codes).
package stubserver;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Store {
    static final long SESSION_IDLE_MS = 30 * 60 * 1000L;
    static final long SMS_VALID_MS = 5 * 60 * 1000L;

    /** Off: the card network stand-in declines every web payment. Only test code sets it, to test the paid branch. */
    public volatile boolean cardNetworkPays;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Merchant> merchants = new HashMap<>();
    private final Map<String, String> sessionPhones = new HashMap<>();
    private final Map<String, Long> sessionLastUse = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Long> smsExpiry = new HashMap<>();

    /** The merchant with this phone, created on first use. */
    public synchronized Merchant merchant(String phone) {
        Merchant m = merchants.get(phone);
        if (m == null) {
            int n = merchants.size() + 1;
            m = new Merchant(phone, String.valueOf(100000 + n), String.format("86200000%07d", n));
            merchants.put(phone, m);
        }
        return m;
    }

    /** The merchant with this merchant code, or null. */
    public synchronized Merchant merchantByCode(String merchantCode) {
        for (Merchant m : merchants.values()) {
            if (m.merchantCode.equals(merchantCode)) {
                return m;
            }
        }
        return null;
    }

    private final Map<String, java.util.List<Transaction>> transactions = new HashMap<>();

    /** The merchant's transactions, oldest first (collection orders add to it, bills read it). */
    public synchronized java.util.List<Transaction> transactions(String phone) {
        return transactions.computeIfAbsent(phone, p -> java.util.Collections.synchronizedList(new java.util.ArrayList<>()));
    }

    private final Map<String, java.util.List<Notice>> notices = new HashMap<>();

    /** Writes a notice to the merchant (getUserNotices.do hands it out); other areas call it when something happens. */
    public synchronized Notice addNotice(String phone, String title, String content) {
        java.util.List<Notice> list = notices(phone);
        Notice n = new Notice();
        n.title = title;
        n.content = content;
        long last = list.isEmpty() ? 0 : Long.parseLong(list.get(list.size() - 1).time);
        n.time = String.valueOf(Math.max(System.currentTimeMillis(), last + 1));
        list.add(n);
        return n;
    }

    /** The merchant's notices, oldest first. */
    public synchronized java.util.List<Notice> notices(String phone) {
        return notices.computeIfAbsent(phone, p -> java.util.Collections.synchronizedList(new java.util.ArrayList<>()));
    }

    /**
     * Moves the merchant of oldPhone, with its transactions and live sessions, to newPhone (the Mine
     * tab's phone change). False when newPhone already belongs to a merchant.
     */
    public synchronized boolean changePhone(String oldPhone, String newPhone) {
        if (merchants.containsKey(newPhone)) {
            return false;
        }
        Merchant m = merchant(oldPhone);
        merchants.remove(oldPhone);
        m.phone = newPhone;
        merchants.put(newPhone, m);
        java.util.List<Transaction> list = transactions.remove(oldPhone);
        if (list != null) {
            transactions.put(newPhone, list);
        }
        sessionPhones.replaceAll((id, phone) -> phone.equals(oldPhone) ? newPhone : phone);
        return true;
    }

    /** A new session for this phone; answer its id in the X-HPSessionID header. */
    public synchronized String openSession(String phone) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessionPhones.put(id, phone);
        sessionLastUse.put(id, System.currentTimeMillis());
        return id;
    }

    /** The phone of a live session (and marks it used), or null if unknown or idle too long. */
    public synchronized String sessionPhone(String id) {
        Long last = id == null ? null : sessionLastUse.get(id);
        long now = System.currentTimeMillis();
        if (last == null || now - last > SESSION_IDLE_MS) {
            closeSession(id);
            return null;
        }
        sessionLastUse.put(id, now);
        return sessionPhones.get(id);
    }

    public synchronized void closeSession(String id) {
        sessionPhones.remove(id);
        sessionLastUse.remove(id);
    }

    /** Makes a 6-digit code; the log line stands in for the SMS gateway. */
    public synchronized String sendSmsCode(String phone, String action) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "|" + action, code);
        smsExpiry.put(phone + "|" + action, System.currentTimeMillis() + SMS_VALID_MS);
        System.out.println("[sms] to " + phone + " (" + action + "): " + code);
        return code;
    }

    public synchronized boolean checkSmsCode(String phone, String action, String code) {
        String key = phone + "|" + action;
        Long expiry = smsExpiry.get(key);
        return code != null && expiry != null && System.currentTimeMillis() < expiry
                && code.equals(smsCodes.get(key));
    }

    /** The name another merchant's ID step recorded for this ID number, or null (the three-element check). */
    public synchronized String recordedName(String certNo, Merchant except) {
        for (Merchant m : merchants.values()) {
            if (m != except && m.name != null && certNo.trim().equalsIgnoreCase(m.certNo)) {
                return m.name;
            }
        }
        return null;
    }

    /**
     * The reviewer, for tests and the README: approves (status "00") or refuses (status "03", reason
     * shown as the failure text) what the merchant sent for review, the onboarding or else the ID
     * supplement. A refused onboarding is taken up again from the basic info (step "J004").
     */
    public void review(String phone, boolean approve, String reason) {
        review(phone, approve, reason, "J004");
    }

    /** As review(phone, approve, reason), a refused onboarding taken up again after redoStep. */
    public void review(String phone, boolean approve, String reason, String redoStep) {
        QualificationEndpoints.review(merchant(phone), approve, reason, redoStep);
        addNotice(phone, approve ? "资质审核通过" : "资质审核未通过", approve ? "您提交的资料已审核通过。" : reason);
    }

    /** For tests: the last code sent, or null. */
    public synchronized String lastSmsCode(String phone, String action) {
        return smsCodes.get(phone + "|" + action);
    }
}
