/*
 * Builds the main RNA structure viewer window and routes every user action to shared global state.
 * The constructor builds the menu bar, then the central graphics area (zoom controls, a scrollable
 * MainPanel and a play/stop button), then a left control column with a structure tree and an
 * information panel. The frame itself is the listener for menu items, buttons, the zoom slider and
 * the tree. Most actions write into static fields of GlobalValues or ControlParameters and then
 * repaint mainPanel, which reads those fields when it draws. Loaded CT files go to
 * GlobalValues.structureManager, and tree selections are matched back to the structures it holds.
 */
package GUI;

import FileIO.CtFile;
import FileIO.FileManager;

import Global.GlobalFunctions;
import Global.GlobalGUIColors;
import Global.GlobalValues;

import DormeNex.RNAStructure;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTree;
import javax.swing.ScrollPaneLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.javatuples.Pair;

/**
 * One actionPerformed, stateChanged and valueChanged serve all widgets, so each handler tells
 * widgets apart by comparing the event source with the fields below.
 */
public class MainFrame extends JFrame implements ActionListener, ChangeListener, TreeSelectionListener{
	JMenuBar mainMenuBar;
	JMenu loadFileMenu, exportAsMenu, modeMenu, colorModeMenu, advancedMenu;
	JMenuItem loadFileForEvolution, loadFileForVisualization, lockUnlockItem;
	JMenu exportAsImage, exportAsStructure;
	JMenuItem exportAsPNG, exportAsEPS, exportAsCT, exportAsBPSEQ, exportAsDTF;
	JMenuItem displayConnectivityMatrix, displaySecondaryStructure, displayCircularDiagram;
	JCheckBoxMenuItem regularColorMode, colorBlindMode, noColorMode;
	/**
	 * Static, so every file chooser opened by this frame shares one filter that accepts the
	 * extensions ct and CT.
	 */
	static FileNameExtensionFilter visualizationFilter = new FileNameExtensionFilter("RNA Structure Files (.ct format)", "ct", "CT");

	MainPanel mainPanel;
	JButton playButton, plusButton, minusButton;
	JSlider zoomSlider;

	JPanel graphicsPanel;
	JPanel controlPanel;
	JPanel informationPanel;
	JTree structureTree;
	/**
	 * Stays null until the first addStructure call, which creates this group node and attaches the
	 * tree selection listener.
	 */
	DefaultMutableTreeNode visualizedStructures = null;
	DefaultMutableTreeNode computerStructures = null;

    /**
     * The order matters: buildControlPanel calls buildTreeView and buildInformationPanel, which
     * add to controlPanel, and mainPanel must exist before any listener that repaints it can fire.
     */
    public MainFrame(){
		buildMenuBar();
		buildMainPanel();
		buildControlPanel();
	}

