/*
 * Wraps one UML association end for code generation, turning it into a field name, a Java type
 * name and accessor method names. The constructor derives everything once: it wraps the
 * multiplicity, then computes the name, then the type name from the multiplicity, then the
 * capitalized name from the name, so the getters only read cached fields. The opposite end is not
 * known at construction and stays null until setOppositeEnd is called. checkErrors gathers
 * validation messages, and an empty result means the end passed.
 */
package org.pelvilix.codeGeneration.compile.core;

import org.pelvilix.codeGeneration.compile.ModelCompiler;

import ru.novosoft.uml.foundation.core.MAssociationEnd;
import ru.novosoft.uml.foundation.core.MModelElement;
import ru.novosoft.uml.foundation.data_types.MChangeableKind;
import ru.novosoft.uml.foundation.data_types.MMultiplicity;
import ru.novosoft.uml.foundation.data_types.MScopeKind;

public class CompiledAssociationEnd extends CompiledModelElement {

    MAssociationEnd associationEnd;

    // this attribute has to set programmatically
    CompiledAssociationEnd oppositeEnd;

    String typeName;
    String name;

    // name with first char as upper case
    String capitalizedName;

    // suffix used to make the computed name unique
    int index;
    CompiledMultiplicity multiplicity;

    public MModelElement getModelElement() {
        return associationEnd;
    }

    public String getNameImpl() {
        return name;
    }

    public CompiledAssociationEnd getCompiledOppositeEnd() {
        return oppositeEnd;
    }

    public CompiledMultiplicity getCompiledMultiplicity() {
        return multiplicity;
    }

    public boolean isNavigable() {
        return associationEnd.isNavigable();
    }

    public MScopeKind getTargetScope() {
        return associationEnd.getTargetScope();
    }

    public MChangeableKind getChangeability() {
        return associationEnd.getChangeability();
    }

    /**
     * Yields "final " with a trailing space for a frozen end, so it can be placed directly before
     * the type; any other or missing changeability gives "".
     */
    public String getChangeabilityAsString() {
        if (associationEnd.getChangeability() == null)
            return "";
        else if (associationEnd.getChangeability().
            equals(MChangeableKind.FROZEN))
            return "final ";
        else return "";
    }

    /**
     * Yields "static " for classifier target scope and "" for instance or missing scope, again
     * with a trailing space for direct concatenation.
     */
    public String getTargetScopeAsString() {
        if (associationEnd.getTargetScope() == null)
            return "";
        else if (associationEnd.getTargetScope().equals(MScopeKind.CLASSIFIER))
            return "static ";
        else return "";
    }

    public String getTypeAsString() {
        if (associationEnd.getType() == null)
            return "";
        else if (associationEnd.getType().getName() != null)
            return associationEnd.getType().getName();
        else return "";
    }

    public String getTypeImpl() {
        return typeName;
    }

    public String getGetAccessMethod() {
        return "get" + capitalizedName;
    }

    public String getSetAccessMethod() {
        return "set" + capitalizedName;
    }

    public String getAddAccessMethod() {
        return "add" + capitalizedName;
    }

    public String getRemoveAccessMethod() {
        return "remove" + capitalizedName;
    }

    /**
     * Lower-cases the first character of the type name, so type "Order" gives parameter "order";
     * with no type the result is "" because getNameWithFirstCharLowerCase skips empty input.
     */
    public String getParameterNameForAccessMethod() {
      return getNameWithFirstCharLowerCase(getTypeAsString());
    }

    /**
     * Pairs with computeTypeName, which declares collection ends as Vector, so such a field starts
     * as an empty Vector; single ends get no initializer.
     */
    public String getInitialValueExpression() {
        if (isCollection())
            return " = new Vector()";
        else return "";
    }

    /**
     * A missing multiplicity counts as not a collection; only limited and unlimited sets do.
     */
    public boolean isCollection() {
        if (multiplicity != null)
            return ((multiplicity.getMultiplicityAsInt() ==
                     CompiledMultiplicity.LIMITED_SET) ||
                    (multiplicity.getMultiplicityAsInt() ==
                     CompiledMultiplicity.UNLIMITED_SET));
        else return false;
    }

