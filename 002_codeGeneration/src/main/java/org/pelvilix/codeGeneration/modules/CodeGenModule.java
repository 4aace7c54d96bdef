package org.pelvilix.codeGeneration.modules;

import javax.swing.JOptionPane;

import org.pelvilix.codeGeneration.velocity.CodeGenerator;
import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.modules.moduleActions.ExitSaveProjectAs;
import org.pelvilix.uml.generator.Generator;
import org.openide.modules.ModuleInstall;
import org.tigris.gef.util.Localizer;

/**
 * This class implements the functions of an NetBeans module. It holds
 * the functionality to un- and install the modules and the update
 * functionaliy. For Posidon, these methods are implemented in a
 * specialized way. 
 *
 */
public class CodeGenModule extends ModuleInstall {

    /**
     * This is the project's generator from before this module replaced it. It stays null until
     * installed() first runs.
     */
    Generator previousGenerator = null;
    
    /**
     * This method is called by the NetBeans super-module of this
     * module. It does the basic hook-in of this module into the
     * Poseidon application
     */
    public void installed() {
	// Only the first call records the project's generator. restored() and updated() both call
	// installed() again, and without this check a later call would record CodeGenerator.SINGLETON
	// itself as the generator to restore.
	if (previousGenerator == null) {
	    previousGenerator = ArgoRegistry.getInstance().getProject().getCodeGenerator();
	}
	installGenerator();
    }

    /**
     * Same as installed().
     * 
     */
    public void restored() {
	installed();
    }

    /**
     * Same as installed().
     * 
     * @param version is discarded.
     * @param newVersion is discarded.
     */
    public void updated(int version, String newVersion) {
	installed();
    }

    /**
     * This method is called when the CodeGenModule is being
     * de-installed. It asks the user whether the current project
     * should be saved and restores the previous code generator.
     *
     */
    public void uninstalled() {
        Project p = ArgoRegistry.getInstance().getProject();

        String s = Localizer.localize("CoreMenu", "DisableModule");
        String s_sc = Localizer.localize("CoreMenu",
                                         "SaveChanges") + p.getName();

        int ret = JOptionPane.showConfirmDialog(
                           ArgoRegistry.getInstance().getProjectBrowser(),
                           s, s_sc, JOptionPane.YES_NO_OPTION);
        if (ret == JOptionPane.YES_OPTION) {
            if (ExitSaveProjectAs.trySave(false)) {
                System.out.println("ERROR:\tCancel-Button clicked, no save, but the module is uninstalled!");
            }
        }

	// This runs whether or not the user chose to save, so every uninstall puts the previous
	// generator back.
	restoreGenerator();
    }
    

    protected void installGenerator() {
	ArgoRegistry.getInstance().
	    getProject().
	    setCodeGenerator(CodeGenerator.SINGLETON);
    }

    protected void restoreGenerator() {
	ArgoRegistry.getInstance().
	    getProject().
	    setCodeGenerator(previousGenerator);
    }
    
}
