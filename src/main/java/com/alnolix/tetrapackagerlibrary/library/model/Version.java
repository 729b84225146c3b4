package com.alnolix.tetrapackagerlibrary.library.model;

/**
 * The version of a component, as written in its name (e.g. "010203")
 */
public class Version {

    /** The version text */
    private final String version;

    /**
     * Constructor
     *
     * @param version
     *            the version text
     */
    public Version(final String version) {
        this.version = version;
    }

    /**
     * Returns the version text
     *
     * @return the version
     */
    @Override
    public String toString() {
        // No equals is defined, so versions are compared through toString(), as the tests do.
        return version;
    }

}
