/*
 * Turns UML model elements into compiled wrappers. compile picks a method by element kind, and
 * compileClassifier uses MMUtil to walk a classifier's attributes, association ends and
 * operations, compiling each through protected factory methods that a subclass can override to
 * return its own wrapper types. Unnamed, typed association ends get a per-type running index from
 * two hashtables that persist across calls until reset replaces them. describeErrors always
 * gathers the check results into text, while generate runs a check only when the enabled flag is
 * set.
 */
package org.pelvilix.codeGeneration.compile.core;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.pelvilix.codeGeneration.compile.CompileException;
import org.pelvilix.uml.MMUtil;

import ru.novosoft.uml.foundation.core.MAssociationEnd;
import ru.novosoft.uml.foundation.core.MAttribute;
import ru.novosoft.uml.foundation.core.MClassifier;
import ru.novosoft.uml.foundation.core.MModelElement;
import ru.novosoft.uml.foundation.core.MOperation;
import ru.novosoft.uml.foundation.core.MParameter;

/**
* Default and generic model compiler
*
*/
public class DefaultModelCompiler implements ModelCompiler {

  /**
  * Enable compilation errors checking
  */
  boolean enabled;

  public boolean isEnabled () {
    return enabled;
  }

  public void setEnabled (boolean b) {
    enabled = b;
  }

  /**
  * Checks the given compiled element for errors
  * when error checking is enabled
  */
  public void generate (CompiledModelElement compiledElement) {
     // The string returned by checkErrors is discarded here, so generate reports nothing by
     // itself.
     if (enabled) {
       compiledElement.checkErrors ();
     }
  }

  /**
  * Returns string describing compiled errors of classifier
  * and its related model elements.
  */
   public String describeErrors (CompiledClassifier compiledClassifier) {
   // Ignores the enabled flag. Text is gathered in a fixed order: the classifier, its attributes,
   // each association end followed by its opposite, then each operation followed by its
   // parameters.
   StringBuffer result = new StringBuffer ();
   result.append (compiledClassifier.checkErrors ());
   Vector compiledAttributes = compiledClassifier.getCompiledAttributes ();
   for (int i = 0; i < compiledAttributes.size (); i++) {
      CompiledAttribute attribute = (CompiledAttribute) compiledAttributes.elementAt (i);
      result.append (attribute.checkErrors ());
   }
   // Each end's opposite is checked too; this relies on the opposite having been attached, as
   // compileAssociationEnd does.
   Vector compiledAssociationEnds = compiledClassifier.getCompiledOppositeAssociationEnds ();
   for (int i = 0; i < compiledAssociationEnds.size (); i++) {
      CompiledAssociationEnd associationEnd = (CompiledAssociationEnd) compiledAssociationEnds.elementAt (i);
      result.append (associationEnd.checkErrors ());
      CompiledAssociationEnd oppositeEnd = associationEnd.getCompiledOppositeEnd ();
      result.append (oppositeEnd.checkErrors ());
   }
   Vector compiledOperations = compiledClassifier.getCompiledOperations ();
   for (int i = 0; i < compiledOperations.size (); i++) {
      CompiledOperation operation = (CompiledOperation) compiledOperations.elementAt (i);
      result.append (operation.checkErrors ());
      // This list holds every parameter, the return parameter included, because compileOperation
      // adds them all.
      Vector compiledParameters = operation.getCompiledParameters ();
      for (int j = 0; j < compiledParameters.size (); j++) {
         CompiledParameter parameter = (CompiledParameter) compiledParameters.elementAt (j);
         result.append (parameter.checkErrors ());
      }
   }
   String errors = result.toString ();
   // Whitespace-only output counts as no errors and yields an empty string. Otherwise the header
   // names the classifier, or falls back to the model element's toString when the name is empty.
   if (errors.trim ().equals ("")) { return "";}
   else {
      String className = "";
      if (!compiledClassifier.getNameAsString ().equals ("")) className = compiledClassifier.getNameAsString ();
      else className = compiledClassifier.getModelElement ().toString ();
      return "Error in class " + className + ":\n" + errors;
   }
  }


