/*
 * Exception for a failed model check; hands its message and model element to CompileException.
 */
package org.pelvilix.codeGeneration.compile;

import ru.novosoft.uml.foundation.core.MModelElement;

public class CheckException extends CompileException {

//  constructors

  public CheckException(String aMsg, MModelElement anElement){
    super(aMsg,anElement);
  }

}
