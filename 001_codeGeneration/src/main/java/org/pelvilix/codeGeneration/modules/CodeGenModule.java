package org.pelvilix.codeGeneration.modules;

import javax.swing.JOptionPane;

import org.pelvilix.codeGeneration.CodeGenerator;
import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.ActionManager;
import org.pelvilix.ui.ActionSaveProject;
import org.pelvilix.ui.ActionSaveProjectAs;
import org.pelvilix.uml.generator.Generator;
import org.openide.modules.ModuleInstall;
import org.tigris.gef.util.Localizer;

/**
 * Runs when the module is loaded, updated or dropped.
 * Installs the module's code generator in the current project and
 * restores the previous one when the module is dropped.
 *
 */
public class CodeGenModule extends ModuleInstall {


  /** Previous code generator of the project.  We save it here, where we
   *  can find it again for a restore cycle.
   */
  Generator savedGenerator = null;

  /**
   *  Called when the module is first installed, if we haven't saved
   *  the old code generator, do so now.
   */
  public void installed() {
      // The generator is saved only on the first call, because restored() and updated() also call
      // this and by then the project already holds this module's generator.
      if (savedGenerator == null)
	  savedGenerator = ArgoRegistry.getInstance().getProject()
						       .getCodeGenerator();
      installCodeGenerator();
  }

  /**
   *  Called when the module is reloaded,
   *  @see #installed
   */
  public void restored() { installed(); }

  /**
   *  Called when the module is updated.
   *  @see #installed
   */
  public void updated(int major, String spec){ installed(); }

  /**
   *  Called when the module is dropped; offers to save the project,
   *  then restores the previous code generator.
   */
  public void uninstalled() {
      Project project = ArgoRegistry.getInstance().getProject();

      String strDisable = Localizer.localize("CoreMenu", "DisableModule");
      String strConfirm =
	  Localizer.localize("CoreMenu", "SaveChanges")+project.getName();
      // The dialog asks whether to save the project before the module is dropped.
      int dialogConstant =
	  JOptionPane.showConfirmDialog(
	      ArgoRegistry.getInstance().getProjectBrowser(), strDisable,
	      strConfirm, JOptionPane.YES_NO_OPTION);
      if (dialogConstant == JOptionPane.YES_OPTION) {
	  // A project with no URL has never been saved, so it goes through Save As rather than Save.
	  if(ArgoRegistry.getInstance().getProject().getURL()==null)
	      ((ActionSaveProjectAs)ActionManager.getAction("SaveProjectAs"))
		  .trySave(false);
	  else
	      ((ActionSaveProject)ActionManager.getAction("SaveProject"))
		  .trySave(true);
      }
    // Runs whether or not the user chose to save, so the previous generator always comes back.
    restoreCodeGenerator();
  }

  /**
   *  Sets the code generator of this module on the
   *  current project.
   */
  protected void installCodeGenerator() {
    // Replaces whatever generator the project currently has; installed() keeps the earlier one for
    // restoreCodeGenerator().
    ArgoRegistry.getInstance().getProject().setCodeGenerator(
        CodeGenerator.getCodeGenerator());
  }

  /**
   *   Restores the previous code generator to the
   *   current project.
   */
  protected void restoreCodeGenerator() {
    ArgoRegistry.getInstance().getProject().setCodeGenerator(savedGenerator);
  }

}
