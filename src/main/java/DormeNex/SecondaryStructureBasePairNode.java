/*
 * Models a base-paired nucleotide pair as one link in a chain of layout nodes, with a previous and
 * a next neighbour. setInitialPosition sets the node's centre to the midpoint of its two
 * nucleotides' circle coordinates and aims its angle at the previous node. It then recurses down
 * next and places its nucleotides on opposite sides of a circle of radius 10. recalculateIdealXY
 * pushes weighted target points onto both neighbours and then continues the pass through next.
 * Printing and nucleotide counting also recurse along next.
 */
package DormeNex;

import Global.GlobalValues;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/*
 *  A SecondaryStructureBasePairNode is a node that represents base paired nucleotides
 */
public class SecondaryStructureBasePairNode extends SecondaryStructureNode {
    
    /**
     * Shared by every base pair node: each constructor uses the current value in the ID and then
     * increments it, so IDs run BP0, BP1, ... in creation order.
     */
    static int IdNumber = 0;
	
	/**
	 * Following node in the chain; printing, counting, initial layout and the ideal-XY pass all
	 * recurse through this link.
	 */
	SecondaryStructureNode next;
        
        // The 5' prime nucleotide of this basepair
	NucleotideNode fivePrimeNucleotide;
        
        // The 3' prime nucleotide of this basepair
	NucleotideNode threePrimeNucleotide;
	
        /**
         * Target point computed for the next node, as an X,Y pair; a new two-element array
         * replaces it on each ideal-XY or rotation pass.
         */
        double [] idealXYPairs;
                
        public SecondaryStructureBasePairNode(){
		nodeID = "BP" + IdNumber;
                IdNumber ++;
                
		// Two, matching the two nucleotides that the setters add to the collection.
		numberOfNucleotides = 2;
                
                // Fixed size used both for spacing to neighbours and as the circle on which the
                // two nucleotides are placed.
                radius = 10.0;
                
                rotation_K = .1;
	}
	
	/**
	 * Sets the same field as the inherited setPrevious.
	 */
	public void setPreviousNode(SecondaryStructureNode theNode){
		previous = theNode;
	}
        
        public void setNextNode(SecondaryStructureNode theNode){
		next = theNode;
	}
	
	public void setFivePrimeNucleotide(NucleotideNode theNucleotide){
		fivePrimeNucleotide = theNucleotide;
                // Also registers the nucleotide in the node's collection and back-links it to this
                // node; calling the setter twice adds a second entry while the field keeps only
                // the latest.
                addNucleotideToCollection(theNucleotide);
	}
	
	public void setThreePrimeNucleotide(NucleotideNode theNucleotide){
		threePrimeNucleotide = theNucleotide;
                addNucleotideToCollection(theNucleotide);
	}
        
	public void printNode(){
		// Output stays on one line: each pair prints as "5'type-3'type|" and then hands off to the
		// next node.
		System.out.print(fivePrimeNucleotide.getType() + "-" + threePrimeNucleotide.getType()  + "|");
                
		if (next != null)
			next.printNode();
	}
        
	/**
	 * Counts down the chain recursively; for example, a pair followed by a subtree holding 5
	 * nucleotides gives 7.
	 */
	public int getSubtreeNucleotideNumber(){
                
                // Base pair always has two nucleotides
		int returnValue = 2;
		
		// A base pair always has a next, so this isn't checked
			returnValue += next.getSubtreeNucleotideNumber();
		return returnValue;
	}
	
	public int getNucleotideNumber(){
		return 2;
	}
        
        public double getRadius(){
            return radius;
        }
        
