/*
 * Immutable pair of ROM name and version, built by RomDetector and read through the two getters.
 */
package com.common.device;

public final class RomInfo {
    private String name;

    private String version;

    public RomInfo(String name, String version) {
        super();
        this.name = name;
        this.version = version;
    }

    public final String getName() {
        return name;
    }

    public final String getVersion() {
        return version;
    }

}
