package Global;

import FileIO.FileManager;

import GUI.MainFrame;

import DormeNex.StructureManager;

import java.awt.Color;

import javax.swing.JFrame;

/**
 * Program-wide settings, counters and shared objects. The non-final fields are plain statics that
 * any class may read or overwrite.
 */
public class GlobalValues {
    /* Possible modes for any panes like Graphics and Tree panels */
    public static final int SECONDARY_STRUCTURE_MODE = 1;
    public static final int LINEAR_MODE = 2;
    public static final int CIRCULAR_MODE = 3;
    public static final int CONNECTIVITY_MATRIX_MODE = 4;
    public static final int TREE_MODE = 5;
    
    /* File and image formats */
    public static final int UNKNOWN_FORMAT = 0;
    public static final int CT_FORMAT = 1;
    public static final int BPSEQ_FORMAT = 2;
    public static final int FASTA_FORMAT = 3;
    public static final int DBF_FORMAT = 4;
    public static final int RNAML_FORMAT = 5;
    public static final int PNG_FORMAT = 6;    
    public static final int EPS_FORMAT = 7;
    
    /* Solver constants */
    public static final int FORWARD_EULER = 0;
    public static final int BACKWARD_EULER = 1;
    public static int INTEGRATOR = BACKWARD_EULER;
    
    public static final boolean TESTING = true;
    public static final boolean USE_BASE_PAIRS = false;
    
    /* Coefficient used to find the radius of a circle containing all of the nucleotides in a secondary structure.
     * It is also used to determine which secondary structures are to large to be properly drawn. 
     * ( In which case they are drawn without the nucleotides )
     */
    public static final double RADIUS_NUCLEOTIDE_CONVERSION_COEFFICIENT = 3.0; 
    
    public static final double DISTANCE_BETWEEN_BONDED_NUCLEOTIDES = 20;
    /**
     * 20 / 3 ≈ 6.667, so two circles whose centres are a bonded distance of 20 apart leave a gap
     * of about 6.67 between them.
     */
    public static final double NUCLEOTIDE_RADIUS = DISTANCE_BETWEEN_BONDED_NUCLEOTIDES / 3.0;
    public static final double Y_displacement = 0;
    /**
     * floor(6.667 × 1.5) = 10. The floor drops any floating-point excess above the whole number.
     */
    public static final int NUCLEOTIDE_FONT_SIZE = (int)Math.floor( NUCLEOTIDE_RADIUS * 1.5 );
    public static final int BOND_WIDTH = 3;	
    
    public static final double ARBITRARY_EPSILON = 0.01;
	
    /* Angles */
    public static final double angleThreshold = Math.PI / 18;
    
    /*timing*/
    public static double timeStep = 0;	
    public static final double maxSeconds = 1800;
    
    /*Newton iterations for backward euler*/
     public static final int NewtonIterations = 5;
     
     /*time step for forward euler */
     public static final double FORWARD_EULER_timeStep = 1e-2;
      
     /*time step of backward euler*/
     public static final double BACKWARD_EULER_timeStep = 3;
    
    
    /*force constants*/
    
    public static double G = 0;
    public static boolean activatedG = true;
    public static boolean useIdealPositions = true;
    public static final float K = 10.0f;
    public static final float K2 = .1f;
    
    /*coefficient for the nucleotide forces K3qiqj|ijk|/|ri-rj|^k*/
    public static final double K3 = .1;
    public static final double effectRadius = 1;
	
    public static double damper = 1.0;   
    /**
     * Starts at ARBITRARY_EPSILON (0.01) but can be changed at run time, unlike the constant it
     * copies.
     */
    public static double EPSILON = ARBITRARY_EPSILON;
	
	//for increasing theta over time 
    public static final double THETA_INCREASE_RATE = 0;	
       
    /* Initial angle tolerance, in degrees */
    public static double THETA = 60.0;
    
