/*
 * Holds one blocklist entry event and serializes it as an ampersand-joined key=value string ending
 * in ver=1, under a fixed report name.
 */
package blocker.com.alterel.security.callblock.base;

import blocker.com.alterel.security.callblock.config.NumberNormalizer;

public final class BlocklistReport extends BaseReport {
    private byte originalType;  // 'blocklist_number_original'
    private String number;      // 'blocklist_number'
    private byte nameContent;   // 'blocklist_name_content'

    public BlocklistReport(byte type, String number, boolean hasName) {
        this.originalType = type;
        this.number = NumberNormalizer.normalize(number);

        // Caps the normalized number at 128 characters, so a 200-character input keeps only its
        // first 128.
        if (this.number.length() > 128) {
            this.number = this.number.substring(0, 128);
        }

        // The name flag is stored as byte 1 or 0 so that it prints as a digit.
        this.nameContent = hasName ? (byte)1 : (byte)0;
    }

    public final String getReportName() {
        return "cmsecurity_callblock_blocklist";
    }

    public final String toString() {
        StringBuffer sb = new StringBuffer();
        // Bytes append as decimal numbers and the number is appended unescaped, so type 2, number
        // N and hasName true give
        // blocklist_number_original=2&blocklist_number=N&blocklist_name_content=1&ver=1.
        sb.append("blocklist_number_original").append('=').append(this.originalType);
        sb.append('&');
        sb.append("blocklist_number").append('=').append(this.number);
        sb.append('&');
        sb.append("blocklist_name_content").append('=').append(this.nameContent);
        sb.append("&ver=1");
        return sb.toString();
    }
}
