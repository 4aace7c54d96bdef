/*
 * Static and instance helpers that turn UML model elements into identifier-safe strings and line
 * vectors for code generation. The name helpers replace spaces, colons and hyphens with
 * underscores. The operation helpers build signatures of the form "name(Type a, Type b)" from the
 * parameter list, with the return parameter (found through MMUtil) removed. The body helpers split
 * a method body, taken from the first method of an operation or from a file, into lines. Only the
 * name helpers and collectionToVector are static, so the other methods need an instance.
 */
package org.pelvilix.codeGeneration.util;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import org.pelvilix.uml.MMUtil;

import ru.novosoft.uml.behavior.state_machines.MFinalState;
import ru.novosoft.uml.behavior.state_machines.MStateVertex;
import ru.novosoft.uml.foundation.core.MAssociation;
import ru.novosoft.uml.foundation.core.MAssociationEnd;
import ru.novosoft.uml.foundation.core.MClassifier;
import ru.novosoft.uml.foundation.core.MMethod;
import ru.novosoft.uml.foundation.core.MModelElement;
import ru.novosoft.uml.foundation.core.MOperation;
import ru.novosoft.uml.foundation.core.MParameter;
import ru.novosoft.uml.foundation.data_types.MMultiplicity;

public class Util {


  /**
   * Returns null for a null vertex and returns a null or empty name unchanged; otherwise it
   * capitalizes the first character and then cleans the name, so "idle state" becomes
   * "Idle_state".
   */
  public static String getUpperCaseBeginStateName(MStateVertex st) {
    if (st == null)
      return null;
    String stateName =
		  st.getName();
    if (stateName == null || stateName.equals(""))
      return stateName;

    stateName = stateName.substring(0, 1).toUpperCase() +
		stateName.substring(1, stateName.length());
    stateName = removeIllegalChars(stateName);
    return stateName;
  }

  public static String createName(MModelElement me) {
    String name = me.toString();
    if (me instanceof MFinalState)
      name = "Final" + name;
    name = removeIllegalChars(name);
    return name;
  }

  /**
   * Returns "" for a null element or a null UUID; otherwise it keeps only the last five UUID
   * characters, cleaned, so an id ending in "ab-cd" yields "ab_cd".
   */
  public static String createUniqueName(MModelElement me) {
    String name = "";
    if (me == null)
      return name;

    String id = me.getUUID();
    if (id == null)
      return name;
    else
      name = removeIllegalChars(id.substring(id.length() - 5, id.length()));

    return name;
  }

  /**
   * Only space, colon and hyphen are replaced, and dots and other characters pass through, so "a:b
   * c-d" becomes "a_b_c_d".
   */
  public static String removeIllegalChars(String from) {
    return from.replace(' ', '_').replace(':', '_').replace('-', '_');
  }

  /**
   * The end is a container when its upper bound is unlimited or above one: 0..1 and 1..1 give
   * false, while 0..* and 1..5 give true.
   */
  public boolean hasContainerType(MAssociationEnd end) {
    MMultiplicity m = end.getMultiplicity();
    // an upper bound of -1 means unlimited
    if (m.getUpper() == MMultiplicity.N) {
      return true;
    }
    if (m.getUpper() > 1) {
      return true;
    }
    return false;
  }

  public boolean isPrimitiveJavaType(String type) {
    return (type.equals("int") || type.equals("float") ||
	    type.equals("boolean") || type.equals("double") ||
	    type.equals("byte") || type.equals("long") ||
	    type.equals("short"));
  }

  /**
   * Returns "" for any name that is not one of these seven primitives, including "char" and class
   * names.
   */
  public String getObjectType(String type) {
    String result = "";
    if (type.equals("int"))
      result = "Integer";
    else if (type.equals("float"))
      result = "Float";
    else if (type.equals("boolean"))
      result = "Boolean";
    else if (type.equals("double"))
      result = "Double";
    else if (type.equals("byte"))
      result = "Byte";
    else if (type.equals("long"))
      result = "Long";
    else if (type.equals("short"))
      result = "Short";
    return result;
  }

