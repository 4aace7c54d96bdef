/*
 * Stand-in for the host program's queries on the NSUML model, as the code generators call them.
 */
package org.pelvilix.uml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import ru.novosoft.uml.foundation.core.MAbstraction;
import ru.novosoft.uml.foundation.core.MAssociationEnd;
import ru.novosoft.uml.foundation.core.MAttribute;
import ru.novosoft.uml.foundation.core.MClassifier;
import ru.novosoft.uml.foundation.core.MInterface;
import ru.novosoft.uml.foundation.core.MModelElement;
import ru.novosoft.uml.foundation.core.MNamespace;
import ru.novosoft.uml.foundation.core.MOperation;
import ru.novosoft.uml.foundation.core.MParameter;
import ru.novosoft.uml.foundation.data_types.MParameterDirectionKind;
import ru.novosoft.uml.model_management.MModel;

public class MMUtil {

    public static final MMUtil SINGLETON = new MMUtil();

    private static final List COLLECTIONS = Arrays.asList(new String[] {
        "Collection", "List", "Vector", "ArrayList", "LinkedList", "Set", "HashSet", "TreeSet",
        "Map", "HashMap", "Hashtable", "TreeMap"});

    /**
     * Names of the namespaces around the element, innermost first; the model's comes last.
     */
    public Vector getAllNamespaceNames(MModelElement element) {
        Vector names = new Vector();
        for (MNamespace ns = element.getNamespace(); ns != null; ns = ns.getNamespace())
            names.add(ns.getName());
        return names;
    }

    public Collection getAttributes(MClassifier classifier) {
        return featuresOf(classifier, MAttribute.class);
    }

    public Collection getOperations(MClassifier classifier) {
        return featuresOf(classifier, MOperation.class);
    }

    private Collection featuresOf(MClassifier classifier, Class kind) {
        Collection result = new ArrayList();
        for (Iterator i = classifier.getFeatures().iterator(); i.hasNext(); ) {
            Object feature = i.next();
            if (kind.isInstance(feature))
                result.add(feature);
        }
        return result;
    }

    /**
     * The far end of each association end of the classifier.
     */
    public Collection getAssociateEnds(MClassifier classifier) {
        Collection result = new ArrayList();
        for (Iterator i = classifier.getAssociationEnds().iterator(); i.hasNext(); )
            result.add(((MAssociationEnd) i.next()).getOppositeEnd());
        return result;
    }

    /**
     * The interfaces that the classifier realizes: suppliers of its abstractions.
     */
    public Collection getSpecifications(MClassifier classifier) {
        Collection result = new ArrayList();
        for (Iterator i = classifier.getClientDependencies().iterator(); i.hasNext(); ) {
            Object dependency = i.next();
            if (!(dependency instanceof MAbstraction))
                continue;
            for (Iterator s = ((MAbstraction) dependency).getSuppliers().iterator(); s.hasNext(); ) {
                Object supplier = s.next();
                if (supplier instanceof MInterface)
                    result.add(supplier);
            }
        }
        return result;
    }

    /**
     * Qualified names ("p.q.Type") of the attribute and parameter types that lie in a package
     * other than the classifier's; types at the model's top level have no package to import.
     */
    public Vector getImports(MClassifier classifier) {
        Collection types = new ArrayList();
        for (Iterator i = getAttributes(classifier).iterator(); i.hasNext(); )
            types.add(((MAttribute) i.next()).getType());
        for (Iterator i = getOperations(classifier).iterator(); i.hasNext(); )
            for (Iterator p = ((MOperation) i.next()).getParameters().iterator(); p.hasNext(); )
                types.add(((MParameter) p.next()).getType());
        Vector result = new Vector();
        for (Iterator i = types.iterator(); i.hasNext(); ) {
            MClassifier type = (MClassifier) i.next();
            if (type == null || type.getNamespace() == null || type.getNamespace() instanceof MModel
                || type.getNamespace() == classifier.getNamespace())
                continue;
            Vector names = getAllNamespaceNames(type);
            String name = type.getName();
            for (int n = 0; n < names.size() - 1; n++)
                name = names.elementAt(n) + "." + name;
            if (!result.contains(name))
                result.add(name);
        }
        return result;
    }

    public MParameter getReturnParameter(MOperation operation) {
        for (Iterator i = operation.getParameters().iterator(); i.hasNext(); ) {
            MParameter parameter = (MParameter) i.next();
            if (parameter.getKind() == MParameterDirectionKind.RETURN)
                return parameter;
        }
        return null;
    }

    public boolean isCollection(String typeName) {
        return COLLECTIONS.contains(typeName);
    }

    /**
     * Unnamed far ends of the classifier's associations that share their type with another such
     * end, each mapped to its number among them: "1", "2", ...
     */
    public Hashtable getAssocEndRoles(MClassifier classifier) {
        Hashtable byType = new Hashtable();
        for (Iterator i = getAssociateEnds(classifier).iterator(); i.hasNext(); ) {
            MAssociationEnd end = (MAssociationEnd) i.next();
            if ((end.getName() != null && !end.getName().equals("")) || end.getType() == null)
                continue;
            Vector ends = (Vector) byType.get(end.getType());
            if (ends == null)
                byType.put(end.getType(), ends = new Vector());
            ends.add(end);
        }
        Hashtable result = new Hashtable();
        for (Iterator i = byType.values().iterator(); i.hasNext(); ) {
            Vector ends = (Vector) i.next();
            if (ends.size() > 1)
                for (int n = 0; n < ends.size(); n++)
                    result.put(ends.elementAt(n), String.valueOf(n + 1));
        }
        return result;
    }
}
