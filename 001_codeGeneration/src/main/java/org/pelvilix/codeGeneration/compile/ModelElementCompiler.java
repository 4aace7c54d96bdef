package org.pelvilix.codeGeneration.compile;

import org.pelvilix.codeGeneration.compile.core.CompiledModelElement;

import ru.novosoft.uml.foundation.core.MModelElement;

/**
 * Turns each model element into a CompiledModelElement; check reports missing essential features
 * by throwing CheckException, which is itself a CompileException.
 */
public interface ModelElementCompiler {

//  operations

  /**
   * Compiles the given aModelElement to a corresponding
   * CompiledModelElement.
   */
  public CompiledModelElement compile(MModelElement aModelElement) throws CompileException;

  /**
   * Initialization of the context.
   */
  public void init();

  /**
   * Returns whether this compiler checks all model element to be
   * compiled.
   */
  public boolean checkEnabled();

  /**
   * Sets whether this compiler checks all model element to be compiled.
   */
  public void setCheckEnabled(boolean aFlag);


  /**
   * Checks whether the essential features of the CompiledModelElement
   * anObj are defined.
   */
  public void check(CompiledModelElement anObj) throws CheckException;

}
