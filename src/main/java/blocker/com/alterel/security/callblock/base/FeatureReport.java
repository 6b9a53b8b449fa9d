/*
 * Describes one feature operation as a type, an operation and an int value, and serializes them as
 * a key=value string ending in ver=3.
 */
package blocker.com.alterel.security.callblock.base;

public final class FeatureReport extends BaseReport {
    private byte featureType;   // 'blockfeature_type'
    private byte operation;     // 'operation'
    private int original;       // 'original'

    public FeatureReport(byte type, byte operation, int original) {
        this.featureType = type;
        this.operation = operation;
        this.original = original;
    }

    public final String getReportName() {
        return "cmsecurity_callblock_blockfeature";
    }

    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("blockfeature_type").append('=').append(this.featureType);
        // The ampersand is part of each appended key, so type 1, operation 2 and original 7 give
        // blockfeature_type=1&operation=2&original=7&ver=3.
        sb.append("&operation").append('=').append(this.operation);
        sb.append("&original").append('=').append(this.original);
        sb.append("&ver=3");
        return sb.toString();
    }
}
