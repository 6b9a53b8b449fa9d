/*
 * Records the outcome of the SMS permission guide from a source, guide type and result, plus a
 * version that the three-argument constructor sets to 1. toString chains the four fields; for
 * source 2, type 1 and result 0 it gives source=2&guide_type=1&result=0&ver=1.
 */
package blocker.com.alterel.security.callblock.smsfirewall.report;

import blocker.com.alterel.security.callblock.base.BaseReport;

/**
 * 短信权限引导
 *
 */
public final class SmsAccessGuideReport extends BaseReport {

    public byte source;
    public byte guideType;
    public byte result;
    public short version;

    public SmsAccessGuideReport(byte source, byte guideType, byte result) {
        this(source, guideType, result, (short) 1);
    }

    public SmsAccessGuideReport(byte source, byte guideType, byte result, short version) {
        this.source = source;
        this.guideType = guideType;
        this.result = result;
        this.version = version;
    }

    @Override
    public final String getReportName() {
        return "cmsecurity_cn_sms_accessguide";
    }

    @Override
    public final String toString() {
        return new StringBuffer().append("source=").append(source).append("&").append("guide_type=").append(guideType)
                .append("&").append("result=").append(result).append("&").append("ver=").append(version).toString();
    }
}
