/*
 * Stand-in for the OCL toolkit's code generator base: one code fragment per constraint tree.
 */
package tudresden.ocl.codegen;

import tudresden.ocl.OclTree;

public abstract class ProceduralCodeGenerator {

    public abstract CodeFragment[] getCode(OclTree tree);
}
