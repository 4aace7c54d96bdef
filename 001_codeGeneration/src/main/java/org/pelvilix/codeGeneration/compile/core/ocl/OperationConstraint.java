/*
 * Pre- or postcondition bound to one operation of its context classifier. The constructor resolves
 * that operation once, by matching the operation name recorded in the code fragment against the
 * classifier's operations. ConstraintCompiler later compares the stored operation by identity with
 * compiled operations to attach the constraint.
 */
package org.pelvilix.codeGeneration.compile.core.ocl;

import java.util.Collection;
import java.util.Iterator;

import org.pelvilix.codeGeneration.compile.core.ModelCompiler;
import org.pelvilix.uml.MMUtil;

import ru.novosoft.uml.foundation.core.MClassifier;
import ru.novosoft.uml.foundation.core.MConstraint;
import ru.novosoft.uml.foundation.core.MModelElement;
import ru.novosoft.uml.foundation.core.MOperation;

import tudresden.ocl.codegen.CodeFragment;

public class OperationConstraint extends CompiledConstraint {
  MOperation operation;
  public MOperation getConstrainedOperation() {
    return operation;
  }
  /**
   * Name as written in the fragment, available even when no operation was resolved.
   */
  public String getConstrainedOperationName() {
    return fragment.getConstrainedOperation();
  }


  /**
   * Trimmed name of the resolved operation, or "" when none was found or it has no name.
   */
  public String getOperationName() {
    if (operation == null ||
        operation.getName() == null )
      return "";
    return operation.getName().trim();
  }
  /**
   * Compares the trimmed own name with the untrimmed name of oper; an unresolved operation never
   * matches.
   */
  public boolean matchesOperation(MOperation oper) {
    String name = getOperationName();
    if (name == null ||
        name == "" ||
        oper == null ||
        oper.getName() == null )
      return false;
    return name.equals(oper.getName());
  }
  /**
   * Walks the classifier's operations and stops at the first one whose name equals the fragment's
   * constrained-operation name. Unnamed entries are passed over; with no match the result is
   * null.
   */
  protected MOperation findConstrainedOperation(MClassifier cls) {
    MOperation oper = null;
    Collection operCol = MMUtil.SINGLETON.getOperations(cls);
    if (operCol != null) {
      Iterator iter = operCol.iterator();
      boolean found = false;
      while (iter.hasNext() && !found) {
        oper = (MOperation) iter.next();
        String constrOp = 
          fragment.getConstrainedOperation();
        if (constrOp == null ||
            constrOp == "" ||
            oper == null ||
            oper.getName() == null)
          continue;
        found = constrOp.equals(oper.getName());
      }
      // After the loop oper still holds the last element visited, so it is cleared when no name
      // matched.
      if (!found)
        oper = null;
    }
    return oper;
  }
  public OperationConstraint(MConstraint toCompile, MModelElement context, 
                             CodeFragment fragment, ModelCompiler comp) {
    super(toCompile,context,fragment,comp);
    // A context that is not a classifier leaves operation null.
    if (context instanceof MClassifier) 
      this.operation = 
        findConstrainedOperation((MClassifier)context);
  }
}
