/*
 * Compiled operation that holds the pre- and postconditions ConstraintCompiler attached to it by
 * identity of the constrained model operation, and names its wrapped variant by appending the
 * compiler's current wrapper name.
 */
package org.pelvilix.codeGeneration.compile.core.ocl;

import java.util.Vector;

import org.pelvilix.codeGeneration.compile.core.CompiledOperation;
import org.pelvilix.codeGeneration.compile.core.ModelCompiler;

import ru.novosoft.uml.foundation.core.MOperation;

public class OclOperation extends CompiledOperation
{
    //list of operationConstraints
    Vector preConstraints = new Vector();
    Vector postConstraints = new Vector();
    
    public Vector getPreConstraints() {
	return preConstraints;
    }
    public Vector getPostConstraints() {
	return postConstraints;
    }
    public void addPostConstraint (OperationConstraint postConstraint)
    {
	postConstraints.addElement (postConstraint);
    }
    public void addPreConstraint (OperationConstraint preConstraint)
    {
	preConstraints.addElement (preConstraint);
    }
    /**
     * For an operation named drive after compiling classifier Car this gives
     * drive_wrappedByOcl_Car; getOperationName keeps the plain name.
     */
    public String getWrappedName()
    {
        return getNameAsString()+((ConstraintCompiler) compiler).getWrapperName();
    }
    public String getOperationName()
    {
        return getNameAsString();
    }
    public OclOperation(MOperation toCompile, ModelCompiler comp)
    {
	super(toCompile,comp);
    }
}
