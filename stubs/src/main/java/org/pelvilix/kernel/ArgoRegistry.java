/*
 * Stand-in for the host program's registry (the UML modelling tool that loads the modules): it
 * holds the one open project. The host itself is not rebuilt here.
 */
package org.pelvilix.kernel;

import java.awt.Component;

public class ArgoRegistry {

    private static final ArgoRegistry INSTANCE = new ArgoRegistry();

    private final Project project = new Project("Untitled");

    public static ArgoRegistry getInstance() {
        return INSTANCE;
    }

    public Project getProject() {
        return project;
    }

    /**
     * The host's main window. This stand-in has none, so its dialogs are centred on the screen.
     */
    public Component getProjectBrowser() {
        return null;
    }
}
