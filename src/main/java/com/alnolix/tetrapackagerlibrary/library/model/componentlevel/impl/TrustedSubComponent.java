package com.alnolix.tetrapackagerlibrary.library.model.componentlevel.impl;

import com.alnolix.tetrapackagerlibrary.library.exception.UnexpectedFormatException;

/**
 * A trusted sub-component
 */
public class TrustedSubComponent {

    /**
     * The type of a trusted component, given by the first digit of its name
     */
    public enum TrustedComponentType {

        /** ESSP component */
        ESSP(3);

        /** The type digit */
        private final int value;

        /**
         * Constructor
         *
         * @param value
         *            the type digit
         */
        TrustedComponentType(final int value) {
            this.value = value;
        }

        /**
         * Returns the type of the given digit
         *
         * @param value
         *            the type digit
         * @param componentFilename
         *            the component filename
         * @return the type
         */
        public static TrustedComponentType getTypeByValue(final int value, final String componentFilename) {
            // Only ESSP, with digit 3, is known, so every other digit falls through the loop.
            for (final TrustedComponentType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            // The filename goes only into the message; the digit itself is not kept.
            throw new UnexpectedFormatException("Unknown trusted component type " + value + " in " + componentFilename);
        }
    }

}
