package DormeNex;

import GUI.MainPanel;

import Global.GlobalValues;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.Vector;

public class RNAStructure {

	int structureID;
	String structureName;
	int structureLength;
	public double centerX;
	public double centerY;

	// Connectivity Data Structures
	int[][] connectivityMatrix;
	Vector<NucleotideNode> nucleotideCollection;						// Storage for all nucleotides
	Vector<SecondaryStructureNode> loopAndBasePairCollection;
	Vector<SecondaryStructureLoopNode> loopCollection;					// Storage for loops; Needed for Algorithm
	Vector<SecondaryStructureBasePairNode> basePairCollection;			// Storage for BasePairs.  Needed for Algorithm

	SecondaryStructureLoopNode secondaryStructureRoot;					// Storage for the first loop in the structure along the 5' to 3' direction

	// Drawing classes
	public MainPanel myPanel = null;

	public RNAStructure(String fileName, int theStructureLength) {
		structureID = 1;
		structureName = fileName;
		structureLength = theStructureLength;

		connectivityMatrix = new int[structureLength][structureLength];
		nucleotideCollection = new Vector<NucleotideNode>();
		loopAndBasePairCollection = new Vector<SecondaryStructureNode>();
		loopCollection = new Vector<SecondaryStructureLoopNode>();
		basePairCollection = new Vector<SecondaryStructureBasePairNode>();

		centerY = 0;
		centerX = 0;

		for (int i = 0; i < structureLength; i++) {
			for (int j = 0; j < structureLength; j++) {
				connectivityMatrix[i][j] = 0;
			}
		}

		//  Set collection ID for the loop class to 0.
		SecondaryStructureLoopNode.IdNumber = 0;
	}

	public void addNucleotide(NucleotideNode theNucleotide) {

		// set up the connectivity matrix
		String nucleotideType = theNucleotide.getType();
		// String identity (!=) is compared, so only the exact 5'/3' literal instances are skipped;
		// an equal string built elsewhere would be treated as a nucleotide and its position used
		// as a matrix index.
		if ((nucleotideType != "5'") && (nucleotideType != "3'")) {
			int nucleotideNumber = theNucleotide.getPosition(); 		//nucleotideNumber counts from 1
			int nucleotideBond = theNucleotide.getHBondNumber();		// positive inidicates number of hydrogen bond partner
			if (nucleotideBond > 0) {

				// counting at 0, while nucleotide position and bond is based off of 1
				connectivityMatrix[nucleotideNumber-1][nucleotideBond-1] = structureID;
				connectivityMatrix[nucleotideBond-1][nucleotideNumber-1] = structureID;
			}
		}

		// Capacity is structureLength plus the two end markers; the connectivity matrix above is
		// still written before this check rejects the extra nucleotide.
		if (nucleotideCollection.size() == structureLength+2) {
			// all the nucleotides have been added to this structure
			// note: nucleotideCollection contains the 5' and 3'ends
			System.out.println("ERROR: attempting to add nucleotide to structure above its capacity");
			return;
		}

		int numberOfNucleotides = nucleotideCollection.size();
		if (numberOfNucleotides > 0) {

			// get the previous Nucleotide and put the new nucleotide into its backbone next component
			NucleotideNode thePreviousNucleotide = nucleotideCollection.lastElement();
			thePreviousNucleotide.connectNextBackboneNode(theNucleotide);

			// set up the H-Bond branch connection
			int theNucleotideNumber = numberOfNucleotides;
			int theNucleotideHBondNumber = theNucleotide.getHBondNumber();
			if (theNucleotideHBondNumber > 0 && theNucleotideHBondNumber < theNucleotideNumber) {
				// nucleotideCollection index equals 1-based position because index 0 holds the 5'
				// end, so the partner's index is its bond number; only already-added
				// (lower-numbered) partners can be linked here, so each pair is linked once from
				// its 3' member.
				NucleotideNode HBondPartner = nucleotideCollection.get(theNucleotideHBondNumber);
				theNucleotide.connectToNodeHBond(HBondPartner);
			}
		}

		nucleotideCollection.add(theNucleotide);
	}

