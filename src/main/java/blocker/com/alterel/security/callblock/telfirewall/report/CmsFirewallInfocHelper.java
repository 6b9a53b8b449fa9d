/*
 * Turns call-blocking events into analytics reports. Each public method writes its arguments into
 * a StringBuffer as key=value pairs joined by &, in a fixed key order. It then hands the buffer
 * and a fixed report name to sendReport. sendReport wraps the text and name in a CmsReport and
 * passes it to InfoCUtils.report, catching any Exception there, so a failed report does not reach
 * the caller. The methods keep no state between calls.
 */
package blocker.com.alterel.security.callblock.telfirewall.report;

import blocker.com.alterel.security.callblock.utils.InfoCUtils;
import blocker.com.alterel.security.callblock.base.BaseReport;

public class CmsFirewallInfocHelper {
    /**
     * Byte arguments are appended as decimal numbers. For example, reportMarkWindow(1, 0, 1, 0, 2,
     * 1) yields
     * markwindow_status=1&matched_attribution=0&matched_contact=1&matched_offlinedb=0&markwindow_power=2&callblock_switch=1
     * under the name cmsecurity_cn_callblock_markwindow. A negative byte such as -1 appears as -1.
     */
    public static void reportMarkWindow(byte markwindow_status, byte matched_attribution,
                                        byte matched_contact, byte matched_offlinedb,
                                        byte markwindow_power, byte callblock_switch) {
        StringBuffer attributes = new StringBuffer();
        attributes.append("markwindow_status=").append(markwindow_status).append("&matched_attribution=")
                .append(matched_attribution).append("&matched_contact=").append(matched_contact)
                .append("&matched_offlinedb=").append(matched_offlinedb)
                .append("&markwindow_power=").append(markwindow_power)
                .append("&callblock_switch=").append(callblock_switch);
        sendReport(attributes,"cmsecurity_cn_callblock_markwindow");
    }

    /**
     * Short counts are appended as signed decimals, and the eight values go out in parameter order
     * under cmsecurity_cn_callblock_phonemark.
     */
    public static void reportPhoneMark(byte source, byte permission, short all_phonenumber,
                                       short strange_number, short local_mark, short cloud_mark,
                                       short user_local_mark, short unknown_number) {
        StringBuffer attributes = new StringBuffer();
        attributes.append("source=").append(source).append("&permission=").append(permission)
                .append("&all_phonenumber=").append(all_phonenumber).append("&strange_number=")
                .append(strange_number).append("&local_mark=").append(local_mark)
                .append("&cloud_mark=").append(cloud_mark).append("&user_local_mark=")
                .append(user_local_mark).append("&unknown_number=").append(unknown_number);
        sendReport(attributes,"cmsecurity_cn_callblock_phonemark");
    }


    /**
     * String arguments are appended as given, and a null string shows up as the text null. For
     * example, mark_change=1 with two null strings gives
     * mark_change=1&identify_content=null&number=null.
     */
    public static void reportPhoneDetail(byte mark_change, String identify_content, String number) {
        StringBuffer attributes = new StringBuffer();
        attributes.append("mark_change=").append(mark_change).append("&identify_content=")
                .append(identify_content).append("&number=").append(number);
        sendReport(attributes,"cmsecurity_cn_callblock_phone_detail");
    }

    public static void reportPhoneWindowMark(byte window, byte operation, short last_time,
                                             short duration, String number, short ver) {
        StringBuffer attributes = new StringBuffer();
        attributes.append("window=").append(window).append("&operation=")
                .append(operation).append("&last_time=").append(last_time).append("&duration=")
                .append(duration).append("&number=").append(number)
                .append("&ver=").append(ver);
        sendReport(attributes,"cmsecurity_cn_callblock_phone_window_mark");
    }

    public static void reportRuleFileOperation(byte action_type, byte state, byte result,
                                               String library_version) {
        StringBuffer attributes = new StringBuffer();
        attributes.append("action_type=").append(action_type).append("&state=")
                .append(state).append("&result=").append(result).append("&library_version=")
                .append(library_version);
        sendReport(attributes,"cmsecurity_cn_callblock_rulefile_operation");
    }

    /**
     * This is the one report whose name lacks the _cn_ part, and its whole payload is a single
     * pair such as click=3.
     */
    public static void reportClick(int click) {
        StringBuffer attributes = new StringBuffer();
        attributes.append("click=").append(click);
        sendReport(attributes,"cmsecurity_callblock_click");
    }

