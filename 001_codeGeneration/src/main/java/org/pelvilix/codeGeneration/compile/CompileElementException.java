/*
 * Compile failure tied to one model element, passing message and element to CompileException.
 */
package org.pelvilix.codeGeneration.compile;

import ru.novosoft.uml.foundation.core.MModelElement;

public class CompileElementException extends CompileException {

    public CompileElementException(String msg, MModelElement modelElement) {
        super(msg, modelElement);
    }
}
