package org.pelvilix.codeGeneration.compile.core;

import org.pelvilix.codeGeneration.compile.CompileException;
import org.pelvilix.codeGeneration.compile.ModelElementCompiler;

import ru.novosoft.uml.foundation.core.MAssociationEnd;
import ru.novosoft.uml.foundation.core.MAttribute;
import ru.novosoft.uml.foundation.core.MClassifier;
import ru.novosoft.uml.foundation.core.MOperation;
import ru.novosoft.uml.foundation.core.MParameter;

/** Interface defining the compiler interface (in short)
 */
public interface CoreCompiler extends ModelElementCompiler 
{
    /**
     * <<method>>compileClassifier:
     * <link linkend="CompiledClassifier">compiled classifier</link>
     *
     * @param classifier:MClassifier(core)
     */
    CompiledClassifier compileClassifier(MClassifier classifier) throws CompileException ;
    
    /**
     * <<method>>compileAttribute:
     * <link linkend="CompiledAttribute">compiled Attribute</link>
     *
     * @param MAttribute(core)
     */
    CompiledAttribute compileAttribute(MAttribute attribute) throws CompileException ;    
    /**
     * <<method>>compileAssociationEnd:
     * <link linkend="CompiledAssociationEnd">compiled association end</link>
     *
     * @param MAssociationEnd(core)
     */
    CompiledAssociationEnd compileAssociationEnd(MAssociationEnd associationEnd) throws CompileException ;
    /**
     * <<method>>compileOperation:
     * <link linkend="CompiledOperation">compiled operation</link>
     *
     * @param MOperation(core)
     */
    CompiledOperation compileOperation(MOperation operation) throws CompileException;
    /**
     * <<method>>compileParameter:
     * <link linkend="CompiledParameter">compiled Parameter</link>
     *
     * @param MParameter(core)
     */
    CompiledParameter compileParameter(MParameter parameter) throws CompileException;

    /**
     * Collects the check messages for the classifier and for everything compiled under it. The
     * default implementation returns an empty string when nothing is reported, and otherwise a
     * message headed by the class name.
     */
    String checkAll(CompiledClassifier cClassifier);
    
}
