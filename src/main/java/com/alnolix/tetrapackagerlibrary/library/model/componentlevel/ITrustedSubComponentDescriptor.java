package com.alnolix.tetrapackagerlibrary.library.model.componentlevel;

import com.alnolix.tetrapackagerlibrary.library.exception.TetraPackagerException;
import com.alnolix.tetrapackagerlibrary.library.model.visitor.IVisitor;

/**
 * Interface to represent a trusted sub-component descriptor
 */
public interface ITrustedSubComponentDescriptor {

    /**
     * Returns the descriptor binary data (0x00 to 0xA0)
     *
     * @return the descriptor binary
     */
    byte[] getDescriptorBinary();

    /**
     * Hands this descriptor to a visitor
     *
     * @param visitor
     *            the visitor
     * @throws TetraPackagerException
     *             when the visitor fails
     */
    void accept(final IVisitor visitor) throws TetraPackagerException;

    /**
     * Returns the name that means something to a reader
     *
     * @return the meaningful name
     */
    String getMeaningfulName();

}
