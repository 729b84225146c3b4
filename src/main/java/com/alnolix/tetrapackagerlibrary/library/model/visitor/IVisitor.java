package com.alnolix.tetrapackagerlibrary.library.model.visitor;

import com.alnolix.tetrapackagerlibrary.library.exception.TetraPackagerException;
import com.alnolix.tetrapackagerlibrary.library.model.componentlevel.impl.TrustedSubComponentDescriptorV0101;

/**
 * Visitor of descriptors, implemented by the library's caller
 */
public interface IVisitor {

    /**
     * Visits a trusted sub-component descriptor
     *
     * @param descriptor
     *            the descriptor
     * @throws TetraPackagerException
     *             when the visit fails
     */
    void visit(final TrustedSubComponentDescriptorV0101 descriptor) throws TetraPackagerException;

}
