/*
 * Stand-in for the host program's action registry: the save actions under their host names.
 */
package org.pelvilix.ui;

import java.util.Hashtable;

public class ActionManager {

    private static final Hashtable actions = new Hashtable();

    static {
        actions.put("SaveProject", new ActionSaveProject());
        actions.put("SaveProjectAs", new ActionSaveProjectAs());
    }

    public static Object getAction(String name) {
        return actions.get(name);
    }
}
