package app.net.header;

/**
 * 用于HTTP请求与响应的头部
 */
public class HeaderNames {

  /** 响应头 */
  public static final String RESP_HEADERS = "respHeaders";

  /** 响应状态码 */
  public static final String RESP_CODE = "respCode";

  /** 响应错误信息 */
  public static final String RESP_ERR_MSG = "respErrMsg";

  /** 响应数据内容 */
  public static final String RESP_DATA = "respData";

  /** 请求参数 IMEI */
  public static final String HEADER_IMEI = "X-HPIMEI";

  /** 请求参数 MAC */
  public static final String HEADER_MAC = "X-HPMAC";

  /** 会话ID */
  public static final String HEADER_SESSION_ID = "X-HPSessionID";

  /** app版本号 */
  public static final String HEADER_VERSION = "X-HPVersion";

  /** 签名 */
  public static final String HEADER_SIGNATURE = "X-HPSignature";

  /** 终端用户ID */
  public static final String HEADER_TERMINAL_USER_ID = "X-HPTerminalUserID";

  /** 密钥交换 */
  public static final String HEADER_KEY_EXCHANGE = "X-HPKeyExchange";

  /* 请求头内容 */
  /** Request Header ContentType 内容类型请求头 */
  public static final String HEADER_CONTENT_TYPE = "X-HPContentType";

  /** Request Header DataLength 数据长度请求头 */
  public static final String HEADER_DATA_LENGTH = "X-HPDataLength";

  /** Request Header Compressed 压缩请求头 */
  public static final String HEADER_COMPRESSED = "X-HPCompressed";

  /** 缓存请求头 */
  public static final String HEADER_CACHE = "X-HPCache";

  /** 设备唯一标识-key **/
  public static final String HEADER_TUDID = "X-HPTUDID";
}
