/*
 * Draws a single nucleotide as a white disc with a black outline and its letter on top, taking its
 * centre from the coordinate pair chosen by the display mode. Also copies one of three preset
 * palettes into the active nucleotide colour fields of GlobalValues, chosen by COLOR_MODE. Both
 * methods are static synchronized, so they lock the same class monitor and never run at the same
 * time.
 */
package Global;

import DormeNex.NucleotideNode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

public class GlobalFunctions {
    public static synchronized void drawNucleotide( Graphics2D g2d, NucleotideNode theNucleotide, int drawType ){
        double trueY = 0, trueX = 0;
        // Any mode other than these two leaves the centre at (0, 0).
        switch ( drawType ){
            case GlobalValues.SECONDARY_STRUCTURE_MODE:
                trueX = theNucleotide.x;
                trueY = theNucleotide.y;
                break;
            case GlobalValues.CIRCULAR_MODE:
                trueX = theNucleotide.circleX;
                trueY = theNucleotide.circleY;
                break;
        }
        
        // Y_displacement is declared as 0, so as written this shift moves nothing.
        trueY += GlobalValues.Y_displacement;
        
        Ellipse2D.Double newCircle;
        
        // Ellipse2D takes the top-left corner of its bounding box, so the centre moves up and left
        // by the radius. With radius 20/3 ≈ 6.667, a centre of (100, 50) gives a corner of (93.33,
        // 43.33) and a box 13.33 wide.
        trueX = trueX - GlobalValues.NUCLEOTIDE_RADIUS;
        trueY = trueY - GlobalValues.NUCLEOTIDE_RADIUS;
        
        newCircle = new Ellipse2D.Double( trueX, trueY, GlobalValues.NUCLEOTIDE_RADIUS * 2, GlobalValues.NUCLEOTIDE_RADIUS * 2 );
        // The fill comes before the outline so the black outline is painted over the disc's edge.
        g2d.setColor( Color.WHITE );
        g2d.fill( newCircle );
        g2d.setColor( Color.BLACK );       
        g2d.draw( newCircle );
                
        g2d.setColor( Color.BLACK );
        g2d.setFont( new Font( "TimesRoman", Font.BOLD, GlobalValues.NUCLEOTIDE_FONT_SIZE ) );
        // The text starts at roughly corner + (3.70, 12.0): from (93.33, 43.33) that is (97.04,
        // 55.33), truncated to (97, 55). The font size is floor(6.667 * 1.5) = 10.
        g2d.drawString( theNucleotide.getType(), 
            (int)( trueX + GlobalValues.NUCLEOTIDE_RADIUS / 1.8 ), (int)( trueY + GlobalValues.NUCLEOTIDE_RADIUS * 1.8 ) );        
    }
    
    /**
     * The active colour fields change only when this runs, so setting COLOR_MODE alone leaves them
     * as they were. A COLOR_MODE value outside the three constants changes nothing and prints
     * nothing.
     */
    public static synchronized void changeColorScheme() {
        if ( GlobalValues.COLOR_MODE == GlobalValues.REGULAR ) {
            System.out.println( "Using regular colour mode" );
            GlobalValues.A_COLOR = GlobalValues.A_COLOR_NORMAL;
            GlobalValues.G_COLOR = GlobalValues.G_COLOR_NORMAL;
            GlobalValues.C_COLOR = GlobalValues.C_COLOR_NORMAL;
            GlobalValues.U_COLOR = GlobalValues.U_COLOR_NORMAL;
            GlobalValues.UNKNOWN_COLOR = GlobalValues.UNKNOWN_COLOR_NORMAL;
            GlobalValues.FIVE_PRIME_THREE_PRIME_COLOR = GlobalValues.FIVE_PRIME_THREE_PRIME_NORMAL;
        }
        else if ( GlobalValues.COLOR_MODE == GlobalValues.COLOR_BLIND ) {
            System.out.println( "Using colour-blind mode" );
            GlobalValues.A_COLOR = GlobalValues.A_COLOR_CB;
            GlobalValues.G_COLOR = GlobalValues.G_COLOR_CB;
            GlobalValues.C_COLOR = GlobalValues.C_COLOR_CB;
            GlobalValues.U_COLOR = GlobalValues.U_COLOR_CB;
            GlobalValues.UNKNOWN_COLOR = GlobalValues.UNKNOWN_COLOR_CB;
            GlobalValues.FIVE_PRIME_THREE_PRIME_COLOR = GlobalValues.FIVE_PRIME_THREE_PRIME_CB;
        }
        else if ( GlobalValues.COLOR_MODE == GlobalValues.NO_COLOR ) {
            System.out.println( "Using no colour mode" );
            // Every entry becomes white, including the 5'/3' marker colour, so the only contrast
            // left is the black outline and text from drawNucleotide.
            GlobalValues.A_COLOR = Color.WHITE;
            GlobalValues.G_COLOR = Color.WHITE;
            GlobalValues.C_COLOR = Color.WHITE;
            GlobalValues.U_COLOR = Color.WHITE;
            GlobalValues.UNKNOWN_COLOR = Color.WHITE;
            GlobalValues.FIVE_PRIME_THREE_PRIME_COLOR = Color.WHITE;
        } 
    }
}
