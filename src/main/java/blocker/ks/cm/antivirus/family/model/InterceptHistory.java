/*
 * Records one intercepted event (SMS, call, web address or app) and converts it to and from a flat
 * JSON object. Each typed constructor fixes msgType, stamps the current clock time and fills only
 * the fields for its kind, leaving the others at their defaults. toJson and fromJson use the same
 * twelve keys, so an object that toJson writes with no null strings can be read back by fromJson.
 * InterceptMessage and InterceptHistoryEntry build on this class.
 */
package blocker.ks.cm.antivirus.family.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拦截历史记录实体，可与JSON互相转换<br/>
 */

public class InterceptHistory {
    /**
     * 消息类型<br/>
     * 1:短信<br/>
     * 2:电话<br/>
     * 3:网址<br/>
     * 4:应用<br/>
     */
    private int msgType = -1;

    /**
     * 短信发送者<br/>
     */
    private String smsAddress = "";

    /**
     * 短信内容<br/>
     */
    private String smsBody = "";

    /**
     * 网址实体的标题<br/>
     */
    private String imsTitle = "";

    /**
     * 网址实体的网页内容<br/>
     */
    private String imsContent = "";

    /**
     * 网址实体的网页链接<br/>
     */
    private String imsUrl = "";

    /**
     * 网址实体的标记信息<br/>
     */
    private String imsMarkInfo = "";

    /**
     * 电话实体的手机号码<br/>
     */
    private String phoneNumber = "";

    /**
     * 电话实体被标记的次数<br/>
     */
    private int phoneMarkCount = 0;

    /**
     * 电话实体的地理位置<br/>
     */
    private String phoneLocation = "";

    /**
     * 家庭ID<br/>
     */
    private String familyId = "";

    /**
     * 时间戳<br/>
     */
    private long msgTimeStamp;

    /**
     * Fields keep their defaults: msgType -1, strings and familyId empty, timestamp 0.
     */
    public InterceptHistory() {}

    /**
     * 拦截网址事件/应用事件<br/>
     *
     * @param msgType 2 记为网址类型(3)，3 记为应用类型(4)<br/>
     * @param title 标题<br/>
     * @param body 内容<br/>
     * @param markDesc 标记信息<br/>
     * @param url 链接<br/>
     */
    public InterceptHistory(final int msgType,
                     final String title,
                     final String body,
                     final String markDesc,
                     final String url) {
        // Each typed constructor starts familyId as empty, so toJson always writes the familyID
        // key.
        familyId = "";
        // Input 2 becomes type 3 (web) and input 3 becomes type 4 (app); any other input leaves
        // msgType at -1, so passing 1 gives -1.
        if (msgType == 2)
            this.msgType = 3;
        else if (msgType == 3)
            this.msgType = 4;
        // Time is read from the device clock at construction, in milliseconds since the epoch.
        msgTimeStamp = System.currentTimeMillis();
        // Strings are stored as passed; a null here replaces the empty default and later drops the
        // key from toJson output.
        imsTitle = title;
        imsContent = body;
        imsMarkInfo = markDesc;
        imsUrl = url;
    }

    /**
     * 拦截电话事件<br/>
     *
     * @param number 号码<br/>
     * @param markCount 被标记的次数<br/>
     * @param location 地理位置<br/>
     */
    public InterceptHistory(final String number,
                     final int markCount,
                     final String location) {
        familyId = "";
        // Calls are type 2, and only the phone fields are filled.
        msgType = 2;
        msgTimeStamp = System.currentTimeMillis();
        phoneNumber = number;
        // The mark count is taken as given; no range check is made.
        phoneMarkCount = markCount;
        phoneLocation = location;
    }

    /**
     * 拦截短信事件<br/>
     *
     * @param number 被拦截的手机号码<br/>
     * @param body 短信内容<br/>
     */
    public InterceptHistory(final String number, final String body) {
        familyId = "";
        // SMS is type 1, and only the sender and body are filled.
        msgType = 1;
        msgTimeStamp = System.currentTimeMillis();
        smsAddress = number;
        smsBody = body;
    }

    /**
     * Empty unless set through setFamilyId or fromJson.
     */
    public final String getFamilyId() {
        return familyId;
    }

    public final void setFamilyId(final String familyID) {
        familyId = familyID;
    }

    public final void setPhoneMarkCount(final int maskCount) {
        phoneMarkCount = maskCount;
    }

    /**
     * Replaces the clock time set by the typed constructors.
     */
    public final void setMsgTimeStamp(final long time) {
        msgTimeStamp = time;
    }

