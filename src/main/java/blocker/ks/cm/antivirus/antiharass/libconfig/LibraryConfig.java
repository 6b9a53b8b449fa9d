/*
 * Immutable description of one downloadable call-mark library: its version, name, hash, library
 * type and update type. LibraryUpdater builds these with library type 1 for the "country" entry
 * and 2 for the province entry. It sets update type 1 for entries from the "libraries" list and 2
 * for entries from patches. The type checks compare these raw ints.
 */
package blocker.ks.cm.antivirus.antiharass.libconfig;

public final class LibraryConfig {
    private String version;
    private String name;
    private String hash;
    private int libraryType;
    private int updateType;

    public LibraryConfig(String version, String name, String hash, int libraryType, int updateType) {
        this.version = version;
        this.name = name;
        this.hash = hash;
        this.libraryType = libraryType;
        this.updateType = updateType;
    }

    public final String getVersion() {
        return this.version;
    }

    public final String getName() {
        return this.name;
    }

    public final String getHash() {
        return this.hash;
    }

    public final int getLibraryType() {
        return this.libraryType;
    }

    public final int getUpdateType() {
        return this.updateType;
    }

    @Override
    public final String toString() {
        // Lists every field, for logging.
        return "LibraryConfig{version='" + this.version + "', name='" + this.name + "', hash='" + this.hash + "', libraryType=" + this.libraryType + ", updateType=" + this.updateType + "}";
    }

    /**
     * True only for update type 2, which LibraryUpdater assigns to configs built from patch
     * entries.
     */
    public final boolean isFullUpdate() {
        return this.updateType == 2;
    }

    public final boolean isCountryType() {
        return this.libraryType == 1;
    }
}
