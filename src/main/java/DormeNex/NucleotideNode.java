/*
 * Holds one nucleotide of a structure: its letter, its position number, the number it is recorded
 * as bonded to, and three coordinate pairs for the structure layout, the circular layout and a
 * line. Nodes link to the previous and next node along the backbone and to one hydrogen-bond
 * partner. Both connect methods write the link on both nodes at once, so following it from either
 * end returns to the start.
 */
package DormeNex;

public class NucleotideNode {
    /**
     * Centre in the secondary-structure layout, which drawNucleotide reads in
     * SECONDARY_STRUCTURE_MODE.
     */
    public double x,y;
    /**
     * Centre in the circular layout, which drawNucleotide reads in CIRCULAR_MODE.
     */
    public double circleX, circleY;
    public double lineX, lineY;
    String type;
    /**
     * HBondNumber is set only by the constructors and is separate from the HBond link, so nothing
     * here keeps the two in agreement.
     */
    int position, HBondNumber;
    
    /* Pointers to other connected nucleotides in the secondary structure */
    protected NucleotideNode previous, next, HBond;
    
    public SecondaryStructureNode SS_Node;
    
    /* (x, y) is the position of the centre of this nucleotide 
     * type is the nucleotide letter
     * position is the assigned number for the nucleotides position within the ss
     */
    public NucleotideNode( double theX, double theY, String theType, int thePosition, int theHBondNumber ){
        x = theX;
        y = theY;
        type = theType;
        position = thePosition;
        HBondNumber = theHBondNumber;
        
        HBond = null;
        next = null;
        previous = null;
    }
    
    public NucleotideNode( String theType, int thePosition, int theHBondNumber ){
        x = 0;
        y = 0;
        circleX = 0;
        circleY = 0;
        lineX = 0;
        lineY = 0;
        type = theType;
        position = thePosition;
        HBondNumber = theHBondNumber;
        HBond = null;
        next = null;
        previous = null;
    }
    
    public void setCoordinates( double theX, double theY ){
        x = theX;
        y = theY;
    }
    
    public void setCircleCoordinates( double theX, double theY ){
        circleX = theX;
        circleY = theY;
    }
    
    public void setLineCoordinates( double theX, double theY ){
        lineX = theX;
        lineY = theY;
    }
    
    public int getPosition(){
        return position;
    }
    
    public String getType(){
        return type;
    }
    
    public int getHBondNumber(){
        return HBondNumber;
    }
    
    /**
     * Does not clear the old links: if this node already had a next, that node's previous still
     * points here. A null argument throws NullPointerException after next has been assigned.
     */
    public void connectNextBackboneNode( NucleotideNode theNode ){
        next = theNode;
        theNode.previous = this;
    }
    
    /**
     * Each side's former partner keeps its link to the node it was bonded to.
     */
    public void connectToNodeHBond( NucleotideNode theNode ){
        HBond = theNode;
        theNode.HBond = this;
    }
    
    public NucleotideNode getNext(){
        return next;
    }
    
    public NucleotideNode getPrevious(){
        return previous;
    }
    
    public NucleotideNode getHBond(){
        return HBond;
    }
    
    @Override
    public String toString(){
        String returnString = "";
        returnString += "Type: " + type + ",";
        returnString += "Coordinates: (" + x + ", " + y + "), ";
        returnString += "Number: " + position + ", ";
        returnString += "Bonded to: " + HBondNumber + ", ";
        // Shows only whether each link is set, not which node it points to.
        returnString += "(previous, next, bond) = (" + ( previous != null ) + "," + ( next != null ) + "," + ( HBond != null ) + ")";
        return returnString;
    } 
}