	public void buildSecondaryStructure() {
		// algorithm for running through the connectivity matrix
		// and creating the secondary structure, which represents the shape
		boolean[] explored = new boolean[structureLength+2];
		for (int i = 0; i < structureLength+2; i++) {
			explored[i] = false;
		}

		NucleotideNode firstFivePrimeNucleotide = nucleotideCollection.firstElement();
		NucleotideNode firstThreePrimeNucleotide = nucleotideCollection.lastElement();
		exploreLoop(firstFivePrimeNucleotide, firstThreePrimeNucleotide, null, explored);

		// Throws, so that this structure is not loaded, if any position, including the two ends,
		// was never visited by the recursive exploration.
		testAllNucleotidesIncluded(explored);
		System.out.println("Structure has: " + loopAndBasePairCollection.size() + " nodes");
	}

	public void testAllNucleotidesIncluded(boolean[] explored) {
		for (int i = 0; i < structureLength+2; i++) {
			if (explored[i] == false) {
				System.out.println("Exploration did not include nucleotide #: " + i);
				throw new IllegalStateException("Exploration did not include nucleotide #: " + i);
			}
		}
		System.out.println("Test for all nucleotides included: PASS");
	}

	// this function explores a loop.  It MUST be given two nucleotides, where the FivePrime one has a hbond that is less than the ThreePrime hbond
	public void exploreLoop(NucleotideNode startFivePrimeNuc, NucleotideNode startThreePrimeNuc, SecondaryStructureNode previousSecondaryStructureNode, boolean[] explored) {
		// Create the Loop that will be filled
		SecondaryStructureLoopNode newLoop = new SecondaryStructureLoopNode();
		loopAndBasePairCollection.add(newLoop);
		loopCollection.add(newLoop);
		System.out.println("Structure has " + loopCollection.size() + "loops");

		// add the 5'side of the base pair
		NucleotideNode currentNucleotide = startFivePrimeNuc;
		int currentPosition = currentNucleotide.getPosition();
		// explored is indexed by position, which runs from 0 (5' end) to structureLength+1 (3'
		// end), matching its length of structureLength+2.
		explored[currentPosition] = true;
		// A first nucleotide paired inside this loop (the inner 5' side of a bulge) is left to the
		// walk below, which adds it and explores its stem.
		NucleotideNode startHBond = startFivePrimeNuc.getHBond();
		boolean startPairedInside = startHBond != null && startHBond.getPosition() > currentPosition && startHBond.getPosition() < startThreePrimeNuc.getPosition();
		if (!startPairedInside)
			newLoop.addNucleotide(startFivePrimeNuc, true);

		//	 Explore the loop
		currentNucleotide = startPairedInside ? startFivePrimeNuc : startFivePrimeNuc.getNext();
		currentPosition = currentNucleotide.getPosition();

		boolean newVector = startPairedInside;	//loop exploring flag: is this nucleotide the start of a new strand in the loop
		// Walks the backbone from the 5' closing nucleotide to the 3' one; a bonded nucleotide
		// makes the walk jump to its partner, so everything enclosed by that pair is handed to a
		// recursive stem or loop exploration instead of this loop.
		while (currentNucleotide != startThreePrimeNuc) {

			// Check for loop or stem
			if (currentNucleotide.getHBond() != null &&
					(currentNucleotide.getHBond().getPosition() >= currentNucleotide.getPosition()) ) {
				// A nucleotide bonded to itself passes the outer test but not this one, so
				// currentNucleotide is not advanced and the while loop never ends.
				if (currentNucleotide.getHBond().getPosition() > currentNucleotide.getPosition()) {
					// A stem starts here if the next pair inward is bonded as well; otherwise it is a bulge
					NucleotideNode HBondNucleotide = currentNucleotide.getHBond();
					NucleotideNode nextNucleotideFivePrime = currentNucleotide.getNext();
					NucleotideNode previousNucleotideThreePrime = HBondNucleotide.getPrevious();
					// The pair is treated as the start of a stem only when the next pair inward is
					// also bonded to each other; otherwise the enclosed region is explored
					// directly as a new loop.
					if (nextNucleotideFivePrime.getHBond() == previousNucleotideThreePrime) {
						newLoop.addNucleotide(currentNucleotide, newVector);
						explored[currentPosition] = true;
						currentNucleotide = currentNucleotide.getHBond();
						currentPosition = currentNucleotide.getPosition();
						// Marks that the next nucleotide added to this loop begins a new strand,
						// since the walk resumed after skipping a closed region.
						newVector = true;
						exploreStem(nextNucleotideFivePrime, previousNucleotideThreePrime, newLoop, explored);
					} else {
						System.out.println("Found a bulge in position: " +currentNucleotide.getPosition());
						newLoop.addNucleotide(currentNucleotide, newVector);
						explored[currentPosition] = true;
						currentNucleotide = currentNucleotide.getHBond();
						currentPosition = currentNucleotide.getPosition();
						newVector = true;
						exploreLoop(nextNucleotideFivePrime, previousNucleotideThreePrime, newLoop, explored);
					}
				}
			} else {
				newLoop.addNucleotide(currentNucleotide, newVector);
				explored[currentPosition] = true;
				currentNucleotide = currentNucleotide.getNext();
				currentPosition = currentNucleotide.getPosition();
				newVector = false;
			}
		}
		// The closing 3' nucleotide is added last and marked explored, so both closing nucleotides
		// belong to this loop; when the walk jumped onto it, it starts a strand of its own.
		newLoop.addNucleotide(currentNucleotide, newVector);
		explored[currentPosition] = true;

		newLoop.calculateAngleBetweenConnections();

		//update the previous nodes link to point to this new loop
		if (previousSecondaryStructureNode == null) {
			secondaryStructureRoot = newLoop;
			secondaryStructureRoot.setLocked(true);
		} else if (previousSecondaryStructureNode instanceof SecondaryStructureBasePairNode ) {
			SecondaryStructureBasePairNode nodePointer =  (SecondaryStructureBasePairNode) previousSecondaryStructureNode;
			nodePointer.setNextNode(newLoop);
		} else {
			SecondaryStructureLoopNode nodePointer =  (SecondaryStructureLoopNode) previousSecondaryStructureNode;
			nodePointer.connectTo(newLoop);
		}
		// Both the forward link from the parent and this back link are set, so the tree can be
		// walked either way.
		newLoop.setPrevious(previousSecondaryStructureNode);
		if (currentNucleotide.getType() == "3'") {
			return;
		}
	}