	/**
	 * The lock toggle is added straight to the bar as a clickable item, not inside a menu, so its
	 * text and icon show its current state.
	 */
	public void buildMenuBar(){
		mainMenuBar = new JMenuBar();
		loadFileMenu = new JMenu("Load File");
		loadFileForVisualization = new JMenuItem("Load File for Structure Visualization");
		loadFileMenu.add(loadFileForVisualization);
		loadFileForVisualization.addActionListener(this);

		exportAsMenu = new JMenu("Export As...");
		exportAsImage = new JMenu("Export as an Image File");
		exportAsMenu.add(exportAsImage);
		exportAsPNG = new JMenuItem("Export as PNG Image");
		exportAsImage.add(exportAsPNG);
		exportAsPNG.addActionListener(this);
		exportAsStructure = new JMenu("Export as an Structure File");
		exportAsMenu.add(exportAsStructure);
		exportAsCT = new JMenuItem("Export as CT File");
		exportAsStructure.add(exportAsCT);
		exportAsCT.addActionListener(this);
		exportAsBPSEQ = new JMenuItem("Export as BPSEQ File");
		exportAsStructure.add(exportAsBPSEQ);
		exportAsBPSEQ.addActionListener(this);
		exportAsDTF = new JMenuItem("Export as DTF/DTN File");
		exportAsStructure.add(exportAsDTF);
		exportAsDTF.addActionListener(this);

		modeMenu = new JMenu("Mode");
		displayConnectivityMatrix = new JMenuItem("Connectivity Matrix");
		modeMenu.add(displayConnectivityMatrix);
		displayConnectivityMatrix.addActionListener(this);
		displaySecondaryStructure = new JMenuItem("Secondary Structure");
		modeMenu.add(displaySecondaryStructure);
		displaySecondaryStructure.addActionListener(this);
		displayCircularDiagram = new JMenuItem("Circular Structure");
		modeMenu.add(displayCircularDiagram);
		displayCircularDiagram.addActionListener(this);

		colorModeMenu = new JMenu("Colour mode");
		regularColorMode = new JCheckBoxMenuItem("Regular colour mode");
		// The three colour items are plain check items with no button group; actionPerformed keeps
		// exactly one of them ticked.
		regularColorMode.setSelected(true);
		colorModeMenu.add(regularColorMode);
		regularColorMode.addActionListener(this);
		colorBlindMode = new JCheckBoxMenuItem("Colour-blind mode");
		colorModeMenu.add(colorBlindMode);
		colorBlindMode.addActionListener(this);
		noColorMode = new JCheckBoxMenuItem("No colour mode");
		colorModeMenu.add(noColorMode);
		noColorMode.addActionListener(this);

		advancedMenu = new JMenu("Advanced");
		
		lockUnlockItem = new JMenuItem(GlobalValues.HIDE_LOCK_TEXT);
		lockUnlockItem.setIcon(new ImageIcon(getClass().getResource("/lockOnSmaller.jpg")));
		lockUnlockItem.addActionListener(this);

		mainMenuBar.add(loadFileMenu);
		mainMenuBar.add(exportAsMenu);
		mainMenuBar.add(modeMenu);
		mainMenuBar.add(colorModeMenu);
		mainMenuBar.add(lockUnlockItem);
		


		this.setJMenuBar(mainMenuBar);

	}

