package blocker.ks.cm.antivirus.family.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import blocker.ks.cm.antivirus.family.model.FamilyInfo;
import blocker.ks.cm.antivirus.family.model.GuardianInfo;
import blocker.ks.cm.antivirus.family.model.InterceptHistoryList;
import blocker.ks.cm.antivirus.family.model.InterceptMessage;

import org.junit.Test;

import java.util.List;

/**
 * ResponseParser on the family server's {code, msg, data} answers: success, an error code the
 * callers act on (-103, already guarded), and answers that are not that form.
 */
public class ResponseParserTest {

    @Test
    public void codeZeroIsSuccessAndDataIsRead() {
        String json = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"inviteid\":\"12345678\",\"guardianid\":\"cms10001\"}}";
        ApiResult result = ResponseParser.parseResult(json);
        assertEquals(0, result.getCode());
        assertEquals("ok", result.getMsg());
        assertEquals("12345678", ResponseParser.parseInviteId(json));
        assertEquals("cms10001", ResponseParser.parseDataId(json));
    }

    @Test
    public void errorCodeAndMessageArePassedOn() {
        String json = "{\"code\":-103,\"msg\":\"已被家人守护\"}";
        ApiResult result = ResponseParser.parseResult(json);
        assertEquals(-103, result.getCode());
        assertEquals("已被家人守护", result.getMsg());
        // No data: the field parsers give their empty values.
        assertEquals("", ResponseParser.parseInviteId(json));
        assertEquals(-1, ResponseParser.parseStatus(json));
        assertNull(ResponseParser.parseMembers(json, "cms1"));
    }

    @Test
    public void malformedAnswersAreNotSuccess() {
        String[] answers = {"<html>502 Bad Gateway</html>", "", null, "{}", "{\"msg\":\"ok\"}", "[1,2]", "{\"code\":\"x\"}"};
        for (String answer : answers) {
            ApiResult result = ResponseParser.parseResult(answer);
            assertEquals("answer " + answer, ResponseParser.ERROR_MALFORMED, result.getCode());
            assertTrue(result.getCode() != 0);
        }
        InterceptHistoryList list = ResponseParser.parseFraudList("not json");
        assertNotNull(list.getMessages());
        assertEquals(0, list.getMessages().size());
    }

    @Test
    public void listsAreRead() {
        String members = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"list\":[{\"id\":7,\"familyid\":\"cms2\",\"nickname\":\"妈妈\",\"bindtime\":1000,\"count\":3}]}}";
        List<FamilyInfo> families = ResponseParser.parseMembers(members, "cms1");
        assertEquals(1, families.size());
        FamilyInfo family = families.get(0);
        assertEquals("cms2", family.getFamilyId());
        assertEquals("妈妈", family.getFamilyNickname());
        assertEquals("cms1", family.getBindCode());
        assertEquals(7, family.getType());
        assertEquals(1000L, family.getBindTime());
        assertEquals(3, family.getRole());

        String guardians = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"list\":[{\"id\":7,\"guardianid\":\"cms1\",\"nickname\":\"爸爸\",\"bindtime\":1000,\"count\":3}]}}";
        List<GuardianInfo> list = ResponseParser.parseFamilyMembers(guardians, "cms2");
        assertEquals("cms1", list.get(0).getGuardianId());
        assertEquals("爸爸", list.get(0).getGuardianNickname());
        assertEquals("cms2", list.get(0).getBindCode());

        String page = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"total\":1,\"list\":[{\"id\":5,\"time\":2000,\"msg\":"
                + "\"{\\\"familyID\\\":\\\"cms2\\\",\\\"msgType\\\":1,\\\"msgTimeStamp\\\":1500,\\\"smsAddress\\\":\\\"95588\\\","
                + "\\\"smsBody\\\":\\\"账户异常\\\",\\\"imsTitle\\\":\\\"\\\",\\\"imsContent\\\":\\\"\\\",\\\"imsUrl\\\":\\\"\\\","
                + "\\\"imsMarkInfo\\\":\\\"\\\",\\\"phoneNumber\\\":\\\"\\\",\\\"phoneMarkCount\\\":0,\\\"phoneLocation\\\":\\\"\\\"}\"}]}}";
        InterceptHistoryList history = ResponseParser.parseFraudList(page);
        assertEquals(1, history.getTotalNum());
        InterceptMessage message = history.getMessages().get(0);
        assertEquals(5, message.getMessageType());
        assertEquals(2000L, message.getMessageTime());
        assertEquals(1, message.getMsgType());
        assertEquals("95588", message.getSmsAddress());
        assertEquals("账户异常", message.getSmsBody());
        assertEquals("cms2", message.getFamilyId());
    }
}
