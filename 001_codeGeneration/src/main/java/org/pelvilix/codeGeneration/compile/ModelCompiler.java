package org.pelvilix.codeGeneration.compile;

import org.pelvilix.codeGeneration.compile.core.CompiledModelElement;

import ru.novosoft.uml.foundation.core.MModelElement;

/**
 * Contract for turning model elements into CompiledModelElement wrappers and generating code from
 * those; both kinds of failure carry the element concerned in the exception.
 */
public interface ModelCompiler {
    CompiledModelElement compile(MModelElement node) throws CompileException;

    void reset();

    /**
     * @return true if the compiler is enabled
     */
    public boolean isEnabled();

    /**
     * @param enabled when <code>true</code> enables the compiler,
     *                otherwise the compiler is disabled
     */
    public void setEnabled(boolean enabled);

    /**
     * Generates code for the given compiled element.
     *
     * @param cElement <code>CompiledElement</code> to be generated
     * @throws CompileElementException in case an exception is thrown
     */
    public void generate(CompiledModelElement cElement)
            throws CompileElementException;

}
