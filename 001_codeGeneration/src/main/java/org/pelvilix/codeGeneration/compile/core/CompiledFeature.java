/*
 * Base for compiled features, adding documentation text and owner scope; getOwnerScope casts the
 * wrapped element to MFeature, so subclasses must wrap a feature.
 */
package org.pelvilix.codeGeneration.compile.core;

import org.pelvilix.uml.DocumentationManager;

import ru.novosoft.uml.foundation.core.MFeature;
import ru.novosoft.uml.foundation.data_types.MScopeKind;

public abstract class CompiledFeature extends CompiledModelElement {

    public String getComment() {
        return DocumentationManager.getDocAndNotes(getModelElement());
    }

    public MScopeKind getOwnerScope() {
        return ((MFeature)getModelElement()).getOwnerScope();
    }

    /**
     * Gives "static " with a trailing space for classifier scope, and "" for instance or missing
     * scope.
     */
    public String getOwnerScopeAsString() {
        if (getOwnerScope() == null)
            return "";
        else if ((getOwnerScope()).equals(MScopeKind.CLASSIFIER))
            return "static ";
        else return "";
    }

    protected String checkErrors() {
        StringBuffer errors = new StringBuffer();
        errors.append(super.checkErrors());
        return errors.toString();
    }

    /**
     * Reports a missing owner scope in the same newline-ended message format as the other checks.
     */
    protected String checkOwnerScope() {
        String errors = "";
        if (getOwnerScope() == null)
            errors = "Illegal ownerScope of model element " +
                    getModelElement() + "\n";
        return errors;
    }

    public CompiledFeature() {
    }
}