  // assumes java style: "int gubbe"
  public String getParamName(String param) {
    param = param.trim();
    // When there is no space, lastIndexOf gives -1 and the whole trimmed string is returned;
    // "final int x" gives "x".
    return param.substring(param.lastIndexOf(" ")+1);
  }

  public String getParamType(String param) {
    param = param.trim();
    // Everything before the first space is returned, so "int x" gives "int" but "final int x"
    // gives "final".
    return param.substring(0, param.indexOf(" "));
  }

  /**
   * Every type other than boolean, object types included, gets "0".
   */
  public String getDefaultValue(String type) {
    String result = "0";
    if (type.equals("boolean")) {
      result = "false";
    }
    return result;
  }

  /**
   * The signature must match character for character the "name(Type a, Type b)" form that
   * getParameterString builds, including the ", " separators.
   */
  public boolean hasImplementation(String signature, Vector operations) {
    for (int i=0; i<operations.size(); i++) {
      MOperation op = (MOperation) operations.elementAt(i);
      String opSignature = op.getName() + "(" +
			   getParameterString(op) + ")";
			   if (signature.equals(opSignature))
	return true;
    }
    return false;
  }

  public String getReturnParameterString(MOperation op) {
    String str = "";
    MParameter param = MMUtil.SINGLETON.getReturnParameter(op);
    if (param != null) {
      MClassifier type = param.getType();
      str = type.getName();
    }
    return str;
  }

  /**
   * Each parameter that is not the return parameter contributes "TypeName paramName", joined by ",
   * ", so add(int a, int b) yields "int a, int b".
   */
  public String getParameterString(MOperation op) {
    String str = "";
    Vector params = getParameters(op);
    for (int i=0; i<params.size(); i++) {
      MParameter param = (MParameter)params.elementAt(i);
      MClassifier type = param.getType();
      str = str + type.getName() + " " +
	    param.getName();
      if (i + 1 < params.size())
	str = str + ", ";
    }
    return str;
  }

  /**
   * Unnamed ends fall back to the lower-cased type name plus the map's suffix for that end, if
   * any. For type "Order" with map value "2", the result is "order2", which keeps several unnamed
   * ends to one type apart.
   */
  public String getAssocName(MAssociationEnd end, Hashtable map) {
    String assocName = end.getName();
    if (assocName == null || assocName.equals("")) {
      if (map.get(end) == null)
	assocName = end.getType().getName()
					       .toLowerCase();
      else {
	String num = (String)map.get(end);
	assocName = end.getType().getName()
					       .toLowerCase() + num;
      }
    }
    return assocName;
  }

  public String getUpperCaseBeginAssocName(MAssociationEnd end,
					   Hashtable map) {
    String assocName = getAssocName(end, map);
    assocName = assocName.substring(0, 1).toUpperCase() +
		assocName.substring(1, assocName.length());
    return assocName;
  }

  public String packageWithDotsReplaced(String packageName) {
    return packageName.replace('.', '_');
  }

  /**
   * A null input gives "". Otherwise the string is trimmed and inner spaces become underscores, so
   * "  my name " gives "my_name".
   */
  public String trim(String str) {
    String newStr = "";
    if (str != null) {
      newStr = str.trim();
    }
    return newStr.replace(' ', '_');
  }

  public Vector stringToVector(String str) {
    // Both \n and \r are delimiters and empty tokens are skipped, so blank lines vanish and "\r\n"
    // counts as one break, unlike convertMethodBodyToVector.
    StringTokenizer st = new StringTokenizer(str, "\n\r");
    Vector v = new Vector();
    while (st.hasMoreElements()) {
      v.add(st.nextToken());
    }
    return v;
  }

  public static Vector collectionToVector(Collection col) {
    Vector ret = new Vector();
    if (col == null) {
      return ret;
    }
    Iterator itr = col.iterator();
    while (itr.hasNext()) {
      ret.add(itr.next());
    }
    return ret;
  }

