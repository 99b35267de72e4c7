package DormeNex;

import Global.GlobalValues;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Vector;

/*
 *  A SecondaryStructureLoopNode is a node that represents a loop of unpaired
 *  nucleotides
 */
public class SecondaryStructureLoopNode extends SecondaryStructureNode {
	
	// Keeps track of all of the nodes connected to this node
	Vector <SecondaryStructureNode> connectedNodes;

	// All of the nucleotides in this loop in their proper connection orders.
	// All nucleotides in the same connection are stored in the same vector, and
	// each vector is properly ordered.
	Vector <Vector <NucleotideNode> > nucleotides;
	
	// Stores the angles between each respective connected node.
	double [] anglesBetweenConnections;

	// The angles between the ideal positions
	double [] idealAnglesBetweenConnections;
	
	// In XY pairs
	double [][] idealXYPairs;
	
	/**
	 * Shared by every loop node and gives IDs LP0, LP1, ... in construction order.
	 */
	public static int IdNumber = 0;

	/*
	 * Creates a new SecondaryStructureLoopNode
	 */
	public SecondaryStructureLoopNode(){
		nodeID = "LP" + IdNumber;
		IdNumber ++;
		
		connectedNodes = new Vector <SecondaryStructureNode>();
		nucleotides = new Vector <Vector <NucleotideNode> >();

		rotation_K = .1f;
	}
	
	/*
	 * Adds the specified node to the list of connected nodes
	 */
	public void connectTo(SecondaryStructureNode theNode){
		connectedNodes.add(theNode);
	}
	
	/*
	 *  Adds the nucleotide to the current node. If the boolean is true, the nucleotide
	 *  starts a new connection vector; otherwise it is appended to the last one.
	 */
	public void addNucleotide(NucleotideNode theNucleotide, boolean newVector){
		// Get the last vector
		Vector <NucleotideNode> currentVector = null;
		
		if (newVector)
			currentVector = new Vector<NucleotideNode>();
		else
			currentVector = nucleotides.lastElement();
		
		currentVector.add(theNucleotide);
		
		addNucleotideToCollection(theNucleotide);

		numberOfNucleotides ++;

		if (newVector){
			// The vector is appended only after it holds its first nucleotide, so no group is ever
			// empty.
			nucleotides.add(currentVector);
		}
		
		// The radius makes each side of the nucleotide polygon 20 long, since chord =
		// 2r*sin(step/2). For example, 6 nucleotides give step PI/3 and r = 20, and 4 nucleotides
		// give step PI/2 and r ≈ 14.14.
		angleBetweenNucleotides = Math.PI * 2 / numberOfNucleotides;
           
                radius = GlobalValues.DISTANCE_BETWEEN_BONDED_NUCLEOTIDES / (2 * Math.sin(angleBetweenNucleotides/2));
       }
	
	/**
	 * Connection i's angle is the step times the number of nucleotides in groups 0..i inclusive.
	 * For example, groups of 3, 2 and 3 (8 nucleotides, step PI/4) put connection 0 at 3PI/4 and
	 * connection 1 at 5PI/4. There must be at least as many nucleotide groups as connected nodes,
	 * or get(j) throws.
	 */
	public void calculateAngleBetweenConnections(){
		int numberOfConnectedNodes = connectedNodes.size();
		
		anglesBetweenConnections = new double[numberOfConnectedNodes];
		
		for (int i = 0; i < numberOfConnectedNodes; i ++){
			int numberOfNucleotidesPreceedingConnection = 0;
			for (int j = 0; j <= i; j ++){
				numberOfNucleotidesPreceedingConnection += nucleotides.get(j).size();				
			} // End of for each preceding connection
			
			double currentAngle = angleBetweenNucleotides * numberOfNucleotidesPreceedingConnection;
			
	 		anglesBetweenConnections[i] = currentAngle;
		}
	}
	
	/**
	 * Starts the ideal angles as a copy of the current ones.
	 */
	public void calculateIdealAnglesBetweenConnections(){
		int numberOfConnectedNodes = connectedNodes.size();
		
		idealAnglesBetweenConnections = new double[numberOfConnectedNodes];
		
		for (int i = 0; i < numberOfConnectedNodes; i ++){
			idealAnglesBetweenConnections[i] = anglesBetweenConnections[i];
		}
	}
	
	
	/*
	 * Prints out the nucleotides in this loop
	 */
	public void printNode(){
		System.out.print("{");
		
		for (int i = 0; i < nucleotides.size(); i ++){
			Vector <NucleotideNode> currentVector = nucleotides.get(i);
			
			for (int j = 0; j < currentVector.size(); j ++){
				System.out.print(currentVector.get(j).getType() + ", ");
			}
		}
		
		System.out.println("}");

		int startConnection = 0;
                        
		for (int i = startConnection; i < connectedNodes.size(); i ++){
			System.out.print("\t");
			connectedNodes.get(i).printNode();
		}

	}
	