	// return value is the number of nucleotides added to the new loop
	public int checkForStemOrLoop(SecondaryStructureLoopNode newLoop,
			NucleotideNode currentFivePrimeNuc,
			Vector<NucleotideNode> stemNucleotides, Vector<NucleotideNode> loopNucleotides) {
		int numberOfNucleotides = 0;

		NucleotideNode currentThreePrimeNuc = currentFivePrimeNuc.getHBond();
		NucleotideNode nextFivePrimeNucleotide = currentFivePrimeNuc.getNext();
		NucleotideNode nextThreePrimeNucleotide = currentThreePrimeNuc.getPrevious();

		// A stem is reported when both next inward nucleotides are bonded to anything, not
		// necessarily to each other.
		if (! (nextFivePrimeNucleotide.getHBondNumber() == 0 || nextThreePrimeNucleotide.getHBondNumber() == 0)) {

			// this is a stem
			stemNucleotides.add(nextFivePrimeNucleotide);
			stemNucleotides.add(nextThreePrimeNucleotide);

			// the next nucleotide is the end of the stem strand, put it in the new loop
			currentFivePrimeNuc = currentFivePrimeNuc.getHBond();
			newLoop.addNucleotide(currentFivePrimeNuc, true);
			numberOfNucleotides++;
			currentFivePrimeNuc = currentFivePrimeNuc.getNext();

		} else {

			// this is a loop
			loopNucleotides.add(nextFivePrimeNucleotide);
			loopNucleotides.add(nextThreePrimeNucleotide);

			// the next nucleotide is the end of the loop strand, put it in the new loop
			currentFivePrimeNuc = currentFivePrimeNuc.getHBond();
			newLoop.addNucleotide(currentFivePrimeNuc, true);
			numberOfNucleotides++;
			currentFivePrimeNuc = currentFivePrimeNuc.getNext();
		}
		return numberOfNucleotides;
	}

