/*
 * Turns a UML classifier into source text by filling a Velocity context with its package, imports,
 * parent, interfaces, attributes, association ends, operations, constraints, states and
 * OCL-derived Java code, then merging the selected template into it. The constructor initialises
 * the static Velocity runtime and preloads the Java and HTML templates; the OCL template loads on
 * demand. setLanguage and setOclInjection together decide currentTemplate. generateClassifier
 * renders into a string, while generateFile also builds a directory per package segment and writes
 * the result there.
 */
package org.pelvilix.codeGeneration.velocity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.pelvilix.codeGeneration.compile.core.ocl.CompiledConstraint;
import org.pelvilix.codeGeneration.util.Util;
import org.pelvilix.ocl.ArgoFacade;
import org.pelvilix.uml.MMUtil;
import org.pelvilix.uml.generator.Generator;

import ru.novosoft.uml.behavior.collaborations.MMessage;
import ru.novosoft.uml.behavior.common_behavior.MAction;
import ru.novosoft.uml.behavior.state_machines.MEvent;
import ru.novosoft.uml.behavior.state_machines.MGuard;
import ru.novosoft.uml.behavior.state_machines.MState;
import ru.novosoft.uml.behavior.state_machines.MStateMachine;
import ru.novosoft.uml.behavior.state_machines.MStateVertex;
import ru.novosoft.uml.behavior.state_machines.MTransition;
import ru.novosoft.uml.foundation.core.MAssociation;
import ru.novosoft.uml.foundation.core.MAssociationEnd;
import ru.novosoft.uml.foundation.core.MAttribute;
import ru.novosoft.uml.foundation.core.MClassifier;
import ru.novosoft.uml.foundation.core.MConstraint;
import ru.novosoft.uml.foundation.core.MGeneralizableElement;
import ru.novosoft.uml.foundation.core.MInterface;
import ru.novosoft.uml.foundation.core.MModelElement;
import ru.novosoft.uml.foundation.core.MOperation;
import ru.novosoft.uml.foundation.core.MParameter;
import ru.novosoft.uml.foundation.data_types.MChangeableKind;
import ru.novosoft.uml.foundation.data_types.MMultiplicity;
import ru.novosoft.uml.foundation.data_types.MScopeKind;
import ru.novosoft.uml.foundation.data_types.MVisibilityKind;
import ru.novosoft.uml.foundation.extension_mechanisms.MStereotype;
import ru.novosoft.uml.foundation.extension_mechanisms.MTaggedValue;
import ru.novosoft.uml.model_management.MPackage;

import tudresden.ocl.codegen.CodeFragment;
import tudresden.ocl.codegen.JavaCodeGenerator;
import tudresden.ocl.codegen.ProceduralCodeGenerator;

public class CodeGenerator extends Generator {

    /**
     * Built when the class loads, so the constructor's Velocity initialisation runs as soon as
     * this instance exists; CodeGenModule installs this instance into the project.
     */
    public static CodeGenerator SINGLETON = new CodeGenerator();

    /**
     * Replaced by every fillVelocityContext call, and prepareConstraintJavaCode writes into
     * whichever context that call created last.
     */
    static VelocityContext context = null;
    
    /**
     * Platform separator used by createFile to end each directory segment.
     */
    public static final String fileSep = System.getProperty("file.separator");
    
    // methods required by the interface:
    public String generateOperation(MOperation o){return "";}
    
    /**
     * Like the other per-element methods here, returns empty text; only generateClassifier and
     * generateFile produce output.
     */
    public String generateAttribute(MAttribute o){return "";}
    
    public String generateParameter(MParameter o){return "";}
    
    public String generatePackage(MPackage o){return "";}
    
    public String generateStereotype(MStereotype o){return "";}
    
    public String generateTaggedValue(MTaggedValue o){return "";}
    
    public String generateAssociation(MAssociation o){return "";}
    
    public String generateAssociationEnd(MAssociationEnd o){return "";}
    
    public String generateMultiplicity(MMultiplicity o){return "";}
    
    public String generateState(MState o){return "";}
    
    public String generateTransition(MTransition o){return "";}
    
    public String generateAction(MAction o){return "";}
    
    public String generateGuard(MGuard o){return "";}
    
    public String generateMessage(MMessage o){return "";}
    
    public String generateEvent(MEvent o){return "";}
    
    // language support: java, html etc.
    String language;
    String oclTemplatePath = "templates/JavaClassWithOcl.vm";
    String javaTemplatePath = "templates/JavaClass.vm";
    String htmlTemplatePath = "templates/JavaClassHTML.vm";
    String selectedTemplatePath;
    /**
     * The template merged by generateFile and generateClassifier; it is null when the selected
     * template failed to load.
     */
    Template currentTemplate;
    Template defaultTemplate;
    Template oclTemplate;
    Template htmlTemplate;
    String templatePath = ".";

