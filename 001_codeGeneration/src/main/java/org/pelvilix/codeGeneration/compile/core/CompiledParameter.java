package org.pelvilix.codeGeneration.compile.core;

import ru.novosoft.uml.foundation.core.MModelElement;
import ru.novosoft.uml.foundation.core.MParameter;
import ru.novosoft.uml.foundation.data_types.MParameterDirectionKind;

/**
* Parameter of classifiers compiled operations
*/
public class CompiledParameter extends CompiledModelElement {

   MParameter parameter;
   String typeName;

   public MModelElement getModelElement () {
       return parameter;
   }

   public boolean isReturnParameter () {
     // The kind is compared by identity with the RETURN constant.
     return parameter.getKind () == MParameterDirectionKind.RETURN;
   }


   public String getTypeAsString () {
     if (parameter.getType () != null && parameter.getType ().getName () != null)
        return parameter.getType ().getName ();
     else return "";
   }

  /**
  * Returns the type of this parameter according to the
  * specific implementation
  * @see readTypeName()
  */
   public String getTypeImpl () {
     return typeName;
   }


   public String getSignature () {
      // A return parameter contributes empty text. Others give "type name", for example "int
      // count".
      if (!isReturnParameter ())
        return getTypeImpl () + " " + getNameAsString ();
      else return "";
   }


   protected String checkErrors () {
     StringBuffer result = new StringBuffer ();
     result.append (super.checkErrors ());
     result.append (typeErrorMessage ());
     return result.toString ();
   }

  /**
  * Parameters have no visibility to check
  */
   protected String checkVisibility () {
     return "";
   }


   protected String typeErrorMessage () {
      String result = "";
      // Return parameters are exempt, since they may be untyped or void. A type name made only of
      // whitespace counts as an error. Each message ends in a newline so that messages can be
      // concatenated.
      if (!isReturnParameter () && (parameter.getType () == null || parameter.getType ().getName() == null ||
          parameter.getType ().getName().trim ().equals (""))
      )   result = "Illegal type or type name of parameter " + parameter + "\n";
      return result;
   }


  /**
  * @return Type name of this parameter in the implementation
  * @see getTypeImpl()
  */
   protected String readTypeName () {
     if (parameter.getType () != null &&
         parameter.getType ().getName () != null
     ) return parameter.getType ().getName ().trim ();
     else return "";
   }

  /**
  * Creates a compiled parameter from a target parameter
  */
   public CompiledParameter (MParameter targetParameter, ModelCompiler aCompiler) {
      parameter = targetParameter;
      compiler = aCompiler;
      // The type name is read and trimmed once, here. Later changes to the model type do not show
      // in getTypeImpl.
      typeName = readTypeName ();
   }


}
