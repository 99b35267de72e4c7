package GUI;

import Global.GlobalValues;

/**
 * Drawing controls that the frame's zoom slider and Mode menu change and MainPanel reads.
 */
public class ControlParameters {
    /**
     * Scale of the drawing about the panel's centre; the frame's slider holds it times 100.
     */
    public static double ZOOM = 0.7;
    public static int DRAW_MODE = GlobalValues.SECONDARY_STRUCTURE_MODE;
}
