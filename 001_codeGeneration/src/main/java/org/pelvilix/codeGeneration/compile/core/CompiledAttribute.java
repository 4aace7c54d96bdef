/*
 * Wraps one UML attribute for code generation, deriving its Java type name, initializer text and
 * accessor names. The constructor wraps the multiplicity first, because computeTypeName reads it,
 * and computes the capitalized name from the trimmed model name; getters then return these cached
 * values. checkErrors extends the feature and base checks with type and multiplicity checks.
 */
package org.pelvilix.codeGeneration.compile.core;

import org.pelvilix.codeGeneration.compile.ModelCompiler;

import ru.novosoft.uml.foundation.core.MAttribute;
import ru.novosoft.uml.foundation.core.MModelElement;
import ru.novosoft.uml.foundation.data_types.MChangeableKind;
import ru.novosoft.uml.foundation.data_types.MExpression;
import ru.novosoft.uml.foundation.data_types.MMultiplicity;
import ru.novosoft.uml.foundation.data_types.MScopeKind;

public class CompiledAttribute extends CompiledFeature {

    MAttribute attribute;

    String typeName;

    // name with first char as upper case
    String capitalizedName;

    CompiledMultiplicity multiplicity;

    public MModelElement getModelElement() {
        return attribute;
    }

    public CompiledMultiplicity getCompiledMultiplicity() {
        return multiplicity;
    }

    public MScopeKind getTargetScope() {
        return attribute.getTargetScope();
    }

    public MChangeableKind getChangeability() {
        return attribute.getChangeability();
    }

    public String getChangeabilityAsString() {
        if (attribute.getChangeability() == null)
            return "";
        else if (attribute.getChangeability().
            equals(MChangeableKind.FROZEN))
            return "final ";
        else return "";
    }

    public String getTypeAsString() {
        if ((attribute.getType() == null))
            return "";
        else if (attribute.getType().getName() != null)
            return attribute.getType().getName();
        else return "";
    }

    public String getTypeImpl() {
        return typeName;
    }

    /**
     * Returns the body of the initial-value expression, or "" when the expression or its body is
     * null; each else pairs with the nearest if.
     */
    public String getInitialValue() {
        MExpression initialValue = attribute.getInitialValue();
        if (initialValue != null)
        if (initialValue.getBody() != null)
            return initialValue.getBody();
        else return "";
        else return "";
    }

    /**
     * A body of only whitespace gives no initializer; otherwise a body "0" gives " = 0".
     */
    public String getInitialValueExpression() {
        if (!(getInitialValue().trim().equals("")))
            return " = " + getInitialValue();
        else return "";
    }

    public String getGetAccessMethod() {
        return "get" + capitalizedName;
    }

    public String getSetAccessMethod() {
        return "set" + capitalizedName;
    }

    /**
     * Combines the base name and visibility checks with type and multiplicity; an empty result
     * means no errors.
     */
    protected String checkErrors() {
        StringBuffer errors = new StringBuffer();
        errors.append(super.checkErrors());
        errors.append(checkType());
        errors.append(checkMultiplicity());
        return errors.toString();
    }

    protected String checkType() {
        String errors ="";
        // Unlike association ends, the type must also have a non-blank name.
        if ((attribute.getType() == null) ||
            (attribute.getType().getName() == null) ||
             attribute.getType().getName().
             trim().equals("")) {
                errors = "Illegal type of model element " +
                        attribute + "\n";
        }
        return errors;
    }

    protected String checkMultiplicity() {
        String errors = "";
        // A missing multiplicity is allowed here; only a bounded upper below the lower, e.g. 3..1,
        // is reported.
        if ((attribute.getMultiplicity() != null) &&
                ((attribute.getMultiplicity() != null) &&
                 ((attribute.getMultiplicity().getUpper() != MMultiplicity.N) &&
                  (attribute.getMultiplicity().getLower() >
                   attribute.getMultiplicity().getUpper()))))
            errors = "Illegal multiplicity of " +
                    attribute + "\n";
        return errors;
    }

    /**
     * Same mapping as for association ends: single or optional keeps the type name, sets become
     * "Vector", UNDEFINED gives "".
     */
    protected String computeTypeName() {
        if (multiplicity == null) return getTypeAsString();
        else if ((multiplicity.getMultiplicityAsInt() ==
            CompiledMultiplicity.SINGLE) ||
            (multiplicity.getMultiplicityAsInt() ==
            CompiledMultiplicity.SINGLE_OPTIONAL))
            return getTypeAsString();
        else if ((multiplicity.getMultiplicityAsInt() == 
                  CompiledMultiplicity.LIMITED_SET) ||
                 (multiplicity.getMultiplicityAsInt() ==
                  CompiledMultiplicity.UNLIMITED_SET))
            return "Vector";
        else return "";
    }

    /**
     * Uses the trimmed name from getNameAsString, so " price " becomes "Price" and getPrice; a
     * missing name leaves bare "get" and "set".
     */
    protected String capitalizeName() {
        String capitalizedName = "";
        String actualName = getNameAsString();
        if (!actualName.equals("")) {
            int l = actualName.length();
            if (l > 0) {
                String firstCapitalChar = (actualName.substring(0, 1)).
                                           toUpperCase();
                capitalizedName = firstCapitalChar +
                          actualName.substring(1, l);
            }
        }
        return capitalizedName;
    }

    public CompiledAttribute(MAttribute attr, ModelCompiler mCompiler) {
        this.attribute = attr;
        this.compiler = mCompiler;
        if ((attribute.getMultiplicity() != null))
            multiplicity = new CompiledMultiplicity(attribute.getMultiplicity());
        typeName = computeTypeName();
        capitalizedName = capitalizeName();
    }
}
