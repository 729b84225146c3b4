/*
 * Tests EsspDescriptorV0101 on its own, without a component header. One test checks that record
 * parsing stops at an unrecognised tag and leaves the shared ContentReader positioned there. The
 * other builds descriptors with the no-argument constructor and setName, and checks which name
 * parts come out when the ';' or ',' separators are missing.
 */
package com.alnolix.tetrapackagerlibrary.library.model.componentlevel.impl;

import static com.alnolix.tetrapackagerlibrary.library.model.componentlevel.impl.TrustedSubComponentDescriptorV0101Test.tlv;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alnolix.tetrapackagerlibrary.library.utils.ContentReader;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Tests of the rules of {@link EsspDescriptorV0101}
 */
public class EsspDescriptorV0101Test {

    /**
     * Reading stops at an unknown tag and leaves the reader on it
     */
    @Test
    public void stopsAtUnknownTagAndLeavesReaderOnIt() {
        final byte[] esp2 = tlv("ESP2", "FR;Shop,MAIN".getBytes(StandardCharsets.ISO_8859_1));
        // Each of the two trailing records takes 9 bytes: an 8-byte tag and length header plus a
        // 1-byte value.
        final byte[] content = ByteBuffer.allocate(esp2.length + 2 * 9).put(esp2)
                .put(tlv("ESP9", new byte[] { 1 })).put(tlv("ESP6", new byte[] { 0x41 })).array();
        final ContentReader reader = new ContentReader(content);

        final EsspDescriptorV0101 essp = new EsspDescriptorV0101(reader);

        assertEquals("FR;Shop,MAIN", essp.getName());
        // ESP6 sits after the ESP9 record, so its 0x41 value is never read.
        assertNull(essp.getComment());
        // The position is 20 (8 + 12), which is where the ESP9 record starts.
        assertEquals(esp2.length, reader.getPosition());
    }

    /**
     * The name is split only where its separators are
     */
    @Test
    public void splitsNameOnlyAtItsSeparators() {
        final EsspDescriptorV0101 noSeparator = new EsspDescriptorV0101();
        noSeparator.setName("Shop");
        // Without a ';' no country is split off.
        assertNull(noSeparator.getCountry());

        final EsspDescriptorV0101 noComma = new EsspDescriptorV0101();
        noComma.setName("FR;Shop");
        assertEquals("FR", noComma.getCountry());
        // With no ',' after the ';', only the country is filled in.
        assertNull(noComma.getOwner());
        assertNull(noComma.getEstateLabel());
    }

}
