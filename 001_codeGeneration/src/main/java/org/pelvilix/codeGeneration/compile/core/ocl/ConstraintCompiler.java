/*
 * Compiles a UML classifier into an InvariantClassifier whose attributes, association ends and
 * operations are the OCL-aware subclasses. It then parses each constraint attached to the
 * classifier as OCL, turns it into Java code and files the result as an invariant or as a pre- or
 * postcondition. The factory methods below make the base compiler build those subclasses, which
 * compileClassifier relies on when it casts them back. The wrapper name set per classifier is
 * shared state that those subclasses read at call time to name wrapped accessors and operations.
 */
package org.pelvilix.codeGeneration.compile.core.ocl;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.pelvilix.codeGeneration.compile.CompileException;
import org.pelvilix.codeGeneration.compile.core.CompiledAssociationEnd;
import org.pelvilix.codeGeneration.compile.core.CompiledAttribute;
import org.pelvilix.codeGeneration.compile.core.CompiledClassifier;
import org.pelvilix.codeGeneration.compile.core.CompiledModelElement;
import org.pelvilix.codeGeneration.compile.core.CompiledOperation;
import org.pelvilix.codeGeneration.compile.core.DefaultModelCompiler;
import org.pelvilix.codeGeneration.compile.core.ModelCompiler;
import org.pelvilix.ocl.ArgoFacade;

import ru.novosoft.uml.foundation.core.MAssociationEnd;
import ru.novosoft.uml.foundation.core.MAttribute;
import ru.novosoft.uml.foundation.core.MClassifier;
import ru.novosoft.uml.foundation.core.MConstraint;
import ru.novosoft.uml.foundation.core.MModelElement;
import ru.novosoft.uml.foundation.core.MOperation;

import tudresden.ocl.OclTree;
import tudresden.ocl.codegen.CodeFragment;
import tudresden.ocl.codegen.JavaCodeGenerator;
import tudresden.ocl.codegen.ProceduralCodeGenerator;

public class ConstraintCompiler extends DefaultModelCompiler
{

    /**
     * Holds "_wrappedByOcl_" plus the name of the most recently compiled classifier, and stays
     * null until compileClassifier has run once.
     */
    private String wrapperName;
    public String getWrapperName() {
	return wrapperName;
    }
    protected CompiledClassifier createCompiledClassifier(MClassifier classifier, ModelCompiler comp) {
	return new InvariantClassifier(classifier,comp);
    }
    protected CompiledAttribute createCompiledAttribute(MAttribute attr, ModelCompiler comp) {
	return new OclAttribute(attr, comp);
    }
    protected CompiledAssociationEnd createCompiledAssociationEnd(MAssociationEnd ae, ModelCompiler comp, int index) {
	return new OclAssociationEnd(ae, comp, index);
    }
    protected CompiledOperation createCompiledOperation(MOperation oper, ModelCompiler comp) {
	return new OclOperation(oper, comp);
    }


    /**
     * Only classifiers are compiled; any other non-null element yields null rather than an
     * exception.
     */
    public CompiledModelElement compile(MModelElement toCompile) throws CompileException {
	if (toCompile == null)
	    throw new CompileException("model element to compile is null", null);

	CompiledClassifier compiledClassifier = null;
	if (toCompile instanceof MClassifier)
            compiledClassifier = compileClassifier((MClassifier) toCompile);
	return compiledClassifier;
    }

    /**
     * Chooses the wrapper by fragment kind: INVARIANT_KIND gives a plain CompiledConstraint, and
     * PRE_KIND or POST_KIND gives an OperationConstraint that resolves its operation against
     * context. Any other kind returns null, which the caller skips.
     */
    public CompiledConstraint createConstraint(MConstraint toCompile, MClassifier context, CodeFragment fragment, ModelCompiler comp) throws CompileException {
	if (toCompile == null)
	    throw new CompileException("constraint to compile is null", 
				       null);
	CompiledConstraint compiledConstraint = null;
	if (fragment.getKind()==CompiledConstraint.INVARIANT_KIND)
	    compiledConstraint = new CompiledConstraint(toCompile, 
						       context,fragment,comp);
	else
	    if (fragment.getKind()==CompiledConstraint.PRE_KIND
		||fragment.getKind()==CompiledConstraint.POST_KIND)
		compiledConstraint = new OperationConstraint(toCompile,
                                      context,fragment,comp);
	return compiledConstraint;
    }

