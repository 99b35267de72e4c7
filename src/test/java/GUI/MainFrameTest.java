/*
 * Drives MainFrame through its own actionPerformed handler and the drawing panel's mouse listener,
 * as a user would. It then checks the static state in GlobalValues and ControlParameters and the
 * pixels the panel paints. Each test starts by resetting the static flags that other tests change
 * and building a fresh frame. Structures come from resource files copied into a temporary folder
 * under a chosen name, which is the key the structure manager files them under. Export tests click
 * on the event thread and answer the modal save dialog from the test thread.
 */
package GUI;

import static org.junit.Assert.*;

import DormeNex.NucleotideNode;
import DormeNex.RNAStructure;
import DormeNex.SecondaryStructureNode;
import FileIO.CtFile;
import Global.GlobalFunctions;
import Global.GlobalValues;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The viewer's jobs through MainFrame's own handlers, as a user reaches them. Needs a display
 * (run under xvfb-run on a machine without one).
 */
public class MainFrameTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    MainFrame frame;

    @Before
    public void setUp(){
        // These flags are static and shared by every test, so they are reset here rather than
        // trusted from an earlier test.
        GlobalValues.GO = true;
        GlobalValues.SHOW_LOCKS = true;
        ControlParameters.DRAW_MODE = GlobalValues.SECONDARY_STRUCTURE_MODE;
        GlobalValues.COLOR_MODE = GlobalValues.REGULAR;
        // COLOR_MODE is set first so that re-applying the scheme brings back the regular palette
        // if an earlier test switched it.
        GlobalFunctions.changeColorScheme();
        frame = new MainFrame();
        // Main makes the same assignment, so the global refers to the frame under test.
        GlobalValues.mainFrame = frame;
        // pack gives the panel its preferred size; setCurrentStructure centres a new layout at
        // half the panel's width and height, which would be the corner of a zero-sized panel.
        frame.pack();
    }

    /* Copies a test CT file under the given name, which is the structure's key, and loads it */
    RNAStructure load(String resource, String name) throws Exception {
        // A new subfolder on each call lets the same name be loaded twice in one test without the
        // copies clashing.
        File file = new File(folder.newFolder(), name);
        Files.copy(getClass().getResourceAsStream("/" + resource), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        frame.loadRNAFile(file);
        return GlobalValues.structureManager.getAllStructures().get(name).getValue0();
    }

    void click(AbstractButton item){
        // Calls the handler directly on the calling thread, with the item as source and its text
        // as command, so nothing has to be clicked on screen.
        frame.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getText()));
    }

    /* What the panel shows in its visible part */
    int[] render(){
        // Only the visible rectangle is drawn; translating by its corner puts that rectangle at
        // the image's origin.
        Rectangle area = frame.mainPanel.getVisibleRect();
        BufferedImage image = new BufferedImage(area.width, area.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = image.createGraphics();
        g2d.translate(-area.x, -area.y);
        frame.mainPanel.paint(g2d);
        g2d.dispose();
        // The packed pixels let two views be compared with Arrays.equals.
        return image.getRGB(0, 0, area.width, area.height, null, 0, area.width);
    }

    /* Clicks an export item, types the given file into its save dialog and saves or cancels */
    void exportThroughDialog(AbstractButton item, File target, boolean save) throws Exception {
        // The save dialog is modal and would block the thread that clicks, so the click runs later
        // on the event thread while this thread looks for the dialog.
        SwingUtilities.invokeLater(() -> click(item));
        JFileChooser chooser = null;
        // Polls every 50 ms until a dialog is showing; the tests' timeouts bound this loop if none
        // appears.
        while (chooser == null){
            Thread.sleep(50);
            for (Window window : Window.getWindows()){
                if (window instanceof JDialog && window.isShowing())
                    chooser = (JFileChooser) ((JDialog) window).getContentPane().getComponent(0);
            }
        }
        JFileChooser dialogChooser = chooser;
        // Approving or cancelling closes the dialog, so showSaveDialog returns and
        // exportCurrentStructure goes on inside the click's event.
        SwingUtilities.invokeAndWait(() -> {
            dialogChooser.setSelectedFile(target);
            if (save){
                dialogChooser.approveSelection();
            } else {
                dialogChooser.cancelSelection();
            }
        });
        // An empty task queued now runs only after the click's event has finished, so the file is
        // written before the caller checks it.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test(timeout = 60000)
    public void startShowsTheWindowAndRunsTheDrawingThread() throws Exception {
        // A Thread can be started only once, so this test can start GUIThread only once in a run.
        Main.main(new String[0]);
        MainFrame started = GlobalValues.mainFrame;
        try {
            assertTrue(started.isShowing());
            JMenuBar menuBar = started.getJMenuBar();
            String[] names = new String[menuBar.getComponentCount()];
            for (int i = 0; i < names.length; i++)
                names[i] = ((AbstractButton) menuBar.getComponent(i)).getText();
            assertArrayEquals(new String[]{"Load File", "Export As...", "Mode", "Colour mode", "Hide Locks"}, names);
            // setUp leaves GO true, so the forces run from the start and the button offers to stop
            // them.
            assertEquals(GlobalValues.STOP_FORCE_CALCULATIONS, started.playButton.getText());
            assertTrue(GlobalValues.GUIThread.isAlive());
        } finally {
            // Clearing RUN lets the drawing thread end, and join waits for it. RUN is set back
            // afterwards because it is static.
            GlobalValues.RUN = false;
            GlobalValues.GUIThread.join();
            GlobalValues.RUN = true;
            started.dispose();
        }
    }

    @Test
    public void loadingACtFileListsSelectsBuildsAndZoomsIt() throws Exception {
        RNAStructure structure = load("tRNA.ct", "loaded.ct");

        DefaultMutableTreeNode visualized = frame.visualizedStructures;
        assertEquals("Visualized Structures", visualized.toString());
        assertEquals(1, visualized.getChildCount());
        assertEquals("loaded.ct", visualized.getChildAt(0).toString());
        // The newly loaded structure is both selected in the tree and shown on the panel.
        assertEquals("loaded.ct", frame.structureTree.getSelectionPath().getLastPathComponent().toString());
        assertSame(structure, frame.mainPanel.currentStructure);

        assertEquals(76, structure.getLength());
        // Two more than the 76 bases, as many as the 5' and 3' end nodes that CtFile adds at 0 and
        // N+1.
        assertEquals(78, structure.getSecondaryStructureNucleotideNumber());
        assertEquals(72, structure.getNodeAt(1).getHBond().getPosition());
        assertEquals(53, structure.getNodeAt(61).getHBond().getPosition());
        // Base 8 has partner 0 in the file, so it has no bond.
        assertNull(structure.getNodeAt(8).getHBond());
        // ln 76 = 4.33 gives a zoom of 2.2208 - 0.2753 * 4.33 = 1.028
        assertEquals(102, frame.zoomSlider.getValue());
        assertEquals(1.02, ControlParameters.ZOOM, 1e-9);

        // Loading the same name again reselects it rather than adding it twice
        load("twoStems.ct", "loaded.ct");
        // The second load uses the same key, so the tree keeps one child and the panel keeps the
        // first structure; the twoStems content is not shown.
        assertEquals(1, visualized.getChildCount());
        assertSame(structure, frame.mainPanel.currentStructure);
    }

    @Test
    public void anIsolatedPairClosingABranchedLoopKeepsBothInnerStems() throws Exception {
        RNAStructure structure = load("isolatedPair.ct", "isolatedPair.ct");
        // Pair 5-36 stands alone; the loop it closes holds 6, 16-19 and 35, whose 6 and 35 open stems
        SecondaryStructureNode branchedLoop = structure.getNodeAt(6).SS_Node;
        // Six nucleotides: 6, 16 to 19 and 35.
        assertEquals(6, branchedLoop.getNucleotideNumber());
        assertSame(branchedLoop, structure.getNodeAt(35).SS_Node);
        // Nucleotide 7 lies in the stem that 6 opens, not in the loop.
        assertNotSame(branchedLoop, structure.getNodeAt(7).SS_Node);
        assertEquals(42, structure.getSecondaryStructureNucleotideNumber());

        // The stem that 35 opens is laid out away from the root loop, not on top of it
        for (int i = 0; i < 300; i++)
            structure.recalculatePositions();
        // After 300 rounds, the root loop at the 5' end (node 0) and the hairpin holding 25 must
        // be further apart than the sum of their radii, the distance below which ForceCalculator
        // pushes loops apart.
        SecondaryStructureNode root = structure.getNodeAt(0).SS_Node, hairpin = structure.getNodeAt(25).SS_Node;
        assertTrue(Math.hypot(hairpin.getX() - root.getX(), hairpin.getY() - root.getY()) > root.getRadius() + hairpin.getRadius());
    }

    @Test
    public void aFileThatIsNotCtOrMissesABaseLoadsNothing() throws Exception {
        int loaded = GlobalValues.structureManager.getAllStructures().size();
        // A .bpseq name is not recognised as CT, so it loads nothing and throws nothing.
        frame.loadRNAFile(folder.newFile("structure.bpseq"));
        // Base 3 is numbered 2 again, so the structure never reaches position 3
        File misnumbered = folder.newFile("misnumbered.ct");
        // Three bases are announced, but the third line is numbered 2 again.
        Files.writeString(misnumbered.toPath(), "3 misnumbered\n1 G 0 2 0 1\n2 A 1 3 0 2\n2 C 2 0 0 3\n");
        assertThrows(IllegalStateException.class, () -> frame.loadRNAFile(misnumbered));
        assertEquals(loaded, GlobalValues.structureManager.getAllStructures().size());
        // Nothing was ever loaded into this fresh frame, so its tree root is still null and the
        // panel has no structure.
        assertNull(frame.visualizedStructures);
        assertNull(frame.mainPanel.currentStructure);
    }

    @Test
    public void stopAndResumeFlipTheForcesAndTheLabel() throws Exception {
        RNAStructure structure = load("tRNA.ct", "stopped.ct");
        NucleotideNode nucleotide = structure.getNodeAt(30);

        // The first click clears GO and relabels the button to resume.
        click(frame.playButton);
        assertFalse(GlobalValues.GO);
        assertEquals(GlobalValues.RESUME_FORCE_CALCULATIONS, frame.playButton.getText());
        double x = nucleotide.x, y = nucleotide.y;
        // Called directly rather than by the drawing thread, so recalculatePositions itself must
        // leave the nucleotide exactly where it was while GO is false.
        structure.recalculatePositions();
        assertEquals(x, nucleotide.x, 0);
        assertEquals(y, nucleotide.y, 0);

        click(frame.playButton);
        assertTrue(GlobalValues.GO);
        assertEquals(GlobalValues.STOP_FORCE_CALCULATIONS, frame.playButton.getText());
        structure.recalculatePositions();
        // With GO set again, one round must move the nucleotide by more than 1e-6.
        assertNotEquals(x, nucleotide.x, 1e-6);
    }

    @Test
    public void zoomControlsRescaleTheDrawing() throws Exception {
        load("tRNA.ct", "zoomed.ct");
        int[] before = render();
        // Each click moves the slider by 10 hundredths: 102 becomes 112 here, and two minus clicks
        // give 92.
        click(frame.plusButton);
        assertEquals(112, frame.zoomSlider.getValue());
        assertEquals(1.12, ControlParameters.ZOOM, 1e-9);
        assertFalse(Arrays.equals(before, render()));
        click(frame.minusButton);
        click(frame.minusButton);
        assertEquals(0.92, ControlParameters.ZOOM, 1e-9);
        // Setting the slider directly also updates ZOOM: 40 gives 0.4.
        frame.zoomSlider.setValue(40);
        assertEquals(0.4, ControlParameters.ZOOM, 1e-9);
    }

    @Test
    public void pickingAStructureInTheTreeShowsItWithoutALayout() throws Exception {
        RNAStructure first = load("tRNA.ct", "first.ct");
        for (int i = 0; i < 20; i++)
            first.recalculatePositions();
        // Coordinates taken after 20 rounds, then compared exactly once the structure is shown
        // again.
        NucleotideNode nucleotide = first.getNodeAt(40);
        double x = nucleotide.x, y = nucleotide.y;
        RNAStructure second = load("twoStems.ct", "second.ct");
        assertSame(second, frame.mainPanel.currentStructure);

        // Row 2 is where the tree lists first.ct.
        frame.structureTree.setSelectionRow(2);
        assertSame(first, frame.mainPanel.currentStructure);
        // The structure already has a panel and is shown without recalculation, so
        // setCurrentStructure skips the initial layout and the settled positions survive
        // unchanged.
        assertEquals(x, nucleotide.x, 0);
        assertEquals(y, nucleotide.y, 0);
    }

    @Test
    public void eachModeDrawsItsOwnView() throws Exception {
        load("tRNA.ct", "views.ct");
        click(frame.displayCircularDiagram);
        assertEquals(GlobalValues.CIRCULAR_MODE, ControlParameters.DRAW_MODE);
        int[] circular = render();
        click(frame.displayConnectivityMatrix);
        assertEquals(GlobalValues.CONNECTIVITY_MATRIX_MODE, ControlParameters.DRAW_MODE);
        int[] matrix = render();
        click(frame.displaySecondaryStructure);
        assertEquals(GlobalValues.SECONDARY_STRUCTURE_MODE, ControlParameters.DRAW_MODE);
        int[] secondary = render();

        // Each pair of views must differ somewhere, so no mode falls back to another's drawing.
        assertFalse(Arrays.equals(circular, matrix));
        assertFalse(Arrays.equals(matrix, secondary));
        assertFalse(Arrays.equals(secondary, circular));
    }

    @Test
    public void colourModesSwitchThePaletteAndTickOneItem() throws Exception {
        load("tRNA.ct", "colours.ct");
        int[] regular = render();
        click(frame.colorBlindMode);
        assertEquals(GlobalValues.A_COLOR_CB, GlobalValues.A_COLOR);
        assertFalse(Arrays.equals(regular, render()));
        // Exactly one of the three colour items is ticked after each switch.
        assertEquals(List.of(false, true, false), List.of(frame.regularColorMode.isSelected(), frame.colorBlindMode.isSelected(), frame.noColorMode.isSelected()));
        click(frame.noColorMode);
        assertEquals(Color.WHITE, GlobalValues.U_COLOR);
        assertEquals(List.of(false, false, true), List.of(frame.regularColorMode.isSelected(), frame.colorBlindMode.isSelected(), frame.noColorMode.isSelected()));
        click(frame.regularColorMode);
        assertEquals(GlobalValues.G_COLOR_NORMAL, GlobalValues.G_COLOR);
        assertEquals(List.of(true, false, false), List.of(frame.regularColorMode.isSelected(), frame.colorBlindMode.isSelected(), frame.noColorMode.isSelected()));
        // Going back to the regular palette restores the very same pixels, so switching palettes
        // leaves nothing behind.
        assertArrayEquals(regular, render());
    }

    @Test
    public void lockItemHidesAndShowsTheLockMarks() throws Exception {
        load("tRNA.ct", "locks.ct");
        int[] shown = render();
        // The mask drops the alpha byte and counts only pure red pixels.
        long red = Arrays.stream(shown).filter(pixel -> (pixel & 0xFFFFFF) == 0xFF0000).count();
        click(frame.lockUnlockItem);
        assertFalse(GlobalValues.SHOW_LOCKS);
        assertEquals(GlobalValues.SHOW_LOCK_TEXT, frame.lockUnlockItem.getText());
        // Hiding the locks must leave fewer pure red pixels than showing them.
        assertTrue(red > Arrays.stream(render()).filter(pixel -> (pixel & 0xFFFFFF) == 0xFF0000).count());
        click(frame.lockUnlockItem);
        assertTrue(GlobalValues.SHOW_LOCKS);
        assertEquals(GlobalValues.HIDE_LOCK_TEXT, frame.lockUnlockItem.getText());
        assertArrayEquals(shown, render());
    }

    /* Sends a left-button mouse event to the drawing panel at a point of the panel */
    void mouse(int id, int x, int y){
        // Left-button event with no modifiers and one click; dispatchEvent delivers it to the
        // panel's listeners on this thread before returning.
        frame.mainPanel.dispatchEvent(new MouseEvent(frame.mainPanel, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void draggingALoopHoldsItAtThePointerUntilReleased() throws Exception {
        RNAStructure structure = load("tRNA.ct", "dragged.ct");
        // A zoom of 1.5 makes the drawn positions differ from the structure's coordinates, so the
        // drag checks the inverse mapping.
        frame.zoomSlider.setValue(150);
        SecondaryStructureNode hairpin = structure.getNodeAt(35).SS_Node;
        double centreX = frame.mainPanel.getWidth() / 2.0, centreY = frame.mainPanel.getHeight() / 2.0;
        // The loop's centre drawn at a zoom of 1.5 about the panel's centre
        int x = (int) ((hairpin.getX() - centreX) * 1.5 + centreX), y = (int) ((hairpin.getY() - centreY) * 1.5 + centreY);

        // Pressing at the loop's drawn centre makes the loop the held node.
        mouse(MouseEvent.MOUSE_PRESSED, x, y);
        // Dragging 150 pixels right moves the structure point by 150 / 1.5 = 100.
        mouse(MouseEvent.MOUSE_DRAGGED, x + 150, y);
        // While the node is held, a round of forces must leave it at the point the drag set.
        structure.recalculatePositions();
        assertEquals((x + 150 - centreX) / 1.5 + centreX, hairpin.getX(), 1e-9);
        assertEquals((y - centreY) / 1.5 + centreY, hairpin.getY(), 1e-9);

        mouse(MouseEvent.MOUSE_RELEASED, x + 150, y);
        structure.recalculatePositions();
        double releasedX = hairpin.getX();
        // Once released, one round of forces must move it off that point.
        assertNotEquals((x + 150 - centreX) / 1.5 + centreX, releasedX, 1e-6);

        // Pressing on empty space holds nothing
        mouse(MouseEvent.MOUSE_PRESSED, 0, 0);
        // The press at the panel's corner (0,0) found no node, so nothing is held and this drag
        // moves nothing.
        mouse(MouseEvent.MOUSE_DRAGGED, x, y);
        assertEquals(releasedX, hairpin.getX(), 0);
    }

    @Test(timeout = 60000)
    public void exportAsPngWritesTheDrawing() throws Exception {
        load("tRNA.ct", "picture.ct");
        File png = new File(folder.getRoot(), "picture.png");
        exportThroughDialog(frame.exportAsPNG, png, true);
        BufferedImage image = ImageIO.read(png);
        Rectangle area = frame.mainPanel.getVisibleRect();
        assertEquals(area.width, image.getWidth());
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        // At least one pixel is not pure white, so the image holds a drawing and not a blank area.
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> (pixel & 0xFFFFFF) != 0xFFFFFF));
    }

    @Test(timeout = 60000)
    public void exportAsCtReadsBackWithTheSamePairs() throws Exception {
        RNAStructure original = load("tRNA.ct", "roundTrip.ct");
        File ct = new File(folder.getRoot(), "exported.ct");
        exportThroughDialog(frame.exportAsCT, ct, true);
        // The exported file is read with the same reader the program uses for loading.
        RNAStructure copy = new CtFile(ct.getPath(), "exported.ct").readFile();
        assertEquals(original.getLength(), copy.getLength());
        for (int i = 1; i <= original.getLength(); i++){
            assertEquals(original.getNodeAt(i).getType(), copy.getNodeAt(i).getType());
            assertEquals(original.getNodeAt(i).getHBondNumber(), copy.getNodeAt(i).getHBondNumber());
        }
        // The header line holds the length and the structure's name, separated by a tab.
        assertEquals("76\troundTrip.ct", Files.readAllLines(ct.toPath()).get(0));
        assertEquals("76\tA\t75\t0\t0\t76", Files.readAllLines(ct.toPath()).get(76));
    }

    @Test(timeout = 60000)
    public void exportAsBpseqAndDotBracketWriteThePairs() throws Exception {
        load("twoStems.ct", "twoStems.ct");
        Path bpseq = new File(folder.getRoot(), "twoStems.bpseq").toPath();
        exportThroughDialog(frame.exportAsBPSEQ, bpseq.toFile(), true);
        List<String> lines = Files.readAllLines(bpseq);
        // One line per base and no header: 19 lines for 19 bases.
        assertEquals(19, lines.size());
        assertEquals(List.of("1 G 9", "4 A 0", "9 C 1", "10 A 0", "11 C 19"), List.of(lines.get(0), lines.get(3), lines.get(8), lines.get(9), lines.get(10)));

        Path dotBracket = new File(folder.getRoot(), "twoStems.dbn").toPath();
        exportThroughDialog(frame.exportAsDTF, dotBracket.toFile(), true);
        // A base gets '(' when its partner lies later in the chain, ')' when earlier, and '.' when
        // unpaired.
        assertEquals(List.of(">twoStems.ct", "GGGAAACCCACCCUUUGGG", "(((...))).(((...)))"), Files.readAllLines(dotBracket));
    }

    @Test(timeout = 60000)
    public void cancellingOrHavingNothingToExportWritesNothing() throws Exception {
        // With no structure on the panel, export returns before any dialog opens, so this call
        // cannot block the test.
        frame.mainPanel.exportCurrentStructure(GlobalValues.CT_FORMAT);
        load("twoStems.ct", "cancelled.ct");
        File ct = new File(folder.getRoot(), "cancelled.ct");
        // Cancelling means the dialog does not return APPROVE_OPTION, so the export stops and
        // writes no file.
        exportThroughDialog(frame.exportAsCT, ct, false);
        assertFalse(ct.exists());
    }
}
