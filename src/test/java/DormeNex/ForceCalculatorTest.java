/*
 * Lays out a tRNA cloverleaf read from the test resources and runs recalculatePositions round
 * after round, once with each integrator that GlobalValues.INTEGRATOR selects. It then checks that
 * the layout settled: little movement, straight stems of even spacing, and no overlapping loops.
 * getAlpha's sign and range are checked on hand-placed points.
 */
package DormeNex;

import static org.junit.Assert.*;

import FileIO.CtFile;
import GUI.MainPanel;
import Global.GlobalValues;

import java.awt.geom.Point2D;

import org.junit.After;
import org.junit.Test;

/**
 * The force-directed layout of a tRNA cloverleaf, run the way the drawing thread runs it.
 */
public class ForceCalculatorTest {

    @After
    public void restoreIntegrator(){
        // INTEGRATOR is static, so it is set back after every test to keep the next test on
        // backward Euler.
        GlobalValues.INTEGRATOR = GlobalValues.BACKWARD_EULER;
    }

    /* Lays out the cloverleaf, runs the given number of rounds and checks that it settled */
    void assertSettles(int integrator, int rounds){
        GlobalValues.INTEGRATOR = integrator;
        RNAStructure structure = new CtFile(getClass().getResource("/tRNA.ct").getPath(), "tRNA.ct").readFile();
        structure.buildSecondaryStructure();
        MainPanel panel = new MainPanel();
        // The panel is never shown, so it has no size until it is set here; setCurrentStructure
        // centres the layout at half the width and height.
        panel.setSize(panel.getPreferredSize());
        panel.setCurrentStructure(structure, true);
        Point2D.Double start = new Point2D.Double(structure.getNodeAt(35).x, structure.getNodeAt(35).y);

        // NaN makes the check below fail if no round runs, since NaN < 0.1 is false.
        double largestMovement = Double.NaN;
        for (int i = 0; i < rounds; i++)
            largestMovement = structure.recalculatePositions();

        assertTrue(largestMovement < 0.1);
        assertTrue(structure.recalculateLargestAngle() < 3);
        // Node 35 must have moved more than 20 from its first placement, so the forces did the
        // settling and not the initial layout.
        assertTrue(start.distance(structure.getNodeAt(35).x, structure.getNodeAt(35).y) > 20);
        // Stems are straight, with their pairs 20 apart
        for (SecondaryStructureBasePairNode basePair : structure.basePairCollection){
            if (basePair.next instanceof SecondaryStructureBasePairNode){
                assertEquals(20, basePair.position.distance(basePair.next.position), 0.5);
                assertEquals(0, ForceCalculator.getAlpha(basePair.previous.position, basePair.position, basePair.next.position), 0.05);
            }
        }
        // No two loops overlap
        for (SecondaryStructureLoopNode loop : structure.loopCollection){
            for (SecondaryStructureLoopNode other : structure.loopCollection){
                if (loop != other)
                    assertTrue(loop.position.distance(other.position) > loop.radius + other.radius);
            }
        }
    }

    @Test
    public void backwardEulerSettlesTheCloverleaf(){
        assertSettles(GlobalValues.BACKWARD_EULER, 300);
    }

    @Test
    public void forwardEulerSettlesTheCloverleafInItsSmallerSteps(){
        // Forward Euler gets a hundred times as many rounds as backward Euler.
        assertSettles(GlobalValues.FORWARD_EULER, 30000);
    }

    @Test
    public void alphaIsSignedAndWithinMinusPiToPi(){
        Point2D.Double origin = new Point2D.Double(5, 5);
        assertEquals(Math.PI / 2, ForceCalculator.getAlpha(origin, new Point2D.Double(6, 5), new Point2D.Double(5, 6)), 1e-12);
        assertEquals(-Math.PI / 4, ForceCalculator.getAlpha(origin, new Point2D.Double(6, 5), new Point2D.Double(6, 4)), 1e-12);
        // current (-1,0) and ideal (1,0) give atan2(-0.0, -1) = -PI, which getAlpha turns into PI;
        // the next line reaches PI directly through atan2(0.0, -1).
        assertEquals(Math.PI, ForceCalculator.getAlpha(origin, new Point2D.Double(4, 5), new Point2D.Double(6, 5)), 0);
        assertEquals(Math.PI, ForceCalculator.getAlpha(origin, new Point2D.Double(6, 5), new Point2D.Double(4, 5)), 0);
    }
}
