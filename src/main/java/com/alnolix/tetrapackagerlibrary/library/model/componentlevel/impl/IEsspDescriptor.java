package com.alnolix.tetrapackagerlibrary.library.model.componentlevel.impl;

import com.alnolix.tetrapackagerlibrary.library.utils.ContentReader;

/**
 * Interface to represent an ESSP descriptor
 */
public interface IEsspDescriptor {

    /**
     * Add a ESSP descriptor data to this object
     * 
     * @param reader
     *            the content reader
     */
    void bindEsspDescriptor(final ContentReader reader);

    /**
     * Get the ESSP descriptor version (e.g. "0101")
     * 
     * @return the descriptor version
     */
    String getDescriptorVersion();

}
