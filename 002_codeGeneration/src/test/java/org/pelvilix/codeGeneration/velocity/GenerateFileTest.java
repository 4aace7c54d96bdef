/*
 * Tests the Velocity generator end to end on the sample model. Every classifier is written to a
 * fresh temporary folder. The Java output is compiled with the system compiler, and with OCL
 * checks on, the compiled Account is loaded and run. The generator is a single shared instance, so
 * setUp resets the language to Java, and each test sets OCL injection itself. Other tests cover
 * HTML pages in package folders, skipping of unreadable constraints, and unnamed classifiers.
 */
package org.pelvilix.codeGeneration.velocity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Vector;

import javax.tools.ToolProvider;

import org.junit.Before;
import org.junit.Test;

import ru.novosoft.uml.MFactory;
import ru.novosoft.uml.foundation.core.MClass;
import ru.novosoft.uml.foundation.core.MClassifier;
import ru.novosoft.uml.foundation.core.MConstraint;
import ru.novosoft.uml.foundation.data_types.MBooleanExpression;
import ru.novosoft.uml.model_management.MModel;

public class GenerateFileTest {

    /**
     * There is one shared instance, so the language and OCL settings carry over from test to test
     * unless reset.
     */
    CodeGenerator generator = CodeGenerator.SINGLETON;
    MModel sample;
    File out;

    @Before
    public void setUp() throws Exception {
        sample = TestModels.sampleProject().getModel();
        // A new temporary folder for each test keeps files from earlier tests out of the compile.
        out = Files.createTempDirectory("gen").toFile();
        generator.setLanguage("java");
    }

    /** Generates every classifier of the sample, compiles the files and gives Account's source. */
    private String generateAndCompile() throws Exception {
        // Collects the path of each generated file. The sample must yield exactly three
        // classifiers.
        Vector paths = new Vector();
        for (Object classifier : TestModels.classifiers(sample))
            paths.add(generator.generateFile((MClassifier) classifier, out.getPath()));
        assertEquals(3, paths.size());
        Vector arguments = new Vector(paths);
        // The options are put in front of the paths as "-d" and the output folder, so class files
        // land beside the sources under their package folders.
        arguments.add(0, out.getPath());
        arguments.add(0, "-d");
        // With null streams the compiler uses the standard ones. An exit status of 0 means every
        // generated file compiled.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                                                                 (String[]) arguments.toArray(new String[0])));
        // The model's name, Model, becomes the top folder and package, so Account is in
        // Model.bank.
        return Files.readString(new File(out, "Model/bank/Account.java").toPath());
    }

    @Test
    public void javaForTheSampleCompiles() throws Exception {
        generator.setOclInjection(false);
        String account = generateAndCompile();
        assertTrue(account, account.contains("public class Account implements Auditable {"));
        assertTrue(account, account.contains("private int balance = 0;"));
        assertTrue(account, account.contains("private Customer customer;"));
        assertTrue(account, account.contains("balance = balance + amount;"));
        // The sample's Frozen literal becomes an int constant with the value 1.
        assertTrue(account, account.contains("public static final int Frozen = 1;"));
        // With injection off, each OCL constraint is kept as a comment giving its name and text.
        assertTrue(account, account.contains("// OCL nonNegative: context Account inv: self.balance >= 0"));
        String customer = Files.readString(new File(out, "Model/bank/Customer.java").toPath());
        assertTrue(customer, customer.contains("private Vector account = new Vector();"));
    }

    @Test
    public void javaWithOclChecksCompilesAndChecks() throws Exception {
        generator.setOclInjection(true);
        String account = generateAndCompile();
        assertTrue(account, account.contains("OCL pre condition violated: positiveAmount"));
        assertTrue(account, account.contains("OCL post condition violated: balanceReturned"));
        assertTrue(account, account.contains("OCL invariant violated: nonNegative"));

        // Loads the freshly compiled classes from the output folder.
        try (URLClassLoader loader = new URLClassLoader(new java.net.URL[] {out.toURI().toURL()})) {
            Class accountClass = loader.loadClass("Model.bank.Account");
            Object instance = accountClass.getConstructor().newInstance();
            Method deposit = accountClass.getMethod("deposit", int.class);
            // After depositing 5, getBalance must return 5, boxed as an Integer by the reflective
            // call.
            deposit.invoke(instance, 5);
            assertEquals(5, accountClass.getMethod("getBalance").invoke(instance));
            try {
                // Depositing -1 breaks the positiveAmount precondition. The generated check throws
                // IllegalStateException, which reflection wraps in InvocationTargetException.
                deposit.invoke(instance, -1);
                throw new AssertionError("the pre condition did not fail");
            } catch (InvocationTargetException e) {
                assertTrue(e.getCause() instanceof IllegalStateException);
            }
        }
    }

    @Test
    public void htmlPagesLieInThePackageFolders() throws Exception {
        generator.setOclInjection(false);
        generator.setLanguage("html");
        // Index 1 is Account in the order that classifiers() walks the sample.
        MClassifier account = (MClassifier) TestModels.classifiers(sample).elementAt(1);
        String path = generator.generateFile(account, out.getPath());
        // HTML pages follow the same Model/bank folders as Java sources, and the returned path is
        // the page's.
        assertEquals(new File(out, "Model/bank/Account.html").getPath(), path);
        String page = Files.readString(new File(path).toPath());
        assertTrue(page, page.contains("<h1>class Account</h1>"));
        assertTrue(page, page.contains("<li>public void deposit(int amount)</li>"));
        assertTrue(page, page.contains("<li>frozen</li>"));
    }

    @Test
    public void unreadableConstraintsAndUnnamedClassifiersAreSkipped() throws Exception {
        MClassifier account = (MClassifier) TestModels.classifiers(sample).elementAt(1);
        MConstraint bad = MFactory.getDefaultFactory().createConstraint();
        // "balance > 0" has no context, so fillVelocityContext must skip it. That leaves the
        // sample's single invariant and single precondition.
        bad.setBody(new MBooleanExpression("ocl", "balance > 0"));
        bad.addConstrainedElement(account);
        generator.fillVelocityContext(account);
        // The context is static on the generator, so it holds what the last fill put there.
        assertEquals(1, ((Vector) CodeGenerator.context.get("invariants")).size());
        assertEquals(1, ((Vector) CodeGenerator.context.get("preConditions")).size());

        MClass unnamed = MFactory.getDefaultFactory().createClass();
        // An unnamed classifier gives no file, only null.
        assertNull(generator.generateFile(unnamed, out.getPath()));
        // "A" belongs to no namespace, so with an empty third argument the file lies directly in
        // the output folder.
        assertEquals(new File(out, "A.java"), generator.createFile(named("A"), out.getPath(), ""));
    }

    /**
     * A named class with no namespace, used to test file placement without package folders.
     */
    private static MClass named(String name) {
        MClass c = MFactory.getDefaultFactory().createClass();
        c.setName(name);
        return c;
    }
}
