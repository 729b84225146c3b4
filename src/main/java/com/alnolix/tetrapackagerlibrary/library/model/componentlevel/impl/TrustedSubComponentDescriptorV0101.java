package com.alnolix.tetrapackagerlibrary.library.model.componentlevel.impl;

import com.alnolix.tetrapackagerlibrary.library.exception.TetraPackagerException;
import com.alnolix.tetrapackagerlibrary.library.exception.UnexpectedFormatException;
import com.alnolix.tetrapackagerlibrary.library.model.Version;
import com.alnolix.tetrapackagerlibrary.library.model.componentlevel.ITrustedSubComponentDescriptor;
import com.alnolix.tetrapackagerlibrary.library.model.componentlevel.impl.TrustedSubComponent.TrustedComponentType;
import com.alnolix.tetrapackagerlibrary.library.model.visitor.IVisitor;
import com.alnolix.tetrapackagerlibrary.library.utils.ContentReader;

import java.util.Arrays;

/**
 * Parses the fixed 0xA0-byte header of a trusted sub-component and, for ESSP components, the
 * optional ESP1 TLV block that follows it.
 */
public class TrustedSubComponentDescriptorV0101 implements ITrustedSubComponentDescriptor {

    /**
     * ESP1 tag
     */
    private static final byte[] TAG_ESP1 = new byte[]{0x45, 0x53, 0x50, 0x31};

    /**
     * The Essp descriptor version for the component
     */
    private static final String ESSP_DESCRIPTOR_VERSION_0101 = "0101";

    /**
     * The descriptor binary data (0x00 to 0xA0)
     */
    private final byte[] descriptorBinary = new byte[0xA0];

    private String componentName;

    private boolean zippedFlag;

    private int unzippedCodeSize;

    private int zippedCodeSize;

    private int dataSize;

    private int codeAddress;

    private int dataAddress;

    private String friendlyName;

    private String componentHash;

    private TrustedSubComponent.TrustedComponentType trustedComponentType;

    private String componentId;

    private Version version;

    private IEsspDescriptor esspDescriptor;

    private int signatureStartPosition;

