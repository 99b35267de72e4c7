/*
 * Holds the state shared by every secondary structure layout node: centre position, pending
 * displacement, angle toward the previous node, radius, owned nucleotides, a weighted list of
 * ideal target points, and mouse and lock flags. Subclasses supply layout, attraction, ideal-XY
 * and painting behaviour. Displacement builds up through addToDx and addToDy until move applies
 * it, unless the node is mouse-bound, locked or global movement is off, and then re-aims the
 * angle. Drawing helpers colour each nucleotide by its type string, with mouse state taking
 * precedence.
 */
package DormeNex;

import Global.GlobalValues;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.Vector;

/*
 *	This class includes functionality common to all secondary structure nodes.
 */
public abstract class SecondaryStructureNode {

    // The ID of this node
    String nodeID;

    /**
     * position is the node centre; disposition is the pending step that move applies; idealXY is a
     * single target that the neighbouring node overwrites during its ideal-XY pass.
     */
    Point2D.Double position, disposition, idealXY;
 
    // The angle from the previous node
    double angle;

    /**
     * Null marks the first node; angle recalculation is skipped or unavailable without it.
     */
    SecondaryStructureNode previous;
	    
    /**
     * Sets the mass and the spacing to neighbouring nodes.
     */
    double radius;
    double angleBetweenNucleotides;
	
    protected int numberOfNucleotides;
   
    // Keeps track of all the nucleotides directly associated with this node
    Vector <NucleotideNode> nodeNucleotides;

    // Rotation constants
    double rotation_K;
	
    // The ideal XY values
    Vector <Point2D.Double> idealPositions;
	/**
	 * Parallel to idealPositions: entries are added and cleared together, so index i in one list
	 * matches index i in the other.
	 */
	Vector <Float> idealK;

    // Variables dealing with the mouse
    boolean mouseBound;
    boolean mouseOver;
    
    // If this node is locked, it does not move
    // Set to false by default
	boolean locked;

	public SecondaryStructureNode(){
		numberOfNucleotides = 0;
		
		nodeNucleotides = new Vector <NucleotideNode> ();
		// Default orientation until a layout or a move recalculates it.
		angle = Math.PI / 2;
		
		rotation_K = 0;
		
		idealPositions = new Vector <Point2D.Double> ();		
		idealK = new Vector <Float> ();
		
        mouseBound = false;
		mouseOver = false;
        locked = false;

		position = new Point2D.Double(0.0, 0.0);
		disposition = new Point2D.Double(0.0, 0.0);
		idealXY = new Point2D.Double(0.0, 0.0);
	}
	
	public abstract void printNode();

    public abstract int getNucleotideNumber();
    public abstract double getRadius();
    public abstract int getSubtreeNucleotideNumber();

	/*
	 *	A node's mass is the square of its radius.
	 */
	public double getMass(){
		// For example, a radius of 10 gives a mass of 100.
		return radius * radius;
	}

	public void setPrevious(SecondaryStructureNode thePreviousNode){
		previous = thePreviousNode;
	}

	/**
	 * The angle points from this node toward the previous one. For example, with previous at (0,0)
	 * and this node at (10,0), atan2(0,-10) gives PI.
	 */
	public void recalculateAngle2(){
    		double prevX = previous.getX();
    		double prevY = previous.getY();

    		double x_value = prevX - position.x;
    		double y_value = prevY - position.y;

	        angle = Math.atan2(y_value, x_value);
	}
	

	public void addNucleotideToCollection(NucleotideNode theNucleotide){
		nodeNucleotides.add(theNucleotide);
		// The back-link is overwritten if the nucleotide is later added to another node.
		theNucleotide.SS_Node = this;
	}

	public void addToIdealXY(Point2D.Double newIdealXY, float newK){
		idealPositions.add(newIdealXY);
		idealK.add(newK);
	}
	
	public void resetIdealPositions(){
		// Both lists are cleared together to keep their indexes aligned.
		idealPositions.removeAllElements();
		idealK.removeAllElements();
	}
	
	public boolean getLocked(){
		return locked;
	}

	public void setLocked(boolean theValue){
		locked = theValue;
	}
	
	public void setMouseBound(boolean theValue){
		mouseBound = theValue;
	}

	public void setMouseOver(boolean theValue){
		mouseOver = theValue;
	}
	
	public void setX(double newXValue){
		position.x = newXValue;
	}
	
	public void setY(double newYValue){
		position.y = newYValue;
	}
	
	public double getX(){
	    return position.x;
	}
	
	public double getY(){
	    return position.y;
	}
	
	public void addToDx(double newValue){
	    disposition.x += newValue;
	}

