/*
 * Checks how the model compiler turns UML elements into their compiled forms. It covers
 * multiplicity kinds and the implementation types they lead to, and naming and typing of unnamed
 * association ends. It also covers operation details: constructor detection, default return
 * values, parameter strings and method body lines. Small models are built through TestModels. One
 * compiler instance serves each test, so its naming state carries over between calls until reset.
 */
package org.pelvilix.codeGeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.pelvilix.codeGeneration.compile.core.CompiledAssociationEnd;
import org.pelvilix.codeGeneration.compile.core.CompiledAttribute;
import org.pelvilix.codeGeneration.compile.core.CompiledClassifier;
import org.pelvilix.codeGeneration.compile.core.CompiledMultiplicity;
import org.pelvilix.codeGeneration.compile.core.CompiledOperation;
import org.pelvilix.codeGeneration.compile.core.DefaultModelCompiler;
import org.pelvilix.codeGeneration.compile.core.MultiplicityType;

import ru.novosoft.uml.foundation.core.MClass;
import ru.novosoft.uml.foundation.core.MOperation;
import ru.novosoft.uml.foundation.data_types.MMultiplicity;
import ru.novosoft.uml.model_management.MPackage;

public class CompiledElementsTest {

    /**
     * JUnit makes a new instance for each test, so each test starts with a fresh compiler and a
     * fresh package holding Owner and Item.
     */
    DefaultModelCompiler compiler = new DefaultModelCompiler();
    MPackage p = TestModels.newPackage();
    MClass owner = TestModels.newClass(p, "Owner");
    MClass item = TestModels.newClass(p, "Item");

    @Test
    public void multiplicityKindsAndTheTypesTheyGive() throws Exception {
        // These are parallel tables, where row i gives a multiplicity text with its expected
        // compiled kind, type kind and attribute type. For example, "2..3" is LIMITED_SET, RANGE
        // and "Vector".
        String[] multiplicities = {"1..1", "0..1", "2..3", "1..*", "0..3"};
        int[] kinds = {CompiledMultiplicity.SINGLE, CompiledMultiplicity.SINGLE_OPTIONAL,
                       CompiledMultiplicity.LIMITED_SET, CompiledMultiplicity.UNLIMITED_SET,
                       CompiledMultiplicity.UNDEFINED};
        int[] types = {MultiplicityType.SINGLE, MultiplicityType.OPTIONAL, MultiplicityType.RANGE,
                       MultiplicityType.UNBOUNDED, MultiplicityType.INVALID};
        // Single and optional multiplicities give the element type's name, ranged and unbounded
        // ones give "Vector", and "0..3", counted as undefined, gives an empty type.
        String[] typeNames = {"Item", "Item", "Vector", "Vector", ""};
        for (int i = 0; i < multiplicities.length; i++) {
            MMultiplicity m = new MMultiplicity(multiplicities[i]);
            assertEquals(multiplicities[i], kinds[i], new CompiledMultiplicity(m).getMultiplicityAsInt());
            assertEquals(multiplicities[i], types[i], new MultiplicityType(m).getKind());
            // The names "a0" to "a4" keep each attribute distinct on the owner. The multiplicity
            // text is also the assertion message, so a failure names its row.
            CompiledAttribute attribute = compiler.compileAttribute(
                TestModels.attribute(owner, "a" + i, item, multiplicities[i]));
            assertEquals(multiplicities[i], typeNames[i], attribute.getTypeImpl());
        }
    }

    @Test
    public void unnamedAssociationEndsAreNumberedPerTypeUntilReset() throws Exception {
        // There are four associations, and three of their far ends are typed Item. Every end is
        // unnamed, so names come from the compiler.
        TestModels.associate(owner, "1", item, "0..*");
        TestModels.associate(owner, "1", item, "1");
        TestModels.associate(owner, "1", TestModels.newClass(p, "Other"), "1");
        TestModels.associate(owner, "1", item, "1");

        // Each unnamed end takes its lower-cased type name. Repeats of a type get _1, _2 in order,
        // while Other, seen once, stays unnumbered.
        assertEquals(Arrays.asList("item", "item_1", "other", "item_2"), farEndNames());
        // Element 0 is the "0..*" end of the first association, so it is a set typed Vector and
        // initialised with a new one.
        CompiledAssociationEnd many = (CompiledAssociationEnd)
            compiler.compileClassifier(owner).getCompiledOppositeAssociationEnds().elementAt(0);
        assertEquals("Vector", many.getTypeImpl());
        assertEquals(" = new Vector()", many.getInitialValueExpression());
        // After reset, compiling afresh must give the same four names as the first compile.
        compiler.reset();
        assertEquals(Arrays.asList("item", "item_1", "other", "item_2"), farEndNames());
    }

    /**
     * Compiles owner anew on each call and collects the implementation names of its opposite ends
     * in order.
     */
    private Vector farEndNames() throws Exception {
        CompiledClassifier compiled = compiler.compileClassifier(owner);
        Vector names = new Vector();
        for (Object end : compiled.getCompiledOppositeAssociationEnds())
            names.add(((CompiledAssociationEnd) end).getNameImpl());
        return names;
    }

    @Test
    public void operationsKnowConstructorsDefaultsSignaturesAndBodies() throws Exception {
        MClass intType = TestModels.newClass(p, "int");
        MClass string = TestModels.newClass(p, "String");
        // The operation has the class's own name and an untyped return parameter, so it counts as
        // a constructor and its default return value is empty.
        MOperation constructor = TestModels.operation(owner, "Owner", null, null);
        assertTrue(compiler.compileOperation(constructor).isConstructor());
        assertEquals("", compiler.compileOperation(constructor).getDefaultReturnValue());

        // The body mixes "\r\n" and "\n" and has blank lines. The expected body drops the empty
        // lines and gives no element after the final newline.
        MOperation add = TestModels.operation(owner, "add", intType, "int sum = a;\r\n\r\nreturn sum;\n");
        TestModels.parameter(add, "a", intType);
        TestModels.parameter(add, "b", string);
        CompiledOperation compiled = compiler.compileOperation(add);
        assertFalse(compiled.isConstructor());
        // An int return defaults to "0", a class type to "null", and char to the Java literal
        // '\0'.
        assertEquals("0", compiled.getDefaultReturnValue());
        assertEquals("int a, String b", compiled.getParametersSignature());
        assertEquals("a, b", compiled.getParameterNames());
        assertEquals(Arrays.asList("int sum = a;", "return sum;"), compiled.getMethodBody());

        assertEquals("null", compiler.compileOperation(TestModels.operation(owner, "next", item, null))
                     .getDefaultReturnValue());
        assertEquals("'\\0'", compiler.compileOperation(
            TestModels.operation(owner, "initial", TestModels.newClass(p, "char"), null)).getDefaultReturnValue());
    }
}