   /**
    * Fresh tables mean the next unnamed end of any type is numbered from 0 again; without reset,
    * numbering carries on from earlier compilations.
    */
   public void reset () {
     endIndexByType = new Hashtable ();
     oppositeEndIndexByType = new Hashtable ();
   }


   /**
    * Factory hooks: every compile method builds its wrappers only through these, so overriding one
    * changes the wrapper type everywhere.
    */
   protected CompiledClassifier createCompiledClassifier (
      MClassifier targetClassifier,
      ModelCompiler aCompiler
   ) {
      return new CompiledClassifier (targetClassifier, aCompiler);
   }

   protected CompiledAttribute createCompiledAttribute (
      MAttribute targetAttribute,
      ModelCompiler aCompiler
   ) {
      return new CompiledAttribute (targetAttribute, aCompiler);
   }


   protected CompiledAssociationEnd createCompiledAssociationEnd (
      MAssociationEnd targetAssociationEnd,
      ModelCompiler aCompiler,
      int index
   ) {

      return new CompiledAssociationEnd (targetAssociationEnd, aCompiler, index);
   }


   protected CompiledOperation createCompiledOperation (
      MOperation targetOperation,
      ModelCompiler aCompiler
   ) {
      return new CompiledOperation (targetOperation, aCompiler);
   }


   protected CompiledParameter createCompiledParameter (
      MParameter targetParameter,
      ModelCompiler aCompiler
   ) {
      return new CompiledParameter (targetParameter, aCompiler);
   }


   /// Generic compilation method

   public CompiledModelElement compile (MModelElement element) throws CompileException {
      // A null element is rejected, but an element of any other unhandled kind yields null rather
      // than an exception.
      if (element == null) throw new CompileException ("model element to compile is null", element);
      CompiledModelElement result = null;
      if (element instanceof MClassifier)
         result = compileClassifier ((MClassifier) element);
      else  if (element instanceof MAttribute)
         result = compileAttribute ((MAttribute) element);
      else if (element instanceof MOperation)
         result = compileOperation ((MOperation) element);
      else if (element instanceof MAssociationEnd)
         result = compileAssociationEnd ((MAssociationEnd) element);
      else if (element instanceof MParameter)
         result = compileParameter ((MParameter) element);
      return result;
   }


   public CompiledClassifier compileClassifier (MClassifier classifier) throws CompileException {
      if (classifier == null) throw new CompileException ("classifier to compile is null", classifier);
      CompiledClassifier compiledClassifier = createCompiledClassifier (classifier, this);
      // A null collection is skipped, but a single null entry aborts the whole classifier with a
      // CompileException.
      Collection attributes = MMUtil.SINGLETON.getAttributes(classifier);
      if (attributes != null) for (Iterator i = attributes.iterator(); i.hasNext(); ) {
        MAttribute attr = (MAttribute) i.next();
        if (attr == null) throw new CompileException ("attribute of classifier " + classifier + "  to compile is null", classifier);
        compiledClassifier.addAttribute (compileAttribute (attr));
      }
      Collection associateEnds = MMUtil.SINGLETON.getAssociateEnds(classifier);
      if (associateEnds != null) for (Iterator i = associateEnds.iterator(); i.hasNext(); ) {
        MAssociationEnd end = (MAssociationEnd) i.next();
        if (end == null) throw new CompileException ("opposite association end of classifier " + classifier + "  to compile is null", classifier);
        compiledClassifier.addAssociationEnd (compileAssociationEnd (end));
      }
      Collection operations = MMUtil.SINGLETON.getOperations(classifier);
      if (operations != null) for (Iterator i = operations.iterator(); i.hasNext(); ) {
        MOperation operation = (MOperation) i.next();
        if (operation == null) throw new CompileException ("operation of classifier " + classifier + "  to compile is null", classifier);
        compiledClassifier.addOperation (compileOperation (operation));
      }
      return compiledClassifier;
   }

   public CompiledAttribute compileAttribute (MAttribute a) throws CompileException {
      if (a == null) throw new CompileException ("attribute to compile is null", a);
      return createCompiledAttribute (a, this);
   }