        /**
         * Rotates the vector (radius, 0) by the node angle plus PI/2 for the 5' nucleotide and by
         * a further PI for the 3' one, so the pair sits perpendicular to the line toward the
         * previous node. For example, with angle 0, radius 10 and centre (100,50), the 5'
         * nucleotide goes to (100,60) and the 3' nucleotide to (100,40).
         */
        public void setNucleotidePositions(){
        	double currentAngle = 0;
        
        	// A base pair is associated with two on opposite sides of the circle.
        	double angleBetweenNucleotides = Math.PI;
        
        	currentAngle = angle;
        
        	currentAngle += angleBetweenNucleotides / 2;
        
        	double oldX = getRadius();
        	double oldY = 0;
        
        	NucleotideNode currentNucleotide = fivePrimeNucleotide;
	    	double newX = oldX * Math.cos(currentAngle) - oldY * Math.sin(currentAngle);
    		double newY = oldX * Math.sin(currentAngle) + oldY * Math.cos(currentAngle);
		    currentNucleotide.x = position.x + newX;
		    currentNucleotide.y = position.y + newY;
            
        	// A half turn puts the 3' nucleotide diametrically opposite the 5' one.
        	currentAngle = currentAngle + angleBetweenNucleotides;
        
        	currentNucleotide = threePrimeNucleotide;
	    	newX = oldX * Math.cos(currentAngle) - oldY * Math.sin(currentAngle);
    		newY = oldX * Math.sin(currentAngle) + oldY * Math.cos(currentAngle);
		    currentNucleotide.x = position.x + newX;
		    currentNucleotide.y = position.y + newY;
            
	}
        
        /*
         *  This recursively sets the initial position of this node and all child nodes.
         *  The position is the midpoint of the two nucleotides' circle coordinates.
		 * prevX : not used
		 * prevY : not used
		 * currentX : not used
		 * currentY : not used
         */
        public void setInitialPosition(double prevX, double prevY, double currentX, double currentY){
            
            double thisNodeRadius = getRadius();
            
            // Both nucleotides must already have circle coordinates, since the centre is their
            // midpoint.
            double avgX = fivePrimeNucleotide.circleX + threePrimeNucleotide.circleX;
            double avgY = fivePrimeNucleotide.circleY + threePrimeNucleotide.circleY;

            position.x = avgX / 2.0;
            position.y = avgY / 2.0;

            // Needs a previous node, because the angle is taken from its position.
            recalculateAngle2();
                
            double currentAngle = angle + Math.PI;
            
            double currentRadius = 0;
                
            // Update the new coordinates
            double newX = 0;
            double newY = 0;
            
            if (next != null){
                currentRadius = next.getRadius();
                // The next node finds its own centre from its own nucleotides, so the coordinates
                // passed here do not fix its place.
                next.setInitialPosition(position.x, position.y, newX, newY);
           }
            

           newX = (thisNodeRadius + currentRadius) * Math.cos(currentAngle) + position.x;
           newY = position.y - (thisNodeRadius + currentRadius) * Math.sin(currentAngle);
            
            // Nucleotides are placed only after the rest of the chain has been positioned.
            setNucleotidePositions();
        }
        
     
	    /**
	     * Each base pair that has a next node adds one to the global counter and hands the call
	     * on; the end of the chain returns without counting.
	     */
	    public synchronized void recalculateAttraction(){    
		    if (next == null)
		    	return;
		    	    	
		    GlobalValues.attractionTimesCalled ++;
    	
		    next.recalculateAttraction();
	    }
        
        
        
        
    /*
     *  Calculate the ideal XY values for this node.
     */
    public synchronized void recalculateIdealXY(){
        idealXYPairs = new double[2];
            
        SecondaryStructureNode currentNode = next;
            
        Point2D.Double theIdealXY = new Point2D.Double(0.0, 0.0);
            
        // Rotate to get the direction
        double idealAngle = Math.PI + angle;
            
        double radiusSum = 0;
                        
        // Calculate the ideal distance     
        if (currentNode != null) {
            // The ideal distance is the sum of the two radii, so the circles just touch; with no
            // next node, the own radius alone is used.
            radiusSum = radius + currentNode.radius;
        } else {
            radiusSum = radius;
        }

        double originalX = radiusSum;
        double originalY = 0.0;

        // The angle points toward the previous node, so adding PI aims straight away from it. For
        // example, with angle PI/2 and both radii 10, the offset is (0,-20).
        double newX = originalX * Math.cos(idealAngle) - originalY * Math.sin(idealAngle);
        double newY = originalX * Math.sin(idealAngle) + originalY * Math.cos(idealAngle);

        idealXYPairs[0] = newX + position.x;
        idealXYPairs[1] = newY + position.y;
                
        
        // Default weight for a neighbour's target, lowered to 0.1 for base pair neighbours. It is
        // not reset before the previous-node branch, so a base pair next node also gives the
        // previous node 0.1.
        float K_value = 10;
        
        if (next != null){
            // The next node's single idealXY is overwritten with this point, and the same point is
            // also appended to its weighted list.
            next.idealXY.x = idealXYPairs[0];
            next.idealXY.y = idealXYPairs[1];
        
            theIdealXY.x = idealXYPairs[0];
            theIdealXY.y = idealXYPairs[1];
            
            if (next instanceof SecondaryStructureBasePairNode)
                K_value = .1f;
            
            next.addToIdealXY(theIdealXY, K_value);
        }
        
        // If there is a previous
        if (previous != null){
            // The previous node's target lies toward it along angle, at the sum of the two radii
            // from this centre.
            theIdealXY = new Point2D.Double(0.0, 0.0);

            // Rotate to get the direction
            idealAngle = angle;

            // Calculate the ideal distance     
            radiusSum = radius + previous.radius;

            originalX = radiusSum;
            originalY = 0.0;

            newX = originalX * Math.cos(idealAngle) - originalY * Math.sin(idealAngle);
            newY = originalX * Math.sin(idealAngle) + originalY * Math.cos(idealAngle);

            theIdealXY.x = newX + position.x;
            theIdealXY.y = newY + position.y;

            if (previous instanceof SecondaryStructureBasePairNode)
                K_value = .1f;
                
            previous.addToIdealXY(theIdealXY, K_value);
        }
        
            
        // Continues the pass down the chain after both neighbours have received their targets.
        currentNode.recalculateIdealXY();
     }
    
