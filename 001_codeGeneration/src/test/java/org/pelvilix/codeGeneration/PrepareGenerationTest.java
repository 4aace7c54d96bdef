/*
 * Tests prepareGeneration, the step that checks and compiles a classifier before code is written.
 * It also tests code file placement. setUp loads the sample model and resets the shared generator
 * to language 1 with OCL off. Each test then changes only what it needs. With OCL on, the compiled
 * classifier is read back from the template's context under "compiledClassifier", and constraints
 * are counted at classifier and operation level.
 */
package org.pelvilix.codeGeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.pelvilix.codeGeneration.compile.CompileException;
import org.pelvilix.codeGeneration.compile.core.ocl.InvariantClassifier;
import org.pelvilix.codeGeneration.compile.core.ocl.OclAssociationEnd;
import org.pelvilix.codeGeneration.compile.core.ocl.OclOperation;

import ru.novosoft.uml.foundation.core.MClass;
import ru.novosoft.uml.foundation.core.MClassifier;
import ru.novosoft.uml.foundation.core.MConstraint;
import ru.novosoft.uml.foundation.core.MOperation;
import ru.novosoft.uml.foundation.data_types.MBooleanExpression;
import ru.novosoft.uml.model_management.MModel;
import ru.novosoft.uml.model_management.MPackage;

public class PrepareGenerationTest {

    /**
     * There is one shared generator, so settings from an earlier test carry over unless setUp
     * resets them.
     */
    CodeGenerator generator = CodeGenerator.getCodeGenerator();
    MModel sample;

    @Before
    public void setUp() throws Exception {
        sample = TestModels.sampleProject().getModel();
        // The last test shows that language 1 writes ".java" files and language 2 writes ".html"
        // files.
        generator.setLanguage(1);
        generator.setOclIntegration(false);
    }

    @Test
    public void reportsTheErrorsOfAClassAndNoneForACleanOne() throws Exception {
        MPackage p = TestModels.newPackage();
        MClass broken = TestModels.newClass(p, "Broken");
        MClass other = TestModels.newClass(p, "Other");
        // Each of the next lines plants one fault: an untyped attribute, an untyped parameter, a
        // multiplicity of 3..1 whose lower bound is above its upper, and an association end with
        // no type.
        TestModels.attribute(broken, "untyped", null, null);
        MOperation op = TestModels.operation(broken, "run", null, null);
        TestModels.parameter(op, "arg", null);
        TestModels.associate(broken, "1", other, "3..1");
        TestModels.associate(broken, "1", null, "1");

        // All faults of one class come back in a single string headed by the class name, not as an
        // exception.
        String report = generator.prepareGeneration(broken);
        assertTrue(report, report.startsWith("Error in class Broken:\n"));
        assertTrue(report, report.contains("Illegal type of model element"));
        assertTrue(report, report.contains("Illegal type or type name of parameter"));
        assertTrue(report, report.contains("Illegal multiplicity of"));
        assertTrue(report, report.contains("Illegal name or type name of association end"));

        // A clean class gives an empty report.
        assertEquals("", generator.prepareGeneration((MClassifier) TestModels.find(sample, "Account")));
    }

    @Test
    public void oclIntegrationPutsEachConstraintWhereItBelongs() throws Exception {
        generator.setOclIntegration(true);
        MClassifier account = (MClassifier) TestModels.find(sample, "Account");
        // This precondition names withdraw(). The classifier then holds two preconditions, yet
        // only deposit gets one, so this constraint is kept at classifier level and joins no
        // operation.
        MConstraint unknownOperation = TestModels.F.createConstraint();
        unknownOperation.setBody(new MBooleanExpression("ocl", "context Account::withdraw() pre: true"));
        unknownOperation.addConstrainedElement(account);
        generator.prepareGeneration(account);
        InvariantClassifier compiled = (InvariantClassifier)
            generator.getCodeTemplate().getContext().get("compiledClassifier");

        assertEquals(1, compiled.getInvariants().size());
        assertEquals(2, compiled.getPreConstraints().size());
        assertEquals(1, compiled.getPostConstraints().size());
        Vector operations = compiled.getCompiledOperations();
        for (int i = 0; i < operations.size(); i++) {
            OclOperation op = (OclOperation) operations.elementAt(i);
            String name = op.getOperationName();
            assertEquals(name, name.equals("deposit") ? 1 : 0, op.getPreConstraints().size());
            assertEquals(name, name.equals("getBalance") ? 1 : 0, op.getPostConstraints().size());
        }
        // The first opposite end is customer. With OCL on, its access methods carry the suffix
        // "_wrappedByOcl_Account".
        OclAssociationEnd customer = (OclAssociationEnd) compiled.getCompiledOppositeAssociationEnds().elementAt(0);
        assertEquals("setCustomer_wrappedByOcl_Account", customer.getSetAccessMethod());
        assertEquals("addCustomer_wrappedByOcl_Account", customer.getAddAccessMethod());
        assertEquals("removeCustomer_wrappedByOcl_Account", customer.getRemoveAccessMethod());
    }

    @Test
    public void oclTextThatCannotBeReadIsACompileException() throws Exception {
        generator.setOclIntegration(true);
        MClass c = TestModels.newClass(TestModels.newPackage(), "C");
        MConstraint constraint = TestModels.F.createConstraint();
        // The text has no "context" part, so it cannot be read. The exception quotes the text and
        // names the constraint as its model element.
        constraint.setBody(new MBooleanExpression("ocl", "self.size > 0"));
        constraint.addConstrainedElement(c);
        try {
            generator.prepareGeneration(c);
            fail("no CompileException");
        } catch (CompileException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("self.size > 0"));
            assertEquals(constraint, e.getModelElement());
        }
    }

    @Test
    public void theCodeFileLiesInThePackageFolders() throws Exception {
        // createCodeFile puts the file under a folder for the package, here bank, and creates that
        // folder.
        File out = Files.createTempDirectory("gen").toFile();
        MClassifier account = (MClassifier) TestModels.find(sample, "Account");
        File java = generator.specifyCodeTemplate(account).createCodeFile(account, out.getPath());
        assertEquals(new File(out, "bank" + File.separator + "Account.java"), java);
        assertTrue(java.getParentFile().isDirectory());

        generator.setLanguage(2);
        assertEquals(new File(out, "bank" + File.separator + "Account.html"),
                     generator.specifyCodeTemplate(account).createCodeFile(account, out.getPath()));
        // A class with no name gives no file, only null.
        MClass unnamed = TestModels.newClass(TestModels.newPackage(), null);
        assertNull(generator.specifyCodeTemplate(unnamed).createCodeFile(unnamed, out.getPath()));
    }
}