	public void addToDy(double newValue){
	    disposition.y += newValue;
	}

	public void setDx(double newValue){
		disposition.x = newValue;
	}
	
	public void setDy(double newValue){
		disposition.y = newValue;
	}
	
	// Returns movement
	public double move(){
	    // Update the node's location
	    double xMovement = disposition.x;
	    double yMovement = disposition.y;

	    // The size of the step is returned even when the position does not change; for example, a
	    // displacement of (3,4) returns 5.
	    double movement = Math.sqrt(xMovement * xMovement + yMovement * yMovement);
	
	    // If the mouse is not bound, allow movement
	    if (!mouseBound && !locked && GlobalValues.GO){
	    	// Displacement is not cleared here, so it persists until setDx and setDy replace it.
	    	position.x += disposition.x;
		    position.y += disposition.y;
	    }
            
		// Update the angle
		if (previous != null)
			recalculateAngle2();
		
	    return movement;
	}
	
	public abstract void setInitialPosition(double prevX, double prevY, double currentX, double currentY);
    public abstract void setNucleotidePositions();
	public abstract void recalculateAttraction();
	public abstract void recalculateIdealXY();
	public abstract void paint(Graphics2D g2d);


	/**
	 * Fills a circle centred on the given point, green unless the flag is false, in which case it
	 * is red; the parameter radius shadows the field, and the pen is left black.
	 */
	public synchronized void drawCircleAt(Graphics2D g2d, double currentX, double currentY, double radius, boolean greenColor){
  		Color myColor = Color.GREEN;
	        
        if (!greenColor)
        	myColor = Color.RED;
                
        double trueX = currentX - radius;
        double trueY = currentY - radius;

        Ellipse2D.Double newCircle = new Ellipse2D.Double( trueX, trueY, radius * 2.0, radius * 2.0);
	
        g2d.setColor(myColor);
        g2d.fill(newCircle);
                
        g2d.setColor(Color.BLACK);

	}
	
	public synchronized Color getNucleotideColor(NucleotideNode theNucleotide){
        // Mouse state overrides the type colour for every nucleotide of the node.
        if (mouseBound)
    		return Color.RED;
                if (mouseOver)
                	return Color.RED;
                
                if (theNucleotide.type.equals("A"))
                	return GlobalValues.A_COLOR;
                if (theNucleotide.type.equals("G"))
                	return GlobalValues.G_COLOR;
                if (theNucleotide.type.equals("C"))
                	return GlobalValues.C_COLOR;
                if (theNucleotide.type.equals("U"))
                	return GlobalValues.U_COLOR;
                if (theNucleotide.type.equals("3'") || theNucleotide.type.equals("5'"))
                	return GlobalValues.FIVE_PRIME_THREE_PRIME_COLOR;

		return GlobalValues.UNKNOWN_COLOR;
	}
	
	// Draws a nucleotide at its x, y position
	public synchronized void drawNucleotide(Graphics2D g2d, NucleotideNode theNucleotide){

		double nucleotideDiameter = GlobalValues.NUCLEOTIDE_RADIUS * 2;	
		double trueX = theNucleotide.x - nucleotideDiameter / 2.0;
		double trueY = theNucleotide.y - nucleotideDiameter / 2.0;
                
		Ellipse2D.Double newCircle = new Ellipse2D.Double( trueX, trueY, nucleotideDiameter, 
				                                   nucleotideDiameter);
                
		g2d.setColor(getNucleotideColor(theNucleotide));
                
		g2d.fill(newCircle);
		
		// Since && binds tighter than ||, the outline appears when the mouse is over the node,
		// when the node is mouse-bound, or when it is locked and lock display is on.
		if (mouseOver || locked && GlobalValues.SHOW_LOCKS || mouseBound){
			g2d.setColor(Color.RED);
			g2d.setStroke(new BasicStroke(3.0f));
			g2d.draw(newCircle);
		}    	

		// Restores a 1-pixel stroke so that later drawing is not left with the thick outline.
		g2d.setStroke(new BasicStroke(1.0f));
	    	
		g2d.setColor(Color.BLACK);
		// The letter starts a quarter diameter in from the left, with its baseline at the bottom
		// of the nucleotide's bounding box.
		g2d.setFont(new Font("TimesRoman", Font.BOLD, GlobalValues.NUCLEOTIDE_FONT_SIZE));
		// Draw letter in the middle of the nucleotide
		g2d.drawString(theNucleotide.getType(), (int) (trueX + nucleotideDiameter / 4.0), (int) (trueY + nucleotideDiameter));

	}
}
