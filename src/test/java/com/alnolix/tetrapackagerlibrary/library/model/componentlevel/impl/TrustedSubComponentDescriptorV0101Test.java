package com.alnolix.tetrapackagerlibrary.library.model.componentlevel.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alnolix.tetrapackagerlibrary.library.exception.UnexpectedFormatException;
import com.alnolix.tetrapackagerlibrary.library.model.componentlevel.impl.TrustedSubComponent.TrustedComponentType;
import com.alnolix.tetrapackagerlibrary.library.model.visitor.IVisitor;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/**
 * Tests of the jobs of {@link TrustedSubComponentDescriptorV0101}
 */
public class TrustedSubComponentDescriptorV0101Test {

    /**
     * Builds a component: the 0xA0-byte header followed by the given bytes
     *
     * @param name
     *            the 12-character component name
     * @param zipped
     *            the zipped flag character
     * @param tail
     *            the bytes after the header
     * @return the component bytes
     */
    static byte[] component(final String name, final String zipped, final byte[]... tail) {
        // 4 + 12 + 1 + 7 = 24 (0x18) chars, then five 8-digit hex fields bring it to 0x40, and the
        // 32-char friendly name brings it to 0x60.
        final String ascii = "0101" + name + zipped + "       " + "00001000" + "00000800" + "00000200"
                + "00100000" + "00200000" + String.format("%-32s", "  Friendly  ");
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Exactly 0x60 bytes: a shorter text throws IndexOutOfBoundsException, and a longer one is
        // silently cut.
        out.write(ascii.getBytes(StandardCharsets.ISO_8859_1), 0, 0x60);
        // Bytes 0xA0 to 0xDF fill offsets 0x60 to 0x9F, completing the 0xA0-byte header. They are
        // the hash the tests check.
        for (int i = 0; i < 64; i++) {
            out.write(0xA0 + i);
        }
        for (final byte[] bytes : tail) {
            out.write(bytes, 0, bytes.length);
        }
        return out.toByteArray();
    }

    /**
     * Builds a TLV record: 4-byte tag, 4-byte little-endian length, value
     *
     * @param tag
     *            the tag
     * @param value
     *            the value
     * @return the record bytes
     */
    static byte[] tlv(final String tag, final byte[] value) {
        // The tag must be 4 characters; a longer one overflows the buffer. For example, ESP5 with
        // an 8-byte value gives 16 bytes.
        return ByteBuffer.allocate(8 + value.length).order(ByteOrder.LITTLE_ENDIAN)
                .put(tag.getBytes(StandardCharsets.ISO_8859_1)).putInt(value.length).put(value).array();
    }

