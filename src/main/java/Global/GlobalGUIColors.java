/*
 * Fixed background and border colours for the main window and its graphics, control, information
 * and tree panels.
 */
package Global;

import java.awt.Color;

public class GlobalGUIColors {
    //main panel and sub-panel colors
    public static final Color MAIN_PANEL_BACKGROUND_COLOR = Color.WHITE;
    /**
     * The graphics and control panels use black backgrounds, while the main, information and tree
     * panels use white.
     */
    public static final Color GRAPHICS_PANEL_BACKGROUND_COLOR = Color.BLACK;
    public static final Color CONTROL_PANEL_BACKGROUND_COLOR = Color.BLACK;
    public static final Color INFORMATION_PANEL_BACKGROUND_COLOR = Color.WHITE;
    public static final Color TREE_PANEL_BACKGROUND_COLOR = Color.WHITE;
    
    /**
     * Every panel border uses the same cyan.
     */
    public static final Color GRAPHICS_PANEL_BORDER_COLOR = Color.CYAN;
    public static final Color CONTROL_PANEL_BORDER_COLOR = Color.CYAN;
    public static final Color TREE_PANEL_BORDER_COLOR = Color.CYAN;
    public static final Color INFORMATION_PANEL_BORDER_COLOR = Color.CYAN;
}
