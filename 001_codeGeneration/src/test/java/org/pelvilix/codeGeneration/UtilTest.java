/*
 * Tests the Util helpers that templates use. It covers naming of unnamed association ends from a
 * number map, container types, state names, parameter and return strings, matching signatures
 * against operations, and splitting method bodies into lines. Each test builds its elements under
 * a fresh package and Owner class.
 */
package org.pelvilix.codeGeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;
import org.pelvilix.codeGeneration.util.Util;

import ru.novosoft.uml.behavior.state_machines.MSimpleState;
import ru.novosoft.uml.foundation.core.MAssociationEnd;
import ru.novosoft.uml.foundation.core.MClass;
import ru.novosoft.uml.foundation.core.MOperation;
import ru.novosoft.uml.model_management.MPackage;

public class UtilTest {

    Util util = new Util();
    MPackage p = TestModels.newPackage();
    MClass owner = TestModels.newClass(p, "Owner");

    @Test
    public void unnamedEndsTakeTheirTypeAndTheMapsNumber() {
        // Both ends are typed by classes named Order, which are distinct objects in the same
        // package.
        MAssociationEnd first = TestModels.associate(owner, "1", TestModels.newClass(p, "Order"), "0..*");
        MAssociationEnd second = TestModels.associate(owner, "1", TestModels.newClass(p, "Order"), "1");
        // The map gives an end its number. The first end is absent, so it gets the bare
        // lower-cased type name, "order", while the second becomes "order2".
        Hashtable map = new Hashtable();
        map.put(second, "2");
        assertEquals("order", util.getAssocName(first, map));
        assertEquals("order2", util.getAssocName(second, map));
        assertEquals("Order2", util.getUpperCaseBeginAssocName(second, map));
        // Ends of 0..* and 1..2 need a container, while an end of exactly 1 does not.
        assertTrue(util.hasContainerType(first));
        assertFalse(util.hasContainerType(second));
        assertTrue(util.hasContainerType(TestModels.associate(owner, "1", TestModels.newClass(p, "Order"), "1..2")));
    }

    @Test
    public void stateNamesBeginUpperCase() {
        MSimpleState state = TestModels.F.createSimpleState();
        // The first letter is upper-cased and the space becomes an underscore, so "idle state"
        // becomes "Idle_state". An empty name stays empty.
        state.setName("idle state");
        assertEquals("Idle_state", Util.getUpperCaseBeginStateName(state));
        state.setName("");
        assertEquals("", Util.getUpperCaseBeginStateName(state));
    }

    @Test
    public void parameterStringsMatchImplementations() {
        MClass intType = TestModels.newClass(p, "int");
        MOperation add = TestModels.operation(owner, "add", intType, null);
        TestModels.parameter(add, "a", intType);
        TestModels.parameter(add, "b", TestModels.newClass(p, "String"));
        Vector operations = new Vector(Arrays.asList(add));

        assertEquals("int a, String b", util.getParameterString(add));
        assertEquals("int", util.getReturnParameterString(add));
        // The signature text is matched against the operations. "add(int a)" lacks b, so it does
        // not match.
        assertTrue(util.hasImplementation("add(int a, String b)", operations));
        assertFalse(util.hasImplementation("add(int a)", operations));
    }

    @Test
    public void methodBodiesSplitWithOrWithoutEmptyLines() {
        // From "a\n\nb\n", convertMethodBodyToVector keeps the empty middle line and getMethodBody
        // drops it. Neither gives a line after the final newline.
        MOperation op = TestModels.operation(owner, "run", null, "a\n\nb\n");
        assertEquals(Arrays.asList("a", "", "b"), util.convertMethodBodyToVector(op));
        assertEquals(Arrays.asList("a", "b"), util.getMethodBody(op));
    }
}
