/*
 * Base for all compiled wrappers: subclasses supply the wrapped UML element through
 * getModelElement and set the compiler field, and the shared name, visibility and validation
 * helpers work on that element. Validation methods return "" or newline-ended messages, so results
 * can be concatenated.
 */
package org.pelvilix.codeGeneration.compile.core;

import org.pelvilix.codeGeneration.compile.ModelCompiler;

import ru.novosoft.uml.foundation.core.MModelElement;
import ru.novosoft.uml.foundation.data_types.MVisibilityKind;

public abstract class CompiledModelElement {

    protected ModelCompiler compiler;

    public ModelCompiler getCompiler() {
        return compiler;
    }

    public String getNameAsString() {
        return getNameAsString("", "");
    }

    /**
     * A null name gives "" without prefix or postfix; otherwise the trimmed name is wrapped, e.g.
     * prefix "_", name " x " and postfix "" give "_x".
     */
    public String getNameAsString(String prefix, String postfix) {
        if (getModelElement().getName() == null)
            return "";
        else return prefix + getModelElement().getName().trim() + postfix;
    }

    public MVisibilityKind getVisibility() {
        return getModelElement().getVisibility();
    }

    public String getVisibilityAsString() {
        if ((getModelElement().getVisibility() != null) &&
            (getModelElement().getVisibility().getName() != null)) {
            return getModelElement().getVisibility().getName() + " ";
        }
        else return "";
    }

    public abstract MModelElement getModelElement();

    protected String checkErrors() {
        StringBuffer errors = new StringBuffer();
        errors.append(checkName());
        errors.append(checkVisibility());
        return errors.toString();
    }

    protected String checkName() {
        String errors = "";
        // Only null or exactly empty fails; a name made of spaces passes.
        if (((getModelElement().getName() == null ||
            getModelElement().getName().equals(""))))
            errors = "Illegal name of model element " +
                getModelElement() + "\n";
        return errors;
    }

    protected String checkVisibility() {
        String errors = "";
        if ((getModelElement().getVisibility() == null) ||
            ((getModelElement().getVisibility() != null) &&
            (getModelElement().getVisibility().getName() == null)))
            errors = "Illegal visibility of model element " +
                    getModelElement() + "\n";
        return errors;
    }

    /**
     * Throws on an empty string because of substring(0, 1), so callers check for "" first; "Order"
     * gives "order".
     */
    public String convertFirstCharToLowerCase(String word) {
        String firstChar = word.substring(0,1);
        String subWord = word.substring(1);
        return firstChar.toLowerCase() + subWord;
    }

    public CompiledModelElement() {
    }
}