	public void exploreStem(NucleotideNode startFivePrimeNuc, NucleotideNode startThreePrimeNuc, SecondaryStructureNode previousSecondaryStructureNode, boolean[] explored) {
		SecondaryStructureBasePairNode lastStemLoop = null;

		NucleotideNode currentFivePrimeNucleotide = startFivePrimeNuc;
		NucleotideNode nextFivePrimeNucleotide = currentFivePrimeNucleotide.getNext();
		NucleotideNode currentThreePrimeNucleotide = startThreePrimeNuc;
		NucleotideNode nextThreePrimeNucleotide = currentThreePrimeNucleotide.getPrevious();

		int basePairNumber = 0;

		// When the next pair inward is not bonded to each other, no run of stacked pairs exists
		// and the given pair closes a loop directly.
		if (nextFivePrimeNucleotide.getHBond() != nextThreePrimeNucleotide) {
			// This is a 2bp stem, and no double stranded stem exists
			System.out.println("Two BP case");
			exploreLoop(currentFivePrimeNucleotide, currentThreePrimeNucleotide, previousSecondaryStructureNode, explored);

		} else {
			// it is possible a 3bp stem exists.  if so
			// explore the stem
			while (nextFivePrimeNucleotide.getHBond() == nextThreePrimeNucleotide &&
					(currentFivePrimeNucleotide.getPosition() < currentThreePrimeNucleotide.getPosition()) ) {

				basePairNumber++;
				// add the nucleotides to the new loop
				SecondaryStructureBasePairNode newBasePair = new SecondaryStructureBasePairNode();

				loopAndBasePairCollection.add(newBasePair);
				basePairCollection.add(newBasePair);
				newBasePair.setFivePrimeNucleotide(currentFivePrimeNucleotide);
				newBasePair.setThreePrimeNucleotide(currentThreePrimeNucleotide);

				int currentFivePrimeNucPosition = currentFivePrimeNucleotide.getPosition();
				int currentThreePrimeNucPosition = currentThreePrimeNucleotide.getPosition();
				explored[currentFivePrimeNucPosition] = true;
				explored[currentThreePrimeNucPosition] = true;

				//	update the previous nodes link to point to this new base pair
				if (previousSecondaryStructureNode instanceof SecondaryStructureBasePairNode) {
					SecondaryStructureBasePairNode nodePointer =  (SecondaryStructureBasePairNode) previousSecondaryStructureNode;
					nodePointer.setNextNode(newBasePair);
				} else {
					SecondaryStructureLoopNode nodePointer =  (SecondaryStructureLoopNode) previousSecondaryStructureNode;
					nodePointer.connectTo(newBasePair);
				}

				newBasePair.setPrevious(previousSecondaryStructureNode);
				previousSecondaryStructureNode = newBasePair;

				// get the next base pair partners
				currentFivePrimeNucleotide = nextFivePrimeNucleotide;
				nextFivePrimeNucleotide = currentFivePrimeNucleotide.getNext();
				currentThreePrimeNucleotide = nextThreePrimeNucleotide;
				nextThreePrimeNucleotide = currentThreePrimeNucleotide.getPrevious();

				lastStemLoop = newBasePair;
			}

			// If the strands met, nothing remains between them and no loop is created; otherwise
			// the last pair of the stem closes a new loop.
			if (currentFivePrimeNucleotide.getPosition() >= currentThreePrimeNucleotide.getPosition()) {
				return;
			} else {
				exploreLoop(currentFivePrimeNucleotide, currentThreePrimeNucleotide, lastStemLoop, explored);
			}
		}
	}

