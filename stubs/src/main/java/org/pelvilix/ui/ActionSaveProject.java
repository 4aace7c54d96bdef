/*
 * Stand-in for the host program's Save action: writes the current project's model as XMI with
 * NSUML's XMIWriter to the project's URL.
 */
package org.pelvilix.ui;

import java.io.File;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;

import ru.novosoft.uml.xmi.XMIWriter;

public class ActionSaveProject {

    /**
     * Returns whether the project was written. The host asks before it overwrites a file; this
     * stand-in shows no dialog, so overwrite is not asked.
     */
    public boolean trySave(boolean overwrite) {
        Project project = ArgoRegistry.getInstance().getProject();
        try {
            XMIWriter writer = new XMIWriter(project.getModel(),
                                             new File(project.getURL().toURI()).getPath());
            writer.gen();
            writer.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