    public final long getMsgTimeStamp() {
        return msgTimeStamp;
    }

    public final void setImsTitle(final String title) {
        imsTitle = title;
    }

    /**
     * Any int is accepted, while the constructors only produce 1 to 4 or -1.
     */
    public final void setMsgType(final int type) {
        msgType = type;
    }

    public final String getImsTitle() {
        return imsTitle;
    }

    public final void setImsContent(final String content) {
        imsContent = content;
    }

    public final String getImsContent() {
        return imsContent;
    }

    public final void setImsUrl(final String url) {
        imsUrl = url;
    }

    public final String getImsUrl() {
        return imsUrl;
    }

    public final void setImsMarkInfo(final String markInfo) {
        imsMarkInfo = markInfo;
    }

    public final String getImsMarkInfo() {
        return imsMarkInfo;
    }

    public final void setPhoneNumber(final String pNumber) {
        phoneNumber = pNumber;
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }

    public final void setPhoneLocation(final String location) {
        phoneLocation = location;
    }

    public final int getPhoneMarkCount() {
        return phoneMarkCount;
    }

    public final void setSmsAddress(final String address) {
        smsAddress = address;
    }

    public final String getPhoneLocation() {
        return phoneLocation;
    }

    public final void setSmsBody(final String sBody) {
        smsBody = sBody;
    }

    public final String getSmsAddress() {
        return smsAddress;
    }

    public final String getSmsBody() {
        return smsBody;
    }

    public final int getMsgType() {
        return msgType;
    }

    /**
     * Unlike toJson, this cannot throw and prints null strings as the text null.
     */
    @Override
    public String toString() {
        return "InterceptHistory{" +
                "familyID='" + familyId + '\'' +
                ", msgType=" + msgType + '\'' +
                ", msgTimeStamp=" + msgTimeStamp + '\'' +
                ", smsAddress='" + smsAddress + '\'' +
                ", smsBody=" + smsBody + '\'' +
                ", imsTitle='" + imsTitle + '\'' +
                ", imsContent='" + imsContent + '\'' +
                ", imsUrl='" + imsUrl + '\'' +
                ", imsMarkInfo='" + imsMarkInfo + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", phoneMarkCount=" + phoneMarkCount +
                ", phoneLocation='" + phoneLocation + '\'' +
                '}';
    }

    /**
     * 从json转模型<br/>
     */
    public final void fromJson(final String jsonStr) {
        try {
            // Keys are read in toJson's order; a missing key or a value of the wrong type throws,
            // so fields read before it keep their new values and the rest keep their old ones.
            JSONObject jsonObject = new JSONObject(jsonStr);
            familyId = jsonObject.getString("familyID");
            msgType = jsonObject.getInt("msgType");
            msgTimeStamp = jsonObject.getLong("msgTimeStamp");
            smsAddress = jsonObject.getString("smsAddress");
            smsBody = jsonObject.getString("smsBody");
            imsTitle = jsonObject.getString("imsTitle");
            imsContent = jsonObject.getString("imsContent");
            imsUrl = jsonObject.getString("imsUrl");
            imsMarkInfo = jsonObject.getString("imsMarkInfo");
            phoneNumber = jsonObject.getString("phoneNumber");
            phoneMarkCount = jsonObject.getInt("phoneMarkCount");
            phoneLocation = jsonObject.getString("phoneLocation");

        } catch (JSONException e) {
            // The exception is only printed, so callers get no sign that parsing failed.
            e.printStackTrace();
        }
    }

    /**
     * 从模型转json<br/>
     */
    public final String toJson() {
        JSONObject object = new JSONObject();
        // Stays empty if any put throws, so a failed conversion returns "".
        String at = "";
        try {
            // JSONObject.put drops a key whose value is null, so a null string field leaves its
            // key out of the output and makes fromJson on that text fail.
            object.put("familyID", familyId);
            // Numbers are written as JSON numbers, which fromJson reads back with getInt and
            // getLong.
            object.put("msgType", msgType);
            object.put("msgTimeStamp", msgTimeStamp);
            object.put("smsAddress", smsAddress);
            object.put("smsBody", smsBody);
            object.put("imsTitle", imsTitle);
            object.put("imsContent", imsContent);
            object.put("imsUrl", imsUrl);
            object.put("imsMarkInfo", imsMarkInfo);
            object.put("phoneNumber", phoneNumber);
            object.put("phoneMarkCount", phoneMarkCount);
            object.put("phoneLocation", phoneLocation);
            at = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return at;
    }
}