    /**
     * Every report method goes through here. Catching Exception keeps telemetry failures, such as
     * one thrown by InfoCUtils.report, from propagating to the caller, but Errors are not caught.
     * The buffer is turned into a String once, before CmsReport is built.
     */
    private static void sendReport(StringBuffer attr, String name) {
        try {
            CmsReport reportItem = new CmsReport(attr.toString(), name);
            InfoCUtils.report(reportItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The phone identifier goes out under the key identify_num, not under its parameter name. The
     * order is identify_num, call_scene, noti_type, authority, ver.
     */
    public static void reportCallState(String cmsecurity_phone_identify,
                                       byte call_scene,
                                       byte noti_type, byte authority, byte ver) {
        StringBuffer attributes = new StringBuffer();
        attributes.append("identify_num=").append(cmsecurity_phone_identify).append("&call_scene=").append(call_scene)
                .append("&noti_type=").append(noti_type).append("&authority=").append(authority).append("&ver=").append(ver);
        sendReport(attributes,"cmsecurity_cn_callblock_call_state");
    }

    /**
     * Uses the same identify_num key as reportCallState, followed by seven byte fields and the int
     * type_num as the last pair.
     */
    public static void reportPopState(String cmsecurity_phone_identify, byte call_scene, byte call_state, byte pop_close, byte tag_source, byte call_geo, byte call_tag, byte ver, int type_num) {
        StringBuffer attributes = new StringBuffer();
        attributes.append("identify_num=").append(cmsecurity_phone_identify).append("&call_scene=")
                .append(call_scene).append("&call_state=").append(call_state).append("&pop_close=")
                .append(pop_close).append("&tag_source=")
                .append(tag_source).append("&call_geo=")
                .append(call_geo).append("&call_tag=")
                .append(call_tag).append("&ver=").append(ver)
                .append("&type_num=").append(type_num);
        sendReport(attributes,"cmsecurity_cn_callblock_pop_state");
    }


    public static void reportFunctionalState(byte functional, byte source, byte state) {
        StringBuffer attributes = new StringBuffer();
        attributes.append("functional=").append(functional).append("&source=")
                .append(source).append("&state=").append(state);
        sendReport(attributes,"cmsecurity_cn_callblock_functional_state");
    }

    public static void reportAutomaticInterception(byte functional_state, String num, byte call_tag, byte ver) {
        StringBuffer attributes = new StringBuffer();
        attributes.append("functional_state=").append(functional_state).append("&num=")
                .append(num).append("&call_tag=").append(call_tag).append("&ver=").append(ver);
        sendReport(attributes,"cmsecurity_cn_callblock_automatic_interception");
    }

    /**
     * The payload holds functional_state, source and num, in that order.
     */
    public static void reportBlacklist(byte functional_state, String num, byte source, int add_num) {
        StringBuffer attributes = new StringBuffer();
        attributes.append("functional_state=").append(functional_state).append("&source=")
                .append(source).append("&num=")
                .append(num);
        sendReport(attributes,"cmsecurity_cn_callblock_blacklist");
    }

    public static void reportFirewallState(byte firewall, byte name, byte black, byte monitor,
                                           byte service, byte dnd) {
        StringBuffer attributes = new StringBuffer();
        attributes.append("firewall=").append(firewall).append("&name=").append(name)
                .append("&black=").append(black).append("&monitor=").append(monitor)
                .append("&service=").append(service).append("&dnd=").append(dnd);
        sendReport(attributes,"cmsecurity_cn_callblock_firewall_state");
    }

    public static void reportCommonClick(byte functional, byte source, byte operation) {
        StringBuffer attributes = new StringBuffer();
        attributes.append("functional=").append(functional).append("&source=")
                .append(source).append("&operation=").append(operation);
        sendReport(attributes,"cmsecurity_cn_callblock_common_click");
    }

    /**
     * Carries one report: toString returns the key=value payload and getReportName returns the
     * report name, both fixed at construction. The empty-string initializers are always
     * overwritten by the only constructor.
     */
    static class CmsReport
      extends BaseReport
    {
      private String content = "";
      private String reportName = "";

      public CmsReport(String content, String reportName)
      {
        this.content = content;
        this.reportName = reportName;
      }

      @Override
      public String getReportName()
      {
        return this.reportName;
      }

      @Override
      public String toString()
      {
        return this.content;
      }
    }
}