  public Vector convertMethodBodyFileToVector(String path) {
    Vector ret = new Vector();
    File f = null;
    try {
      f = new File(path);
      FileReader in = new FileReader(f);
      BufferedReader buf = new BufferedReader(in);
      try {
	// Reading one character past mark(1) tests for end of file, and reset steps back so that
	// readLine still sees the whole line.
	buf.mark(1);
	int i = buf.read();
	while (i != -1) {
	  buf.reset();
	  ret.add(buf.readLine());
	  buf.mark(1);
	  i = buf.read();
	}
      }
      catch (EOFException eofe) {
      }
      catch (IOException ioe) {
	ioe.printStackTrace();
      }
      buf.close();
    }
    catch (IOException ioe) {
      // A missing or unreadable file only prints a stack trace, so the caller gets whatever lines
      // were read, possibly none.
      ioe.printStackTrace();
    }
    return ret;
  }

  public Vector convertMethodBodyToVector(MOperation op) {
    MMethod method = getMethod(op);
    Vector ret = new Vector();
    if (method == null || method.getBody() == null ||
	method.getBody().getBody() == null)
      return ret;
    String body = method.getBody().getBody();
    int begin = 0;
    int end = 0;
    // Only "\n" splits, and empty lines are kept: "a\n\nb" gives ["a", "", "b"], while "a\n" gives
    // ["a"] because text after the last newline is added only when it is non-empty.
    int index = body.indexOf("\n", begin);
    while (index != -1) {
      end = index;
      ret.add(body.substring(begin, end));
      begin = end + 1;
      index = body.indexOf("\n", begin);
    }
    int length = body.length();
    if (begin < length) {
      ret.add(body.substring(begin, length));
    }
    return ret;
  }

  public MClassifier getReturnParameterType(MOperation op) {
    MParameter param = MMUtil.SINGLETON.getReturnParameter(op);
    if (param != null) {
      return param.getType();
    }
    return null;
  }

  public Vector getParameters(MOperation op) {
    MParameter param = MMUtil.SINGLETON.getReturnParameter(op);
    // The parameters are copied into a new Vector, so removing the return parameter leaves the
    // operation's own list untouched.
    Vector params = new Vector(op.getParameters());
    if (params != null && param != null) {
      params.remove(param);
    }
    return params;
  }

  public Vector getMethodBody(MOperation op) {
    MMethod method = getMethod(op);
    if (method == null || method.getBody() == null ||
	method.getBody().getBody() == null)
      return new Vector();

    return stringToVector(method.getBody().getBody());
  }

  /**
   *  Returns the first method implementing the operation,
   *  or null if there is none.
   */
  public MMethod getMethod(MOperation op) {
    if (op == null) {
      return null;
    }
    // The first element in iteration order of op.getMethods() is treated as the method.
    Vector vec = collectionToVector(op.getMethods());
    if (vec.size() > 0) {
      return (MMethod)vec.elementAt(0);
    }
    return null;
  }

  /**
   * Returns the first connection that is a different object from ae, which for a binary
   * association is the other end. The result is null when ae is null or there is no other end.
   */
  public MAssociationEnd getOppositeAssociationEnd(MAssociationEnd ae) {
    MAssociationEnd ret = null;
    if (ae != null) {
      MAssociation as = ae.getAssociation();
      Collection c = as.getConnections();
      Iterator it = c.iterator();
      while (it.hasNext()) {
	MAssociationEnd assEnd = (MAssociationEnd)it.next();
	if (assEnd != ae) {
	  ret = assEnd;
	  break;
	}
      }
    }
    return ret;
  }

  /**
   * Only these unqualified simple names match, so "java.util.Vector" or "Set" gives false.
   */
  public boolean isCollection(String type) {
    if (type != null) {
      return (type.equals("Vector") || type.equals("HashMap") ||
	      type.equals("Hashtable") || type.equals("TreeMap") ||
	      type.equals("ArrayList") || type.equals("List"));
    }

    return false;
  }

}
