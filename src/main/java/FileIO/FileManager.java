package FileIO;

import DormeNex.NucleotideNode;
import DormeNex.RNAStructure;

import Global.GlobalValues;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.imageio.ImageIO;

/**
 * Recognises file formats and writes the exported images and structure files.
 */
public class FileManager {

    public FileManager(){
    }

    /**
     * Returns CT_FORMAT for a name ending in .ct in either case, and UNKNOWN_FORMAT otherwise.
     */
    public static int getExtension(String fileName){
        // Only the name's end counts: "/data.ct/tRNA.bpseq" is unknown, and "tRNAct" lacks the
        // dot.
        if (fileName.toLowerCase().endsWith(".ct")){
            return GlobalValues.CT_FORMAT;
        }
        return GlobalValues.UNKNOWN_FORMAT;
    }

    public void saveImage(BufferedImage theImage, File theFile) throws IOException {
        // Always PNG, whatever extension theFile has.
        ImageIO.write(theImage, "png", theFile);
    }

    /**
     * Writes the structure as CT_FORMAT, BPSEQ_FORMAT or DBF_FORMAT (dot-bracket). Bases come from
     * positions 1 to N; 0 and N+1 hold the 5' and 3' ends.
     */
    public void saveStructure(RNAStructure theStructure, File theFile, int format) throws IOException {
        int structureLength = theStructure.getLength();
        StringBuilder sequence = new StringBuilder();
        StringBuilder brackets = new StringBuilder();
        // Creates or truncates the file; any format other than the three leaves it empty.
        try (PrintWriter writer = new PrintWriter(theFile)){
            if (format == GlobalValues.CT_FORMAT){
                // CT header is "N<TAB>name".
                writer.println(structureLength + "\t" + theStructure.getName());
            }
            for (int i = 1; i <= structureLength; i++){
                NucleotideNode theNucleotide = theStructure.getNodeAt(i);
                int partner = theNucleotide.getHBondNumber();
                if (format == GlobalValues.CT_FORMAT){
                    // Last base's next is 0, as the first base's previous (i - 1) is 0.
                    int next = (i == structureLength) ? 0 : i + 1;
                    // Columns are index, base, previous, next, partner, index; base 76 of 76
                    // unpaired gives "76\tA\t75\t0\t0\t76".
                    writer.println(i + "\t" + theNucleotide.getType() + "\t" + (i - 1) + "\t" + next + "\t" + partner + "\t" + i);
                } else if (format == GlobalValues.BPSEQ_FORMAT){
                    writer.println(i + " " + theNucleotide.getType() + " " + partner);
                }
                // Sequence and brackets are built for every format but written only for
                // dot-bracket.
                sequence.append(theNucleotide.getType());
                // A partner after i opens and one before closes: the pair 1-9 gives '(' at 1 and
                // ')' at 9.
                brackets.append(partner == 0 ? '.' : (partner > i ? '(' : ')'));
            }
            if (format == GlobalValues.DBF_FORMAT){
                writer.println(">" + theStructure.getName());
                writer.println(sequence);
                writer.println(brackets);
            }
        }
    }
}