	public int getSubtreeNucleotideNumber(){
		int returnValue = 0;
		returnValue += numberOfNucleotides;
                int startConnection = 0;
    
		for (int i = startConnection; i < connectedNodes.size(); i ++){
			returnValue += connectedNodes.get(i).getSubtreeNucleotideNumber();
		}
		return returnValue;
	}
	
	public int getNucleotideNumber(){
		return numberOfNucleotides;
	}
        
        public double getRadius(){
            return radius;
        }

	/**
	 * Requires calculateIdealAnglesBetweenConnections to have run. Returns NaN for a node that is
	 * not connected, and that NaN carries into any coordinate computed from it.
	 */
	public double getIdealAngleForNode(SecondaryStructureNode theNode){
		int numberOfConnectedNodes = connectedNodes.size();

		for (int i = 0; i < numberOfConnectedNodes; i ++){
			if (connectedNodes.get(i) == theNode)
				return idealAnglesBetweenConnections[i];
		}
		return Double.NaN;	
	}
        
        /**
         * Nucleotides go around the circle in group order, one step apart, starting half a step
         * past angle. For example, with 4 nucleotides and angle 0 they sit at PI/4, 3PI/4, 5PI/4
         * and 7PI/4.
         */
        public void setNucleotidePositions(){
        	double currentAngle = 0;
        
        	// 12 nucleotides => 2PI / 12 ...
        	double angleBetweenNucleotides = Math.PI * 2 / numberOfNucleotides;
        
        	currentAngle = angle;
        
        	// Adjust for the first node in the polygon being at the top
        	currentAngle += angleBetweenNucleotides / 2;
        
        	double oldX = getRadius();
        	double oldY = 0;
        
        	for (int i = 0; i < nucleotides.size(); i ++){
		    	Vector <NucleotideNode> currentVector = nucleotides.get(i);
            
		    	// Go through all nucleotides
		    	for (int j = 0; j < currentVector.size(); j ++){
    				NucleotideNode currentNucleotide = currentVector.get(j);
		
			    	double newX = oldX * Math.cos(currentAngle) - oldY * Math.sin(currentAngle);
	    			double newY = oldX * Math.sin(currentAngle) + oldY * Math.cos(currentAngle);
		
				    // Update the nucleotide positions
				    currentNucleotide.x = position.x + newX;
				    currentNucleotide.y = position.y + newY;
            
    				currentAngle = currentAngle + angleBetweenNucleotides;
		    	}
        	}
        
	}
	
	/**
	 * Reads anglesBetweenConnections, so that array must already hold an entry for every connected
	 * node. With no connections the mean is 0/0 and the angle becomes NaN.
	 */
	public void recalculateRootAngle(){
		double angleSum = 0;
		
		for (int i = 0; i < connectedNodes.size(); i ++){
			angleSum += anglesBetweenConnections[i];
		}
		
		// Update the angle
		angle = -1 * (angleSum / connectedNodes.size() + Math.PI / 2.0);
	}
	
	/*
	 *  This recursively sets the initial position of this node and all child nodes.
	 *  It creates a circular polygon where the top is aligned with previous node's
	 * position
	 * prevX : not used
	 * prevY : not used
	 * currentX : not used
	 * currentY : not used
	 */
	public void setInitialPosition(double prevX, double prevY, double currentX, double currentY){
                
		// The root node has no previous, and its spacing radius is doubled.
		double thisNodeRadius = getRadius();
		
		// We need to deal with this a little differently
                // if the previous is null, it is the first node
                if (previous == null)
                    thisNodeRadius *= 2;
                
                // Position is the centroid of this node's own nucleotides' circle coordinates.
                // With no nucleotides, both averages are 0/0.
                int nodeNumber = nodeNucleotides.size();

                double avgY = 0, avgX = 0;
                
                for (int i = 0; i < nodeNumber; i ++){
   		    NucleotideNode currentNucleotide = nodeNucleotides.elementAt(i);
                    avgX += currentNucleotide.circleX;
                    avgY += currentNucleotide.circleY;
                }
                avgX /= nodeNumber;
                avgY /= nodeNumber;

                position.x = avgX;
                position.y = avgY;
                
                int numberOfConnectedNodes = connectedNodes.size();
                
                if (previous != null)
                    numberOfConnectedNodes ++;
                
                double angleBetweenConnections = 2.0 * Math.PI / numberOfConnectedNodes;
             
                if (previous == null){
                    angleBetweenConnections /= 2;
                }
                
		// The order matters here: angle first, then the connection angles, then the nucleotides,
		// then the children, because each step reads what the one before it set.
		if (previous != null)
                    recalculateAngle2();
		else
                    recalculateRootAngle();

		calculateAngleBetweenConnections();
		calculateIdealAnglesBetweenConnections();

                setNucleotidePositions();
                
            // Set the positions after this
                int startConnection = 0;

                double currentAngle = angle;

                for (int i = startConnection; i < connectedNodes.size(); i ++){
			// Each child lies angle minus its connection angle away from the centre. Y is
			// subtracted below, so positive angles point up on screen.
			currentAngle = angle - anglesBetweenConnections[i];

                // Update the coordinates
                double newX = 0;
                double newY = 0;

                SecondaryStructureNode currentNode = connectedNodes.get(i);

		double currentRadius = currentNode.getRadius();

		// The gap is the sum of both radii plus 20 for a base pair or 40 for a loop. For example,
		// a root of radius 20 (doubled to 40) with a base-pair child of radius 10 gives 70.
		double idealDistance = thisNodeRadius + currentRadius;
				
                // Add 20 if the next connected component is a base pair
                if (currentNode instanceof SecondaryStructureBasePairNode)
                    idealDistance += 20;
                // Add 40 if the next connected component is a loop
                if (currentNode instanceof SecondaryStructureLoopNode)
                    idealDistance += 40;

                newX = idealDistance * Math.cos(currentAngle) + position.x;
                newY = position.y - idealDistance * Math.sin(currentAngle);
				
                currentNode.setInitialPosition(position.x, position.y, newX, newY);
		}
	}
	
	
    public synchronized void recalculateAttraction(){    
	    int startConnection = 0;
            
   	    GlobalValues.attractionTimesCalled ++;

   	    int numberOfConnectedNodes = connectedNodes.size();
  	
	    for (int i = startConnection; i < numberOfConnectedNodes; i ++){
    		SecondaryStructureNode currentNode = connectedNodes.get(i);
    		double currentAngle = anglesBetweenConnections[i];
    	
    		currentNode.recalculateAttraction();
    	}
    }
    
