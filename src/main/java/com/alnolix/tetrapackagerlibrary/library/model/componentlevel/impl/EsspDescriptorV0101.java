package com.alnolix.tetrapackagerlibrary.library.model.componentlevel.impl;

import com.alnolix.tetrapackagerlibrary.library.utils.ContentReader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A ESSP descriptor version 0x0101
 */
public class EsspDescriptorV0101 implements IEsspDescriptor {

    /** Descriptor version */
    public static final String VERSION = "0101";

    /** The ESP2 tag */
    protected static final byte[] TAG_ESP2 = new byte[] { 0x45, 0x53, 0x50, 0x32 };
    /** The ESP3 tag */
    protected static final byte[] TAG_ESP3 = new byte[] { 0x45, 0x53, 0x50, 0x33 };
    /** The ESP4 tag */
    protected static final byte[] TAG_ESP4 = new byte[] { 0x45, 0x53, 0x50, 0x34 };
    /** The ESP5 tag */
    protected static final byte[] TAG_ESP5 = new byte[] { 0x45, 0x53, 0x50, 0x35 };
    /** The ESP6 tag */
    protected static final byte[] TAG_ESP6 = new byte[] { 0x45, 0x53, 0x50, 0x36 };

    /** ESSP name in format <Country_Code>;<Owner_Name>,<ESTATELABEL> */
    protected String name;
    /** ESSP country */
    protected String country;
    /** ESSP owner */
    protected String owner;
    /** ESSP label */
    protected String estateLabel;

    /** Estate owner id */
    protected String estateOwnerID;
    /** Ingenico corporate id */
    protected String ingenicoCorporateID;
    /** Application_Provider_ID */
    protected List<String> applicationProviderIDs;
    /** Commentary */
    protected String comment;

    /** Tag is 4 bytes long */
    public static final byte TLV_TAG_LENGTH = 4;
    /** Length is 4 bytes long */
    public static final byte TLV_LEN_LENGTH = 4;

    /**
     * Constructor for internal use
     */
    public EsspDescriptorV0101() {
    }

    /**
     * Constructor
     * 
     * @param reader
     *            the content reader
     */
    public EsspDescriptorV0101(ContentReader reader) {
        bindEsspDescriptor(reader);
    }

    /**
     * Add a ESSP descriptor data to this object
     * 
     * @param reader
     *            the content reader
     */
    @Override
    public void bindEsspDescriptor(final ContentReader reader) {

        // Set only by an unrecognised tag, so the loop also ends cleanly when fewer than 8 bytes
        // (one tag plus one length) remain.
        boolean endReached = false;

        // Each record is a 4-byte tag, a 4-byte length and then length bytes of value; a partial
        // header at the end is left unread.
        while (reader.hasNextLength(TLV_TAG_LENGTH + TLV_LEN_LENGTH) && !endReached) {

            final byte[] tag = reader.readBytes(TLV_TAG_LENGTH);

            final ByteBuffer lengthBuffer = ByteBuffer.wrap(reader.readBytes(TLV_LEN_LENGTH));
            lengthBuffer.order(ByteOrder.LITTLE_ENDIAN);
            // The length is little-endian, so the bytes 10 00 00 00 give 16. It is used unchecked,
            // so a negative or oversized value reaches the reader as is.
            final int length = lengthBuffer.getInt();

            if (Arrays.equals(TAG_ESP2, tag)) {
                // ESP2: read esspName data as string and remove padding if exists
                final String value = reader.readString(length);
                // Padding is trimmed before the name is split, so the estate label never carries
                // trailing blanks.
                setName(value.trim());
            } else if (Arrays.equals(TAG_ESP3, tag)) {
                // ESP3: read estateOwnerID data as hexa
                final String value = reader.readHexa(length);
                setEstateOwnerID(value);
            } else if (Arrays.equals(TAG_ESP4, tag)) {
                // ESP4: read IngenicoCorporateID data as hexa
                final String value = reader.readHexa(length);
                setIngenicoCorporateID(value);
            } else if (Arrays.equals(TAG_ESP5, tag)) {
                // ESP5: read APID data as hexa
                final String value = reader.readHexa(length);
                // ESP5 may repeat, and each occurrence is appended rather than replacing the
                // earlier ones.
                addApplicationProviderID(value);
            } else if (Arrays.equals(TAG_ESP6, tag)) {
                // ESP6: read comment data as string and remove padding if exists
                final String value = reader.readString(length);
                setComment(value.trim());
            } else {
                // Unknown tag: rewind to its start and stop
                endReached = true;
                // Moves back over the 8 header bytes just read, leaving the reader at the unknown
                // tag so the caller can parse it.
                reader.shiftPosition((TLV_TAG_LENGTH + TLV_LEN_LENGTH) * -1);
            }
        }
    }