    /**
     * Constructor
     *
     * @param componentBinary
     *            the component binary descriptor (from 0x00 to 0xA0)
     * @param componentFilename
     *            the component filename
     */
    public TrustedSubComponentDescriptorV0101(final byte[] componentBinary,
                                              final String componentFilename) {

        // Keeps a copy of the first 0xA0 bytes. An input shorter than that throws here, before any
        // parsing starts.
        System.arraycopy(componentBinary, 0, descriptorBinary, 0, 0xA0);

        final ContentReader reader = new ContentReader(componentBinary);

        // 0x0000 Skip the description format
        reader.shiftPosition(0x0004);

        // 0x0004 Component name
        final String componentNameStr = reader.readString(12);
        setComponentName(componentNameStr);

        // Must follow setComponentName, because it parses the field just set. The type it derives
        // decides whether the ESSP block is read further down.
        parseComponentName(componentFilename);

        // 0x0010 Zipped Flag
        final String zippedFlagStr = reader.readString(1);
        setZippedFlag("1".equals(zippedFlagStr));

        // 0x0011 Unused data
        reader.shiftPosition(7);

        // 0x0018 Unzipped code size (hexa)
        final String unzippedCodeSizeStr = reader.readString(8);
        // The sizes and addresses are ASCII hex text, not binary, so "00001000" gives 4096. A
        // value above 7FFFFFFF fails parseInt.
        setUnzippedCodeSize(Integer.parseInt(unzippedCodeSizeStr, 16));

        // 0x0020 Zipped code size (hexa)
        final String zippedCodeSizeStr = reader.readString(8);
        setZippedCodeSize(Integer.parseInt(zippedCodeSizeStr, 16));

        // 0x0028 Data size (hexa)
        final String dataSizeStr = reader.readString(8);
        setDataSize(Integer.parseInt(dataSizeStr, 16));

        // 0x0030 Code address (hexa)
        final String codeAddressStr = reader.readString(8);
        setCodeAddress(Integer.parseInt(codeAddressStr, 16));

        // 0x0038 Data address (hexa)
        final String dataAddressStr = reader.readString(8);
        setDataAddress(Integer.parseInt(dataAddressStr, 16));

        // 0x0040 Friendly name
        setFriendlyName(reader.readString(32).trim());

        // 0x0060 Component hash
        setComponentHash(reader.readHexa(64));

        // Signature starts after the code
        signatureStartPosition = reader.getPosition();
        // The code placed after the header is the zipped image when the flag is set, so the
        // signature offset counts only the stored size.
        if (isZippedFlag()) {
            signatureStartPosition += getZippedCodeSize();
        } else {
            signatureStartPosition += getUnzippedCodeSize();
        }

        // Read ESSP descriptor
        if (TrustedComponentType.ESSP.equals(trustedComponentType) && reader.hasNextLength(12)) {
            // read TAG ESP1
            final byte[] readTag = reader.readBytes(EsspDescriptorV0101.TLV_TAG_LENGTH);

            if (Arrays.equals(TAG_ESP1, readTag)) {
                // skip ESP descriptor length
                reader.shiftPosition(EsspDescriptorV0101.TLV_LEN_LENGTH);

                // An unknown version leaves esspDescriptor null, and the reader stays after the
                // version string.
                final String esspDescriptorVersionStr = reader.readString(4);

                if (EsspDescriptorV0101.VERSION.equals(esspDescriptorVersionStr)) {
                    esspDescriptor = new EsspDescriptorV0101(reader);
                } else if (EsspDescriptorV0102.VERSION.equals(esspDescriptorVersionStr)) {
                    esspDescriptor = new EsspDescriptorV0102(reader);
                }

            } else {
                // Rewinds the 4 tag bytes so the reader stays where the header ended.
                reader.shiftPosition(EsspDescriptorV0101.TLV_TAG_LENGTH * -1);
            }
        }

    }

    /**
     * Returns the internal array, so callers that change it also change this descriptor.
     */
    @Override
    public byte[] getDescriptorBinary() {
        return descriptorBinary;
    }

    @Override
    public void accept(final IVisitor visitor) throws TetraPackagerException {
        visitor.visit(this);
    }

    /**
     * Parse the component name to extract attributes of
     * the trusted component
     *
     * @param componentFilename
     *            the component filename
     */
    private void parseComponentName(final String componentFilename) {

        boolean isValidFormat = false;

        try {
            // The 12 characters are 1 type digit, a 5-character ID and a 6-character version, e.g.
            // "312345010203" gives type 3, ID "12345" and version "010203".
            if (componentName != null && componentName.length() == 12) {

                String componentTypeStr = componentName.substring(0, 1);
                // A non-digit first character makes parseInt throw NumberFormatException. The
                // finally block then throws its own exception, which replaces it.
                trustedComponentType = TrustedComponentType.getTypeByValue(Integer.parseInt(componentTypeStr),
                        componentFilename);

                componentId = componentName.substring(1, 6);

                String versionStr = componentName.substring(6, 12);
                version = new Version(versionStr);

                isValidFormat = true;
            }
        } catch (UnexpectedFormatException ufe) {
            // Rethrown as is, but the finally block still runs. Since isValidFormat is false at
            // that point, its exception is the one the caller sees.
            throw ufe;
        } finally {

            // Any failure, including a null name or one of the wrong length, ends in this
            // exception.
            if (!isValidFormat) {
                throw new UnexpectedFormatException("Incorrect trusted component name");
            }
        }
    }

    /**
     * Returns the Component name
     *
     * @return the componentName
     */
    public String getComponentName() {
        return componentName;
    }

    /**
     * Sets the Component name
     *
     * @param componentName
     *            the componentName to set
     */
    public void setComponentName(final String componentName) {
        this.componentName = componentName;
    }

    /**
     * Returns the zippedFlag
     *
     * @return the zippedFlag
     */
    public boolean isZippedFlag() {
        return zippedFlag;
    }

