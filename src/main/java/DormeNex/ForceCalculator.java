package DormeNex;

import Global.GlobalValues;

import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * One integration step of the force-directed layout for a single node. Each node is pulled toward
 * every target that its neighbours pushed into its idealPositions, with the weight at the same
 * index of idealK; the idealXY its parent set is one of those targets. A loop is also pushed away
 * from every other loop closer than the sum of their radii, with the force constant K. The node's
 * velocity is the force divided by the damper, and the step is left in its disposition for move().
 */
public class ForceCalculator {

    /**
     * The signed angle, in radians within (-PI, PI], that turns origin->current onto origin->ideal.
     */
    public static double getAlpha(Point2D.Double origin, Point2D.Double current, Point2D.Double ideal){
        double currentX = current.x - origin.x, currentY = current.y - origin.y;
        double idealX = ideal.x - origin.x, idealY = ideal.y - origin.y;
        // Cross product as the sine term and dot product as the cosine term, so the vectors need
        // not be normalised. Current (6,5) and ideal (5,6) about (5,5) give atan2(1, 0) = PI/2.
        double alpha = Math.atan2(currentX * idealY - currentY * idealX, currentX * idealX + currentY * idealY);
        // atan2 gives -PI for a negative zero cross product with a negative dot product. Mapping
        // it to PI means opposite directions give PI in either order.
        return (alpha == -Math.PI) ? Math.PI : alpha;
    }

    public static void calculateFullForwardEuler(SecondaryStructureLoopNode node, Vector<SecondaryStructureLoopNode> loops, Point2D.Double idealXY){
        forwardEuler(node, loops);
    }

    public static void calculateFullForwardEuler(SecondaryStructureBasePairNode node, Point2D.Double idealXY){
        forwardEuler(node, null);
    }

    public static void calculateFullBackwardEuler(SecondaryStructureLoopNode node, Vector<SecondaryStructureLoopNode> loops, Point2D.Double idealXY){
        backwardEuler(node, loops);
    }

    public static void calculateFullBackwardEuler(SecondaryStructureBasePairNode node, Point2D.Double idealXY){
        backwardEuler(node, null);
    }

    /*
     * x1 = x0 + h F(x0)
     */
    static void forwardEuler(SecondaryStructureNode node, Vector<SecondaryStructureLoopNode> loops){
        double timeStep = GlobalValues.FORWARD_EULER_timeStep;
        // Explicit step: the force is taken at the node's present position.
        double[] force = calculateForce(node, loops, node.position.x, node.position.y);
        // Velocity is force over damper. Only the disposition is set here; the node moves in
        // move().
        node.setDx(timeStep * force[0] / GlobalValues.damper);
        node.setDy(timeStep * force[1] / GlobalValues.damper);
        // Records the step size of the integrator that ran last.
        GlobalValues.timeStep = timeStep;
    }

    /*
     * Solves x1 = x0 + h F(x1) by Newton iterations, each taking the derivative of the force along
     * its springs as -stiffness.
     */
    static void backwardEuler(SecondaryStructureNode node, Vector<SecondaryStructureLoopNode> loops){
        double timeStep = GlobalValues.BACKWARD_EULER_timeStep;
        // Folds the damper into the step, so the equation solved is x1 = x0 + h F(x1).
        double h = timeStep / GlobalValues.damper;
        // Newton starts from the present position.
        double x = node.position.x;
        double y = node.position.y;
        for (int i = 0; i < GlobalValues.NewtonIterations; i++){
            double[] force = calculateForce(node, loops, x, y);
            // Residual g(x) = x - x0 - h F(x) has slope 1 + h * stiffness, because each spring's
            // force falls by k per unit moved. One slope serves both x and y.
            double derivative = 1 + h * force[2];
            // Newton update x -= g(x) / g'(x); y below uses the same slope.
            x -= (x - node.position.x - h * force[0]) / derivative;
            y -= (y - node.position.y - h * force[1]) / derivative;
        }
        // Disposition is the solved position minus the present one; the node is not moved here.
        node.setDx(x - node.position.x);
        node.setDy(y - node.position.y);
        GlobalValues.timeStep = timeStep;
    }

    /*
     * Returns the force on the node placed at (x, y) and the stiffness of the springs acting on it.
     */
    static double[] calculateForce(SecondaryStructureNode node, Vector<SecondaryStructureLoopNode> loops, double x, double y){
        double[] force = new double[3];
        // idealK must hold at least as many weights as idealPositions holds targets.
        for (int i = 0; i < node.idealPositions.size(); i++){
            double k = node.idealK.get(i);
            force[0] += k * (node.idealPositions.get(i).x - x);
            force[1] += k * (node.idealPositions.get(i).y - y);
            // Summed stiffness, which backwardEuler uses as the force's slope.
            force[2] += k;
        }
        // Base pair nodes pass null, so they feel only their springs.
        if (loops == null)
            return force;
        for (int i = 0; i < loops.size(); i++){
            SecondaryStructureLoopNode otherLoop = loops.get(i);
            double xDiff = x - otherLoop.position.x;
            double yDiff = y - otherLoop.position.y;
            double distance = Math.sqrt(xDiff * xDiff + yDiff * yDiff);
            double overlap = node.radius + otherLoop.radius - distance;
            // Skips the node itself and loops not overlapping it. Coincident centres (distance 0)
            // get no push, which avoids dividing by zero.
            if (otherLoop != node && overlap > 0 && distance > 0){
                // Push away from the other loop, of size K * overlap. Radii 10 and 15 at distance
                // 20 give an overlap of 5.
                force[0] += GlobalValues.K * overlap * xDiff / distance;
                force[1] += GlobalValues.K * overlap * yDiff / distance;
                // The push counts as a spring of stiffness K in the Newton slope.
                force[2] += GlobalValues.K;
            }
        }
        return force;
    }
}
