package blocker.ks.cm.antivirus.family.api;

import blocker.ks.cm.antivirus.family.model.FamilyInfo;
import blocker.ks.cm.antivirus.family.model.GuardianInfo;
import blocker.ks.cm.antivirus.family.model.InterceptHistoryList;
import blocker.ks.cm.antivirus.family.model.InterceptMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析家人防护服务器的回答 {"code": int, "msg": String, "data": ...}。data 随接口不同：
 * <pre>
 *  user/generate         {"id"}
 *  guardian/code         {"inviteid", "guardianid"}
 *  guardian/bind_confirm {"status", "familyid"}
 *  guardian/unbind       {"status"}
 *  guardian/discard_code {"flag"}
 *  guardian/info         {"list": [{"id", "familyid", "nickname", "bindtime", "count"}]}
 *  family/info           {"list": [{"id", "guardianid", "nickname", "bindtime", "count"}]}
 *  message/page          {"total", "list": [{"id", "time", "msg"}]}，msg 为 InterceptHistory 的 JSON 文本
 * </pre>
 */
public final class ResponseParser {
    /** 回答不是 {code, msg} 形式的 JSON */
    public static final int ERROR_MALFORMED = -4;

    /**
     * 不会返回 null；无法解析时 code 为 ERROR_MALFORMED。
     */
    public static ApiResult parseResult(String json) {
        try {
            JSONObject object = new JSONObject(json);
            if (!object.has("code")) {
                return new ApiResult(ERROR_MALFORMED, "malformed response");
            }
            return new ApiResult(object.getInt("code"), object.optString("msg", ""));
        } catch (JSONException e) {
            return new ApiResult(ERROR_MALFORMED, "malformed response");
        } catch (RuntimeException e) {
            return new ApiResult(ERROR_MALFORMED, "malformed response");
        }
    }

    /**
     * 监护人的家人列表；id 是当前用户（监护人）ID，记在每一项上。无法解析时返回 null。
     */
    public static List<FamilyInfo> parseMembers(String json, String id) {
        JSONArray list = dataList(json);
        if (list == null) {
            return null;
        }
        List<FamilyInfo> members = new ArrayList<FamilyInfo>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            FamilyInfo info = new FamilyInfo();
            info.setBindCode(id);
            info.setType(item.optInt("id"));
            info.setFamilyId(item.optString("familyid", null));
            info.setFamilyNickname(item.optString("nickname", ""));
            info.setBindTime(item.optLong("bindtime"));
            info.setRole(item.optInt("count"));
            members.add(info);
        }
        return members;
    }

    /**
     * 家人的监护人列表；id 是当前用户（家人）ID。无法解析时返回 null。
     */
    public static List<GuardianInfo> parseFamilyMembers(String json, String id) {
        JSONArray list = dataList(json);
        if (list == null) {
            return null;
        }
        List<GuardianInfo> guardians = new ArrayList<GuardianInfo>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            GuardianInfo info = new GuardianInfo();
            info.setBindCode(id);
            info.setType(item.optInt("id"));
            info.setGuardianId(item.optString("guardianid", null));
            info.setGuardianNickname(item.optString("nickname", ""));
            info.setBindTime(item.optLong("bindtime"));
            info.setRole(item.optInt("count"));
            guardians.add(info);
        }
        return guardians;
    }

    /**
     * 一页拦截信息。不会返回 null：无法解析时是一个空列表。每条信息的服务器 ID 存在 messageType，
     * 服务器时间存在 messageTime，其余字段来自家人上报的 JSON。
     */
    public static InterceptHistoryList parseFraudList(String json) {
        InterceptHistoryList result = new InterceptHistoryList();
        List<InterceptMessage> messages = new ArrayList<InterceptMessage>();
        result.setMessages(messages);
        JSONObject data = data(json);
        if (data == null) {
            return result;
        }
        JSONArray list = data.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                InterceptMessage message = new InterceptMessage();
                String body = item.optString("msg", "");
                if (body.length() != 0) {
                    message.fromJson(body);
                }
                message.setMessageType(item.optInt("id"));
                message.setMessageTime(item.optLong("time"));
                messages.add(message);
            }
        }
        result.setTotalNum(data.optInt("total", messages.size()));
        return result;
    }

    /** 邀请码 */
    public static String parseInviteId(String json) {
        return dataString(json, "inviteid");
    }

    /** 获取邀请码时服务器给出的监护人 ID（请求没带 ID 时为新生成的） */
    public static String parseDataId(String json) {
        return dataString(json, "guardianid");
    }

    /** 生成的用户 ID */
    public static String parseId(String json) {
        return dataString(json, "id");
    }

    /** 绑定时服务器给出的家人 ID（请求的 familyid 为空时为新生成的） */
    public static String parseIdByEmptyKey(String json) {
        return dataString(json, "familyid");
    }

    /** 绑定状态：1 新绑定，3 已经绑定过 */
    public static int parseStatus(String json) {
        return dataInt(json, "status");
    }

    /** 解绑状态：1 已解除 */
    public static int parseStatusCode(String json) {
        return dataInt(json, "status");
    }

    /** 作废邀请码的结果：1 已作废 */
    public static int parseStatusFlag(String json) {
        return dataInt(json, "flag");
    }

    private static JSONObject data(String json) {
        try {
            return new JSONObject(json).optJSONObject("data");
        } catch (JSONException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JSONArray dataList(String json) {
        JSONObject data = data(json);
        return data == null ? null : data.optJSONArray("list");
    }

    private static String dataString(String json, String key) {
        JSONObject data = data(json);
        return data == null ? "" : data.optString(key, "");
    }

    private static int dataInt(String json, String key) {
        JSONObject data = data(json);
        return data == null ? -1 : data.optInt(key, -1);
    }
}