    /**
     * Sets the zipped flag
     *
     * @param zippedFlag
     *            the zippedFlag to set
     */
    public void setZippedFlag(final boolean zippedFlag) {
        this.zippedFlag = zippedFlag;
    }

    /**
     * Returns the unzippedCodeSize
     *
     * @return the unzippedCodeSize
     */
    public int getUnzippedCodeSize() {
        return unzippedCodeSize;
    }

    /**
     * Sets the unzipped code size
     *
     * @param unzippedCodeSize
     *            the unzippedCodeSize to set
     */
    public void setUnzippedCodeSize(final int unzippedCodeSize) {
        this.unzippedCodeSize = unzippedCodeSize;
    }

    /**
     * Returns the zippedCodeSize
     *
     * @return the zippedCodeSize
     */
    public int getZippedCodeSize() {
        return zippedCodeSize;
    }

    /**
     * Sets the zipped code size
     *
     * @param zippedCodeSize
     *            the zippedCodeSize to set
     */
    public void setZippedCodeSize(final int zippedCodeSize) {
        this.zippedCodeSize = zippedCodeSize;
    }

    /**
     * Returns the dataSize
     *
     * @return the dataSize
     */
    public int getDataSize() {
        return dataSize;
    }

    /**
     * Sets the data size
     *
     * @param dataSize
     *            the dataSize to set
     */
    public void setDataSize(final int dataSize) {
        this.dataSize = dataSize;
    }

    /**
     * Returns the code address
     *
     * @return the codeAddress
     */
    public int getCodeAddress() {
        return codeAddress;
    }

    /**
     * Sets the code address
     *
     * @param codeAddress
     *            the codeAddress to set
     */
    public void setCodeAddress(final int codeAddress) {
        this.codeAddress = codeAddress;
    }

    /**
     * Returns the data address
     *
     * @return the dataAddress
     */
    public int getDataAddress() {
        return dataAddress;
    }

    /**
     * Sets the data address
     *
     * @param dataAddress
     *            the dataAddress to set
     */
    public void setDataAddress(final int dataAddress) {
        this.dataAddress = dataAddress;
    }

    /**
     * Returns the friendly name
     *
     * @return the friendlyName
     */
    public String getFriendlyName() {
        return friendlyName;
    }

    /**
     * Sets the friendly name
     *
     * @param friendlyName
     *            the friendlyName to set
     */
    public void setFriendlyName(final String friendlyName) {
        this.friendlyName = friendlyName;
    }

    /**
     * Returns the component hash
     *
     * @return the componentHash
     */
    public String getComponentHash() {
        return componentHash;
    }

    /**
     * Sets the component hash
     *
     * @param componentHash
     *            the componentHash to set
     */
    public void setComponentHash(final String componentHash) {
        this.componentHash = componentHash;
    }

    /**
     * Returns the Trusted Component Type
     *
     * @return the trustedComponentType
     */
    public TrustedComponentType getTrustedComponentType() {
        return trustedComponentType;
    }

    /**
     * Returns the component Id
     *
     * @return the componentId
     */
    public String getComponentId() {
        return componentId;
    }

    /**
     * Returns the component version
     *
     * @return the version
     */
    public Version getVersion() {
        return version;
    }

    /**
     * Returns the Essp descriptor data
     *
     * @return the esspDescriptor
     */
    public IEsspDescriptor getEsspDescriptor() {
        return esspDescriptor;
    }

    /**
     * Sets the Essp descriptor data
     * 
     * @param esspDescriptor
     *            component descriptor by version
     */
    public void setEsspDescriptor(IEsspDescriptor esspDescriptor) {
        this.esspDescriptor = esspDescriptor;
    }

    /**
     * Returns the signature start position
     *
     * @return the signatureStartPosition
     */
    public int getSignatureStartPosition() {
        return signatureStartPosition;
    }

    /**
     * Uses the trimmed friendly name, not the 12-character component name.
     */
    @Override
    public String getMeaningfulName() {
        return friendlyName;
    }

}
