/*
 * Checks that getExtension judges only the end of the whole name, ignoring case, so .ct inside a
 * directory name or without its dot does not count.
 */
package FileIO;

import static org.junit.Assert.assertEquals;

import Global.GlobalValues;

import org.junit.Test;

public class FileManagerTest {

    @Test
    public void onlyACtExtensionInEitherCaseIsRecognised(){
        assertEquals(GlobalValues.CT_FORMAT, FileManager.getExtension("/data/tRNA.ct"));
        assertEquals(GlobalValues.CT_FORMAT, FileManager.getExtension("TRNA.CT"));
        assertEquals(GlobalValues.UNKNOWN_FORMAT, FileManager.getExtension("/data.ct/tRNA.bpseq"));
        assertEquals(GlobalValues.UNKNOWN_FORMAT, FileManager.getExtension("tRNAct"));
    }
}