	public Point2D.Float getTopLeftPosition() {
		//returns the x and y coordinates of the upperfurthest-leftfurthest most node
		Point2D.Float returnPoint = new Point2D.Float(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
		for (int i = 0; i < nucleotideCollection.size(); i++) {
			NucleotideNode currentNucleotide = nucleotideCollection.elementAt(i);
			if (currentNucleotide.y <= returnPoint.y) {
				returnPoint.y = (float) currentNucleotide.y;
			}
			if ( currentNucleotide.x <= returnPoint.x) {
				returnPoint.x = (float) currentNucleotide.x;
			}
		}
		return returnPoint;
	}

	public Point2D.Float getBottomRightPosition() {
		//returns the x and y coordinates of the lowerfurthest-rightfurthest most node
		Point2D.Float returnPoint = new Point2D.Float(0,0);
		for (int i = 0; i < nucleotideCollection.size(); i++) {
			NucleotideNode currentNucleotide = nucleotideCollection.elementAt(i);
			if (currentNucleotide.y >= returnPoint.y) {
				returnPoint.y = (float) currentNucleotide.y;
			}
			if ( currentNucleotide.x >= returnPoint.x) {
				returnPoint.x = (float) currentNucleotide.x;
			}
		}
		return returnPoint;
	}

	public int[][] getConnectivityMatrix() { return connectivityMatrix; }
	public int getLength() {return structureLength;}
	public String getName() {return structureName;}


	public SecondaryStructureNode getNodeAt(Point2D.Double thePosition) {
		int nodeNumber = loopAndBasePairCollection.size();
		double min_radius = Double.POSITIVE_INFINITY;
		SecondaryStructureNode returnNode = null;
		for (int i = 0; i < nodeNumber; i++){
			SecondaryStructureNode currentNode = loopAndBasePairCollection.elementAt(i);
			Point2D.Double currentNodePosition = currentNode.position;
			double currentNodeRadius = currentNode.getRadius();

			double xDiff = thePosition.x - currentNodePosition.x;
			double yDiff = thePosition.y - currentNodePosition.y;
			double xDiff_squared = xDiff*xDiff;
			double yDiff_squared = yDiff*yDiff;
			double radius_squared = currentNodeRadius*currentNodeRadius;

			if (xDiff_squared + yDiff_squared <= radius_squared) {
				// Of all nodes whose circle contains the point, the smallest circle wins, so a
				// nested node is picked over an enclosing one; null when none contain it.
				if (currentNodeRadius < min_radius) {
					returnNode = currentNode;
					min_radius = currentNodeRadius;
				}
			}
		}
		return returnNode;
	}

	public void setCircleStructure(double centerX, double centerY) {

		int nodeNumber = this.getLength() + 2;

		// Multiplication and division run left to right, so this is nodeNumber * NUCLEOTIDE_RADIUS
		// / 2 * PI, then divided by the coefficient 3; e.g. 100 nodes give about 349.07.
		double radius = nodeNumber * GlobalValues.NUCLEOTIDE_RADIUS / 2.0 * Math.PI;
		radius = radius / GlobalValues.RADIUS_NUCLEOTIDE_CONVERSION_COEFFICIENT;
		double initialAngle = 0.10;
		// The gap of 2*initialAngle keeps the first and last nucleotides from meeting, e.g. 0.1
		// radians on each side of the start.
		double angleIncrament = (2.0*Math.PI - 2*initialAngle) / nodeNumber;

		// The start point is relative to the center: (0, radius), which each step rotates by
		// currentAngle and then shifts back by the center.
		double initialX = centerX - centerX;
		double initialY = (centerY+radius) - centerY;

		double nodeX = initialX;
		double nodeY = initialY;

		for (int i = 0; i < nodeNumber; i++) {
			double currentAngle = initialAngle + i*angleIncrament;

			nodeX = ((initialX * Math.cos(currentAngle)) - (initialY * Math.sin(currentAngle))) + centerX;
			nodeY = (initialX * Math.sin(currentAngle)) + (initialY * Math.cos(currentAngle)) + centerY;

			// Relies on the collection holding structureLength+2 nucleotides, with the two ends
			// included; fewer would throw.
			NucleotideNode currentNucleotide = this.getNodeAt(i);
			currentNucleotide.setCircleCoordinates(nodeX,  nodeY);
		}
	}

	public void setIntialSecondaryStructure(double initialNodeX, double initialNodeY) {
		// myPanel must be set before this call, and buildSecondaryStructure must have run so that
		// the root exists.
		Dimension panelSize = myPanel.getSize();
		double panelHeight = panelSize.height;
		double panelWidth = panelSize.width;

		double centerX = panelWidth/2;
		double centerY = panelHeight/2;

		setCircleStructure(centerX, centerY);

		secondaryStructureRoot.setInitialPosition(initialNodeX, initialNodeY, initialNodeX, initialNodeY);
	}

	public void drawBonds(Graphics2D g2d) {
		Color previousColor = g2d.getColor();
		Stroke oldStroke = g2d.getStroke();

		g2d.setStroke(new BasicStroke(GlobalValues.BOND_WIDTH));

		// Stops one short because each step draws the backbone line to the following nucleotide.
		for (int i = 0; i < nucleotideCollection.size()-1; i++) {
			g2d.setColor(GlobalValues.BACKBONE_COLOR);
			NucleotideNode currentNucleotide = nucleotideCollection.get(i);
			double x1 = currentNucleotide.x;
			double y1 = currentNucleotide.y;
			NucleotideNode nextNucleotide = nucleotideCollection.get(i+1);
			double x2 = nextNucleotide.x;
			double y2 = nextNucleotide.y;

			Line2D backboneLine = new Line2D.Double(x1, y1, x2, y2);
			g2d.draw(backboneLine);

			NucleotideNode HBondPartner = currentNucleotide.getHBond();
			// Each hydrogen bond is drawn once, from the member with the lower position.
			if (HBondPartner != null && HBondPartner.position > currentNucleotide.position) {
				double xH = HBondPartner.x;
				double yH = HBondPartner.y;

				g2d.setColor(GlobalValues.A_BOND_COLOR);
				Line2D HBondLine = new Line2D.Double(x1, y1, xH, yH);
				g2d.draw(HBondLine);
			}
		}
		g2d.setColor(previousColor);
		g2d.setStroke(oldStroke);
	}

	public void paintSecondaryStructure(Graphics2D g2d) {

		drawBonds(g2d);

		int numberOfStructureNodes = loopAndBasePairCollection.size();

		for (int i=0; i < numberOfStructureNodes; i++) {
			SecondaryStructureNode currentNode = loopAndBasePairCollection.get(i);
			currentNode.paint(g2d);
		}

		for (int i=0; i < loopCollection.size(); i++) {
		}

		for (int i=0; i < basePairCollection.size(); i++) {
		}
	}

	public synchronized void recalculateRepulsion() {
		int numberOfStructureNodes = loopAndBasePairCollection.size();
		boolean useBasePairs = false;

		int repulsionNumberCalculated = 0;

		for (int i = 0; i < numberOfStructureNodes; i++) {
			SecondaryStructureNode firstNode = loopAndBasePairCollection.get(i);
			// With useBasePairs false only loop-to-loop pairs are counted; the count is kept
			// locally and not returned.
			if ((firstNode instanceof SecondaryStructureLoopNode) || useBasePairs) {
				for (int j = i+1; j < numberOfStructureNodes; j++) {
					SecondaryStructureNode secondNode = loopAndBasePairCollection.get(j);
					if ((secondNode instanceof SecondaryStructureLoopNode) || useBasePairs) {
						repulsionNumberCalculated++;
					}
				}
			}
		}
	}

	public void moveStructureBy(Point2D.Float theDisplacement) {
		for (int i = 0; i < nucleotideCollection.size(); i++) {
			NucleotideNode currentNucleotide = nucleotideCollection.elementAt(i);
			currentNucleotide.x += theDisplacement.x;
			currentNucleotide.y += theDisplacement.y;
		}
	}

	public synchronized double recalculateLargestAngle() {
		double largestAngle = 0;

		for (int i=0; i < loopCollection.size(); i++) {
			SecondaryStructureLoopNode currentNode = loopCollection.elementAt(i);
			Vector<SecondaryStructureNode> connectedNodes = currentNode.connectedNodes;

			for (int j=0; j < connectedNodes.size(); j++) {
				SecondaryStructureNode childNode = connectedNodes.get(j);
				double alpha = 0;
				// idealXYPairs row j is matched to connectedNodes entry j, so both must be in the
				// same order.
				if (currentNode.idealXYPairs != null) {
					Point2D.Double idealPosition = new Point2D.Double(currentNode.idealXYPairs[j][0], currentNode.idealXYPairs[j][1]);
					alpha = Math.abs(ForceCalculator.getAlpha(currentNode.position, childNode.position, idealPosition));
				}
				if (alpha > largestAngle) {
					largestAngle = alpha;
				}
			}
		}


		for (int i=0; i < basePairCollection.size(); i++) {
			SecondaryStructureBasePairNode currentNode = basePairCollection.elementAt(i);
			SecondaryStructureNode childNode = currentNode.next;
			if (childNode == null) {
				continue;
			}
			double alpha = 0;
			if (currentNode.idealXYPairs != null) {
				Point2D.Double idealPosition = new Point2D.Double(currentNode.idealXYPairs[0], currentNode.idealXYPairs[1]);
				alpha = Math.abs(ForceCalculator.getAlpha(currentNode.position, childNode.position, idealPosition));
			}
			if (alpha > largestAngle) {
				largestAngle = alpha;
			}
		}


		// Angle converted from radians to degrees, e.g. PI/2 gives 90.
		return (largestAngle*180.0)/Math.PI;
	}

	public synchronized double moveStructure() {

		int numberOfStructureNodes = loopAndBasePairCollection.size();
		double largestMovement = 0.0;
		double averageMovement = 0.0;

		for (int i=0; i < numberOfStructureNodes; i++) {
			SecondaryStructureNode currentNode = loopAndBasePairCollection.get(i);
			double currentMovement = currentNode.move();
			averageMovement += currentMovement;
			currentNode.setNucleotidePositions();
			if (currentMovement > largestMovement) {
				largestMovement = currentMovement;
			}
		}

		// With no structure nodes this divides zero by zero giving NaN; the average is not
		// returned.
		averageMovement = averageMovement / numberOfStructureNodes;
		averageMovement = averageMovement / GlobalValues.timeStep;
		return largestMovement;
	}

	public synchronized void centerStructure() {

		int numberOfStructureNodes = loopAndBasePairCollection.size();
		centerY = 0; centerX = 0;
		for (int i=0; i<numberOfStructureNodes;i++) {

			SecondaryStructureNode currentNode = loopAndBasePairCollection.get(i);
			centerX += currentNode.getX();
			centerY += currentNode.getY();
		}
		// Averages the node centers; with no nodes both become NaN and shift every later
		// disposition by NaN.
		centerX /= numberOfStructureNodes;
		centerY /= numberOfStructureNodes;
		Dimension panelSize = myPanel.getSize();
		double panelHeightAvg = panelSize.height/2.0;
		double panelWidthAvg = panelSize.width/2.0;

		for (int i=0; i<numberOfStructureNodes;i++) {

			SecondaryStructureNode currentNode = loopAndBasePairCollection.get(i);
			// Adjusts dispositions rather than positions, so the shift toward the panel center
			// takes effect on the next move.
			currentNode.disposition.x += panelWidthAvg - centerX;
			currentNode.disposition.y += panelHeightAvg - centerY;
		}
	}

	public synchronized double recalculatePositions() {

		for (int i=0; i < loopCollection.size(); i++) {
			loopCollection.elementAt(i).resetIdealPositions();
		}

		for (int i=0; i < basePairCollection.size(); i++) {
			basePairCollection.elementAt(i).resetIdealPositions();
		}

		GlobalValues.iterationNumber += 1;

		// Testing
		GlobalValues.attractionTimesCalled = 0;
		GlobalValues.rotationTimesCalled = 0;

		// Timer
		ThreadMXBean thread = ManagementFactory.getThreadMXBean();

		long cpuTimeStart = thread.getCurrentThreadCpuTime();

		// Ideal positions are reset first and then rebuilt from the root before forces are
		// applied, so each iteration uses fresh targets.
		secondaryStructureRoot.recalculateIdealXY();

		// Any INTEGRATOR value other than FORWARD_EULER or BACKWARD_EULER skips the force step but
		// still moves and centers the structure.
		if (GlobalValues.INTEGRATOR == GlobalValues.FORWARD_EULER) {
			// Run a forward euler integration
			// Run the iteration
			for (int i=0; i < loopCollection.size(); i++) {
				ForceCalculator.calculateFullForwardEuler(loopCollection.elementAt(i), loopCollection, loopCollection.elementAt(i).idealXY);
			}
			for (int i=0; i < basePairCollection.size(); i++) {
				ForceCalculator.calculateFullForwardEuler(basePairCollection.elementAt(i), basePairCollection.elementAt(i).idealXY);
			}

		} else if (GlobalValues.INTEGRATOR == GlobalValues.BACKWARD_EULER) {
			// run a backward euler integration
			// run the itteration
			for (int i=0; i < loopCollection.size(); i++) {
				ForceCalculator.calculateFullBackwardEuler(loopCollection.elementAt(i), loopCollection, loopCollection.elementAt(i).idealXY);
			}
			for (int i=0; i < basePairCollection.size(); i++) {
				ForceCalculator.calculateFullBackwardEuler(basePairCollection.elementAt(i), basePairCollection.elementAt(i).idealXY);
			}
		}

		double largestMovement = moveStructure();
		centerStructure();

		long cpuTimeEnd = thread.getCurrentThreadCpuTime();
		// CPU time is in nanoseconds; dividing by 1,000,000 gives milliseconds, e.g. 2,500,000 ns
		// is 2.5 ms.
		double runTimeTotal = (cpuTimeEnd - cpuTimeStart) / 1000000.0;
		GlobalValues.timeRunning += runTimeTotal;

		return largestMovement;
	}

	public void printNucleotides() {
		for (int i = 0; i < nucleotideCollection.size(); i++) {
			System.out.println("Nuc#" + i + "\t" + nucleotideCollection.get(i));
		}
	}

	public void printSecondaryStructure() {
		secondaryStructureRoot.printNode();
	}

	public NucleotideNode getNodeAt(int location) {
		return nucleotideCollection.elementAt(location);
	}

	public int getSecondaryStructureNucleotideNumber()
	{
		return secondaryStructureRoot.getSubtreeNucleotideNumber();
	}

}