   public CompiledAssociationEnd compileAssociationEnd (MAssociationEnd ae) throws CompileException {
      if (ae == null) throw new CompileException ("associationEnd to compile is null", ae);
      // The near end's index is drawn before the opposite end's, and each call advances the
      // counters, so compiling the same end twice gives it a new index.
      CompiledAssociationEnd result = createCompiledAssociationEnd (
         ae, this, nextEndIndex (ae)
      );
      MAssociationEnd oa = ae.getOppositeEnd ();
      // When there is no opposite end, the exception comes after the near end's counter has
      // already been advanced.
      if (oa == null) throw new CompileException ("association end to compile is null", oa);
      result.setOppositeEnd (createCompiledAssociationEnd (oa, this, nextOppositeEndIndex (ae, oa)));
      return result;
   }

   /**
    * Named or untyped ends always get 0 and leave the table untouched. For unnamed ends of type T,
    * the first call stores and returns 0, the second returns 1, the third 2. A named end of T
    * therefore shares index 0 with the first unnamed one.
    */
   public int nextEndIndex (MAssociationEnd ae) {
      int result = 0;
      if ((ae.getName () == null || ae.getName ().trim ().equals ("")) && ae.getType () != null) {
        Integer nextIndex = (Integer) endIndexByType.get (ae.getType ());
        if (nextIndex == null) {
          endIndexByType.put (ae.getType (), new Integer (0));
          result = 0;
        }
        else {
          endIndexByType.remove (ae.getType ());
          result = nextIndex.intValue () + 1;
          endIndexByType.put (ae.getType (), new Integer (result));
        }
      }
      return result;
   }

   public int nextOppositeEndIndex (MAssociationEnd ae, MAssociationEnd oae) {
      // Returns 0 without touching the table when the opposite end is named, or when either end
      // has no type; otherwise it counts 0, 1, 2 like nextEndIndex.
      int result = 0;
      if ((oae.getName () == null || oae.getName ().trim ().equals ("")) && oae.getType () != null && ae.getType () != null) {
        // The naming test looks at the opposite end, but the counter is keyed by the near end's
        // type. So opposite ends are numbered per type of the end they belong to, and only when
        // that end has a type.
        Integer nextIndex = (Integer) oppositeEndIndexByType.get (ae.getType ());
        if (nextIndex == null) {
          oppositeEndIndexByType.put (ae.getType (), new Integer (0));
          result = 0;
        }
        else {
          oppositeEndIndexByType.remove (ae.getType ());
          result = nextIndex.intValue () + 1;
          oppositeEndIndexByType.put (ae.getType (), new Integer (result));
        }
      }
      return result;
   }

   /**
    * Every parameter goes into the list in model order. If several have the RETURN kind, the last
    * one becomes the return parameter; if none has it, the return parameter stays null.
    */
   public CompiledOperation compileOperation (MOperation operation) throws CompileException {
        if (operation == null) throw new CompileException ("operation to compile is null", operation);
	CompiledOperation result = createCompiledOperation (operation, this);
	Collection params = operation.getParameters ();
	for (Iterator i = params.iterator(); i.hasNext(); ) {
          MParameter p = (MParameter) i.next();
          if (p == null) throw new CompileException ("parameter of operation " + operation + "  to compile is null", operation);
          CompiledParameter cp = compileParameter (p);
          if (cp.isReturnParameter ()) result.setCompiledReturnParameter (cp);
          result.addCompiledParameter (cp);
        }
        return result;
   }

   public CompiledParameter compileParameter (MParameter p) throws CompileException {
        if (p == null) throw new CompileException ("parameter to compile is null", p);
        return createCompiledParameter (p, this);
   }


  /**
   * Maps each end type to the last index handed out for it. Both tables are created here, created
   * again in the constructor and replaced by reset.
   */
  Hashtable endIndexByType = new Hashtable ();
  Hashtable oppositeEndIndexByType = new Hashtable ();



  /**
  * Constructs compiler using caller's preference
  * for performing checks on target model during compilation
  * @param activate True if the compiler must perform checks on target model
  */
  public DefaultModelCompiler (boolean activate) {
     // The flag only affects generate; describeErrors checks regardless.
     enabled = activate;
     endIndexByType = new Hashtable ();
     oppositeEndIndexByType = new Hashtable ();
  }

  /**
  * Constructs model compiler with checks disabled
  * @see DefaultModelCompiler(boolean)
  */
  public DefaultModelCompiler () { this (false); }

}
