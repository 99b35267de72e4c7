package GUI;

import DormeNex.NucleotideNode;
import DormeNex.RNAStructure;
import DormeNex.SecondaryStructureNode;

import Global.GlobalFunctions;
import Global.GlobalGUIColors;
import Global.GlobalValues;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * The drawing area. Its thread moves the current structure with the force calculations and
 * repaints it in the view chosen by ControlParameters.DRAW_MODE.
 */
public class MainPanel extends JPanel implements Runnable {
	/**
	 * Written on the event thread and read by the drawing thread. Readers copy it to a local so
	 * one pass sees one structure.
	 */
	volatile RNAStructure currentStructure = null;
	// The node under the pointer, and the node the pointer holds
	SecondaryStructureNode mouseOverNode = null, mouseBoundNode = null;

	public MainPanel(){
		setBackground(GlobalGUIColors.MAIN_PANEL_BACKGROUND_COLOR);
		setPreferredSize(new Dimension(GlobalValues.PANEL_WIDTH, GlobalValues.PANEL_HEIGHT));
		MouseAdapter mouseHandler = new MouseAdapter(){
			public void mouseMoved(MouseEvent e){
				// Clears the old flag first, so at most one node shows as under the pointer.
				if (mouseOverNode != null)
					mouseOverNode.setMouseOver(false);
				mouseOverNode = getNodeAt(e);
				if (mouseOverNode != null)
					mouseOverNode.setMouseOver(true);
				repaint();
			}
			public void mousePressed(MouseEvent e){
				// A press on empty space leaves this null, so the following drag moves nothing.
				mouseBoundNode = getNodeAt(e);
				if (mouseBoundNode != null)
					mouseBoundNode.setMouseBound(true);
			}
			public void mouseDragged(MouseEvent e){
				if (mouseBoundNode != null){
					Point2D.Double thePoint = getStructurePoint(e);
					// Set in structure coordinates, so the node stays under the pointer at any
					// zoom.
					mouseBoundNode.setX(thePoint.x);
					mouseBoundNode.setY(thePoint.y);
					repaint();
				}
			}
			public void mouseReleased(MouseEvent e){
				if (mouseBoundNode != null)
					mouseBoundNode.setMouseBound(false);
				// Cleared so a later drag without a press moves nothing.
				mouseBoundNode = null;
			}
		};
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
	}

	/*
	 * The structure's point under the pointer: the paint's zoom about the panel's centre undone.
	 */
	Point2D.Double getStructurePoint(MouseEvent e){
		// Inverts screen = (s - c) * ZOOM + c. For width 800, zoom 2 and pointer x 500: (500 -
		// 400) / 2 + 400 = 450.
		double x = (e.getX() - getWidth() / 2.0) / ControlParameters.ZOOM + getWidth() / 2.0;
		double y = (e.getY() - getHeight() / 2.0) / ControlParameters.ZOOM + getHeight() / 2.0;
		return new Point2D.Double(x, y);
	}

	/*
	 * The loop or base pair under the pointer; none outside the Secondary Structure view.
	 */
	SecondaryStructureNode getNodeAt(MouseEvent e){
		RNAStructure theStructure = currentStructure;
		// The other views draw at other coordinates, so picking works only in this one.
		if (theStructure == null || ControlParameters.DRAW_MODE != GlobalValues.SECONDARY_STRUCTURE_MODE)
			return null;
		return theStructure.getNodeAt(getStructurePoint(e));
	}

	/**
	 * A structure that was never shown on this panel is laid out even when recalculate is false,
	 * since the forces cannot move a structure without an initial layout.
	 */
	public void setCurrentStructure(RNAStructure theStructure, boolean recalculate){
		// Tested before myPanel is set below, or every structure would look laid out.
		boolean neverLaidOut = (theStructure.myPanel == null);
		theStructure.myPanel = this;
		if (recalculate || neverLaidOut){
			synchronized (theStructure){
				// Centred on the panel's centre, the point the zoom scales about; the panel needs
				// its size first.
				theStructure.setIntialSecondaryStructure(getWidth() / 2.0, getHeight() / 2.0);
			}
		}
		// Published only after the layout, so the drawing thread never moves a structure without
		// one.
		currentStructure = theStructure;
	}

	public void run(){
		while (GlobalValues.RUN){
			RNAStructure theStructure = currentStructure;
			// With GO off, nothing moves but repainting goes on, so drags and view changes still
			// show.
			if (theStructure != null && GlobalValues.GO){
				theStructure.recalculatePositions();
			}
			repaint();
			try {
				// At most about 100 rounds a second.
				Thread.sleep(10);
			} catch (InterruptedException e){
				// An interrupt ends the drawing thread.
				return;
			}
		}
	}

