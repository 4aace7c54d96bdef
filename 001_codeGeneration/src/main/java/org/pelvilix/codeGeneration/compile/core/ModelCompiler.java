/*
 * Declares one compile method per model element kind plus describeErrors, extending the general
 * compiler interface of the parent package. Each compile method reports failure through
 * CompileException; describeErrors returns text and throws none.
 */
package org.pelvilix.codeGeneration.compile.core;

import org.pelvilix.codeGeneration.compile.CompileException;

import ru.novosoft.uml.foundation.core.MAssociationEnd;
import ru.novosoft.uml.foundation.core.MAttribute;
import ru.novosoft.uml.foundation.core.MClassifier;
import ru.novosoft.uml.foundation.core.MOperation;
import ru.novosoft.uml.foundation.core.MParameter;

/**
* Compiles model elements into their compiled forms.
*/
public interface ModelCompiler extends org.pelvilix.codeGeneration.compile.ModelCompiler {

   CompiledClassifier compileClassifier (MClassifier model) throws CompileException;

   CompiledAttribute compileAttribute (MAttribute target) throws CompileException;

   CompiledAssociationEnd compileAssociationEnd (MAssociationEnd aEnd) throws CompileException;

   CompiledOperation compileOperation (MOperation target) throws CompileException;

   CompiledParameter compileParameter (MParameter target) throws CompileException;

   /**
    * In DefaultModelCompiler an empty string means no errors were found.
    */
   String describeErrors (CompiledClassifier compiledClassifier);

}
