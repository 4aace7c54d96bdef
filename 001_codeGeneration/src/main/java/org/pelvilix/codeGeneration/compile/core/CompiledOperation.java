package org.pelvilix.codeGeneration.compile.core;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import ru.novosoft.uml.foundation.core.MMethod;
import ru.novosoft.uml.foundation.core.MModelElement;
import ru.novosoft.uml.foundation.core.MOperation;

/**
* Operation of target model in compiled form
*/
public class CompiledOperation extends CompiledFeature {
   MOperation operation;

   Vector methodBody;


  /**
  * Constructs this compiled operation from its target element
  */
   public CompiledOperation (MOperation targetOperation, ModelCompiler aCompiler) {
      operation = targetOperation;
      compiler = aCompiler;


  // Abstract operations keep methodBody null, so getMethodBody returns null for them rather than
  // an empty Vector.
  if (!operation.isAbstract ())
    methodBody = parseMethodBody ();
   }

  /**
  * Default value to be returned by target operation
  * in various cases if the signature specify a return type.
  */
   public Hashtable getJavaDefaultReturnValues () {
      // A new table is built on every call. It maps Java primitive type names to source literals.
      // A name not listed here, such as "String", gets null from get.
      Hashtable result = new Hashtable ();
      result.put ("int", "0");
      result.put ("char", "'\\0'");
      result.put ("short", "0");
      result.put ("boolean", "false");
      result.put ("byte", "0");
      result.put ("long", "0");
      result.put ("float", "0.0");
      result.put ("double", "0.0");
      return result;
   }


   public MModelElement getModelElement () {
       return operation;
   }


   public boolean isAbstract () {
      return operation.isAbstract ();
   }


   public String getAbstractAsString () {
      if (isAbstract ()) return "abstract ";
      else return "";
   }

   public boolean isLeaf () {
      return operation.isLeaf ();
   }


   public String getLeafAsString () {
      if (isLeaf ()) return "final ";
      else return "";
   }



   /**
    * Holds every compiled parameter in model order, including the return parameter, which
    * returnParameter also refers to.
    */
   Vector compiledParameters = new Vector ();

   CompiledParameter returnParameter;

   public Vector getCompiledParameters () {
     return compiledParameters;
   }


   public Vector getCompiledInOutParameters () {
    // Removal happens on a copy, so compiledParameters still holds the return parameter
    // afterwards.
    Vector result = new Vector (compiledParameters);
    result.remove (returnParameter);
    return result;
   }


  /**
  * Returns the return parameter of this operation
  * @see getReturnParameterSignature
  */
   public CompiledParameter getReturnParameter () {
     return returnParameter;
   }

   public String getReturnParameterSignature () {
     return returnParameter.getSignature ();
   }

   public String getParametersSignature () {
      // Joins with ", " and adds no separator after the last one. For example, int a and String b
      // give "int a, String b".
      Vector inOutParameters = getCompiledInOutParameters ();
      String result = "";
      for (int i = 0; i < inOutParameters.size (); i++) {
         CompiledParameter parameter = (CompiledParameter) inOutParameters.elementAt (i);
         result += parameter.getSignature ();
         if (i < inOutParameters.size () - 1) result += ", ";
      }
      return result;
   }

   public String getParameterNames () {
     Vector inOutParameters = getCompiledInOutParameters ();
      String result = "";
      for (int i = 0; i < inOutParameters.size (); i++) {
         CompiledParameter parameter = (CompiledParameter) inOutParameters.elementAt (i);
         result += parameter.getNameAsString ();
         if (i < inOutParameters.size () - 1) result += ", ";
      }
      return result;
   }


   public Vector getMethodBody () {
     return methodBody;
   }

  /**
  * Returns default return value string specified for Java type
  * of this operation return parameter or
  * 'null' if given parameter's type does not represent any of the
  * predifined Java types and its not a void parameter
  */
   public String getDefaultReturnValue () {
      // Gives "" for void or untyped returns, and "null" for types not in the table. For example,
      // "int" gives "0" and "Foo" gives "null".
      String result = "";
      if (hasReturnType ()) {
          String returnTypeName = getReturnParameter ().getTypeImpl ();
          result = (String) getJavaDefaultReturnValues ().get (returnTypeName);
          if (result == null) result = "null";
      }
      return result;
   }

  /**
  * Checks whether or not this operation is a constructor.
  * A method is considered as a constructor if its
  * return parameter has no type and its name is the same of
  * its owner
  */
   public boolean isConstructor () {
      CompiledParameter returnParameter = getReturnParameter ();
      // An operation without an owner, or whose owner has no name, is never treated as a
      // constructor.
      MModelElement owner = operation.getOwner ();
      if (owner != null && owner.getName () != null &&
          returnParameter != null && returnParameter.getTypeImpl () == "" &&
          getNameAsString ().equals (owner.getName ()))
        return true;
      else return false;
   }

  /**
  * Returns true if content of this operation's
  * return parameter type name is not
  * equals to 'void' or not empty
  */
   public boolean hasReturnType () {
      // Requires the return parameter to have been set. A blank type name or exactly "void" means
      // no return type.
      CompiledParameter returnParameter = getReturnParameter ();
      if (returnParameter.getTypeImpl ().trim ().equals ("") ||
          returnParameter.getTypeImpl ().equals ("void") )
        return false;
      else return true;
   }


   public void addCompiledParameter (CompiledParameter compiledParameter) {
     compiledParameters.add (compiledParameter);
   }


   public void setCompiledReturnParameter (CompiledParameter compiledParameter) {
      returnParameter = compiledParameter;
   }


   public CompiledParameter getCompiledReturnParameter () {
     return returnParameter;
   }

  /**
  * Collects all lines of an operation's body and stores them in a Vector
  */
   protected Vector parseMethodBody () {
      // Never returns null. With no method or no body text, the result is an empty Vector.
      Vector contents = new Vector ();
      MMethod method = null;
      Collection methods = operation.getMethods ();
      if (methods != null) {
         Iterator it = methods.iterator();
         // Only the first method of the operation is read. Any further methods are ignored.
         if (it.hasNext ()) method = (MMethod) it.next ();
      }
      if (method != null && method.getBody () != null &&
          method.getBody ().getBody () != null) {
        String theBody = method.getBody ().getBody ();
	// Both \n and \r are delimiters, and runs of them produce no empty tokens. So CRLF counts as
	// one break and blank lines are dropped.
	StringTokenizer st = new StringTokenizer (theBody, "\n\r");
	while (st.hasMoreElements ()) {
	  contents.add (st.nextToken ());
	}
      }
      return contents;
   }




}
