/*
 * Tests the Velocity generator module's install, restore and uninstall against the sample project.
 * Before each test the project gets a known generator and any earlier saved file is deleted.
 * Installing must set the generator's single instance, and uninstalling must restore the earlier
 * generator whether the save question is answered Yes or No. Only Yes writes the file.
 */
package org.pelvilix.codeGeneration.velocity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.openide.util.SharedClassObject;
import org.pelvilix.codeGeneration.modules.CodeGenModule;
import org.pelvilix.kernel.Project;
import org.pelvilix.uml.generator.Generator;

public class CodeGenModuleTest {

    /**
     * An empty anonymous Generator, compared by identity, so the tests can tell the one from
     * before install was put back.
     */
    static final Generator PREVIOUS = new Generator() { };

    Project project;
    CodeGenModule module;
    File saved;

    @Before
    public void loadModule() throws Exception {
        project = TestModels.sampleProject();
        project.setCodeGenerator(PREVIOUS);
        module = SharedClassObject.findObject(CodeGenModule.class, true);
        // This is the file a Yes answer writes. It is deleted first so a file from an earlier run
        // cannot pass the checks.
        saved = new File(project.getName() + ".xmi");
        saved.delete();
    }

    @Test
    public void installKeepsTheFirstGeneratorAndUninstallSavesWhenAnsweredYes() throws Exception {
        module.installed();
        assertSame(CodeGenerator.SINGLETON, project.getCodeGenerator());
        module.restored();
        assertSame(CodeGenerator.SINGLETON, project.getCodeGenerator());

        // uninstalled waits on a modal question, so it runs on another thread while Yes is
        // clicked.
        TestModels.answer(module::uninstalled, "OptionPane.yesButtonText");
        assertTrue(saved.isFile());
        assertSame(PREVIOUS, project.getCodeGenerator());
        saved.delete();
    }

    @Test
    public void uninstallAnsweredNoWritesNothing() throws Exception {
        // The module is updated before uninstalling, and answering No must write nothing yet still
        // restore PREVIOUS.
        module.updated(2, "2.0");
        TestModels.answer(module::uninstalled, "OptionPane.noButtonText");
        assertFalse(saved.exists());
        assertSame(PREVIOUS, project.getCodeGenerator());
    }
}
