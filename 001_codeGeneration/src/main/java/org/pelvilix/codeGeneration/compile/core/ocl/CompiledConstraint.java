/*
 * Holds one OCL constraint from a UML model, the Java code fragment generated for it and the model
 * element that serves as its context. Accessors that read the fragment or the constraint body fall
 * back to an empty string, an empty vector or -1 when either is absent, so callers need no null
 * checks. ConstraintCompiler builds instances in createConstraint and then hands them to generate.
 */
package org.pelvilix.codeGeneration.compile.core.ocl;

import java.util.StringTokenizer;
import java.util.Vector;

import org.pelvilix.codeGeneration.compile.core.CompiledModelElement;
import org.pelvilix.codeGeneration.compile.core.ModelCompiler;

import ru.novosoft.uml.foundation.core.MConstraint;
import ru.novosoft.uml.foundation.core.MModelElement;

import tudresden.ocl.codegen.CodeFragment;

public class CompiledConstraint extends CompiledModelElement {
    
    public final static int PRE_KIND  = 0x00000007;

    public final static int POST_KIND = 0x00000015;

    public final static int INVARIANT_KIND    = 0x000000B1;

    public final static int OTHER_KIND  = 0x0000092A;

    CodeFragment fragment;
    MConstraint constraint;
    MModelElement element;
    /**
     * Returns the constraint itself, not its context; the context comes from getElement.
     */
    public MModelElement getModelElement() {
	return constraint;
    }
    /**
     * Gives -1 when no fragment is held, a value distinct from all four kind constants declared
     * above.
     */
    public int getKind() {
	if (fragment!=null) return fragment.getKind();
	return -1;
    }
    public MModelElement getElement() {
	return element;
    }
    public CodeFragment getFragment() {
	return fragment;
    }
    public String getResultVariable() {
	if (fragment==null || fragment.getResultVariable()==null)
	    return "";
	return fragment.getResultVariable();
    }
    public String getCode() {
	if (fragment==null || fragment.getCode()==null)
	    return "";
	return fragment.getCode();
    }
    public Vector getCodeLines() {
	if (fragment==null || fragment.getCode()==null)
	    return new Vector();
	return splitLines(fragment.getCode());
    }
    /**
     * StringTokenizer treats \n and \r each as a delimiter and skips empty tokens, so "a\r\n\r\nb"
     * yields just ["a", "b"] and blank lines are lost.
     */
    public Vector splitLines(String s) {
	StringTokenizer tokens = new StringTokenizer(s,"\n\r");
	Vector result = new Vector();
	while (tokens.hasMoreElements())
	    result.add  (tokens.nextToken());
	return result;
    }
  public String getConstraintBody(){
     if(constraint==null   ||
        constraint.getBody()==null ||
        constraint.getBody().getBody()==null)
         return "";
     return constraint.getBody().getBody();
  }
  /**
   * Only the name check of the base class adds to the error text.
   */
  protected String checkErrors(){
      StringBuffer result = new StringBuffer();
      result.append(checkName());
      return result.toString();
  }

  public String getInvariantObjectName()
  {
    return "zzzCheckOclInvariantObject812374_";
  }
  public String getInvariantMethodName()
  {
    return "zzzCheckOclInvariantMethod812374_";
  }
  /**
   * The compiler argument is stored in the inherited compiler field.
   */
  public CompiledConstraint(MConstraint toCompile, MModelElement context, 
      CodeFragment fragment, ModelCompiler comp) {
      constraint = toCompile;
      this.fragment = fragment;
      compiler = comp;
      element = context;
    }

}
