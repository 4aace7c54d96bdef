/*
 * Stand-in for the host program's Save As action. With no file dialog, it saves the current
 * project as "<project name>.xmi" in the working folder, which then becomes the project's URL.
 */
package org.pelvilix.ui;

import java.io.File;
import java.net.URL;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;

public class ActionSaveProjectAs extends ActionSaveProject {

    public boolean trySave(boolean overwrite) {
        Project project = ArgoRegistry.getInstance().getProject();
        URL previous = project.getURL();
        try {
            project.setURL(new File(project.getName() + ".xmi").getAbsoluteFile().toURI().toURL());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        boolean saved = super.trySave(overwrite);
        if (!saved)
            project.setURL(previous);
        return saved;
    }
}