	public void buildMainPanel(){
		graphicsPanel = new JPanel();
		graphicsPanel.setLayout(new BoxLayout(graphicsPanel, BoxLayout.Y_AXIS));
		// The content pane of a JFrame uses BorderLayout, so adding without a constraint puts the
		// graphics panel in the centre.
		add(graphicsPanel);
		graphicsPanel.setPreferredSize(new Dimension(GlobalValues.frameWidth, GlobalValues.frameHeight)); 
		graphicsPanel.setBackground(GlobalGUIColors.GRAPHICS_PANEL_BACKGROUND_COLOR);
		graphicsPanel.setBorder(BorderFactory.createLineBorder(GlobalGUIColors.GRAPHICS_PANEL_BORDER_COLOR));

		/*Add zoom control drawings*/
		JPanel zoomPanel = new JPanel();
		zoomPanel.setLayout(new BoxLayout(zoomPanel, BoxLayout.Y_AXIS));
		zoomPanel.setMaximumSize(new Dimension((int)(GlobalValues.frameWidth*0.6), (int)(GlobalValues.frameHeight*0.3)));
		zoomPanel.setBackground(GlobalGUIColors.GRAPHICS_PANEL_BACKGROUND_COLOR);
		JLabel zoomLabel = new JLabel("ZOOM");
		zoomLabel.setForeground(Color.WHITE);
		zoomLabel.setFont(new Font("Arial", Font.BOLD, 18));
		zoomLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		// BoxLayout ignores the BorderLayout constraints passed here; the order of the add calls
		// alone decides placement.
		zoomPanel.add(zoomLabel, BorderLayout.NORTH);

		JPanel zoomControlPanel = new JPanel();
		zoomControlPanel.setLayout(new BoxLayout(zoomControlPanel, BoxLayout.X_AXIS));
		zoomControlPanel.setMaximumSize(new Dimension((int)(GlobalValues.frameWidth*0.6), (int)(GlobalValues.frameHeight*0.3)));
		zoomControlPanel.setBackground(GlobalGUIColors.GRAPHICS_PANEL_BACKGROUND_COLOR);
		zoomControlPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		zoomPanel.add(zoomControlPanel, BorderLayout.CENTER);

		minusButton = new JButton("-");
		minusButton.addActionListener(this);
		minusButton.setAlignmentX(Component.LEFT_ALIGNMENT);
		minusButton.setAlignmentY(0.5f);
		minusButton.setMaximumSize(new Dimension(20, 20));
		minusButton.setBorder(BorderFactory.createLineBorder(GlobalGUIColors.GRAPHICS_PANEL_BORDER_COLOR));
		minusButton.setBackground(Color.WHITE);
		minusButton.setForeground(Color.BLACK);
		zoomControlPanel.add(minusButton, BorderLayout.WEST);

		
		// The slider works in percent. It is built with 100 and set to 70 before its listener is
		// attached, so no change event fires; ControlParameters.ZOOM is set to 0.7 by hand further
		// down to match.
		zoomSlider = new JSlider(JSlider.HORIZONTAL, GlobalValues.MIN_ZOOM, GlobalValues.MAX_ZOOM, 100);
		zoomSlider.setValue(70);
		zoomSlider.addChangeListener(this);
		zoomSlider.setAlignmentX(Component.CENTER_ALIGNMENT);
		zoomSlider.setAlignmentY(0.5f);
		zoomSlider.setMaximumSize(new Dimension((int)(GlobalValues.frameWidth*0.7), 15));
		zoomSlider.setAlignmentX(Component.CENTER_ALIGNMENT);
		zoomControlPanel.add(zoomSlider, BorderLayout.CENTER);

		plusButton = new JButton("+");
		plusButton.addActionListener(this);
		plusButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
		plusButton.setAlignmentY(0.5f);
		plusButton.setMaximumSize(new Dimension(20, 20));
		plusButton.setBorder(BorderFactory.createLineBorder(GlobalGUIColors.GRAPHICS_PANEL_BORDER_COLOR));
		plusButton.setForeground(Color.WHITE);
		zoomControlPanel.add(plusButton, BorderLayout.EAST);

		graphicsPanel.add(zoomPanel, BorderLayout.NORTH);
		zoomPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		/*end zoom control*/


		mainPanel = new MainPanel();


		JScrollPane myPane=new JScrollPane(mainPanel);
		// The scroll bars get maxima equal to the panel size, and these are read back below to
		// start the view near the middle.
		myPane.getVerticalScrollBar().setMaximum(GlobalValues.PANEL_HEIGHT);
		myPane.getHorizontalScrollBar().setMaximum(GlobalValues.PANEL_WIDTH);


		myPane.setAlignmentX(Component.CENTER_ALIGNMENT);
		int paneWidth = (int)(GlobalValues.GRAPHIC_PANE_WIDTH*1.2);
		int paneHeight = (int)(GlobalValues.GRAPHIC_PANE_HEIGHT*1.5);
		myPane.setPreferredSize(new Dimension(paneWidth, paneHeight)); 
		myPane.setMaximumSize(new Dimension(paneWidth, paneHeight)); 
		graphicsPanel.add(myPane, BorderLayout.CENTER);
		int maxVerticalValue = myPane.getVerticalScrollBar().getMaximum();
		System.out.println("maxVerticalValue = " + maxVerticalValue);
		int maxHorizontalValue = myPane.getHorizontalScrollBar().getMaximum();
		System.out.println("maxHorizontalValue = " + maxHorizontalValue);
		ControlParameters.ZOOM = 0.7;
		// Dividing by 2.05 rather than 2 lands slightly before the midpoint; for a maximum of 2050
		// the value becomes 1000.
		myPane.getVerticalScrollBar().setValue((int)(maxVerticalValue/2.05));
		myPane.getHorizontalScrollBar().setValue((int)(maxHorizontalValue/2.05));

		// The thread runs mainPanel but is only created here; this class never starts it.
		GlobalValues.GUIThread = new Thread(mainPanel);


		// The button starts with the stop label because GlobalValues.GO is taken to be running;
		// tugglePlay swaps the label each time it flips the flag.
		playButton = new JButton(GlobalValues.STOP_FORCE_CALCULATIONS);
		playButton.addActionListener(this);
		playButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		graphicsPanel.add(playButton, BorderLayout.SOUTH);	


	}

	/**
	 * The control column takes the west side at a quarter of the frame width and holds the tree
	 * above the information panel.
	 */
	public void buildControlPanel(){
		controlPanel = new JPanel();
		add(controlPanel, BorderLayout.WEST);
		controlPanel.setPreferredSize(new Dimension((int)(GlobalValues.frameWidth/4.0), GlobalValues.frameHeight)); 
		controlPanel.setBorder(BorderFactory.createLineBorder(GlobalGUIColors.CONTROL_PANEL_BORDER_COLOR));
		controlPanel.setBackground(GlobalGUIColors.CONTROL_PANEL_BACKGROUND_COLOR);
		buildTreeView();
		buildInformationPanel();
	}

