/*
 * Stand-in for the OCL toolkit's Java code generator: assigns the normalized expression to a
 * boolean variable, with self and result renamed to the names the caller gives.
 */
package tudresden.ocl.codegen;

import java.util.Iterator;

import tudresden.ocl.OclTree;

public class JavaCodeGenerator extends ProceduralCodeGenerator {

    private final String selfName;
    private final String resultName;
    private int count = 0;

    public JavaCodeGenerator(String selfName, String resultName) {
        this.selfName = selfName;
        this.resultName = resultName;
    }

    /**
     * Each fragment gets its own variable, so the fragments of one generator can share a method.
     */
    public CodeFragment[] getCode(OclTree tree) {
        if (!tree.isNormalized())
            throw new IllegalStateException("the tree must be typed and normalized first");
        StringBuffer expression = new StringBuffer();
        for (Iterator i = tree.getTokens().iterator(); i.hasNext(); ) {
            String token = (String) i.next();
            if (token.equals("self")) token = selfName;
            else if (token.equals("result")) token = resultName;
            if (expression.length() > 0 && !token.equals(".") && !expression.toString().endsWith("."))
                expression.append(' ');
            expression.append(token);
        }
        String variable = "oclResult" + count++;
        int kind = tree.getStereotype().equals("inv") ? CodeFragment.INVARIANT
            : tree.getStereotype().equals("pre") ? CodeFragment.PRE : CodeFragment.POST;
        return new CodeFragment[] {
            new CodeFragment(kind, "boolean " + variable + " = (" + expression + ");", variable,
                             tree.getOperationName())};
    }
}
