/*
 * Stand-in for the OCL toolkit's syntax tree: no full OCL. It reads one constraint of the forms
 * "context T inv: e", "context T::op(params) pre: e" and "context T::op(params): R post: e", where
 * e is a plain boolean expression (no collection operations, no @pre), and turns e into Java.
 */
package tudresden.ocl;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OclTree {

    private static final Pattern CONSTRAINT = Pattern.compile(
        "\\s*context\\s+(\\w+)(?:\\s*::\\s*(\\w+)\\s*\\([^)]*\\)(?:\\s*:\\s*\\w+)?)?\\s+(inv|pre|post)\\s*\\w*\\s*:(.*)",
        Pattern.DOTALL);

    private static final Pattern TOKEN = Pattern.compile(
        "\\s*('[^']*'|\\d+(?:\\.\\d+)?|\\w+|<>|<=|>=|[-=<>+*/().,])");

    private final String operationName;
    private final String stereotype;
    private final Vector tokens = new Vector();
    private boolean typed;
    private boolean normalized;

    private OclTree(String operationName, String stereotype) {
        this.operationName = operationName;
        this.stereotype = stereotype;
    }

    /**
     * @throws IllegalArgumentException for text that is not one such constraint, or whose context
     *         is no type of the model
     */
    public static OclTree createTree(String text, ModelFacade facade) {
        Matcher m = CONSTRAINT.matcher(text == null ? "" : text);
        if (!m.matches())
            throw new IllegalArgumentException("not an OCL constraint with context and inv, pre or post: " + text);
        if ((m.group(2) == null) != m.group(3).equals("inv"))
            throw new IllegalArgumentException("inv takes a type, pre and post an operation as context: " + text);
        if (!facade.hasType(m.group(1)))
            throw new IllegalArgumentException("unknown context type " + m.group(1));
        OclTree tree = new OclTree(m.group(2), m.group(3));
        String expression = m.group(4).trim();
        Matcher t = TOKEN.matcher(expression);
        int at = 0;
        while (at < expression.length()) {
            if (!t.find(at) || t.start() != at || expression.startsWith("->", t.end() - 1))
                throw new IllegalArgumentException("cannot read OCL expression at: " + expression.substring(at));
            tree.tokens.add(t.group(1));
            at = t.end();
        }
        if (tree.tokens.isEmpty())
            throw new IllegalArgumentException("empty OCL expression: " + text);
        return tree;
    }

    /**
     * The stand-in knows no types beyond the context; the whole expression is taken as boolean.
     */
    public void assureTypes() {
        typed = true;
    }

    /**
     * Replaces the OCL operators with Java's: and, or, not, xor, =, &lt;&gt; and string quotes.
     */
    public void applyDefaultNormalizations() {
        if (!typed)
            throw new IllegalStateException("assureTypes must run first");
        for (int i = 0; i < tokens.size(); i++) {
            String token = (String) tokens.elementAt(i);
            String java = token;
            if (token.equals("and")) java = "&&";
            else if (token.equals("or")) java = "||";
            else if (token.equals("not")) java = "!";
            else if (token.equals("xor")) java = "^";
            else if (token.equals("=")) java = "==";
            else if (token.equals("<>")) java = "!=";
            else if (token.startsWith("'")) java = "\"" + token.substring(1, token.length() - 1) + "\"";
            tokens.setElementAt(java, i);
        }
        normalized = true;
    }

    public boolean isNormalized() {
        return normalized;
    }

    /**
     * The constrained operation's name; null for an invariant.
     */
    public String getOperationName() {
        return operationName;
    }

    /**
     * "inv", "pre" or "post".
     */
    public String getStereotype() {
        return stereotype;
    }

    public Vector getTokens() {
        return tokens;
    }
}