    /* Color scheme for drawing various items */
    /*--------------------------------------------------------------------------------------------------------------------------------------------------------------------*/
    public static final Color BACKBONE_COLOR = Color.BLUE;
    public static final Color A_BOND_COLOR = Color.BLACK;
    
    
	/**Regular Nucleotide Node colors*/
    public static final Color A_COLOR_NORMAL = new Color( .921f, .847f, .388f );
    public static final Color G_COLOR_NORMAL = new Color( .353f, .909f, .419f );
    public static final Color C_COLOR_NORMAL = new Color( .262f, .717f, .870f );    
    public static final Color U_COLOR_NORMAL = new Color( .921f, .690f, .388f );
    public static final Color UNKNOWN_COLOR_NORMAL = new Color( 0.940f, 0.067f, 0.227f );
    public static final Color FIVE_PRIME_THREE_PRIME_NORMAL = new Color( 0.000f, 0.122f, 0.800f );

    /**Colour blind mode nucleotide colors*/
    public static final Color A_COLOR_CB = Color.RED;
    public static final Color G_COLOR_CB = Color.MAGENTA;
    public static final Color C_COLOR_CB = Color.CYAN;
    public static final Color U_COLOR_CB = Color.ORANGE;
    public static final Color UNKNOWN_COLOR_CB = Color.GRAY;
    public static final Color FIVE_PRIME_THREE_PRIME_CB = new Color( 0.000f, 0.867f, 1f );

    /* Constants to select the type of colours being used */
    public static final int REGULAR = 0, COLOR_BLIND = 1, NO_COLOR = 2;
    
    /* Variable used to select the type of colours being used */
    public static int COLOR_MODE = REGULAR;
    
    
    /* The colours the nucleotides will use, initialized to regular normal */
    public static Color A_COLOR = A_COLOR_NORMAL;
    public static Color G_COLOR = G_COLOR_NORMAL;
    public static Color C_COLOR = C_COLOR_NORMAL;
    public static Color U_COLOR = U_COLOR_NORMAL;
    public static Color UNKNOWN_COLOR = UNKNOWN_COLOR_NORMAL;
    public static Color FIVE_PRIME_THREE_PRIME_COLOR = FIVE_PRIME_THREE_PRIME_NORMAL;
    
    /*--------------------------------------------------------------------------------------------------------------------------------------------------------------------*/
   
    /* Constants used in checking the distances between nucleotides */
    public static final int SAME_NUCLEOTIDE_COLOR = -1;
    public static final int BONDED_NUCLEOTIDES_COLOR = 1;
    public static final int NO_BOND_NUCLEOTIDES_COLOR = 0;
    
    /* Zooming bounds */
    public static final int MAX_ZOOM = 200;
    public static final int MIN_ZOOM = 1;
    
    /* Node button text */
    public static final String SHOW_LOCK_TEXT = "Show Locks";
    public static final String HIDE_LOCK_TEXT = "Hide Locks";
    public static final String STOP_FORCE_CALCULATIONS = "STOP FORCE CALCULATIONS";
    public static final String RESUME_FORCE_CALCULATIONS = "RESUME FORCE CALCULATIONS";
    
    /* CPU usage control boolean and counter */
    public static int calculationCounter = 0;
    public static int paintCounter = 0;	
    public static int frameWidth = 1000;
    public static int frameHeight = 750;
    public static int GRAPHIC_PANE_WIDTH = 745;
    public static int GRAPHIC_PANE_HEIGHT = 540;
    /**
     * Computed once when the class loads: 745 × 30 = 22350 and 540 × 30 = 16200. Later changes to
     * GRAPHIC_PANE_WIDTH or GRAPHIC_PANE_HEIGHT do not update these.
     */
    public static int PANEL_WIDTH = GRAPHIC_PANE_WIDTH * 30;
    public static int PANEL_HEIGHT = GRAPHIC_PANE_HEIGHT * 30;
    
    
    public static boolean RUN = true;
    public static boolean GO = true;
    public static boolean SHOW_LOCKS = true;
    
    /* StructureManager used to handle the structures */
    public static final StructureManager structureManager = new StructureManager();
    
    /* FileManager used to handle the images and saving and opening */
    public static final FileManager fileManager = new FileManager();
    
    /* MainFrame which governs most of the program's actions */
    public static MainFrame mainFrame;
    
    public static JFrame randomFrame;
    
    public static Thread GUIThread = null;
    public static double timeRunning = 0;
    public static int attractionTimesCalled = 0;
    public static int rotationTimesCalled = 0;

    public static int iterationNumber = 0;

}
