// The stand-in of the app's backend: the qualification endpoints (merchant onboarding: audit info,
// ID-card pictures with their OCR, the other onboarding pictures, the onboarding steps, the OCR info).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;

final class QualificationEndpoints {
    /** The steps in the order they are submitted; J000 stands for "none yet". */
    static final List<String> STEPS = Arrays.asList("J000", "J001", "J002", "J003", "J004", "J005");
    /** picType: BaseProtocolKey.TYPE's ordinal. */
    static final int FRONT = 0, BACK = 1, INHAND = 2, SHOP = 3, BUSINESS = 4;
    /** zztGetAuditInfo.do fields the app decrypts (CryptoManager mode 0). */
    static final Set<String> ENCRYPTED = new HashSet<>(Arrays.asList("name", "phone", "certNo", "cardNum",
            "bankName", "bankOfDeposit", "shopName", "recommender", "occupation", "linkAddress", "linkProvice",
            "linkCity", "linkCounty", "expireDate", "issueDate"));
    /** zztGetAuditInfo.do: the status field of each picture type (uploaded = "1"). */
    static final String[] PICTURE_STATUS = {"frontCCPicStatus", "backCCPicStatus", "holdPicStatus",
            "companyPicStatus", "bLicensePicStatus"};

    private QualificationEndpoints() {
    }

    static void register(BackendServer server) {
        server.register("zztGetAuditInfo.do", true, QualificationEndpoints::auditInfo);
        server.register("uploadMerchCertPicAndOcr.do", true, QualificationEndpoints::uploadIdCard);
        server.register("wkzfUploadPicInfo.do", true, call -> {
            supplyPictureUploaded(call.merchant(), storePicture(call, SHOP, BUSINESS, FRONT, BACK, INHAND));
            return new LinkedHashMap<>();
        });
        server.register("submitFaceOpenCurrentStep.do", true, QualificationEndpoints::submitStep);
        server.register("getFaceOpenOcrInfo.do", true, QualificationEndpoints::ocrInfo);
        registerBasicInfo(server);
    }

    /** The merchant's onboarding state: status, audit texts, identity and picture statuses. */
    static Object auditInfo(Call call) {
        Merchant m = call.merchant();
        Map<String, Object> result = new LinkedHashMap<>();
        synchronized (m) {
            result.put("status", m.status);
            Map<String, String> values = new LinkedHashMap<>(m.qualification);
            values.put("name", m.name);
            values.put("certNo", m.certNo);
            values.put("phone", m.phone);
            values.put("shopName", m.shopName);
            for (Map.Entry<String, String> e : values.entrySet()) {
                if (e.getValue() != null) {
                    result.put(e.getKey(), ENCRYPTED.contains(e.getKey()) ? call.enc(e.getValue()) : e.getValue());
                }
            }
            for (int type = FRONT; type <= BUSINESS; type++) {
                if (m.pictures.containsKey(type)) {
                    result.put(PICTURE_STATUS[type], "1");
                }
            }
        }
        return result;
    }

    /** An ID-card picture (front, back or hand-held), stored; answered with what the OCR reads. */
    static Object uploadIdCard(Call call) throws Failure {
        int type = storePicture(call, FRONT, BACK, INHAND);
        Merchant m = call.merchant();
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("responseCode", "0");
        synchronized (m) {
            result.put("data", IdCardOcr.read(call, m, type));
        }
        return result;
    }

    /**
     * Checks the multipart upload (part "pic", CRC32 in picCheck, picType one of allowed) and keeps
     * the picture for the merchant and its type. Returns the picType.
     */
    static int storePicture(Call call, int... allowed) throws Failure {
        byte[] picture = call.file("pic");
        if (picture == null || picture.length == 0) {
            throw new Failure("2001", "未收到图片，请重新上传");
        }
        int type;
        try {
            type = Integer.parseInt(call.field("picType"));
        } catch (NumberFormatException e) {
            throw new Failure("2002", "图片类型错误");
        }
        if (Arrays.stream(allowed).noneMatch(t -> t == type)) {
            throw new Failure("2002", "图片类型错误");
        }
        CRC32 crc = new CRC32();
        crc.update(picture);
        if (!String.valueOf(crc.getValue()).equals(call.field("picCheck"))) {
            throw new Failure("2003", "图片校验失败，请重新上传");
        }
        Merchant m = call.merchant();
        synchronized (m) {
            m.pictures.put(type, picture);
        }
        return type;
    }

