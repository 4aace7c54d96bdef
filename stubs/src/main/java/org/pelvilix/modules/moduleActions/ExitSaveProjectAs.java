/*
 * Stand-in for the host program's save step when a module is dropped: saves as Save As does.
 */
package org.pelvilix.modules.moduleActions;

import org.pelvilix.ui.ActionManager;
import org.pelvilix.ui.ActionSaveProjectAs;

public class ExitSaveProjectAs {

    /**
     * @return true when the project was not saved (the host's Cancel)
     */
    public static boolean trySave(boolean overwrite) {
        return !((ActionSaveProjectAs) ActionManager.getAction("SaveProjectAs")).trySave(overwrite);
    }
}