    /**
     * Builds an ESP1 block header of the given version
     *
     * @param version
     *            the ESSP descriptor version
     * @return the block header bytes
     */
    private static byte[] esp1(final String version) {
        return tlv("ESP1", version.getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * Returns the bytes of a text
     *
     * @param text
     *            the text
     * @return its bytes
     */
    private static byte[] bytes(final String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * Job 1: the header fields of a zipped component
     */
    @Test
    public void readsComponentHeader() {
        final byte[] binary = component("312345010203", "1");
        final TrustedSubComponentDescriptorV0101 d = new TrustedSubComponentDescriptorV0101(binary, "f");

        assertEquals("312345010203", d.getComponentName());
        assertEquals(TrustedComponentType.ESSP, d.getTrustedComponentType());
        assertEquals("12345", d.getComponentId());
        assertEquals("010203", d.getVersion().toString());
        assertTrue(d.isZippedFlag());
        assertEquals(0x1000, d.getUnzippedCodeSize());
        assertEquals(0x800, d.getZippedCodeSize());
        assertEquals(0x200, d.getDataSize());
        assertEquals(0x100000, d.getCodeAddress());
        assertEquals(0x200000, d.getDataAddress());
        // The name is padded to 32 with surrounding spaces, and it is read back trimmed.
        assertEquals("Friendly", d.getFriendlyName());
        assertEquals("Friendly", d.getMeaningfulName());
        assertTrue(d.getComponentHash().startsWith("A0A1A2") && d.getComponentHash().endsWith("DEDF"));
        // 64 hash bytes give 128 hex digits.
        assertEquals(128, d.getComponentHash().length());
        // A zipped component signs after the zipped code: 0xA0 + 0x800 = 0x8A0.
        assertEquals(0xA0 + 0x800, d.getSignatureStartPosition());
        assertArrayEquals(Arrays.copyOf(binary, 0xA0), d.getDescriptorBinary());
        assertNull(d.getEsspDescriptor());
    }

    /**
     * The signature start of an unzipped component counts the unzipped size
     */
    @Test
    public void signatureStartCountsUnzippedSizeWhenNotZipped() {
        final TrustedSubComponentDescriptorV0101 d = new TrustedSubComponentDescriptorV0101(
                component("312345010203", "0"), "f");
        assertFalse(d.isZippedFlag());
        // 0xA0 + 0x1000 = 0x10A0.
        assertEquals(0xA0 + 0x1000, d.getSignatureStartPosition());
    }

    /**
     * Job 2: a non-digit or unknown type digit is refused
     */
    @Test
    public void refusesBadComponentName() {
        // A non-digit first character and an unknown digit must give the same message.
        for (final String name : new String[] { "X12345010203", "912345010203" }) {
            try {
                new TrustedSubComponentDescriptorV0101(component(name, "0"), "f");
                fail(name);
            } catch (final UnexpectedFormatException e) {
                assertEquals("Incorrect trusted component name", e.getMessage());
            }
        }
    }

    /**
     * Job 3: an ESSP block of version 0101, with a repeated ESP5 appended
     */
    @Test
    public void readsEsspV0101() {
        // The trailing spaces in ESP2 and ESP6 check trimming; the second ESP5 checks that repeats
        // are appended.
        final EsspDescriptorV0101 essp = (EsspDescriptorV0101) new TrustedSubComponentDescriptorV0101(
                component("312345010203", "0", esp1("0101"), tlv("ESP2", bytes("FR;Shop,MAIN  ")),
                        tlv("ESP3", new byte[] { 0x00, (byte) 0xAB }), tlv("ESP4", new byte[] { 0x12, 0x3C }),
                        tlv("ESP5", new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }), tlv("ESP5", new byte[] { 9 }),
                        tlv("ESP6", bytes(" note "))), "f").getEsspDescriptor();

        assertEquals("0101", essp.getDescriptorVersion());
        assertEquals("FR;Shop,MAIN", essp.getName());
        assertEquals("FR", essp.getCountry());
        assertEquals("Shop", essp.getOwner());
        assertEquals("MAIN", essp.getEstateLabel());
        // The hex keeps the leading zero byte: "00AB", not "AB".
        assertEquals("00AB", essp.getEstateOwnerID());
        assertEquals("123C", essp.getIngenicoCorporateID());
        // In 0101 each ESP5 record is one APID, whatever its length.
        assertEquals(Arrays.asList("0102030405060708", "09"), essp.getApplicationProviderIDs());
        assertEquals("note", essp.getComment());
    }

    /**
     * Job 4: one 0102 ESP5 value holding two APIDs
     */
    @Test
    public void readsEsspV0102() {
        // In 0102 the ESP5 value is cut into 4-byte APIDs, so 8 bytes give two.
        final EsspDescriptorV0101 essp = (EsspDescriptorV0101) new TrustedSubComponentDescriptorV0101(
                component("312345010203", "0", esp1("0102"),
                        tlv("ESP5", new byte[] { 0x0A, 0x0B, 0x0C, 0x0D, 0x11, 0x22, 0x33, 0x44 })), "f")
                .getEsspDescriptor();

        // A 0102 block is also an EsspDescriptorV0101, which is why the cast above succeeds.
        assertTrue(essp instanceof EsspDescriptorV0102);
        assertEquals("0102", essp.getDescriptorVersion());
        assertEquals(Arrays.asList("0A0B0C0D", "11223344"), essp.getApplicationProviderIDs());
    }

    /**
     * A 0102 ESP5 value whose length is not a multiple of 4 bytes is refused
     */
    @Test(expected = UnexpectedFormatException.class)
    public void refusesV0102ApidOfWrongLength() {
        // Six bytes is not a multiple of 4.
        new TrustedSubComponentDescriptorV0101(
                component("312345010203", "0", esp1("0102"), tlv("ESP5", new byte[] { 1, 2, 3, 4, 5, 6 })), "f");
    }

    /**
     * An ESSP component without the ESP1 tag has no ESSP descriptor
     */
    @Test
    public void noEsp1TagGivesNoEsspDescriptor() {
        // ESP2 without a preceding ESP1 is not read as an ESSP block.
        assertNull(new TrustedSubComponentDescriptorV0101(
                component("312345010203", "0", tlv("ESP2", bytes("FR;Shop,MAIN"))), "f").getEsspDescriptor());
    }

    /**
     * Job 5: accept hands the descriptor to the visitor
     */
    @Test
    public void acceptHandsDescriptorToVisitor() throws Exception {
        final TrustedSubComponentDescriptorV0101 d = new TrustedSubComponentDescriptorV0101(
                component("312345010203", "0"), "f");
        // A one-element array, because the anonymous visitor can only capture effectively final
        // locals.
        final TrustedSubComponentDescriptorV0101[] visited = new TrustedSubComponentDescriptorV0101[1];
        d.accept(new IVisitor() {
            @Override
            public void visit(final TrustedSubComponentDescriptorV0101 descriptor) {
                visited[0] = descriptor;
            }
        });
        // The same instance, not a copy, must reach the visitor.
        assertSame(d, visited[0]);
    }

}
