package com.alnolix.tetrapackagerlibrary.library.utils;

import java.nio.charset.StandardCharsets;

/**
 * Reads a byte array from a current position, which starts at 0 and moves past each read.
 */
public class ContentReader {

    /** Digits used to write a byte as two uppercase hex characters */
    private static final char[] HEXA_DIGITS = "0123456789ABCDEF".toCharArray();

    /** The content to read */
    private final byte[] content;

    /** The current position in the content */
    private int position;

    /**
     * Constructor
     *
     * @param content
     *            the content to read
     */
    public ContentReader(final byte[] content) {
        // The array is kept, not copied, so later changes the caller makes to it show through in
        // reads.
        this.content = content;
    }

    /**
     * Returns the current position
     *
     * @return the position
     */
    public int getPosition() {
        return position;
    }

    /**
     * Moves the current position, back when the shift is negative
     *
     * @param shift
     *            the number of bytes to move by
     */
    public void shiftPosition(final int shift) {
        // There is no bounds check: the position may become negative or pass the end, and later
        // reads then throw.
        position += shift;
    }

    /**
     * Tells whether at least the given number of bytes remain after the current position
     *
     * @param length
     *            the number of bytes
     * @return true when that many bytes remain
     */
    public boolean hasNextLength(final int length) {
        // With the position past the end, this is false for any positive length.
        return content.length - position >= length;
    }

    /**
     * Reads bytes
     *
     * @param length
     *            the number of bytes to read
     * @return the bytes read
     */
    public byte[] readBytes(final int length) {
        // A negative length throws NegativeArraySizeException here, before the position moves.
        final byte[] bytes = new byte[length];
        // This throws IndexOutOfBoundsException when fewer than length bytes remain, leaving the
        // position unchanged.
        System.arraycopy(content, position, bytes, 0, length);
        position += length;
        return bytes;
    }

    /**
     * Reads a string of one character a byte, untrimmed
     *
     * @param length
     *            the number of bytes to read
     * @return the string read
     */
    public String readString(final int length) {
        // ISO-8859-1 maps each byte to one char, so the string length equals the byte count and
        // padding spaces are kept.
        return new String(readBytes(length), StandardCharsets.ISO_8859_1);
    }

    /**
     * Reads bytes as hexa, two uppercase digits a byte (e.g. "0A0B0C0D11223344")
     *
     * @param length
     *            the number of bytes to read
     * @return the hexa string
     */
    public String readHexa(final int length) {
        final StringBuilder hexa = new StringBuilder(length * 2);
        for (final byte b : readBytes(length)) {
            // The mask drops sign extension: byte 0xAB is -85, -85 >> 4 is -6, and -6 & 0x0F is
            // 0x0A, which gives "AB".
            hexa.append(HEXA_DIGITS[(b >> 4) & 0x0F]).append(HEXA_DIGITS[b & 0x0F]);
        }
        return hexa.toString();
    }

}
