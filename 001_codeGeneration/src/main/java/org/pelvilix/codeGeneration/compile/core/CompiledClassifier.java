/*
 * Wraps one UML classifier, class or interface, and collects what is needed to emit its
 * declaration: package name, imports, parent and specification lists as text, modifiers and
 * documentation. The constructor computes all of these once, assigning the classifier before any
 * compute method reads it and building the specification and parent vectors before their text.
 * Attributes, operations and opposite association ends start empty and are filled afterwards
 * through the protected add methods. checkErrors combines the base checks with four declaration
 * hooks that return "" here.
 */
package org.pelvilix.codeGeneration.compile.core;

import java.util.Vector;

import org.pelvilix.codeGeneration.compile.ModelCompiler;
import org.pelvilix.uml.DocumentationManager;
import org.pelvilix.uml.MMUtil;

import ru.novosoft.uml.foundation.core.MClassifier;
import ru.novosoft.uml.foundation.core.MGeneralizableElement;
import ru.novosoft.uml.foundation.core.MInterface;
import ru.novosoft.uml.foundation.core.MModelElement;

public class CompiledClassifier extends CompiledModelElement {

    MClassifier classifier;
    Vector imports;

    // cache for specificatons and parents in objects
    // and in string representation of these objects
    Vector specifications;
    Vector parents;
    String specificationsText;
    String generalizationsText;

    String packageName;
    Vector attributes;
    Vector oppositeAssociationEnds;
    Vector operations;
    boolean interfaceFlag = false;

    public String getJavaDocs() {
        return DocumentationManager.getDocAndNotes(classifier);
    }

    public boolean isInterface() {
        return interfaceFlag;
    }

    public MModelElement getModelElement() {
        return classifier;
    }

    public Vector getImports() {
        return imports;
    }

    public String getPackageImpl() {
        return packageName;
    }

    public boolean isLeaf() {
        return classifier.isLeaf();
    }

    /**
     * The trailing space lets the modifier be concatenated directly before the next keyword; a
     * non-leaf gives "".
     */
    public String getLeafAsString(){
        if (isLeaf()) return "final ";
        else return "";
    }

    public boolean isAbstract() {
        return classifier.isAbstract();
    }

    public String getAbstractAsString() {
        if (isAbstract()) return "abstract ";
        else return "";
    }

    public Vector getCompiledAttributes() {
        return attributes;
    }

    public Vector getCompiledOppositeAssociationEnds() {
        return oppositeAssociationEnds;
    }

    public Vector getCompiledOperations() {
        return operations;
    }

    public String getSpecificationsImpl() {
        return specificationsText;
    }

    public String getGeneralizationsImpl() {
        return generalizationsText;
    }

    protected void addOperation(CompiledOperation compiledOperation) {
        operations.add(compiledOperation);
    }

    protected void addAttribute(CompiledAttribute compiledAttribute) {
        attributes.add(compiledAttribute);
    }

    protected void addAssociationEnd(CompiledAssociationEnd oppositeAssociationEnd) {
        oppositeAssociationEnds.add(oppositeAssociationEnd);
    }

    /**
     * Each hook returns "" in this class, so the result equals the base name and visibility checks
     * unless a subclass overrides the hooks.
     */
    protected String checkErrors() {
        StringBuffer result = new StringBuffer();
        result.append(super.checkErrors());
        result.append(getSpecificationsDeclaration());
        result.append(getExtraDeclarations());
        result.append(getBodyDeclaration());
        result.append(getTrailerDeclaration());
        return result.toString();
    }

    protected String getExtraDeclarations() {
        return "";
    }

    protected String getSpecificationsDeclaration() {
        return "";
    }

    protected String getBodyDeclaration() {
        return "";
    }

    protected String getTrailerDeclaration() {
        return "";
    }

    protected Vector computeImports() {
        return MMUtil.SINGLETON.getImports(classifier);
    }

    /**
     * Joins namespace names from the second-last down to the first, dropping the last: for names
     * [a, b, c, d] the loop starts at index 2 and gives "c.b.a"; one or no names give "".
     */
    protected String computePackageName() {
        Vector namespaces = MMUtil.SINGLETON.getAllNamespaceNames(classifier);
        String result = "";
        for (int i = namespaces.size() - 2; i >= 0; i--) {
            result += namespaces.elementAt(i);
            if (i > 0)
                result += ".";
        }
        return result;
    }

    /**
     * Copies the specifications into a new Vector, so the cached list is a separate collection
     * from the one MMUtil returns.
     */
    protected Vector computeSpecifications() {
        return new Vector<MGeneralizableElement>(MMUtil.SINGLETON.getSpecifications(classifier));
    }

    protected Vector computeParents() {
        return new Vector<MGeneralizableElement>(classifier.getParents());
    }

    /**
     * Joins names with ", "; an element that is null or unnamed adds nothing but still gets its
     * separator, so [A, unnamed, C] gives "A, , C".
     */
    protected String getSpecificationsString() {
        String result = "";
        int max = specifications.size();
        for (int i = 0; i < max; i++) {
            MModelElement pm = (MModelElement) (specifications.elementAt(i));
            if ((pm != null) && (pm.getName() != null)) {
                result += pm.getName();
            }
            if (i < (max - 1)) {
                result += ", ";
            }
        }
        return result;
    }

    /**
     * Same joining as getSpecificationsString, over the direct parents.
     */
    protected String getGeneralizationsString() {
        String result = "";
        int max = parents.size();
        for (int i = 0; i < max; i++) {
            MModelElement pm = (MModelElement) (parents.elementAt(i));
            if ((pm != null) && (pm.getName() != null)) {
                result += pm.getName();
            }
            if (i < (max - 1)) {
                result += ", ";
            }
        }
        return result;
    }

    public CompiledClassifier(MClassifier cl, ModelCompiler mCompiler) {
        this.classifier = cl;
        this.compiler = mCompiler;
        // Decides isInterface once, from the type of the model element.
        this.interfaceFlag = cl instanceof MInterface;
        attributes = new Vector<CompiledAttribute>();
        oppositeAssociationEnds = new Vector<CompiledAssociationEnd>();
        operations = new Vector<CompiledOperation>();
        packageName = computePackageName();
        imports = computeImports();
        specifications = computeSpecifications();
        parents = computeParents();
        specificationsText = getSpecificationsString();
        generalizationsText = getGeneralizationsString();
    }
}
