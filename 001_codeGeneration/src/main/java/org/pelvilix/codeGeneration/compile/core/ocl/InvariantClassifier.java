/*
 * Compiled form of a classifier that also collects its OCL constraints.
 * ConstraintCompiler.compileClassifier appends each generated invariant, precondition and
 * postcondition in the order the classifier's constraints are iterated, and the getters hand out
 * the live vectors. The two name methods supply fixed method names used by generated checking and
 * notification code.
 */
package org.pelvilix.codeGeneration.compile.core.ocl;

import java.util.Vector;

import org.pelvilix.codeGeneration.compile.core.CompiledClassifier;
import org.pelvilix.codeGeneration.compile.core.ModelCompiler;

import ru.novosoft.uml.foundation.core.MClassifier;

public class InvariantClassifier extends CompiledClassifier {
  Vector preConstraints = new Vector();
  Vector postConstraints = new Vector();
  Vector invariants = new Vector();
  
  public void addPreConstraint(OperationConstraint op) {
    preConstraints.addElement(op);
  }
  public Vector getPreConstraints() {
    return preConstraints;
  }
  public void addPostConstraint(OperationConstraint op) {
    postConstraints.addElement(op);
  }
  public Vector getPostConstraints() {
    return postConstraints;
  }
  public void addInvariant(CompiledConstraint compiledConstraint) {
    invariants.addElement(compiledConstraint);
  }
  public Vector getInvariants() {
    return invariants;
  }
  public String getCheckMethodName() {
    return "checkForChangedFeatures";
  }
  public String getNotifyMethodName() {
    return "tudresden.ocl.injection.lib.Invariant.notifyObservingInvariants";
  }
  public InvariantClassifier(MClassifier toCompile, ModelCompiler comp) {
    super(toCompile, comp);
  }
}
