/*
 * Stand-in for the OCL toolkit's piece of generated code for one constraint.
 */
package tudresden.ocl.codegen;

public class CodeFragment {

    public static final int PRE = 7;
    public static final int POST = 21;
    public static final int INVARIANT = 177;

    private final int kind;
    private final String code;
    private final String resultVariable;
    private final String constrainedOperation;

    public CodeFragment(int kind, String code, String resultVariable, String constrainedOperation) {
        this.kind = kind;
        this.code = code;
        this.resultVariable = resultVariable;
        this.constrainedOperation = constrainedOperation;
    }

    public int getKind() {
        return kind;
    }

    /**
     * Statements that leave the constraint's value in the result variable.
     */
    public String getCode() {
        return code;
    }

    public String getResultVariable() {
        return resultVariable;
    }

    /**
     * Name of the operation a pre or post condition belongs to; null for an invariant.
     */
    public String getConstrainedOperation() {
        return constrainedOperation;
    }
}