    /**
     * Any language other than "java" selects the HTML template; "java" keeps the OCL template while
     * OCL injection is on. A null language throws NullPointerException.
     */
    public void setLanguage(String language){
	this.language = language;
	// preload templates
	if (this.language.equals("java")) {
	    selectedTemplatePath = javaTemplatePath;
	    // Reads the current flag, so switching from html back to java restores the OCL template
	    // whenever injection is still on.
	    currentTemplate = oclInjection ? oclTemplate : defaultTemplate;
	}
	else {
	    selectedTemplatePath = htmlTemplatePath;
	    currentTemplate = htmlTemplate;
	}
    }

    public String getLanguage(){
	return language;
    }

    // ocl injection support
    boolean oclInjection = false;

    /**
     * The OCL template is loaded on first enable only and used with "java" alone. If loading fails,
     * currentTemplate becomes null and generateClassifier returns an empty string. Disabling returns
     * to the template of the selected language.
     */
    public void setOclInjection(boolean oclInjection){
	if (oclInjection) {
	    if (oclTemplate == null) {
		try {
		    oclTemplate = org.apache.velocity.runtime.Runtime.getTemplate(oclTemplatePath);
		}
		catch (Exception e) {
		    System.out.println(e);
		    e.printStackTrace();
		}
	    }
	    // Reads language, which the constructor sets to "java", so this works before any
	    // setLanguage call.
	    currentTemplate = language.equals("java") ? oclTemplate : htmlTemplate;
	}
	else {
	    currentTemplate = language.equals("java") ? defaultTemplate : htmlTemplate;
	}
	// Stored after the template choice, and setLanguage reads it later to pick between the OCL and
	// default Java templates.
	this.oclInjection = oclInjection;
    }

    public boolean isOclInjection(){
	return oclInjection;
    }
    
    public void setTemplatePath(String s){
	templatePath = s;
    }

    /**
     * Prepends each enclosing namespace name up to one that has no namespace of its own, and
     * includes that outermost one. Example: class in b, b in a, a in m gives "b", then "a.b", then
     * "m.a.b". Returns "" when the classifier has no namespace.
     */
    public String buildPackageName(MClassifier c){
	if(c.getNamespace() == null)
	    return "";
        String s =
	    c.getNamespace().getName();
        for(MModelElement parent =
		c.getNamespace().getNamespace(); parent != null ;
	    parent = parent.getNamespace())
	    s = parent.getName() + "." + s;
	return s;
    }

    public Vector getImports(MClassifier c) {
	Vector result = MMUtil.SINGLETON.getImports(c);
	// the java.util.* import is always added
	result.add(0, "java.util.*");
	return result;
    }

    public String getGeneralization(MClassifier c) {
	String result = "";
	Iterator i = c.getParents().iterator();
	// Only the first parent from the iteration is used; a classifier with several parents yields
	// one name, and one with none yields "".
	if (i != null && i.hasNext()) {
	    result = ((MGeneralizableElement)i.next()).getName();
	}
	return result;
    }

    public Vector getSpecifications(MClassifier c) {
	return Util.collectionToVector(MMUtil.SINGLETON.getSpecifications(c));
    }

    public Vector getOperations(MClassifier c) {
	return Util.collectionToVector(MMUtil.SINGLETON.getOperations(c));
    }

    public Vector getAttributes(MClassifier c) {
	return Util.collectionToVector(MMUtil.SINGLETON.getAttributes(c));
    }

    public Vector getAssociationEnds(MClassifier c) {
	return Util.collectionToVector(c.getAssociationEnds());
    }

    public Vector getConstraintsAsComments(MClassifier c) {
	return Util.collectionToVector(c.getConstraints());
    }

    /**
     * Collects the distinct states that are the source or target of a transition, keeping the
     * order of first appearance; vertices that are not MState are skipped.
     */
    public Vector getStates(MClassifier c) {
	Vector result = new Vector();
	Collection behaviours = c.getBehaviors();
	Iterator stateMachines = behaviours.iterator();
	MStateMachine machine;
	Iterator transitions;
	MTransition transition;
	MStateVertex source, target;

	if (stateMachines.hasNext()) {
	    // only the first state machine is handled
	    machine = (MStateMachine)(stateMachines.next());
	    transitions = machine.getTransitions().iterator();
	    while (transitions.hasNext()) {
		transition = (MTransition)(transitions.next());
		source = transition.getSource();
		target = transition.getTarget();
		if (source instanceof MState && !result.contains(source)) 
		    result.add(source);
		if (target instanceof MState && !result.contains(target)) 
		    result.add(target);
	    }
	}	
	return result;
    }