    /**
     * Unlike convertFirstCharToLowerCase, returns "" for an empty string instead of failing on
     * substring(0, 1).
     */
    public String getNameWithFirstCharLowerCase(String name) {
        String nameFirstCharLowerCase = "";
        int l = name.length();
        if (l > 0) {
            String firstChar = (name.substring(0, 1)).toLowerCase();
            nameFirstCharLowerCase = firstChar +
                                     name.substring(1, l);
        }
        return nameFirstCharLowerCase;
    }

    /**
     * Runs only this class's name, type and multiplicity checks, not the base class checks; each
     * returns "" or a line ending in a newline, so an empty result means no errors.
     */
    protected String checkErrors() {
        StringBuffer errors = new StringBuffer();
        errors.append(checkName());
        errors.append(checkType());
        errors.append(checkMultiplicity());
        return errors.toString();
    }

    protected String checkName() {
        String errors = "";
        // Reports an error only when both the end's own name and its type name are missing or
        // blank, since computeName can fall back to the type name.
        if (((associationEnd.getName() == null) ||
                associationEnd.getName().trim().equals(""))
                && ((associationEnd.getType() == null) ||
                (associationEnd.getType().getName() == null) ||
                associationEnd.getType().getName().trim().equals("")))
            errors = "Illegal name or type name of association end " +
                associationEnd + "\n";
        return errors;
    }

    protected String checkType() {
        String errors = "";
        if (associationEnd.getType() == null)
            errors = "Type of association end " +
                    associationEnd + " is null\n";
        return errors;
    }

    protected String checkMultiplicity() {
        String errors = "";
        // A missing multiplicity is an error here; otherwise a bounded upper below the lower is,
        // e.g. 3..1, while any lower with the unbounded upper N passes.
        if ((associationEnd.getMultiplicity() == null) ||
            ((associationEnd.getMultiplicity() != null) &&
              (associationEnd.getMultiplicity().getUpper() != MMultiplicity.N) &&
              (associationEnd.getMultiplicity().getLower() >
               associationEnd.getMultiplicity().getUpper())))
            errors = "Illegal multiplicity of " +
                    associationEnd + "\n";
        return errors;
    }

    protected String computeName() {
        // An explicit non-blank name is returned as given; with no type the raw name is returned,
        // which may be null.
        if (((associationEnd.getName() != null) &&
                !associationEnd.getName().trim().equals("")) ||
            (associationEnd.getType() == null))
            return associationEnd.getName();
        else if (index == 0) {
            // The empty check is needed because convertFirstCharToLowerCase fails on an empty
            // string; with no type name only "" or "_2" remains.
            if (!this.getTypeAsString().equals(""))
                return convertFirstCharToLowerCase(this.getTypeAsString());
            else return "";
        }
        else {
            if (!this.getTypeAsString().equals(""))
                return convertFirstCharToLowerCase(this.getTypeAsString()) +
                    "_" + index;
            else return "_" + index;
        }
    }

    /**
     * Single and optional ends use the plain type name, set ends become "Vector", and an UNDEFINED
     * multiplicity yields ""; a missing multiplicity keeps the plain type name.
     */
    protected String computeTypeName() {
        if (multiplicity == null)
            return getTypeAsString();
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
     * Upper-cases the first character for the accessor names, e.g. "order_2" gives "Order_2" and
     * getOrder_2; a null or empty name gives "", leaving bare "get" and "set".
     */
    protected String capitalizeName() {
        String capitalizedName = "";
        if (name != null && !name.equals("")) {
            int l = name.length();
            if (l > 0) {
                String firstCapitalChar = (name.substring(0, 1)).toUpperCase();
                capitalizedName = firstCapitalChar +
                        name.substring(1, l);
            }
        }
        return capitalizedName;
    }

    protected void setOppositeEnd(CompiledAssociationEnd theOppositeEnd) {
        oppositeEnd = theOppositeEnd;
    }

    /**
     * The index is the suffix computeName appends to type-derived names; the two-argument
     * constructor passes 0, which adds no suffix.
     */
    public CompiledAssociationEnd(MAssociationEnd aE,
            ModelCompiler mCompiler,
            int index) {
        this.associationEnd = aE;
        this.compiler = mCompiler;
        this.index = index;
        if (associationEnd.getMultiplicity() != null)
            multiplicity = new CompiledMultiplicity(associationEnd.getMultiplicity());
        name = computeName();
        typeName = computeTypeName();
        capitalizedName = capitalizeName();
    }

    public CompiledAssociationEnd(MAssociationEnd aE,
            ModelCompiler mCompiler) {
        this(aE, mCompiler, 0);
    }
}
