package com.alnolix.tetrapackagerlibrary.library.model.componentlevel.impl;

import com.alnolix.tetrapackagerlibrary.library.exception.UnexpectedFormatException;
import com.alnolix.tetrapackagerlibrary.library.utils.ContentReader;

/**
 * A ESSP descriptor version 0102
 */
public class EsspDescriptorV0102 extends EsspDescriptorV0101 {

    /** Descriptor version */
    public static final String VERSION = "0102";

    /**
     * Constructor for internal use
     */
    public EsspDescriptorV0102() {
        super();
    }

    /**
     * Constructor
     * 
     * @param reader
     *            the content reader
     */
    public EsspDescriptorV0102(ContentReader reader) {
        super(reader);
    }

    /**
     * Adds an applicationProviderID (Because in that case there can be multiple APID values in the same TLV)
     * 
     * @param applicationProviderID
     *            the applicationProviderID to add
     */
    @Override
    public void addApplicationProviderID(String applicationProviderID) {

        // Each APID is 8 hex characters, i.e. 4 bytes, so one ESP5 value may hold several IDs back
        // to back.
        int len = applicationProviderID.length();

        if (len % 8 != 0) {
            throw new UnexpectedFormatException("The APID values length must be a multiple of 4 bytes");
        }

        // For "0A0B0C0D11223344" this adds "0A0B0C0D" and then "11223344". An empty value adds
        // nothing.
        for (int i = 0; i < len; i += 8) {
            super.addApplicationProviderID(applicationProviderID.substring(i, i + 8));
        }
    }

    /**
     * Returns the essp descriptor version (e.g. "0102")
     * 
     * @return the descriptor version
     */
    @Override
    public String getDescriptorVersion() {

        return VERSION;
    }
}