    /**
     * Parses each constraint body as OCL against the classifier, checks its types, normalises it
     * and generates Java in which self is "this" and the return value is "result". Each result is
     * sorted by kind into the pre, post and invariant lists.
     */
    public void prepareConstraintJavaCode(MClassifier cls) {

	Vector cpre = new Vector();
	Vector cpost = new Vector();
	Vector cinv = new Vector();

	Iterator i = cls.getConstraints().iterator();

	ProceduralCodeGenerator gen = new JavaCodeGenerator("this","result");
	CodeFragment[] fragments;

        String body;
	MConstraint constraint;

	while (i.hasNext()) {
	    constraint = (MConstraint)i.next();
	    // Constraints without a body are skipped, not treated as errors.
	    if (constraint.getBody() == null)
		continue;
	    body = constraint.getBody().getBody();
	    try {

		tudresden.ocl.OclTree tree = 
		    tudresden.ocl.OclTree.createTree(body, new ArgoFacade(cls));

		tree.assureTypes();
		tree.applyDefaultNormalizations();
		
		fragments = gen.getCode(tree);

		// Only a constraint that compiles to exactly one fragment is kept; anything else, like a
		// parse failure caught below, is dropped from all three lists.
		if (fragments != null && fragments.length == 1) {
		    if (fragments[0].getKind() == CompiledConstraint.PRE_KIND) 
			cpre.add(new CompiledConstraint(constraint, cls, fragments[0], null));
		    else if (fragments[0].getKind() == CompiledConstraint.POST_KIND) 
			cpost.add(new CompiledConstraint(constraint, cls, fragments[0], null));
		    else if (fragments[0].getKind() == CompiledConstraint.INVARIANT_KIND) 
			cinv.add(new CompiledConstraint(constraint, cls, fragments[0], null));
		}
	    }
	    catch (Exception e) {
		System.out.println(e);
	    }
	}

	// Writes into the static context, so fillVelocityContext must have created it first.
	context.put("preConditions", cpre);
	context.put("postConditions", cpost);
	context.put("invariants", cinv);

    }
    
    

    /**
     * Builds codePath plus one directory per dot-separated segment of name and returns the
     * classifier's file inside it, creating directories one level per loop pass. Example: codePath
     * "out", name "a.b", class Book gives out/, out/a/, out/a/b/ and returns out/a/b/Book.java. An
     * empty name gives "out//Book.java". Returns null for an unnamed classifier or when a
     * directory cannot be made.
     */
    public File createFile(MClassifier classifier, 
			   String codePath, String name) {
	String classifierName = classifier.getName();
	if (classifierName == null || classifierName.length() == 0)
	    return null;
	
	// Filename e.g. "Book.java"
	String fileName = classifierName+".java";
	// Only the exact language "html" changes the extension; every other language keeps ".java".
	if (language.equals("html"))
	    fileName = classifierName+".html";

	if(!codePath.endsWith(fileSep))
	    codePath = codePath + fileSep;

    	// Index of the dot that ended the previous segment; -1 means no segment has been consumed
    	// yet.
    	int i = -1;

	while(true) {

	    File dir = new File(codePath);

	    if(!dir.isDirectory()) {
		if(!dir.mkdir()) {
		    System.out.println(" could not make directory " + codePath);
		    return null;
		}
	    }

	    // Ends once i reaches the name length, which is only after the directory for the last
	    // segment has been ensured on the next pass.
	    if(i == name.length()) {
		String path = codePath + fileName;
		return new File(path);
	    }

	    int j = name.indexOf(".", i + 1);

	    if(j == -1)
		j = name.length();

	    codePath = codePath + name.substring(i + 1, j) + fileSep;
	    i = j;
	}

    }
    
       
    // *****************************************************************************
    // methods for collecting data