    /**
     * Normalises in place and returns the same array; a zero-length vector is left unchanged. For
     * example, (3,4) becomes (0.6,0.8).
     */
    public static double [] makeVectorUnit(double [] theVector, int vectorSize){
        double vectorLength = 0;
        
        for (int i = 0; i < vectorSize; i++)
            vectorLength += theVector[i] * theVector[i];
        
        vectorLength = Math.sqrt(vectorLength);
        
        // Watch for division by 0
        if (vectorLength > 0){
            for (int i = 0; i < vectorSize; i++)
                theVector[i] /= vectorLength;
        }
        
        return theVector;
    }

    
    /**
     * Extends the direction from the previous node through this one by the sum of the radii,
     * giving the next node's target beyond this node; it requires a previous node.
     */
    public synchronized void recalculateRotation2(){
        idealXYPairs = new double[2];
       
        SecondaryStructureNode currentNode = next;
            
        double [] directionVector = new double[2];
            
        int X = 0, Y = 1;
            
        // Calculate the direction vector
        directionVector[X] = position.x - previous.position.x;
        directionVector[Y] = position.y - previous.position.y;
            
        directionVector = makeVectorUnit(directionVector, 2);

        double radiusSum = 0;
                        
        // Calculate the ideal distance     
        if (currentNode != null) {
            radiusSum = radius + currentNode.radius;
        } else {
            radiusSum = radius;
        }

        double newX = radiusSum * directionVector[X];
        double newY = radiusSum * directionVector[Y];

        idealXYPairs[0] = newX + position.x;
        idealXYPairs[1] = newY + position.y;
        
        if (next == null)
            return;
        
        double K = .1f;
        
        if (currentNode instanceof SecondaryStructureLoopNode)
            K = .1f;
        else if (currentNode instanceof SecondaryStructureBasePairNode)
            K = .1;
        else 
            System.out.println("Something strange");
    }
    
    
    /*
     * Paint this base pair node's nucleotides.
     */
    public synchronized void paint(Graphics2D g2d){
        
            // First paint the nucleotides
            drawNucleotide(g2d, threePrimeNucleotide);
            // The 5' nucleotide is drawn last, so it appears on top where the two overlap.
            drawNucleotide(g2d, fivePrimeNucleotide);
            
            try {
                for (int i = 0; i < idealPositions.size(); i ++){
                }
            } catch (Exception e){
            }
        }
}
