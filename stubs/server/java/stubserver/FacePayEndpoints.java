// The stand-in of the app's backend: the facepay endpoints (face switch, liveness checks, face-pay cards).
package stubserver;

import com.google.gson.reflect.TypeToken;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class FacePayEndpoints {
    /** The SMS action of the card-binding code. */
    static final String SMS_BIND_CARD = "faceBindCard";

    /** Who pays: the merchant (liveness scene 2) or the person named in scene 4. */
    static final class Payer {
        final String name;
        final String certNo;

        Payer(String name, String certNo) {
            this.name = name;
            this.certNo = certNo;
        }
    }

    /** A merchant's face-check state (the bound cards are Merchant.faceCards). */
    static final class FaceState {
        Payer payer;
        boolean lastCheckFailed;
    }

    /**
     * The face comparison service: a plain stand-in. It accepts an image that is present when an
     * identity (name and ID number) is there to compare it with, unless its own records
     * (data-facepay.json "faceIdentities") hold that ID number under another name; it judges nothing else.
     */
    static final class FaceComparison {
        private FaceComparison() {
        }

        static boolean matches(Call call, byte[] image, String name, String certNo) {
            if (image == null || image.length == 0 || empty(name) || empty(certNo)) {
                return false;
            }
            for (Map<String, String> known : call.<List<Map<String, String>>>data("faceIdentities",
                    new TypeToken<List<Map<String, String>>>() { }.getType())) {
                if (known.get("certNo").equalsIgnoreCase(certNo) && !known.get("name").equals(name)) {
                    return false;
                }
            }
            return true;
        }
    }

    private FacePayEndpoints() {
    }

    static void register(BackendServer server) {
        Map<String, FaceState> states = new HashMap<>();

        // fields clientChannel
        server.register("getFaceVerifySwitchV2.do", true, call -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("faceVerifySwitch", call.data("faceVerifySwitch", String.class));
            return result;
        });
        // fields channel; "00" random liveness action, "01" after a failed comparison (one simple action)
        server.register("faceIdNoVerifyCheck.do", true, call -> {
            boolean failed;
            synchronized (states) {
                failed = state(states, call).lastCheckFailed;
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("status", call.enc(failed ? "01" : "00"));
            return result;
        });
        // fields faceScene, (scenes 3 and 4) certNo, realName
        server.register("faceLiveVerifyToken.do", true, call -> {
            if (empty(call.field("faceScene"))) {
                throw new Failure("01", "缺少刷脸场景");
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("bizToken", UUID.randomUUID().toString().replace("-", ""));
            return result;
        });
        server.register("faceLiveVerifyV2.do", true, call -> liveness(states, call, "1"));
        server.register("faceLiveVerify.do", true, call -> liveness(states, call, "2"));
        server.register("faceLiveVerifySecondary.do", true, call -> liveness(states, call, "3"));
        server.register("faceLiveVerifyNotSame.do", true, call -> liveness(states, call, "4"));
        // fields channel
        server.register("faceCardList.do", true, call -> {
            Merchant merchant = call.merchant();
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (merchant.faceCards) {
                for (FaceCard card : merchant.faceCards) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("cardId", card.cardId);
                    item.put("cardNo", card.cardNo);
                    item.put("bankName", card.bankName);
                    item.put("mobile", call.enc(card.mobile));
                    item.put("selfFlag", card.holderCertNo.equals(merchant.certNo) ? "00" : "01");
                    list.add(item);
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("list", list);
            return result;
        });
        // fields mobile, amount, cardNo, oauthTpye, protocolVersion
        server.register("faceBindCardSms.do", true, call -> {
            String cardNo = call.plain("cardNo");
            String mobile = call.plain("mobile");
            checkCard(cardNo, mobile);
            synchronized (states) {
                if (state(states, call).payer == null) {
                    throw new Failure("01", "请先完成刷脸认证");
                }
            }
            call.store().sendSmsCode(mobile, SMS_BIND_CARD);
            return new LinkedHashMap<>();
        });
        // fields mobile, amount, cardNo, authCode
        server.register("faceBindCard.do", true, call -> {
            String cardNo = call.plain("cardNo");
            String mobile = call.plain("mobile");
            checkCard(cardNo, mobile);
            if (!call.store().checkSmsCode(mobile, SMS_BIND_CARD, call.plain("authCode"))) {
                throw new Failure("01", "短信验证码错误或已失效");
            }
            Payer payer;
            synchronized (states) {
                payer = state(states, call).payer;
            }
            if (payer == null) {
                throw new Failure("01", "请先完成刷脸认证");
            }
            List<FaceCard> cards = call.merchant().faceCards;
            synchronized (cards) {
                cards.removeIf(card -> card.cardNo.equals(cardNo));
                cards.add(new FaceCard(UUID.randomUUID().toString().replace("-", "").substring(0, 16), cardNo, mobile,
                        bankName(call, cardNo), payer.name, payer.certNo));
            }
            return new LinkedHashMap<>();
        });
        // fields cardId
        server.register("faceUnbindCard.do", true, call -> {
            String cardId = call.field("cardId");
            List<FaceCard> cards = call.merchant().faceCards;
            synchronized (cards) {
                if (!cards.removeIf(card -> card.cardId.equals(cardId))) {
                    throw new Failure("01", "银行卡不存在");
                }
            }
            return new LinkedHashMap<>();
        });
    }

    /**
     * For the web pay page (PayUrlBuilder's query, fields cardId and verifyCode): the number of the
     * face-pay card that cardId names, or null when it names none. Another person's card needs the
     * SMS code sent to its phone (zztSendPhoneCode.do, action payment) in verifyCode.
     */
    static String payCardNo(Call call, Merchant m) throws Failure {
        String cardId = call.plain("cardId");
        synchronized (m.faceCards) {
            for (FaceCard card : m.faceCards) {
                if (card.cardId.equals(cardId)) {
                    if (!card.holderCertNo.equals(m.certNo)
                            && !call.store().checkSmsCode(card.mobile, "payment", call.plain("verifyCode"))) {
                        throw new Failure("01", "短信验证码错误或已失效");
                    }
                    return card.cardNo;
                }
            }
        }
        return null;
    }

    /**
     * A liveness result: fields faceScene, faceRandom and the face image (faceImageHex1, or the
     * liveness data "faceData" as file part or Base64 field); scenes 3 and 4 also realName and
     * certNo. Scenes 1 and 2 compare with the merchant's registered identity, 3 and 4 with the one
     * sent. The status is "00-" + the faceRandom sent on a match; else "01-" (scene 1: "03-", go to
     * the ID check). A match of scene 1 or 3 counts for onboarding step J003; scene 3's identity is recorded.
     */
    static Object liveness(Map<String, FaceState> states, Call call, String scene) throws Failure {
        String random = call.plain("faceRandom");
        if (empty(random)) {
            throw new Failure("01", "缺少随机数");
        }
        Merchant merchant = call.merchant();
        String name = "1".equals(scene) || "2".equals(scene) ? merchant.name : call.plain("realName");
        String certNo = "1".equals(scene) || "2".equals(scene) ? merchant.certNo : call.plain("certNo");
        boolean match = FaceComparison.matches(call, faceImage(call), name, certNo);
        if (match && ("1".equals(scene) || "3".equals(scene))) {
            synchronized (merchant) {
                merchant.livenessPassed = true;
                // scene 3: the identity the merchant confirmed after a failed comparison
                if ("3".equals(scene)) {
                    merchant.name = name;
                    merchant.certNo = certNo.toUpperCase();
                }
            }
        }
        synchronized (states) {
            FaceState state = state(states, call);
            state.lastCheckFailed = !match;
            if ("2".equals(scene) || "4".equals(scene)) {
                state.payer = match ? new Payer(name, certNo) : null;
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        if (match) {
            result.put("status", call.enc("00-" + random));
            result.put("message", "人脸比对通过");
        } else {
            result.put("status", call.enc(("1".equals(scene) ? "03-" : "01-") + random));
            result.put("message", "人脸比对未通过，请核对身份信息后重试");
        }
        return result;
    }

    /** The face image sent: hex in faceImageHex1, else the liveness data (file part or Base64 field). */
    static byte[] faceImage(Call call) {
        String hex = call.field("faceImageHex1");
        if (!empty(hex)) {
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return bytes;
        }
        byte[] file = call.file("faceData");
        if (file != null) {
            return file;
        }
        String data = call.field("faceData");
        return empty(data) ? null : Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8));
    }

    static FaceState state(Map<String, FaceState> states, Call call) {
        return states.computeIfAbsent(call.phone(), phone -> new FaceState());
    }

    static void checkCard(String cardNo, String mobile) throws Failure {
        if (cardNo == null || !cardNo.matches("\\d{13,19}")) {
            throw new Failure("01", "银行卡号有误");
        }
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new Failure("01", "手机号有误");
        }
    }

    /** The card's bank, by the card network's bins (data-unionpay.json "unionpayBins"; the longest matching bin). */
    static String bankName(Call call, String cardNo) {
        Map<String, Object> found = call.data("unionpayUnknownBank", new TypeToken<Map<String, Object>>() {
        }.getType());
        List<Map<String, Object>> bins = call.data("unionpayBins", new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        String bin = "";
        for (Map<String, Object> bank : bins) {
            String each = (String) bank.get("bin");
            if (cardNo.startsWith(each) && each.length() > bin.length()) {
                bin = each;
                found = bank;
            }
        }
        return (String) found.get("bank");
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