    public VelocityContext fillVelocityContext(MClassifier cls) {

        // A new context each call, so no values remain from the previous classifier.
        context = new VelocityContext();
	
	Util util = new Util();

	context.put("Util", util);

	Hashtable rolesNoName = 
	    MMUtil.SINGLETON.getAssocEndRoles(cls);

	context.put("endRolesNoName", rolesNoName);

	context.put("visPublic", MVisibilityKind.PUBLIC);
	context.put("visProtected", MVisibilityKind.PROTECTED);
	context.put("visPrivate", MVisibilityKind.PRIVATE);

	context.put("scopeClassifier", MScopeKind.CLASSIFIER);

	context.put("multM0_1", MMultiplicity.M0_1);
	context.put("multM1_1", MMultiplicity.M1_1);
	context.put("multM0_N", MMultiplicity.M0_N);
	context.put("multM1_N", MMultiplicity.M1_N);

	context.put("changeFinal", MChangeableKind.FROZEN);

	context.put("oclInjection", new Boolean(isOclInjection()));

	// These fixed name parts are handed unchanged to the templates, which decide how generated
	// identifiers use them.
	context.put("invBackup_Suffix", "_oclbackup812374");
	context.put("invObserver_Suffix", "_oclobservinginvariants812374");
	context.put("invObservingInvariants", 
		    "tudresden.ocl.injection.lib.Invariant.notifyObservingInvariants");

	context.put("invObject", "zzzCheckOclInvariantObject812374_");
	context.put("invMethod", "zzzCheckOclInvariantMethod812374_");

	context.put("oclChangedChecker", "checkForChangedFeatures");
	
	context.put("oclHashCode", "tudresden.ocl.injection.lib.HashExact.identityHashCode");
	context.put("oclBackupAttrs", new Vector());

	// Lets one template emit either keyword: "interface" for MInterface, "class" for everything
	// else.
	if (cls instanceof MInterface)
	    context.put("classOrInterface", "interface");
	else
	    context.put("classOrInterface", "class");

        context.put("cls", cls);

	String fullPackageName = buildPackageName(cls);
	context.put("package",fullPackageName);

	// handling imports
	Vector imports = getImports(cls);
	context.put("imports", imports);
    
        String gen = getGeneralization(cls);
        context.put("gen", gen);

	
        Vector specs = getSpecifications(cls); 
	
        context.put("specs", specs);

	
        Vector attrs= getAttributes(cls); 
	
        context.put("attrs", attrs);

	Vector associationEnds = getAssociationEnds(cls); 
	
	context.put("assocEnds", associationEnds);

	
	// handling ops
        Vector ops = getOperations(cls); 
	
	context.put("ops", ops);

	// handling constraints
        Vector constraints = getConstraintsAsComments(cls); 
	
	context.put("constraints", constraints);

	// handling state machines
        Vector states = getStates(cls); 
	
	context.put("states", states);

	// handling ocl
	prepareConstraintJavaCode(cls);

	// Returned and also held in the static field that generateFile and generateClassifier merge.
	return context;
    }

    public String generateFile(MClassifier classifier, String codePath) {
	fillVelocityContext(classifier);
        File file = null;
        try {
            String fullPackageName = buildPackageName(classifier);
	    // The package name doubles as the segment list for createFile's directory tree.
	    file = createFile(classifier, codePath, fullPackageName);
	    System.out.println("Generating "+codePath+"/"+fullPackageName+"/"+classifier.getName());
            if(file != null) {
                BufferedWriter fw= new BufferedWriter(new FileWriter(file));
                try {
		    // If currentTemplate is null or merging fails, the exception is printed, but the file
		    // has already been created and its path is still returned.
		    currentTemplate.merge(context, fw);
                    fw.flush();
                } finally {
                    fw.close();
                }
            }
        } catch(Exception exception) {
            System.out.println(exception);
            exception.printStackTrace();
        }
        if(file != null)
            return file.getPath();
        else
            return null;
    }

    public String generateClassifier(MClassifier classifier) {
        // Returns "" for a null classifier and also when no template is loaded; if merging fails
        // partway, the text written so far is returned.
        if (classifier == null) return "";
	StringWriter result = new StringWriter();
	context = fillVelocityContext(classifier);
        try {
            if (currentTemplate!=null) {
		currentTemplate.merge(context, result);
	    }
        } catch(Exception e) {
            System.out.println(e);
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Sets up the single static Velocity runtime, so every instance shares its configuration. The
     * plain ClasspathResourceLoader is configured, so templates are read as stored, foreach
     * counters start at 0, and the macro library is loaded at init. If anything fails, the
     * templates stay null and generateClassifier returns "".
     */
    public CodeGenerator() {

	language = "java"; // default language
	selectedTemplatePath = javaTemplatePath;

	try {
	    Properties p = new Properties();
	    p.setProperty( "directive.foreach.counter.initial.value", "0" );
	    p.setProperty( "resource.loader", "class");
	    p.setProperty( "class.resource.loader.description", "Poseidon Class  Resource Loader");
	    p.setProperty( "class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader"); 
	    p.setProperty( "velocimacro.library", "templates/LIB_StaticStructure.vm");
	    
	    // initialise the velocity engine using the properties object
	    org.apache.velocity.runtime.Runtime.init(p);

	    defaultTemplate = org.apache.velocity.runtime.Runtime.getTemplate(javaTemplatePath);
	    oclTemplate = null;
	    htmlTemplate = org.apache.velocity.runtime.Runtime.getTemplate(htmlTemplatePath);

	    currentTemplate = defaultTemplate;
	}
	catch (Exception e) {
	    System.out.println(e);
	    e.printStackTrace();
	}

    }

}
