/*
 * Checked exception raised while compiling model elements; it carries the failing UML model
 * element alongside the message, so callers can report where compilation failed.
 */
package org.pelvilix.codeGeneration.compile;

import ru.novosoft.uml.foundation.core.MModelElement;

public class CompileException extends Exception {
    private MModelElement modelElement;

    public MModelElement getModelElement() {
        return modelElement;
    }

    public CompileException(String msg, MModelElement modelElement) {
        super(msg);
        this.modelElement = modelElement;
    }
}
