package FileIO;

import DormeNex.NucleotideNode;
import DormeNex.RNAStructure;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Reads a CT file: a first line whose first field is the number of bases N, then N lines of
 * "index base previous next partner natural-number", with partner 0 for an unpaired base.
 */
public class CtFile {
    String fileNameFull;
    String fileNameNoPath;

    public CtFile(String theFileNameFull, String theFileNameNoPath){
        fileNameFull = theFileNameFull;
        fileNameNoPath = theFileNameNoPath;
    }

    /**
     * Builds the structure's nucleotides between a 5' end at position 0 and a 3' end at N+1. The
     * ends use the "5'" and "3'" literals, which RNAStructure compares by identity.
     */
    public RNAStructure readFile(){
        try (BufferedReader reader = new BufferedReader(new FileReader(fileNameFull))){
            // Only the header's first field, N, is read; the name after it is ignored.
            int structureLength = Integer.parseInt(reader.readLine().trim().split("\\s+")[0]);
            RNAStructure theStructure = new RNAStructure(fileNameNoPath, structureLength);
            // The 5' end takes position 0, with partner 0.
            theStructure.addNucleotide(new NucleotideNode("5'", 0, 0));
            for (int i = 0; i < structureLength; i++){
                // A file with fewer than N base lines fails here, when readLine returns null.
                String[] fields = reader.readLine().trim().split("\\s+");
                // Uses columns index, base and partner; the previous, next and last columns are
                // ignored.
                theStructure.addNucleotide(new NucleotideNode(fields[1], Integer.parseInt(fields[0]), Integer.parseInt(fields[4])));
            }
            theStructure.addNucleotide(new NucleotideNode("3'", structureLength + 1, 0));
            return theStructure;
        } catch (IOException e){
            // Rethrown unchecked, so readFile declares no IOException.
            throw new UncheckedIOException(e);
        }
    }
}
