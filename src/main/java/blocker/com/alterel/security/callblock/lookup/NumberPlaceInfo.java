package blocker.com.alterel.security.callblock.lookup;

/**
 * A mark found for a number in the offline call-mark databases.
 */
public class NumberPlaceInfo {
    /** The mark text, e.g. "快递送餐". */
    public String mark;
    /** True when the mark came from the province/city database rather than the national one. */
    public boolean provinceCityLib;

    @Override
    public String toString() {
        return "NumberPlaceInfo [mark=" + mark + ", provinceCityLib=" + provinceCityLib + "]";
    }
}
