import com.alnolix.tetrapackagerlibrary.library.model.componentlevel.impl.EsspDescriptorV0101;
import com.alnolix.tetrapackagerlibrary.library.model.componentlevel.impl.TrustedSubComponentDescriptorV0101;
import com.alnolix.tetrapackagerlibrary.library.model.visitor.IVisitor;

import java.io.File;
import java.nio.file.Files;

/**
 * Example caller: reads a component file and prints its descriptor through a visitor.
 * Run after the build: java -cp target/classes example/PrintDescriptor.java &lt;component file&gt;
 */
public class PrintDescriptor implements IVisitor {

    /**
     * Reads the component file given as argument and hands its descriptor to this visitor
     *
     * @param args
     *            the component file
     * @throws Exception
     *             when the file can't be read or parsed
     */
    public static void main(final String[] args) throws Exception {
        // With no argument, args[0] throws ArrayIndexOutOfBoundsException before any file is read.
        final File file = new File(args[0]);
        // The whole file is read into memory, and only the file name is passed along, without its
        // directory.
        new TrustedSubComponentDescriptorV0101(Files.readAllBytes(file.toPath()), file.getName())
                .accept(new PrintDescriptor());
    }

    /**
     * Prints every field of the descriptor and of its ESSP descriptor, if any
     *
     * @param d
     *            the descriptor
     */
    @Override
    public void visit(final TrustedSubComponentDescriptorV0101 d) {
        System.out.println("Component name:     " + d.getComponentName());
        System.out.println("Type:               " + d.getTrustedComponentType());
        System.out.println("ID:                 " + d.getComponentId());
        System.out.println("Version:            " + d.getVersion());
        System.out.println("Zipped:             " + d.isZippedFlag());
        // Sizes print in unpadded uppercase hex (0x800 prints as "0x800"), while addresses are
        // padded to eight digits (0x100000 prints as "0x00100000").
        System.out.printf("Unzipped code size: 0x%X%n", d.getUnzippedCodeSize());
        System.out.printf("Zipped code size:   0x%X%n", d.getZippedCodeSize());
        System.out.printf("Data size:          0x%X%n", d.getDataSize());
        System.out.printf("Code address:       0x%08X%n", d.getCodeAddress());
        System.out.printf("Data address:       0x%08X%n", d.getDataAddress());
        System.out.println("Friendly name:      " + d.getFriendlyName());
        System.out.println("Meaningful name:    " + d.getMeaningfulName());
        System.out.println("Hash:               " + d.getComponentHash());
        System.out.printf("Signature start:    0x%X%n", d.getSignatureStartPosition());
        // The descriptor binary is the 0xA0-byte header, so this prints 160.
        System.out.println("Header bytes:       " + d.getDescriptorBinary().length);
        // The cast also holds for version 0102 blocks, since their descriptors are read through
        // this same type.
        final EsspDescriptorV0101 essp = (EsspDescriptorV0101) d.getEsspDescriptor();
        // Null when the component has no ESP1 tag; only the header fields are printed then.
        if (essp != null) {
            System.out.println("ESSP version:       " + essp.getDescriptorVersion());
            System.out.println("ESSP name:          " + essp.getName());
            System.out.println("Country:            " + essp.getCountry());
            System.out.println("Owner:              " + essp.getOwner());
            System.out.println("Estate label:       " + essp.getEstateLabel());
            System.out.println("Estate owner ID:    " + essp.getEstateOwnerID());
            System.out.println("Corporate ID:       " + essp.getIngenicoCorporateID());
            System.out.println("APIDs:              " + essp.getApplicationProviderIDs());
            System.out.println("Comment:            " + essp.getComment());
        }
    }

}