    /**
     * Records a finished onboarding step. Steps go in order: the next one, or again one already
     * done (which makes it the current step, so the later ones are done again). A step further on
     * is refused.
     */
    static Object submitStep(Call call) throws Failure {
        Merchant m = call.merchant();
        String code = call.field("stepCode");
        int index = STEPS.indexOf(code);
        synchronized (m) {
            int current = STEPS.indexOf(m.step);
            if (index < 1) {
                throw new Failure("2004", "认证步骤错误");
            }
            if (index > current + 1) {
                throw new Failure("2005", "请先完成" + STEP_NAMES[current + 1] + "，再提交" + STEP_NAMES[index]);
            }
            switch (code) {
                case "J001":
                    requirePicture(m, FRONT);
                    String name = call.plain("realName");
                    String certNo = call.plain("certNo");
                    if (isEmpty(name) || isEmpty(certNo)) {
                        throw new Failure("2006", "请填写姓名和身份证号");
                    }
                    m.name = name;
                    m.certNo = certNo.toUpperCase();
                    keep(call, m, "sex", "nation", "birthday", "address");
                    break;
                case "J002":
                    requirePicture(m, BACK);
                    keep(call, m, "issueAuthority", "issueDate", "expireDate");
                    break;
                case "J003":
                    // a passed liveness check stands for the hand-held photo
                    if (!m.livenessPassed) {
                        requirePicture(m, INHAND);
                    }
                    break;
                case "J004":
                    requirePicture(m, BUSINESS);
                    requirePicture(m, SHOP);
                    break;
                case "J005":
                    basicInfoDone(call, m);
                    break;
                default:
                    break;
            }
            m.step = code;
        }
        return new LinkedHashMap<>();
    }

    /** What each step is, for the refusal text. */
    static final String[] STEP_NAMES = {"", "身份证正面", "身份证反面", "手持身份证照或活体检测", "营业执照及门头照", "商户基本信息"};

    /** What each picType is, for the refusal text. */
    static final String[] PICTURE_NAMES = {"身份证正面", "身份证反面", "手持身份证", "门头", "营业执照"};

    private static void requirePicture(Merchant m, int type) throws Failure {
        if (!m.pictures.containsKey(type)) {
            throw new Failure("2007", "请先上传" + PICTURE_NAMES[type] + "照片");
        }
    }

