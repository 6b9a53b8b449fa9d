/*
 * Holds one flagged message's fields and converts it to and from SmsRecord. The conversions copy
 * only category, title, content, time, source name and source type. fromSmsRecord also forces
 * status to 1, while package, URL fields, ids, level and extra info keep their declared defaults.
 * Time is epoch milliseconds here but minute-precision text in SmsRecord, so a round trip drops
 * seconds and milliseconds.
 */
package blocker.ks.cm.antivirus.antifraud.model;

import blocker.com.alterel.security.callblock.smsfirewall.model.SmsRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 反诈骗信息，可与 {@link SmsRecord} 互相转换。
 */
public final class AntiFraudInfo {
  /** 日期格式化对象 */
  public static final SimpleDateFormat dateFormat =
      new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.SIMPLIFIED_CHINESE);

  /** 类型 */
  private int category;
  /** 状态 */
  private int status = -1;
  /** 标题 */
  private String title = "";
  /** 正文 */
  private String content = "";
  /** 来源类型 */
  private int sourceType = -1;
  /** 来源名称 */
  private String sourceName = "";
  /** 包名 */
  private String pkgName = "";
  /** URL */
  private String url = "";
  /** URL 标题 */
  private String urlTitle = "";
  /** URL 内容 */
  private String urlContent = "";
  /** 扩展信息 */
  private String extraInfo = "";
  /**
   * -1 means no id was set. FraudMessageReport narrows these to bytes, where -1 is kept as -1.
   */
  private int rulesId = -1;
  private int fraudId = -1;
  /**
   * Any constructor that does not set the level leaves it at 1.
   */
  private int fraudLevel = 1;
  private long time;

  /**
   * Category, sourceType and sourceName are not parameters here, so they keep 0, -1 and the empty
   * string.
   */
  public AntiFraudInfo(int status, String title, String content,
                       long time, String pkgName, String url,
                       String urlTitle, int rulesId, int fraudId,
                       int fraudLevel, String extraInfo, String urlContent) {
    this.status = status;
    this.title = title;
    this.content = content;
    this.time = time;
    this.pkgName = pkgName;
    this.url = url;
    this.urlTitle = urlTitle;
    this.rulesId = rulesId;
    this.fraudId = fraudId;
    this.fraudLevel = fraudLevel;
    this.extraInfo = extraInfo;
    this.urlContent = urlContent;
  }

  /**
   * Status, fraudId and sourceType stay -1, fraudLevel stays 1 and time stays 0. The URL fields,
   * extra info and source name keep the empty string.
   */
  public AntiFraudInfo(int rulesId, String title, String content, String pkg) {
    this.rulesId = rulesId;
    this.title = title;
    this.content = content;
    this.pkgName = pkg;
  }

  /**
   * Leaves every field at its declared default, and fromSmsRecord starts from this state.
   */
  public AntiFraudInfo() { }

  public final int getFraudLevel() {
    return fraudLevel;
  }

  public final void setFraudLevel(int level) { fraudLevel = level; }

  public final int getCategory() { return category; }

  public final void setCategory(int category) { this.category = category; }

  public final int getStatus() {
    return status;
  }

  public final void setStatus(int status) {
    this.status = status;
  }

  public final String getTitle() {
    return title;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public final String getContent() {
    return content;
  }

  public final void setContent(String content) {
    this.content = content;
  }

  public final long getTime() {
    return time;
  }

  public final void setTime(long time) {
    this.time = time;
  }

  public final String getPkgName() {
    return pkgName;
  }

  public final void setPkgName(String pkgName) {
    this.pkgName = pkgName;
  }

  public final String getUrl() {
    return url;
  }

  public final void setUrl(String url) {
    this.url = url;
  }

  public final String getUrlTitle() {
    return urlTitle;
  }

  public final void setUrlTitle(String urlTitle) {
    this.urlTitle = urlTitle;
  }

  public final String getUrlContent() {
    return urlContent;
  }

  public final void setUrlContent(String urlContent) {
    this.urlContent = urlContent;
  }

  public final String getExtraInfo() {
    return extraInfo;
  }

  public final void setExtraInfo(String extraInfo) {
    this.extraInfo = extraInfo;
  }

  public final int getRulesId() {
    return rulesId;
  }

  public final void setRulesId(int id) {
    rulesId = id;
  }

  public final int getFraudId() {
    return fraudId;
  }

  public final void setFraudId(int id) {
    fraudId = id;
  }

  /**
   * There is no setter; within this class only fromSmsRecord assigns sourceName.
   */
  public final String getSourceName() {
    return sourceName;
  }

  @Override
  public final String toString() {
    // Category, status, sourceType, sourceName, urlContent and extraInfo are left out of this
    // text.
    return "AntiFraudInfo{"
        + ", title='" + title + '\''
        + ", content='" + content + '\''
        + ", time=" + time
        + ", pkgName='" + pkgName + '\''
        + ", url='" + url + '\''
        + ", urlTitle='" + urlTitle + '\''
        + ", rulesId=" + rulesId
        + ", fraudId=" + fraudId
        + ", fraudLevel=" + fraudLevel
        + '}';
  }

  /**
   * SmsRecord -> AntiFraudInfo
   * 转换方法.
   */
  public static AntiFraudInfo fromSmsRecord(final SmsRecord rec) {
    AntiFraudInfo info = new AntiFraudInfo();

    info.category   = rec.category;
    // Every converted record gets status 1, whatever the source held.
    info.status     = 1;
    info.title      = rec.title;
    info.content    = rec.content;
    // Text in yyyy-MM-dd HH:mm form becomes the epoch milliseconds at the start of that minute,
    // read in the default time zone.
    info.time       = parseTime(rec.time);
    info.sourceName = rec.sourceName;
    info.sourceType = rec.sourceType;

    return info;
  }

  /**
   * AntiFraudInfo -> SmsRecord
   * 转换方法.
   */
  public static SmsRecord toSmsRecord(final AntiFraudInfo info) {
    SmsRecord record = new SmsRecord();

    record.category = info.category;
    record.title = info.title;
    // Formatting truncates to the minute: a time 59,999 ms past a minute's start prints as that
    // same minute.
    record.time = formatTime(info.time);
    record.content = info.content;
    record.sourceName = info.sourceName;
    record.sourceType = info.sourceType;

    return record;
  }

  /**
   * Unparseable text prints the stack trace and yields the time of the call, since date starts as
   * now.
   */
  private static long parseTime(final String time) {
    Date date = new Date();

    try {
      date = dateFormat.parse(time);
    } catch (ParseException e) {
      e.printStackTrace();
    }

    return date.getTime();
  }

  /**
   * If formatting throws, the result is the empty string.
   */
  private static String formatTime(final long time) {
    Date date = new Date(time);
    String str = "";

    try {
      str = dateFormat.format(date);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return str;
  }
}
