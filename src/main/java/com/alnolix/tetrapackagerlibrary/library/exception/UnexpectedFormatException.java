package com.alnolix.tetrapackagerlibrary.library.exception;

/**
 * Thrown when the content read does not have the expected format
 */
public class UnexpectedFormatException extends RuntimeException {

    /**
     * Constructor
     *
     * @param message
     *            the message
     */
    public UnexpectedFormatException(final String message) {
        // Unchecked, so parsing code can throw it without declaring it.
        super(message);
    }

}