    /*
     *  Calculate the ideal XY values for this node.
     */
    public synchronized void recalculateIdealXY(){
		int startConnection = 0;
        
		int numberOfConnectedNodes = connectedNodes.size();
                
		idealXYPairs = new double[numberOfConnectedNodes][2];
		
        for (int i = startConnection; i < numberOfConnectedNodes; i ++){
            SecondaryStructureNode currentNode = connectedNodes.get(i);
            
            Point2D.Double theIdealXY = new Point2D.Double(0.0, 0.0);
            
            // Rotate to get the direction
            double idealAngle = getIdealAngleForNode(currentNode) + angle;
            
            double radiusSum = 0;
                        
            // Calculate the ideal distance     
         	radiusSum = radius + currentNode.radius;   

            double originalX = radiusSum;
            double originalY = 0.0;

            double newX = originalX * Math.cos(idealAngle) - originalY * Math.sin(idealAngle);
            double newY = originalX * Math.sin(idealAngle) + originalY * Math.cos(idealAngle);

            idealXYPairs[i][0] = newX + position.x;
            idealXYPairs[i][1] = newY + position.y;
                
            currentNode.idealXY.x = idealXYPairs[i][0];
            currentNode.idealXY.y = idealXYPairs[i][1];
                
            theIdealXY.x = idealXYPairs[i][0];
            theIdealXY.y = idealXYPairs[i][1];

            currentNode.addToIdealXY(theIdealXY, 10);
            currentNode.recalculateIdealXY();
	}
	
        if (previous != null){
           Point2D.Double theIdealXY = new Point2D.Double(0.0, 0.0);
  
            // Rotate to get the direction
            double idealAngle = angle;
            
            double radiusSum = 0;
                        
            // Calculate the ideal distance     
         	radiusSum = radius + previous.radius;   

            double originalX = radiusSum;
            double originalY = 0.0;

            double newX = originalX * Math.cos(idealAngle) - originalY * Math.sin(idealAngle);
            double newY = originalX * Math.sin(idealAngle) + originalY * Math.cos(idealAngle);

            theIdealXY.x = newX + position.x;
            theIdealXY.y = newY + position.y;
            
            // The weight for previous is 10, or 0.1 when previous is a base pair.
            float K_value = 10;
            
            if (previous instanceof SecondaryStructureBasePairNode)
                K_value = .1f;
                
            previous.addToIdealXY(theIdealXY, K_value);
        }
    }
    
    /*
     * Paint this loop node. It draws all nucleotides in a circular polygon around
     * the center.
     */
    public synchronized void paint(Graphics2D g2d){ 
        
        for (int i = 0; i < nucleotides.size(); i ++){
    		Vector <NucleotideNode> currentVector = nucleotides.get(i);
                
    		// Go through all nucleotides
    		for (int j = 0; j < currentVector.size(); j ++){
        		NucleotideNode currentNucleotide = currentVector.get(j);
                    
                        drawNucleotide(g2d, currentNucleotide);
    		}
    	}

        connectedNodes.size();

        for (int i = 0; i < idealPositions.size(); i ++){
        }
    }
}
