/*
 * Keeps a registry of loaded RNA structures keyed by name, each paired with the tree path where
 * the main frame shows it. A new structure has its secondary structure built, is placed in its own
 * single-member group, and is handed to the main frame, which returns a tree path that is stored
 * and then made current. A name seen before instead reselects the stored structure and path
 * without rebuilding. The main frame is reached through the shared GlobalValues.
 */
package DormeNex;

import Global.GlobalValues;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.tree.TreePath;

import org.javatuples.Pair;

public class StructureManager {
    RNAStructure currentStructure;
    /**
     * Keyed by structure name, so two structures with the same name count as one and the first one
     * registered is the one kept.
     */
    HashMap<String, Pair<RNAStructure, TreePath>> allStructures;
    /**
     * Each newly added structure gets its own one-element inner vector; nothing here appends to an
     * existing group.
     */
    Vector<Vector<RNAStructure>> RNAStructureCollection = new Vector<Vector<RNAStructure>>();

    public StructureManager(){
        currentStructure = null;
        allStructures = new HashMap<String, Pair<RNAStructure, TreePath>>();
    }

    // Check if a structure with the same name is already known
    public boolean structureExists(RNAStructure theNewStructure){
        // The empty check is only a shortcut, since containsKey on an empty map also gives false.
        if(allStructures.isEmpty()){
            return false;
        }else{
            String structureName = theNewStructure.getName();
            if(allStructures.containsKey(structureName)){
                System.out.println("contains key");
                return true;
            }else{
                return false;
            }
        }
    }

    // Make this structure well known
    public void addStructure(RNAStructure theNewStructure, TreePath thePath){

        if(structureExists(theNewStructure)){
            // Just update the current structure to this one and not repeat it
            Pair<RNAStructure, TreePath> structurePair = allStructures.get(theNewStructure.getName());
            RNAStructure theStructure = structurePair.getValue0();
            TreePath theStructurePath = structurePair.getValue1();
            // Don't recompute structure if your already loaded this previous thing
            GlobalValues.mainFrame.setCurrentStructure(theStructure, false, theStructurePath);

        }else{

            theNewStructure.buildSecondaryStructure();
            Vector<RNAStructure> newStructureGroup = new Vector<RNAStructure>();
            newStructureGroup.add(theNewStructure);
            RNAStructureCollection.add(newStructureGroup);

            // Without a main frame the structure is still built and grouped but never registered
            // by name, so adding it again rebuilds it.
            if(GlobalValues.mainFrame != null){
                System.out.println("adding structure in StructureManager");
                TreePath myTreePath = GlobalValues.mainFrame.addStructure(theNewStructure);
                Pair<RNAStructure, TreePath> theStructurePair = new Pair<RNAStructure, TreePath>(theNewStructure, myTreePath);
                allStructures.put(theNewStructure.getName(), theStructurePair);
                GlobalValues.mainFrame.expandTreeView();
                // Passes true for a fresh structure, where the reselect branch passes false.
                GlobalValues.mainFrame.setCurrentStructure(theNewStructure, true, myTreePath);
            }else{
                System.out.println("StructureManager::addStructure - GlobalValues.mainFrame = NULL");
            }
        }

        theNewStructure.getLength();
        System.out.println("G has been set to: "+ GlobalValues.G);
    }

    public void setCurrentStructure(RNAStructure theStructure, boolean recalculate){
        // Only stores the reference; the main frame is not told from here.
        currentStructure = theStructure;
    }

    public HashMap<String, Pair<RNAStructure, TreePath>> getAllStructures(){
        // Returns the live map itself, so changes made by callers affect later name lookups.
        return allStructures;
    }
}
