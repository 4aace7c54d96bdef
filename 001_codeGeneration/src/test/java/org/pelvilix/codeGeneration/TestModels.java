/*
 * Builds models for the tests in two ways. It reads the shared sample into the current project,
 * and it builds small models with NSUML's default factory: packages, classes, attributes,
 * operations with return parameters and method bodies, and associations. It also answers the
 * module's modal dialogs. answer runs the blocking action on its own thread while the calling
 * thread polls the open dialogs and clicks the button whose text matches a look-and-feel label.
 */
package org.pelvilix.codeGeneration;

import java.awt.Window;
import java.io.File;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;

import ru.novosoft.uml.MFactory;
import ru.novosoft.uml.foundation.core.MAssociation;
import ru.novosoft.uml.foundation.core.MAssociationEnd;
import ru.novosoft.uml.foundation.core.MAttribute;
import ru.novosoft.uml.foundation.core.MClass;
import ru.novosoft.uml.foundation.core.MClassifier;
import ru.novosoft.uml.foundation.core.MMethod;
import ru.novosoft.uml.foundation.core.MModelElement;
import ru.novosoft.uml.foundation.core.MNamespace;
import ru.novosoft.uml.foundation.core.MOperation;
import ru.novosoft.uml.foundation.core.MParameter;
import ru.novosoft.uml.foundation.data_types.MMultiplicity;
import ru.novosoft.uml.foundation.data_types.MParameterDirectionKind;
import ru.novosoft.uml.foundation.data_types.MProcedureExpression;
import ru.novosoft.uml.foundation.data_types.MVisibilityKind;
import ru.novosoft.uml.model_management.MModel;
import ru.novosoft.uml.model_management.MPackage;

/**
 * Models for the tests: the sample of examples/ read into the project, small ones built with
 * NSUML's factory, and a click on the module's dialog.
 */
public class TestModels {

    /**
     * The factory used by every builder here, and by tests that need elements of their own.
     */
    static final MFactory F = MFactory.getDefaultFactory();

    /** Reads examples/sample.xmi into the project, which then has never been saved. */
    static Project sampleProject() throws Exception {
        // The registry gives the current project, and importing replaces its model. The path is
        // relative to the working directory, so tests must run from the module folder.
        Project project = ArgoRegistry.getInstance().getProject();
        project.importXMI(new File("../examples/sample.xmi"));
        return project;
    }

    /**
     * Searches depth first, returning the first owned element whose name equals name. A null name
     * throws, and elements without names never match.
     */
    static MModelElement find(MNamespace namespace, String name) {
        for (Iterator i = namespace.getOwnedElements().iterator(); i.hasNext(); ) {
            MModelElement element = (MModelElement) i.next();
            if (name.equals(element.getName()))
                return element;
            if (element instanceof MNamespace && find((MNamespace) element, name) != null)
                return find((MNamespace) element, name);
        }
        return null;
    }

    /** A package "p" in a model "m". */
    static MPackage newPackage() {
        // The package sits in a model, so it and the classes in it have a namespace chain up to a
        // root.
        MModel model = F.createModel();
        model.setName("m");
        MPackage p = F.createPackage();
        p.setName("p");
        model.addOwnedElement(p);
        return p;
    }

    static MClass newClass(MNamespace namespace, String name) {
        MClass c = F.createClass();
        c.setName(name);
        // Classes are public and attributes private, as in ordinary generated code.
        c.setVisibility(MVisibilityKind.PUBLIC);
        namespace.addOwnedElement(c);
        return c;
    }

    static MAttribute attribute(MClassifier owner, String name, MClassifier type, String multiplicity) {
        MAttribute a = F.createAttribute();
        a.setName(name);
        a.setVisibility(MVisibilityKind.PRIVATE);
        a.setType(type);
        // With a null multiplicity the attribute's multiplicity is left unset.
        if (multiplicity != null)
            a.setMultiplicity(new MMultiplicity(multiplicity));
        owner.addFeature(a);
        return a;
    }

    /** An operation with a named return parameter of returnType (untyped when null). */
    static MOperation operation(MClassifier owner, String name, MClassifier returnType, String body) {
        MOperation o = F.createOperation();
        o.setName(name);
        o.setVisibility(MVisibilityKind.PUBLIC);
        // The return parameter is added through parameter(), so it comes first in the list, before
        // any parameters added later.
        MParameter r = parameter(o, "return", returnType);
        r.setKind(MParameterDirectionKind.RETURN);
        owner.addFeature(o);
        if (body != null) {
            // The body is an MMethod with a "java" procedure expression. It is tied to the
            // operation as its specification and added to the owner.
            MMethod m = F.createMethod();
            m.setBody(new MProcedureExpression("java", body));
            m.setSpecification(o);
            owner.addFeature(m);
        }
        return o;
    }

    static MParameter parameter(MOperation owner, String name, MClassifier type) {
        MParameter p = F.createParameter();
        p.setName(name);
        p.setType(type);
        owner.addParameter(p);
        return p;
    }

    /** Associates a with b through unnamed ends; returns the end at b. */
    static MAssociationEnd associate(MClassifier a, String multiplicityA, MClassifier b, String multiplicityB) {
        MAssociation association = F.createAssociation();
        // The association goes into a's namespace, so a must already belong to one.
        a.getNamespace().addOwnedElement(association);
        // a's end is connected first and b's second, and only b's end is returned.
        MAssociationEnd atA = F.createAssociationEnd();
        atA.setType(a);
        atA.setMultiplicity(new MMultiplicity(multiplicityA));
        association.addConnection(atA);
        MAssociationEnd atB = F.createAssociationEnd();
        atB.setType(b);
        atB.setMultiplicity(new MMultiplicity(multiplicityB));
        association.addConnection(atB);
        return atB;
    }

    /** Runs action, which opens a modal dialog, and clicks the button with the given label key. */
    static void answer(Runnable action, String buttonKey) throws Exception {
        // The action blocks on a modal dialog, so it runs on its own thread while this one polls.
        Thread thread = new Thread(action);
        thread.start();
        // The label comes from the look and feel, so it matches the button text in any locale.
        String label = UIManager.getString(buttonKey);
        // Polls up to 200 times at 50 ms, about ten seconds, and stops once the action's thread
        // has ended.
        for (int tries = 0; thread.isAlive() && tries < 200; tries++) {
            Thread.sleep(50);
            for (Window window : Window.getWindows())
                if (window instanceof JDialog && window.isShowing()) {
                    AbstractButton button = findButton(window, label);
                    if (button == null)
                        continue;
                    // show() posts the dialog's COMPONENT_SHOWN, which resets the pane's value,
                    // under the tree lock: a click must come after it.
                    synchronized (window.getTreeLock()) { }
                    // The click runs on the event thread, and this thread waits until it has
                    // happened.
                    SwingUtilities.invokeAndWait(button::doClick);
                }
        }
        // Waits up to ten seconds more, so a dialog that was never answered does not hang the test
        // forever.
        thread.join(10000);
    }

    /**
     * Walks nested containers depth first and returns the first button whose text equals label, or
     * null.
     */
    private static AbstractButton findButton(java.awt.Container container, String label) {
        for (java.awt.Component child : container.getComponents()) {
            if (child instanceof AbstractButton && label.equals(((AbstractButton) child).getText()))
                return (AbstractButton) child;
            if (child instanceof java.awt.Container) {
                AbstractButton found = findButton((java.awt.Container) child, label);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