	/**
	 * The root node "Structures" has no entry in the structure manager, so selecting it does
	 * nothing in valueChanged.
	 */
	public void buildTreeView(){
		DefaultMutableTreeNode top = new DefaultMutableTreeNode("Structures");
		structureTree = new JTree(top);
		//Create the scroll pane and add the tree to it. 
		JScrollPane treePane = new JScrollPane(structureTree);
		treePane.setLayout(new ScrollPaneLayout());

		treePane.setPreferredSize(new Dimension((int)(GlobalValues.frameWidth/4.3), (int)(GlobalValues.frameHeight/3.0))); 
		structureTree.setBackground(GlobalGUIColors.TREE_PANEL_BACKGROUND_COLOR);
		structureTree.setBorder(BorderFactory.createLineBorder(GlobalGUIColors.TREE_PANEL_BORDER_COLOR));

		controlPanel.add(treePane, BorderLayout.WEST);
	}

	public void buildInformationPanel(){
		informationPanel = new JPanel();
		informationPanel.setLayout(new BorderLayout());
		informationPanel.setPreferredSize(new Dimension((int)(GlobalValues.frameWidth/4.3), (int)(GlobalValues.frameHeight*1.68/3.0))); 
		informationPanel.setBackground(GlobalGUIColors.INFORMATION_PANEL_BACKGROUND_COLOR);
		informationPanel.setBorder(BorderFactory.createLineBorder(GlobalGUIColors.INFORMATION_PANEL_BORDER_COLOR));
		controlPanel.add(informationPanel, BorderLayout.SOUTH);
	}

	public MainPanel getMainPanel(){
		return mainPanel;
	}

	/**
	 * Reads a CT file into an RNAStructure, hands it to the structure manager and picks a starting
	 * zoom from its length. Setting the slider fires stateChanged, which stores the zoom and
	 * repaints.
	 */
	public void loadRNAFile(File selectedFile){
		String fileNameFull = selectedFile.getPath();
		String fileNameNoPath = selectedFile.getName();
		
		// Only CT_FORMAT, a ct file, is loaded. Any other code only prints a message.
		int fileExtension = FileManager.getExtension(fileNameFull);
		if (fileExtension==GlobalValues.CT_FORMAT){
			//This is a ct file
			CtFile theCTFile = new CtFile(fileNameFull, fileNameNoPath);
			System.out.println("File name is: " + fileNameFull);
				RNAStructure newStructure = theCTFile.readFile();
				GlobalValues.structureManager.addStructure(newStructure, null);
				//Initial zoom decreases linearly with the logarithm of the sequence length
				int L = newStructure.getLength();
				double slope = -0.2753;
				double intercept = 2.2208;
				// Example: L = 100 gives ln 100 ≈ 4.605, so zoomFraction ≈ -0.2753·4.605 + 2.2208
				// ≈ 0.953 and the slider gets 95; L = 1000 gives about 0.319, so 31. Values
				// outside MIN_ZOOM..MAX_ZOOM are clamped by the slider. For L = 0 the log is
				// negative infinity, the fraction is positive infinity, and the int cast yields
				// Integer.MAX_VALUE, so the slider ends at its maximum.
				double logLength = Math.log(L);
				double zoomFraction=slope*logLength+intercept;
				int zoomSliderValue = (int)(zoomFraction*100.0);
				zoomSlider.setValue(zoomSliderValue);
		}
		else {
			System.out.println("Unknown file format");
		}
	}

	/**
	 * Shows a single-file open dialog with the CT filter preselected, though "all files" stays
	 * available; only an approved choice reaches loadRNAFile, so cancelling does nothing.
	 */
	public void loadVisualizationFile(){
		File previousFile=null;
		// A null starting directory makes the chooser open in the user's default directory every
		// time.
		JFileChooser mainFileChooser = new JFileChooser(previousFile);
		mainFileChooser.setAcceptAllFileFilterUsed(true);
		mainFileChooser.setMultiSelectionEnabled(false);
		mainFileChooser.addChoosableFileFilter(visualizationFilter);
		mainFileChooser.setFileFilter(visualizationFilter);
		mainFileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
		int returnValue = mainFileChooser.showOpenDialog(GlobalValues.randomFrame);
		if (returnValue == JFileChooser.APPROVE_OPTION) {
			File selectedFile = mainFileChooser.getSelectedFile();
			loadRNAFile(selectedFile);
		}
	}

