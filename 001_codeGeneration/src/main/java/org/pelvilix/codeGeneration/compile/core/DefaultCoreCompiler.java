/*
 * Turns UML core model elements (classifiers, attributes, association ends, operations,
 * parameters) into compiled wrapper objects, each built by a create factory that receives the
 * element and this compiler. compileClassifier is the main path: it wraps the classifier, then
 * compiles and attaches its attributes, the association ends that MMUtil reports, and its
 * operations, and each operation compiles its own parameters. Two hashtables keyed by end type
 * give unnamed association ends a running number per type. They persist across calls until init()
 * replaces them, so the numbers depend on the order in which ends are compiled. checkAll gathers
 * the check() output of a compiled classifier and all its parts into one error report.
 */
package org.pelvilix.codeGeneration.compile.core;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.pelvilix.codeGeneration.compile.CompileException;
import org.pelvilix.uml.MMUtil;

import ru.novosoft.uml.foundation.core.MAssociationEnd;
import ru.novosoft.uml.foundation.core.MAttribute;
import ru.novosoft.uml.foundation.core.MClassifier;
import ru.novosoft.uml.foundation.core.MModelElement;
import ru.novosoft.uml.foundation.core.MOperation;
import ru.novosoft.uml.foundation.core.MParameter;

/** Converts source model elements to target model elements with pointers from the target to the source model element.
 */
public class DefaultCoreCompiler implements CoreCompiler 
{
    /**
     * When true, check(...) runs the element's own check. The constructors set it, and the default
     * is false.
     */
    boolean checkEnabled;
    /**
     * Maps the type of an unnamed association end to the last number handed out for that type. A
     * type's first entry holds 0.
     */
    Hashtable typesWithUnnamedAssocEnds = new Hashtable();
    /**
     * Works like the counter above for unnamed opposite ends, but it is keyed by the type of the
     * near end, as getNumberOfUnnamedOppositeAssocEnd describes.
     */
    Hashtable typesWithUnnamedOppositeAssocEnds = new Hashtable();

    public boolean checkEnabled() 
    {
        return checkEnabled;
    }
    public void setCheckEnabled(boolean checkEnabled) 
    {
        this.checkEnabled = checkEnabled;
    }
    /**
     * Calls cElement.check() only when checking is enabled and discards its return value. Unlike
     * checkAll, it collects no messages.
     */
    public void check(CompiledModelElement cElement) 
    {
        if (checkEnabled) 
        {
            cElement.check();
        }
    }

    /**
     * Concatenates the check() results in this order: the classifier, each attribute, each
     * opposite association end followed by its compiled opposite end, then each operation followed
     * by each of its parameters. If the result is empty or only whitespace, it returns "".
     * Otherwise it prefixes the text with the classifier's name, or with its model element's
     * toString() when the name is empty. For example, the result starts "Error in class Order:\n",
     * followed by the collected text.
     */
    public String checkAll(CompiledClassifier cClassifier) 
    {
        StringBuffer cError = new StringBuffer();
        cError.append(cClassifier.check());
        Vector cAttributes = cClassifier.getCompiledAttributes();
        for (int i = 0; i < cAttributes.size(); i ++ ) 
        {
            cError.append(((CompiledAttribute)cAttributes.elementAt(i)).check());
        }
        Vector cOppositeAssociationEnds = cClassifier.getCompiledOppositeAssociationEnds();
        for (int i = 0; i < cOppositeAssociationEnds.size(); i ++ ) 
        {
            CompiledAssociationEnd cOppositeAssociationEnd = (CompiledAssociationEnd)cOppositeAssociationEnds.elementAt(i);
            cError.append(cOppositeAssociationEnd.check());
            // For ends built by compileAssociationEnd, the compiled opposite end is always set, so
            // both sides of each end pair are checked.
            cError.append(cOppositeAssociationEnd.getCompiledOppositeEnd().check());
        }
        Vector cOperations = cClassifier.getCompiledOperations();
        for (int iO = 0; iO < cOperations.size(); iO ++ ) 
        {
            CompiledOperation cOperation = (CompiledOperation)cOperations.elementAt(iO);
            cError.append(cOperation.check());
            Vector cParameters = cOperation.getCompiledParameters();
            for (int iP = 0; iP < cParameters.size(); iP ++ ) 
            {
                cError.append(((CompiledParameter)cParameters.elementAt(iP)).check());
            }
        }
        String errors = cError.toString();
        if (! errors.trim().equals("")) 
        {
            String classifierName = "";
            if (!cClassifier.getNameAsString().equals("")) 
            {
                classifierName = cClassifier.getNameAsString();
            } 
            else 
            {
                classifierName = cClassifier.getModelElement().toString();
            }
            return "Error in class " + classifierName + ":\n" + errors;
        } 
        else 
        {
            return "";
        }
    }
    /**
     * Resets both counters so that numbering of unnamed ends starts again at 0. Without this call
     * between independent runs, the numbers continue from earlier runs.
     */
    public void init() 
    {
        typesWithUnnamedAssocEnds = new Hashtable();
        typesWithUnnamedOppositeAssocEnds = new Hashtable();
    }

