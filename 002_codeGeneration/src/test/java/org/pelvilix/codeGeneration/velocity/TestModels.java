package org.pelvilix.codeGeneration.velocity;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;

import ru.novosoft.uml.foundation.core.MClass;
import ru.novosoft.uml.foundation.core.MInterface;
import ru.novosoft.uml.foundation.core.MNamespace;

/**
 * The sample of examples/ read into the project, its classifiers, and a click on the module's
 * dialog.
 */
public class TestModels {

    /** Reads examples/sample.xmi into the project, which then has never been saved. */
    static Project sampleProject() throws Exception {
        Project project = ArgoRegistry.getInstance().getProject();
        project.importXMI(new File("../examples/sample.xmi"));
        return project;
    }

    /** The classes and interfaces under namespace. */
    static Vector classifiers(MNamespace namespace) {
        Vector result = new Vector();
        for (Iterator i = namespace.getOwnedElements().iterator(); i.hasNext(); ) {
            Object element = i.next();
            if (element instanceof MClass || element instanceof MInterface)
                result.add(element);
            else if (element instanceof MNamespace)
                result.addAll(classifiers((MNamespace) element));
        }
        return result;
    }

    /** Runs action, which opens a modal dialog, and clicks the button with the given label key. */
    static void answer(Runnable action, String buttonKey) throws Exception {
        Thread thread = new Thread(action);
        thread.start();
        String label = UIManager.getString(buttonKey);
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
                    SwingUtilities.invokeAndWait(button::doClick);
                }
        }
        thread.join(10000);
    }

    private static AbstractButton findButton(Container container, String label) {
        for (Component child : container.getComponents()) {
            if (child instanceof AbstractButton && label.equals(((AbstractButton) child).getText()))
                return (AbstractButton) child;
            if (child instanceof Container) {
                AbstractButton found = findButton((Container) child, label);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