	/**
	 * The global mode must be set before changeColorScheme runs, because the scheme is derived
	 * from it; the repaint then draws with the new colours.
	 */
	public void changeColorMode(int newMode){
		GlobalValues.COLOR_MODE = newMode;
		GlobalFunctions.changeColorScheme();
		mainPanel.repaint();
	}
	public void tugglePlay(){
		GlobalValues.GO = !GlobalValues.GO;
		// Compares the label by reference with the two GlobalValues constants; the label is only
		// ever set to those constants.
		if (playButton.getText()==GlobalValues.RESUME_FORCE_CALCULATIONS){
			playButton.setText(GlobalValues.STOP_FORCE_CALCULATIONS);
		}
		else {
			playButton.setText(GlobalValues.RESUME_FORCE_CALCULATIONS);
		}
	}

	/**
	 * Shows the structure picked in the tree by looking up the node's label in the structure
	 * manager's map. Group nodes and the root have no map entry and return early. The stored
	 * structure is shown without recalculating its layout.
	 */
	public synchronized void valueChanged(TreeSelectionEvent e){
			//Show the structure selected in the tree view
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) structureTree.getLastSelectedPathComponent();
			if (node == null) return;
			HashMap<String, Pair<RNAStructure, TreePath>> allStructures = GlobalValues.structureManager.getAllStructures();
			if (allStructures!=null){
				// Lookup is by display text, so two structures with the same name resolve to the
				// same map entry.
				Pair<RNAStructure, TreePath> myPair = allStructures.get(node.toString());
				if (myPair == null) return;
				RNAStructure newCurrentStructure = myPair.getValue0();
				TreePath theStructurePath = myPair.getValue1();
				if (newCurrentStructure!=null){
					boolean recalculate = false;
					setCurrentStructure(newCurrentStructure, recalculate, theStructurePath);
				}
			}

		
	}
	/**
	 * Turns the slider percent into a zoom factor, for example 85 into 0.85. The panel is
	 * repainted whatever the event source was.
	 */
	public synchronized void stateChanged(ChangeEvent e) {
		if (e.getSource()==zoomSlider){
			double newZoom = zoomSlider.getValue()/100.0;
			ControlParameters.ZOOM = newZoom;
		}
		mainPanel.repaint();
	}

	/**
	 * Dispatches on the event source in a single else-if chain, so only the first matching branch
	 * runs.
	 */
	public void actionPerformed(ActionEvent e) {
		System.out.println("New action performed");
		if (e.getSource() == loadFileForEvolution){
			System.out.println("Load file for evolution");
		}
		else if (e.getSource() == loadFileForVisualization){
			System.out.println("Load file for visualization");
			loadVisualizationFile();
		}
		else if (e.getSource() == exportAsPNG){
			System.out.println("exporting as PNG");
			mainPanel.exportCurrentStructure(GlobalValues.PNG_FORMAT);
		}
		else if (e.getSource() == exportAsCT){
			System.out.println("exporting as CT");
			mainPanel.exportCurrentStructure(GlobalValues.CT_FORMAT);
		}
		else if (e.getSource() == exportAsBPSEQ){
			System.out.println("exporting as BPSEQ");
			mainPanel.exportCurrentStructure(GlobalValues.BPSEQ_FORMAT);
		}
		else if (e.getSource() == exportAsDTF){
			System.out.println("exporting as DTF");
			mainPanel.exportCurrentStructure(GlobalValues.DBF_FORMAT);
		}
		else if (e.getSource() == exportAsEPS){
			System.out.println("exporting as EPS");
			mainPanel.exportCurrentStructure(GlobalValues.EPS_FORMAT);
		}

		//#modes
		else if (e.getSource() == displayConnectivityMatrix){
			// Draw mode lives in ControlParameters and is read by mainPanel at paint time, so only
			// a repaint is needed to switch views.
			ControlParameters.DRAW_MODE = GlobalValues.CONNECTIVITY_MATRIX_MODE;
			mainPanel.repaint();
		}
		else if (e.getSource() == displaySecondaryStructure){
			ControlParameters.DRAW_MODE = GlobalValues.SECONDARY_STRUCTURE_MODE;
			mainPanel.repaint();
		}
		else if (e.getSource() == displayCircularDiagram){
			ControlParameters.DRAW_MODE = GlobalValues.CIRCULAR_MODE;
			mainPanel.repaint();
		}

		//#color scheme mode
		else if (e.getSource() == regularColorMode){
			// The colour is applied first, then the tick marks are reset so only the chosen item
			// stays checked.
			changeColorMode(GlobalValues.REGULAR);
			regularColorMode.setSelected(true);
			colorBlindMode.setSelected(false);
			noColorMode.setSelected(false);
		}
		else if (e.getSource() == colorBlindMode){
			changeColorMode(GlobalValues.COLOR_BLIND);
			regularColorMode.setSelected(false);
			colorBlindMode.setSelected(true);
			noColorMode.setSelected(false);
		}
		else if (e.getSource() == noColorMode){
			changeColorMode(GlobalValues.NO_COLOR);
			regularColorMode.setSelected(false);
			colorBlindMode.setSelected(false);
			noColorMode.setSelected(true);
		}
		//#advanced:
		else if (e.getSource() == lockUnlockItem){
			// Flips whether locks are drawn and swaps both the item's text and icon so they
			// describe the action the next click will take.
			GlobalValues.SHOW_LOCKS = !GlobalValues.SHOW_LOCKS;
			if (lockUnlockItem.getText()==GlobalValues.HIDE_LOCK_TEXT){
				lockUnlockItem.setText(GlobalValues.SHOW_LOCK_TEXT);
				lockUnlockItem.setIcon(new ImageIcon(getClass().getResource("/lockOffSmaller.jpg")));
			}
			else {
				lockUnlockItem.setText(GlobalValues.HIDE_LOCK_TEXT);
				lockUnlockItem.setIcon(new ImageIcon(getClass().getResource("/lockOnSmaller.jpg")));
			}
		}
			
		else if (e.getSource() == playButton){
			tugglePlay();
		}
		else if (e.getSource() == plusButton){
			int zoomValue = zoomSlider.getValue();
			// Only the current value is checked, so a value 5 below the maximum asks for 5 above
			// it, which the slider clamps to its maximum. Each setValue fires stateChanged, which
			// updates the zoom and repaints.
			if (zoomValue < GlobalValues.MAX_ZOOM){
				zoomSlider.setValue(zoomValue + 10);
			}
		}
		else if (e.getSource() == minusButton){
			int zoomValue = zoomSlider.getValue();
			if (zoomValue > GlobalValues.MIN_ZOOM){
				zoomSlider.setValue(zoomValue - 10);
			}
		}

	}


	/**
	 * getRowCount is read again on every pass, and expanding a row adds its children as new rows,
	 * so nested rows below are also reached and expanded.
	 */
	public void expandTreeView(){
		for (int i=0; i<structureTree.getRowCount(); i++){
			structureTree.expandRow(i);
		}
	}
	/**
	 * Adds a tree node labelled with the structure's name under the "Visualized Structures" group
	 * and returns its path so the caller can select it later. The group node is created, and the
	 * frame registered as selection listener, only on the first call, so the listener is never
	 * added twice.
	 */
	public TreePath addStructure(RNAStructure theNewStructure){
		if (visualizedStructures==null){
			//add a line saying "Visualized structures"
			visualizedStructures = new DefaultMutableTreeNode("Visualized Structures");
			DefaultMutableTreeNode top = (DefaultMutableTreeNode) structureTree.getModel().getRoot();
			((DefaultTreeModel) structureTree.getModel()).insertNodeInto(visualizedStructures, top, top.getChildCount());
			structureTree.addTreeSelectionListener(this);
		}
		DefaultTreeModel model = (DefaultTreeModel)structureTree.getModel();
		DefaultMutableTreeNode newStructure = new DefaultMutableTreeNode(theNewStructure.getName());
		model.insertNodeInto(newStructure, visualizedStructures, visualizedStructures.getChildCount());
		TreePath theNodePath = new TreePath(newStructure.getPath()) ;
		return theNodePath;
	}

	/**
	 * Selects the node in the tree first, then sets the current structure in the global manager
	 * and in mainPanel, so the tree highlight, the manager and the drawing all agree.
	 */
	public void setCurrentStructure(RNAStructure theStructure, boolean recalculate, TreePath theNodePath){
		structureTree.setSelectionPath(theNodePath);
		GlobalValues.structureManager.setCurrentStructure(theStructure, recalculate);
		mainPanel.setCurrentStructure(theStructure, recalculate);
	}
}