    /**
     * All compiled wrappers are built through these create overloads. A subclass can override them
     * to return its own compiled types and still reuse the compile logic.
     */
    public CompiledClassifier create(MClassifier mClassifier, CoreCompiler compiler) 
    {
        return new CompiledClassifier(mClassifier, compiler);
    }

    public CompiledAttribute create(MAttribute mAttribute, CoreCompiler compiler) 
    {
        return new CompiledAttribute(mAttribute, compiler);
    }

    /**
     * idNumber is the per-type number from the unnamed-end counters. It is 0 for named or untyped
     * ends and for the first unnamed end of a type.
     */
    public CompiledAssociationEnd create(MAssociationEnd mAssociationEnd, CoreCompiler compiler, int idNumber) 
    {
        return new CompiledAssociationEnd(mAssociationEnd, compiler, idNumber);
    }

    public CompiledOperation create(MOperation mOperation, CoreCompiler compiler) 
    {
        return new CompiledOperation(mOperation, compiler);
    }

    public CompiledParameter create(MParameter mParameter, CoreCompiler compiler) 
    {
        return new CompiledParameter(mParameter, compiler);
    }
    /**
     * Dispatches on the runtime type, testing MClassifier first. An element of none of the five
     * kinds returns null rather than throwing. Only a null argument throws.
     */
    public CompiledModelElement compile(MModelElement sourceElement) throws CompileException 
    {
        if (sourceElement == null) 
        {
            throw new CompileException("model element to compile is null", sourceElement);
        } 
        else 
        {
            CompiledModelElement  cSourceEl = null;
            if (sourceElement instanceof MClassifier) 
            {
                cSourceEl = this.compileClassifier((MClassifier)sourceElement);
            } 
            else if (sourceElement instanceof MAttribute) 
            {
                cSourceEl = this.compileAttribute((MAttribute)sourceElement);
            } 
            else if (sourceElement instanceof MOperation) 
            {
                cSourceEl = this.compileOperation((MOperation)sourceElement);
            } 
            else if (sourceElement instanceof MAssociationEnd) 
            {
                cSourceEl = this.compileAssociationEnd((MAssociationEnd)sourceElement);
            } 
            else if (sourceElement instanceof MParameter) 
            {
                cSourceEl = this.compileParameter((MParameter)sourceElement);
            }
            return cSourceEl;
        }
    }
    /**
     * A null collection from MMUtil is skipped. A null entry inside any collection aborts the
     * whole classifier with a CompileException, even after earlier parts were attached. Both
     * branches at the end return the same object.
     */
    public CompiledClassifier compileClassifier(MClassifier classifier)
        throws CompileException 
    {
        if (classifier == null) 
        {
            throw new CompileException("classifier to compile is null", classifier);
        }
        CompiledClassifier compiledClassifier = create(classifier, this);
        Collection attributes
            = MMUtil.SINGLETON.getAttributes(classifier);
        if (attributes != null) 
        {
            Iterator attr = attributes.iterator();
            while (attr.hasNext()) 
            {
                MAttribute attribute = (MAttribute)attr.next();
                if (attribute == null) 
                {
                    throw new CompileException
                        ("attribute of classifier " + classifier
                         +"  to compile is null", classifier);
                } 
                else 
                {
                    compiledClassifier.addCompiledAttribute(compileAttribute(attribute));
                }
            }
        }
        // Each end from MMUtil is stored as an opposite end of this classifier, and
        // compileAssociationEnd pairs it with a compiled copy of its own opposite end.
        Collection oppositeAssociationEnds   = MMUtil.SINGLETON.getAssociateEnds(classifier);
        if (oppositeAssociationEnds != null) 
        {
            Iterator oppAssocEnds = oppositeAssociationEnds.iterator();
            while (oppAssocEnds.hasNext()) 
            {
                MAssociationEnd oppositeAssociationEnd = (MAssociationEnd)oppAssocEnds.next();
                if (oppositeAssociationEnd == null) 
                {
                    throw new CompileException("opposite association end of classifier " 
                                               + classifier +"  to compile is null", classifier);
                } 
                else 
                {
                    compiledClassifier.addCompiledOppositeAssociationEnd(compileAssociationEnd(oppositeAssociationEnd));
                }
            }
        }
        Collection operations   = MMUtil.SINGLETON.getOperations(classifier);
        if (operations != null) 
        {
            Iterator ops = operations.iterator();
            while (ops.hasNext()) 
            {
                MOperation operation = (MOperation)ops.next();
                if (operation == null) 
                {
                    throw new CompileException("operation of classifier " + classifier
                                               + "  to compile is null", classifier);
                } else 
                {
                    compiledClassifier.addCompiledOperation(compileOperation(operation));
                }
            }
            return compiledClassifier;
        } 
        else 
        {
            return compiledClassifier;
        }
    }
    public CompiledAttribute compileAttribute(MAttribute attribute) throws CompileException 
    {
        if (attribute == null) 
        {
            throw new CompileException("attribute to compile is null", attribute);
        }
        return create(attribute, this);
    }
    /**
     * Compiles the near end with its number, then its opposite end with the opposite-end number.
     * Both counters advance on every call, so compiling the same end twice gives it a new number.
     * If the opposite end is null, the exception comes after the near end's counter has already
     * advanced.
     */
    public CompiledAssociationEnd compileAssociationEnd(MAssociationEnd associationEnd) throws CompileException 
    {
        if (associationEnd == null) 
        {
            throw new CompileException("associationEnd to compile is null", associationEnd);
        }
        CompiledAssociationEnd compiledAssociationEnd;
        compiledAssociationEnd = create(associationEnd, this, getNumberOfUnnamedAssocEnd(associationEnd));
        MAssociationEnd oppositeEnd = associationEnd.getOppositeEnd();
        if (oppositeEnd == null) 
        {
            throw new CompileException("association end to compile is null", oppositeEnd);
        } 
        else 
        {
            compiledAssociationEnd
                .setCompiledOppositeEnd(create(oppositeEnd, this, getNumberOfUnnamedOppositeAssocEnd(associationEnd, oppositeEnd)));
            return compiledAssociationEnd;
        }
    }
    /**
     * Example: three unnamed ends of type A, compiled in turn, get 0, 1 and 2. A named end, or one
     * with a null type, gets 0 and leaves the table unchanged.
     */
    public int getNumberOfUnnamedAssocEnd(MAssociationEnd associationEnd) 
    {
        int numberOfUnnamedAssocEnd = 0;
        // A null name or a name made only of whitespace counts as unnamed.
        if (( associationEnd.getName() == null 
              || associationEnd.getName().trim().equals(""))
            && ((associationEnd.getType() != null)) ) 
        {
            // if choosed type of unnamed AssociationEnds in already existing
            Integer numberStored = (Integer)typesWithUnnamedAssocEnds.get(associationEnd.getType());
            if (numberStored == null) 
            {
                typesWithUnnamedAssocEnds.put(associationEnd.getType(), new Integer(0));
                numberOfUnnamedAssocEnd = 0;
            } 
            else 
            {
                // The removal and the put together replace the stored count with the incremented
                // one.
                typesWithUnnamedAssocEnds.remove(associationEnd.getType());
                numberOfUnnamedAssocEnd = numberStored.intValue() + 1;
                typesWithUnnamedAssocEnds.put(associationEnd.getType(), new Integer(numberOfUnnamedAssocEnd));
            }
        }
        return numberOfUnnamedAssocEnd;
    }
    /**
     * The name and type test is made on the opposite end, but the counter is keyed by the type of
     * associationEnd. Numbering is therefore per type of the near end, and an untyped near end
     * gives 0. The numbering pattern
     * matches getNumberOfUnnamedAssocEnd.
     */
    public int getNumberOfUnnamedOppositeAssocEnd(MAssociationEnd associationEnd, MAssociationEnd oppositeEnd) 
    {
        int numberOfUnnamedOppositeAssocEnd = 0;
        // An untyped opposite end also gives 0 and leaves the table untouched, even when the near
        // end is typed.
        if (((oppositeEnd.getName() == null) || (oppositeEnd.getName().trim().equals(""))) && (oppositeEnd.getType() != null)
            && (associationEnd.getType() != null)) 
        {
            // if choosed type of unnamed AssociationEnds in already existing
            Integer numberStored
                = (Integer)typesWithUnnamedOppositeAssocEnds.get(associationEnd.getType());
            if (numberStored == null) 
            {
                typesWithUnnamedOppositeAssocEnds.put(associationEnd.getType(), new Integer(0));
                numberOfUnnamedOppositeAssocEnd = 0;
            } 
            else 
            {
                typesWithUnnamedOppositeAssocEnds.remove(associationEnd.getType());
                numberOfUnnamedOppositeAssocEnd = numberStored.intValue() + 1;
                typesWithUnnamedOppositeAssocEnds.put(associationEnd.getType(), new Integer(numberOfUnnamedOppositeAssocEnd));
            }
        }
        return numberOfUnnamedOppositeAssocEnd;
    }
    /**
     * Compiles the parameters in list order. Every parameter, including the return one, goes into
     * the parameter list. A return parameter is also stored separately, so if several parameters
     * report isReturnParameter, the last one wins. Unlike the collections in compileClassifier,
     * the list from getParameters() is iterated without a null check.
     */
    public CompiledOperation compileOperation(MOperation operation) throws CompileException 
    {
        if (operation == null) 
        {
            throw new CompileException("operation to compile is null", operation);
        }
        CompiledOperation compiledOperation = create(operation, this);
        List parameters = operation.getParameters();
        Iterator parms = parameters.iterator();
        while (parms.hasNext()) 
        {
            MParameter parameter = (MParameter)parms.next();
            if (parameter == null) 
            {
                throw new CompileException("parameter of operation " + operation
                                           + "  to compile is null", operation);
            } 
            else 
            {
                CompiledParameter compiledParameter
                    = compileParameter(parameter);
                if (compiledParameter.isReturnParameter()) 
                {
                    compiledOperation.setCompiledReturnParameter(compiledParameter);
                }
                compiledOperation.addCompiledParameter(compiledParameter);
            }
        }
        return compiledOperation;
    }
    public CompiledParameter compileParameter(MParameter parameter) throws CompileException 
    {
        if (parameter == null) 
        {
            throw new CompileException("parameter to compile is null", parameter);
        }
        return create(parameter, this);
    }
    /**
     * Starts with fresh counters, the same state that init() produces.
     */
    public DefaultCoreCompiler(boolean checkEnabled) 
    {    
        this.checkEnabled = checkEnabled;
        typesWithUnnamedAssocEnds = new Hashtable();
        typesWithUnnamedOppositeAssocEnds = new Hashtable();
    }
    public DefaultCoreCompiler() 
    {    
        // per default no compile-check is performed
        this(false);
    }
}