	@Override
	protected void paintComponent(Graphics g){
		super.paintComponent(g);
		RNAStructure theStructure = currentStructure;
		if (theStructure == null)
			return;
		// Transforms go on a copy, so the Graphics passed in keeps its own.
		Graphics2D g2d = (Graphics2D) g.create();
		// Zoom about the panel's centre, where the structures are placed
		g2d.translate(getWidth() / 2.0, getHeight() / 2.0);
		g2d.scale(ControlParameters.ZOOM, ControlParameters.ZOOM);
		g2d.translate(-getWidth() / 2.0, -getHeight() / 2.0);
		if (ControlParameters.DRAW_MODE == GlobalValues.SECONDARY_STRUCTURE_MODE){
			theStructure.paintSecondaryStructure(g2d);
		} else if (ControlParameters.DRAW_MODE == GlobalValues.CIRCULAR_MODE){
			paintCircularStructure(g2d, theStructure);
		} else if (ControlParameters.DRAW_MODE == GlobalValues.CONNECTIVITY_MATRIX_MODE){
			paintConnectivityMatrix(g2d, theStructure);
		}
		g2d.dispose();
	}

	void paintCircularStructure(Graphics2D g2d, RNAStructure theStructure){
		// N bases plus the 5' and 3' ends at 0 and N+1.
		int numberOfNucleotides = theStructure.getLength() + 2;
		// N+1 backbone segments join consecutive nodes.
		for (int i = 0; i < numberOfNucleotides - 1; i++){
			NucleotideNode currentNucleotide = theStructure.getNodeAt(i);
			NucleotideNode nextNucleotide = theStructure.getNodeAt(i + 1);
			g2d.setColor(GlobalValues.BACKBONE_COLOR);
			g2d.draw(new Line2D.Double(currentNucleotide.circleX, currentNucleotide.circleY, nextNucleotide.circleX, nextNucleotide.circleY));
			NucleotideNode HBondPartner = currentNucleotide.getHBond();
			// Each pair is drawn once, from its lower position.
			if (HBondPartner != null && HBondPartner.getPosition() > currentNucleotide.getPosition()){
				g2d.setColor(GlobalValues.A_BOND_COLOR);
				g2d.draw(new Line2D.Double(currentNucleotide.circleX, currentNucleotide.circleY, HBondPartner.circleX, HBondPartner.circleY));
			}
		}
		// Nucleotides are drawn after the lines so they sit on top.
		for (int i = 0; i < numberOfNucleotides; i++){
			GlobalFunctions.drawNucleotide(g2d, theStructure.getNodeAt(i), GlobalValues.CIRCULAR_MODE);
		}
	}

	/*
	 * One cell per entry of the N x N matrix, centred on the panel; bonded entries are filled.
	 */
	void paintConnectivityMatrix(Graphics2D g2d, RNAStructure theStructure){
		int[][] connectivityMatrix = theStructure.getConnectivityMatrix();
		int structureLength = theStructure.getLength();
		double cellSize = GlobalValues.NUCLEOTIDE_RADIUS;
		// The N * cellSize square is centred on the panel.
		double left = getWidth() / 2.0 - structureLength * cellSize / 2.0;
		double top = getHeight() / 2.0 - structureLength * cellSize / 2.0;
		for (int i = 0; i < structureLength; i++){
			for (int j = 0; j < structureLength; j++){
				// Row i runs down, column j across.
				Rectangle2D.Double cell = new Rectangle2D.Double(left + j * cellSize, top + i * cellSize, cellSize, cellSize);
				g2d.setColor(Color.BLACK);
				if (connectivityMatrix[i][j] != 0){
					g2d.fill(cell);
				} else {
					g2d.draw(cell);
				}
			}
		}
	}

	/**
	 * Asks where to save, then hands the current structure, or for PNG_FORMAT an image of the part
	 * of the panel in view, to the program's FileManager.
	 */
	public void exportCurrentStructure(int format){
		RNAStructure theStructure = currentStructure;
		if (theStructure == null){
			System.out.println("No structure to export");
			return;
		}
		JFileChooser saveFileChooser = new JFileChooser();
		// Cancelling writes nothing.
		if (saveFileChooser.showSaveDialog(GlobalValues.randomFrame) != JFileChooser.APPROVE_OPTION)
			return;
		File theFile = saveFileChooser.getSelectedFile();
		try {
			if (format == GlobalValues.PNG_FORMAT){
				Rectangle visibleArea = getVisibleRect();
				BufferedImage theImage = new BufferedImage(visibleArea.width, visibleArea.height, BufferedImage.TYPE_INT_RGB);
				Graphics2D g2d = theImage.createGraphics();
				// Shifts the visible part's corner to the image's (0, 0).
				g2d.translate(-visibleArea.x, -visibleArea.y);
				// Paints background and zoom exactly as on screen.
				paintComponent(g2d);
				g2d.dispose();
				GlobalValues.fileManager.saveImage(theImage, theFile);
			} else {
				GlobalValues.fileManager.saveStructure(theStructure, theFile, format);
			}
			System.out.println("Exported to " + theFile.getPath());
		} catch (IOException e){
			System.out.println("Could not export to " + theFile.getPath() + ": " + e.getMessage());
		}
	}
}