    public CompiledClassifier compileClassifier(MClassifier toCompile) 
	throws CompileException {
	System.out.println("ConstraintCompiler.compile...");
	// The cast holds because createCompiledClassifier makes the base compiler return an
	// InvariantClassifier.
	InvariantClassifier invCC = (InvariantClassifier) 
	    super.compileClassifier(toCompile);
	// Set after the base compile, so wrapped names of this classifier's features are only right
	// when read after this line; a classifier named Car gives "_wrappedByOcl_Car".
	wrapperName = "_wrappedByOcl_"+invCC.getNameAsString();
	System.out.println("cls compiled. now constraints...");
        Collection constraints = toCompile.getConstraints();
        if (constraints != null) {
            Iterator iter = constraints.iterator();
	    // One generator serves all constraints of this classifier, with "this" and "result" as the
	    // names used in generated code for the context object and the operation result.
	    ProceduralCodeGenerator generator = 
		new JavaCodeGenerator("this","result");
            while (iter.hasNext()) {
                MConstraint constraint = (MConstraint) iter.next();
		if (constraint == null)
		    throw new CompileException("constraint to compile is null", 
					       constraint);
		if (constraint.getBody() == null)
		    throw new CompileException("body of constraint to compile is null",
					       constraint);
		String expression = constraint.getBody().getBody();
		OclTree tree = null;
                try {
                    // ArgoFacade gives the parser the classifier as model context; any parse
                    // exception is printed and rethrown as a CompileException carrying the
                    // expression text.
                    tree = OclTree.createTree(expression, new ArgoFacade(toCompile));
                } catch (Exception pe) {
		    System.out.println(pe);
		    pe.printStackTrace();
                    throw new CompileException(
                                               "OCL Compiler error in parsing constraint "+ expression, 
                                               constraint);
                }
                tree.assureTypes ();
                tree.applyDefaultNormalizations ();
                CodeFragment[] fragments = generator.getCode(tree);
		//check if code was generated at all
		if (fragments!=null) 
                 if (fragments.length==1) {//for now only a single Java code fragment is supported
		    // A null fragment array, or one holding more than one fragment, skips the constraint
		    // without any error.
		    CompiledConstraint compiledConstraint =  
			createConstraint(constraint,toCompile
					 ,fragments[0],this);
		    // createConstraint gives null for a kind other than invariant, pre or post.
		    if (compiledConstraint == null)
			continue;
		    // Generation runs before filing, so the lists on the classifier and its operations
		    // only receive constraints that were generated.
		    generate(compiledConstraint );
		    if (compiledConstraint.getKind()==CompiledConstraint.INVARIANT_KIND) 
		    { System.out.println("add compiled Invariant to compiled class");
		    invCC.addInvariant(compiledConstraint);
		    }
		    else if (compiledConstraint.getKind()==CompiledConstraint.PRE_KIND ) {
			// Pre- and postconditions are always listed on the classifier, even when no operation
			// below matches.
			invCC.addPreConstraint((OperationConstraint)compiledConstraint);
			//look for Operation
			Vector operations = invCC.getCompiledOperations();

			// Linear search that compares, by identity, each compiled operation's model operation
			// with the one the constraint resolved. The first match receives the constraint and
			// ends the loop. The cast to OclOperation relies on createCompiledOperation.
			int index = 0;
			boolean found = false;
			while (index < operations.size()&&!found) {
			    OclOperation current = 
				(OclOperation) operations.elementAt(index);
			    if (current.getModelElement() == 
				               ((OperationConstraint) compiledConstraint).getConstrainedOperation () ) {
				current.addPreConstraint(
                                    (OperationConstraint) compiledConstraint);
				found = true;
			    }
			    index++;
			}
		    }
		    else if (compiledConstraint.getKind()==CompiledConstraint.POST_KIND) {
			invCC.addPostConstraint ((OperationConstraint)compiledConstraint);
			//add the post constraint to the operation
			Vector operations = invCC.getCompiledOperations();

			// Same identity search as for preconditions, adding to the operation's postcondition
			// list instead.
			int index = 0;
			boolean found = false;
			while (index < operations.size()&&!found) {
			    OclOperation current = 
				(OclOperation) operations.elementAt(index);
			    if (current.getModelElement() ==
                                             ((OperationConstraint) compiledConstraint).getConstrainedOperation ())  {
				current.addPostConstraint (
                                    (OperationConstraint) compiledConstraint);
				found = true;
			    }
			    index++;
			}
			
		    }
		}
 	    }
	    
        }
	return invCC;
    }
    
    /**
     * activate is passed unchanged to the base compiler.
     */
    public ConstraintCompiler (boolean activate) {
        super (activate);
    }


    /**
     * Constructs the compiler with checks enabled.
     */
    public ConstraintCompiler() {
        this(true);
    }
    
}