    private static void keep(Call call, Merchant m, String... fields) {
        for (String field : fields) {
            String value = call.field(field);
            if (value != null) {
                m.qualification.put(field, value);
            }
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The identity recorded so far, for the confirm and basic-info screens (fields of SubmitOcrInfo). */
    static Object ocrInfo(Call call) {
        Merchant m = call.merchant();
        Map<String, Object> result = new LinkedHashMap<>();
        synchronized (m) {
            result.put("realName", call.enc(m.name));
            result.put("certNo", call.enc(m.certNo));
            for (String field : new String[] {"sex", "nation", "birthday", "address", "issueAuthority",
                    "issueDate", "expireDate", "recommender", "recommenderDesc"}) {
                result.put(field, m.qualification.get(field));
            }
        }
        return result;
    }

    /**
     * Stand-in of the ID-card OCR service. It reads no image: it answers the identity the server
     * already holds for the merchant (name and number encrypted as the app expects), or empty
     * fields that the user then types in.
     */
    static final class IdCardOcr {
        private IdCardOcr() {
        }

        static Map<String, String> read(Call call, Merchant m, int picType) {
            Map<String, String> data = new LinkedHashMap<>();
            if (picType == FRONT) {
                data.put("realName", call.enc(m.name == null ? "" : m.name));
                data.put("certNo", call.enc(m.certNo == null ? "" : m.certNo));
                for (String field : new String[] {"sex", "nation", "birthday", "address"}) {
                    data.put(field, m.qualification.getOrDefault(field, ""));
                }
            } else if (picType == BACK) {
                for (String field : new String[] {"issueAuthority", "issueDate", "expireDate"}) {
                    data.put(field, m.qualification.getOrDefault(field, ""));
                }
            }
            return data;
        }
    }

    // ---- onboarding from the business photos on: business scopes, banks and branches, card bin, the
    // three-element check, the basic info (J005), the two-page qualification (wkzfUCInfo.do), the ID
    // supplement, the reviewer.

    /** Merchant.status values; the ID supplement's Merchant.supplyStatus uses the same codes. */
    static final String SUCCESS = "00", NOUPLOAD = "01", CHECKING = "02", FAIL = "03";
    /** IDCardStatus' picture statuses: uploaded and waiting for review, passed, refused. */
    static final int PIC_CHECKING = 0, PIC_PASSED = 1, PIC_REFUSED = 2;
    private static final Gson GSON = new Gson();
    private static JsonObject basicInfoData;

    static void registerBasicInfo(BackendServer server) {
        server.register("getBusinessScopeList.do", true, QualificationEndpoints::businessScopes);
        server.register("zztBankList.do", true, call -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("list", banks());
            return result;
        });
        server.register("zztSubBankList.do", true, QualificationEndpoints::subBanks);
        server.register("queryBankCodeByCardNo.do", true, QualificationEndpoints::bankOfCard);
        server.register("checkMerchantBaseInfo.do", true, QualificationEndpoints::threeElementCheck);
        server.register("wkzfUCInfo.do", true, QualificationEndpoints::ucInfo);
        server.register("zztGetSupplyAuditInfo.do", true, QualificationEndpoints::supplyAuditInfo);
    }

    /** An entry of data-qualification2.json (banks, branches, business scopes, card bins). */
    static synchronized <T> T basicInfoData(String key, Type type) {
        if (basicInfoData == null) {
            try (InputStream in = QualificationEndpoints.class.getResourceAsStream("data-qualification2.json")) {
                basicInfoData = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return GSON.fromJson(basicInfoData.get(key), type);
    }

    static List<Map<String, String>> banks() {
        return basicInfoData("qualificationBanks", new TypeToken<List<Map<String, String>>>() { }.getType());
    }

    static Map<String, String> bank(String bankCode) {
        for (Map<String, String> bank : banks()) {
            if (bank.get("bankCode").equals(bankCode)) {
                return bank;
            }
        }
        return null;
    }

    static List<Map<String, String>> branches(String bankCode) {
        Map<String, List<Map<String, String>>> all = basicInfoData("qualificationBranches",
                new TypeToken<Map<String, List<Map<String, String>>>>() { }.getType());
        return all.getOrDefault(bankCode, new ArrayList<>());
    }

    /** The bank code of a card number by its bin (the longest bin that matches), or null. */
    static String bankCodeOfCard(String cardNo) {
        List<Map<String, String>> bins = basicInfoData("qualificationCardBins",
                new TypeToken<List<Map<String, String>>>() { }.getType());
        String found = null;
        int length = 0;
        for (Map<String, String> bin : bins) {
            if (cardNo != null && cardNo.startsWith(bin.get("bin")) && bin.get("bin").length() > length) {
                found = bin.get("bankCode");
                length = bin.get("bin").length();
            }
        }
        return found;
    }

    /** The scopes a merchant may choose; the app decrypts each businessName. */
    static Object businessScopes(Call call) {
        List<String> names = basicInfoData("qualificationScopes", new TypeToken<List<String>>() { }.getType());
        List<Map<String, String>> list = new ArrayList<>();
        for (String name : names) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("businessName", call.enc(name));
            list.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", list);
        return result;
    }

    /** Branches of bankCode whose name holds searchText, one page (pageNum from 1, pageSize rows). */
    static Object subBanks(Call call) throws Failure {
        if (bank(call.field("bankCode")) == null) {
            throw new Failure("2010", "请先选择开户银行");
        }
        String search = call.field("searchText") == null ? "" : call.field("searchText").trim();
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> branch : branches(call.field("bankCode"))) {
            if (branch.get("subBankName").contains(search)) {
                found.add(branch);
            }
        }
        int pageSize = number(call.field("pageSize"), 30);
        int pageNum = number(call.field("pageNum"), 1);
        int from = Math.min((pageNum - 1) * pageSize, found.size());
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("items", found.size());
        result.put("list", found.subList(from, Math.min(from + pageSize, found.size())));
        return result;
    }

    private static int number(String value, int orElse) {
        try {
            int n = Integer.parseInt(value);
            return n > 0 ? n : orElse;
        } catch (NumberFormatException e) {
            return orElse;
        }
    }

    /** The issuing bank of cardNo (encrypted), by its bin. */
    static Object bankOfCard(Call call) throws Failure {
        String bankCode = bankCodeOfCard(call.plain("cardNo"));
        if (bankCode == null) {
            throw new Failure("2011", "暂不支持该银行卡，请更换其他银行卡");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("bankCode", bankCode);
        result.put("bankName", bank(bankCode).get("bankName"));
        return result;
    }

    /**
     * The three-element check (name, ID number, card): the name and ID number must be the identity
     * the ID step recorded for the merchant, and no other merchant's ID step may have recorded that
     * ID number under another name; the card's bin must name the chosen bank, and a bank with
     * branches needs one of its branches. Answers status "1" (passed) or "0" with the reason; a pass
     * is kept until J005 records the basic info.
     */
    static Object threeElementCheck(Call call) {
        Merchant m = call.merchant();
        String name = call.plain("name");
        String certNo = call.plain("certNo");
        String cardNum = call.plain("cardNum");
        String bankCode = call.field("bankCode");
        String refusal = null;
        String otherName = certNo == null ? null : call.store().recordedName(certNo, m);
        synchronized (m) {
            m.checkedCardNum = null;
            if (m.name == null || m.certNo == null) {
                refusal = "请先完成身份证认证";
            } else if (isEmpty(name) || isEmpty(certNo) || !m.certNo.equalsIgnoreCase(certNo.trim())) {
                refusal = "身份证号码与实名认证信息不一致";
            } else if (!m.name.equals(name.trim()) || otherName != null && !otherName.equals(name.trim())) {
                refusal = "姓名与身份证号码不一致";
            } else if (bankCodeOfCard(cardNum) == null) {
                refusal = "暂不支持该银行卡，请更换其他银行卡";
            } else if (!bankCodeOfCard(cardNum).equals(bankCode)) {
                refusal = "银行卡与所选开户银行不一致";
            } else if ("1".equals(bank(bankCode).get("subBankFlag")) && branch(bankCode, call.field("subBankCode")) == null) {
                refusal = "请选择开户支行";
            } else {
                m.checkedCardNum = cardNum;
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", refusal == null ? "1" : "0");
        result.put("cardNo", cardNum == null || cardNum.length() < 4 ? "" : "****" + cardNum.substring(cardNum.length() - 4));
        result.put("transSN", UUID.randomUUID().toString().replace("-", "").substring(0, 20));
        result.put("transTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        result.put("message", refusal == null ? "验证通过" : refusal);
        return result;
    }

    static Map<String, String> branch(String bankCode, String subBankCode) {
        for (Map<String, String> branch : branches(bankCode)) {
            if (branch.get("subBankCode").equals(subBankCode)) {
                return branch;
            }
        }
        return null;
    }

    /**
     * Step J005: the basic info the three-element check passed, with the place it was sent from.
     * Kept for zztGetAuditInfo.do; the merchant's status moves to "02" (checking). Called by
     * submitStep with the merchant locked.
     */
    static void basicInfoDone(Call call, Merchant m) throws Failure {
        String cardNum = call.plain("cardNum");
        if (m.checkedCardNum == null || !m.checkedCardNum.equals(cardNum)) {
            throw new Failure("2012", "请先完成银行卡三要素验证");
        }
        keepBasicInfo(call, m);
        m.status = CHECKING;
    }

    /** The basic info fields of J005 and wkzfUCInfo.do, kept under zztGetAuditInfo.do's names. */
    private static void keepBasicInfo(Call call, Merchant m) throws Failure {
        if (isEmpty(call.field("location")) || isEmpty(call.field("address"))) {
            throw new Failure("2013", "未获取到地理位置，请开启定位后重试");
        }
        String bankCode = call.field("bankCode");
        Map<String, String> branch = branch(bankCode, call.field("subBankCode"));
        m.qualification.put("cardNum", call.plain("cardNum"));
        m.qualification.put("bankCode", bankCode);
        m.qualification.put("bankName", bank(bankCode).get("bankName"));
        m.qualification.put("subBankCode", branch == null ? "" : branch.get("subBankCode"));
        m.qualification.put("bankOfDeposit", branch == null ? "" : branch.get("subBankName"));
        for (String field : new String[] {"businessScope", "occupation", "recommender", "linkProvice", "linkCity",
                "linkCounty", "linkAddress", "issueDate", "expireDate"}) {
            if (call.field(field) != null) {
                m.qualification.put(field, call.plain(field));
            }
        }
        m.qualification.put("location", call.field("location"));
        // apart from the ID card's "address" of J001
        m.qualification.put("locationAddress", call.field("address"));
        m.qualification.remove("failDescpriction");
        m.shopName = call.plain("shopName");
        m.checkedCardNum = null;
    }

    /**
     * wkzfUCInfo.do. type "3": the ID supplement is sent for review (its three pictures uploaded
     * or passed). type "1"/"2": the two-page qualification, all its info at once (ID pictures
     * uploaded, the card checked), sent for review.
     */
    static Object ucInfo(Call call) throws Failure {
        Merchant m = call.merchant();
        synchronized (m) {
            if ("3".equals(call.field("type"))) {
                if (isEmpty(call.field("location")) || isEmpty(call.field("address"))) {
                    throw new Failure("2013", "未获取到地理位置，请开启定位后重试");
                }
                for (int type = FRONT; type <= INHAND; type++) {
                    Integer status = m.supplyPictureStatus.get(type);
                    if (status == null || status == PIC_REFUSED) {
                        throw new Failure("2014", "请重新上传" + SUPPLY_PICTURE_NAMES[type]);
                    }
                }
                m.supplyStatus = CHECKING;
                m.supplyAuditInfo = null;
            } else {
                for (int type = FRONT; type <= INHAND; type++) {
                    if (!m.pictures.containsKey(type)) {
                        throw new Failure("2014", "请上传" + SUPPLY_PICTURE_NAMES[type]);
                    }
                }
                String cardNum = call.plain("cardNum");
                if (m.checkedCardNum == null || !m.checkedCardNum.equals(cardNum)) {
                    throw new Failure("2012", "请先完成银行卡三要素验证");
                }
                keepBasicInfo(call, m);
                m.step = "J005";
                m.status = CHECKING;
            }
        }
        return new LinkedHashMap<>();
    }

    static final String[] SUPPLY_PICTURE_NAMES = {"身份证正面照", "身份证反面照", "手持身份证照"};

    /** An ID picture uploaded by a qualified merchant belongs to the ID supplement: waiting for review. */
    static void supplyPictureUploaded(Merchant m, int picType) {
        synchronized (m) {
            if (SUCCESS.equals(m.status) && picType <= INHAND) {
                m.supplyPictureStatus.put(picType, PIC_CHECKING);
            }
        }
    }

    /** The ID supplement: its status and audit text, the holder, and each picture's status. */
    static Object supplyAuditInfo(Call call) {
        Merchant m = call.merchant();
        Map<String, Object> result = new LinkedHashMap<>();
        synchronized (m) {
            result.put("status", m.supplyStatus);
            if (m.supplyAuditInfo != null) {
                result.put("auditInfo", call.enc(m.supplyAuditInfo));
            }
            result.put("name", call.enc(m.name));
            result.put("certNo", call.enc(m.certNo));
            String[] pictures = {"frontCCPic", "backCCPic", "holdPic"};
            for (int type = FRONT; type <= INHAND; type++) {
                // the server keeps the pictures but serves no image files, so no address is given
                result.put(pictures[type], "");
                result.put(pictures[type] + "Status", m.supplyPictureStatus.getOrDefault(type, -1));
            }
        }
        return result;
    }

    /**
     * The reviewer (for tests and the README): decides what the merchant sent for review. The
     * onboarding (status "02"): approved → "00"; refused → "03" with reason as the failure text, and
     * the merchant is sent back to redoStep (the step getFaceOpenCurrentStepV2.do then names). Else
     * the ID supplement ("02"): approved → "00", all three pictures passed; refused → "03" with the
     * reason, all three to be taken again.
     */
    static void review(Merchant m, boolean approve, String reason, String redoStep) {
        synchronized (m) {
            if (CHECKING.equals(m.status)) {
                m.status = approve ? SUCCESS : FAIL;
                if (approve) {
                    m.qualification.remove("failDescpriction");
                } else {
                    m.qualification.put("failDescpriction", reason);
                    m.step = redoStep;
                }
            } else if (CHECKING.equals(m.supplyStatus)) {
                m.supplyStatus = approve ? SUCCESS : FAIL;
                m.supplyAuditInfo = approve ? null : reason;
                for (int type = FRONT; type <= INHAND; type++) {
                    m.supplyPictureStatus.put(type, approve ? PIC_PASSED : PIC_REFUSED);
                }
            } else {
                throw new IllegalStateException("nothing of " + m.phone + " is waiting for review");
            }
        }
    }
}
