package blocker.com.alterel.security.callblock;

/**
 * Builds a CallerInfo from a number and an optional name.
 */
public final class CallerInfoBuilder {
    private String number;
    private String name;

    public CallerInfoBuilder setNumber(String number) {
        this.number = number;
        return this;
    }

    public CallerInfoBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public CallerInfo build() {
        CallerInfo info = new CallerInfo();
        info.number = number;
        info.displayName = name;
        return info;
    }
}