    /**
     * Returns the name ESSP
     * 
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name
     * 
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;

        // Splitting only happens when ';' comes after at least one character; a leading ';' or
        // none leaves country, owner and label untouched. A null name throws here.
        final int firstSeparatorPosition = name.indexOf(';');
        if (firstSeparatorPosition > 0) {
            setCountry(name.substring(0, firstSeparatorPosition));
            // This searches from the start of the string, not after ';', so a ',' inside the
            // country part gives an owner range that starts after its end and substring throws.
            final int secondSeparatorPosition = name.indexOf(',');
            if (secondSeparatorPosition > 0) {
                setOwner(name.substring(firstSeparatorPosition + 1, secondSeparatorPosition));
                // For "FR;Shop,MAIN" this gives country "FR", owner "Shop" and label "MAIN".
                setEstateLabel(name.substring(secondSeparatorPosition + 1));
            }
        }

    }

    /**
     * Returns the country
     * 
     * @return the country
     */
    public String getCountry() {
        return country;
    }

    /**
     * Sets the country
     * 
     * @param country
     *            the country to set
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Returns the owner
     * 
     * @return the owner
     */
    public String getOwner() {
        return owner;
    }

    /**
     * Sets the owner
     * 
     * @param owner
     *            the owner to set
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * Returns the estateLabel
     * 
     * @return the estateLabel
     */
    public String getEstateLabel() {
        return estateLabel;
    }

    /**
     * Sets the estateLabel
     * 
     * @param estateLabel
     *            the estateLabel to set
     */
    public void setEstateLabel(String estateLabel) {
        this.estateLabel = estateLabel;
    }

    /**
     * Returns the estateOwnerID
     * 
     * @return the estateOwnerID
     */
    public String getEstateOwnerID() {
        return estateOwnerID;
    }

    /**
     * Sets the estateOwnerID
     * 
     * @param estateOwnerID
     *            the estateOwnerID to set
     */
    public void setEstateOwnerID(String estateOwnerID) {
        this.estateOwnerID = estateOwnerID;
    }

    /**
     * Returns the ingenicoCorporateID
     * 
     * @return the ingenicoCorporateID
     */
    public String getIngenicoCorporateID() {
        return ingenicoCorporateID;
    }

    /**
     * Sets the ingenicoCorporateID
     * 
     * @param ingenicoCorporateID
     *            the ingenicoCorporateID to set
     */
    public void setIngenicoCorporateID(String ingenicoCorporateID) {
        this.ingenicoCorporateID = ingenicoCorporateID;
    }

    /**
     * Returns the applicationProviderIDs
     * 
     * @return the applicationProviderIDs
     */
    public List<String> getApplicationProviderIDs() {
        return applicationProviderIDs;
    }

    /**
     * Adds an applicationProviderID
     * 
     * @param applicationProviderID
     *            the applicationProviderID to add
     */
    public void addApplicationProviderID(String applicationProviderID) {
        // The list is created lazily, so the getter returns null until the first ID is added.
        if (applicationProviderIDs == null) {
            applicationProviderIDs = new ArrayList<String>();
        }
        applicationProviderIDs.add(applicationProviderID);
    }

    /**
     * Sets the applicationProviderIDs
     * 
     * @param applicationProviderIDs
     *            the applicationProviderIDs to set
     */
    public void setApplicationProviderIDs(List<String> applicationProviderIDs) {
        this.applicationProviderIDs = applicationProviderIDs;
    }

    /**
     * Returns the comment
     * 
     * @return the comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * Sets the comment
     * 
     * @param comment
     *            the comment to set
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Returns the essp descriptor version (e.g. "0101")
     * 
     * @return the descriptor version
     */
    @Override
    public String getDescriptorVersion() {

        return VERSION;
    }

}
