/*
 * Turns a UML classifier into Java or HTML text through Velocity templates, using one shared
 * generator. The constructor sets up Velocity once, with the decrypting classpath loader and a
 * macro library. It also registers one CodeTemplate per output kind, each pairing a template path,
 * a file suffix and a model compiler. For each classifier, the language and OCL settings pick a
 * template, which gets the classifier, compiles it into a context and merges it into a string or a
 * file. The chosen template is kept in a field, so prepareGeneration must run before generateFile.
 */
package org.pelvilix.codeGeneration;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.velocity.runtime.Runtime;
import org.pelvilix.codeGeneration.compile.CompileException;
import org.pelvilix.codeGeneration.compile.core.DefaultModelCompiler;
import org.pelvilix.codeGeneration.compile.core.ocl.ConstraintCompiler;
import org.pelvilix.uml.generator.Generator;

import ru.novosoft.uml.behavior.collaborations.MMessage;
import ru.novosoft.uml.behavior.common_behavior.MAction;
import ru.novosoft.uml.behavior.state_machines.MEvent;
import ru.novosoft.uml.behavior.state_machines.MGuard;
import ru.novosoft.uml.behavior.state_machines.MState;
import ru.novosoft.uml.behavior.state_machines.MTransition;
import ru.novosoft.uml.foundation.core.MAssociation;
import ru.novosoft.uml.foundation.core.MAssociationEnd;
import ru.novosoft.uml.foundation.core.MAttribute;
import ru.novosoft.uml.foundation.core.MClassifier;
import ru.novosoft.uml.foundation.core.MInterface;
import ru.novosoft.uml.foundation.core.MOperation;
import ru.novosoft.uml.foundation.core.MParameter;
import ru.novosoft.uml.foundation.data_types.MMultiplicity;
import ru.novosoft.uml.foundation.extension_mechanisms.MStereotype;
import ru.novosoft.uml.foundation.extension_mechanisms.MTaggedValue;
import ru.novosoft.uml.model_management.MPackage;

public  class CodeGenerator extends Generator {


    public static  final String JAVA_FILE_SUFFIX = ".java";
    public static  final String HTML_FILE_SUFFIX = ".html";
    /**
       use key to reference template.
       */
    public static  final String JAVA_CLASS_KEY= "JavaClass";
    /**
       use key to reference template.
       */
    public static  final String JAVA_INTERFACE_KEY= "JavaInterface";
    /**
       use key to reference template.
       */
    public static  final String JAVA_CLASS_OCL_KEY= "JavaClassOcl";
    /**
       use key to reference template.
       */
    public static  final String HTML_KEY= "HTML";

    public static  final String DEFAULT_JAVA_CLASS_TEMPLATE  = "templates/JavaClass.vm";
    public static  final String DEFAULT_JAVA_INTERFACE_TEMPLATE  = "templates/JavaInterface.vm";
    public static  final String DEFAULT_JAVA_CLASS_OCL_TEMPLATE  = "templates/JavaClassWithOCL.vm";
    public static  final String DEFAULT_HTML_TEMPLATE = "templates/JavaClassHTML.vm";


    /**
     * When true, specifyCodeTemplate looks up the TEST_KEY entry instead of choosing by language.
     */
    boolean testMode = false;
    public static  final String TEST_KEY = "TestJavaClass";
    public static  final String TEST_JAVA_CLASS_TEMPLATE  = "templates/TestJavaClass.vm";

    public static  final String fileSep = System.getProperty("file.separator");

    /**
     * Created lazily by getCodeGenerator; because the constructor is private, this is the only
     * instance.
     */
    private static CodeGenerator instance;

    /** 
	Selected language for code generation: 1 for java, 2 for html
    */
    private int language = 1;
    /**
       make use of ocl integration
       */
    private boolean oclIntegration = false;
    /**
       make use of check capabilities if there, currently not used
       */
    private boolean checkEnabled = true;
    /** 
	path to velocity templates
    */
    private String templatePath;
    /** 
	selected code template
    */
    private CodeTemplate codeTemplate;
    /** 
	storage for code templates
    */
    private Hashtable codeTemplates = new Hashtable();


    /**
       Used to get the only instance of this class (is a singleton).

       @return CodeGenerator
       */
    public static  synchronized CodeGenerator getCodeGenerator(){
	// The method is synchronized, so two first callers cannot both see null and each run the
	// constructor's Velocity setup.
	if(instance == null) {
	    instance = new CodeGenerator();
	}
	return instance;
    }

    /**
     * Only 1 (Java) and 2 (HTML) pick a template; any other value makes specifyCodeTemplate return
     * null.
     */
    public void setLanguage(int language) {
	this.language = language;
    }
    public int getLanguage() {
	return language;
    }


    /**
       set oclIntegration to true, false
       @param oclIntegration, boolean, true: generate code with ocl constraints, false: generate code without ocl constraints
       */
    public void setOclIntegration(boolean  oclIntegration){
	this.oclIntegration= oclIntegration;
    }
    public boolean isOclIntegration() {
	return oclIntegration;
    }

    /**
       set checkEnabled to true, false
       @param checkEnabled, boolean
       */
    public void setCheckEnabled(boolean checkEnabled){
	this.checkEnabled= checkEnabled;
    }
    public boolean isCheckEnabled() {
	return checkEnabled;
    }

    /* TEMPLATE STUFF */
    public String getTemplatePath() {
	return templatePath;
    }
    public void setTemplatePath(String templatePath) {
	this.templatePath = templatePath;
    }

    public CodeTemplate getCodeTemplate(){
	return codeTemplate;
    }
    public void setCodeTemplate(CodeTemplate codeTemplate){
	this.codeTemplate = codeTemplate;
    }

    /* VELOCITY METHODS*/
    private void initVelocity() {
	try {
	    Properties p = new Properties();
	    // Makes the foreach loop counter inside templates start at 0.
	    p.setProperty("directive.foreach.counter.initial.value", "0");

	    // Registers a single loader named class; the class.resource.loader.* properties below are
	    // keyed by that name.
	    p.setProperty("resource.loader", "class");

	    p.setProperty("class.resource.loader.description", 
			  "Poseidon Class  Resource Loader");

	    // Every template lookup, including the macro library, goes through the decrypting loader,
	    // so templates on the classpath must be stored encrypted.
	    p.setProperty("class.resource.loader.class",
			  "org.pelvilix.codeGeneration.ClasspathEncryptedResourceLoader");

	    // Macros defined in this library are available to every template this runtime merges.
	    p.setProperty("velocimacro.library",
			  "templates/LIB_StaticStructure.vm");

	    String userHome = System.getProperty("user.home");
	    p.setProperty("runtime.log", userHome + "/poseidon/velocity.log");

	    // Initializes Velocity's static runtime, which CodeTemplate later uses to load templates;
	    // any failure is only printed, so construction still completes.
	    Runtime.init(p);

	} catch (Exception e) {
	    System.out.println(e);
	    e.printStackTrace();
	}
    }

    /**
       init the code templates
       */
    public  void initCodeTemplates(){
	/* 
	   By default use DefaultModelCompiler, below you can change for specific templates another Compiler 
	   */
	codeTemplates.put(JAVA_CLASS_KEY, 
			  new CodeTemplate(DEFAULT_JAVA_CLASS_TEMPLATE, 
					   JAVA_FILE_SUFFIX, 
					   new DefaultModelCompiler()));
	codeTemplates.put(JAVA_INTERFACE_KEY, 
			  new CodeTemplate(DEFAULT_JAVA_INTERFACE_TEMPLATE, 
					   JAVA_FILE_SUFFIX, 
					   new DefaultModelCompiler()));
			
	// Only this entry uses ConstraintCompiler instead of DefaultModelCompiler; it is chosen for
	// classes when oclIntegration is set.
	codeTemplates.put(JAVA_CLASS_OCL_KEY, 
			  new CodeTemplate(DEFAULT_JAVA_CLASS_OCL_TEMPLATE, 
					   JAVA_FILE_SUFFIX, 
					   new ConstraintCompiler()));

	// HTML shares the Java class compiler but uses its own template and the .html suffix.
	codeTemplates.put(HTML_KEY, 
			  new CodeTemplate(DEFAULT_HTML_TEMPLATE, 
					   HTML_FILE_SUFFIX, 
					   new DefaultModelCompiler()));
    }

    /**
       @return code template depending on the specific modelelement
       @param modelElement modelelement
       */
    public  CodeTemplate specifyCodeTemplate(MClassifier modelElement){
	// Stays null when no branch matches, for example with an unsupported language.
	CodeTemplate codeTemplate = null;
	if (testMode ) {
	    // test stuff;
	    codeTemplate = (CodeTemplate)codeTemplates.get(TEST_KEY);
	} else if(language == 1) {
	    // Interfaces must be tested first, since the parameter type makes every non-null element
	    // pass the MClassifier test below.
	    if(modelElement instanceof MInterface){
		codeTemplate = (CodeTemplate) codeTemplates.get(JAVA_INTERFACE_KEY);
	    }  else if(modelElement instanceof MClassifier){
		if(oclIntegration){
		    codeTemplate = (CodeTemplate) codeTemplates.get(JAVA_CLASS_OCL_KEY);
		} else {
		    codeTemplate = (CodeTemplate) codeTemplates.get(JAVA_CLASS_KEY);
		}
	    }
	} else if(language == 2) {
	    // With language 2, every classifier, interface or not, gets the HTML template.
	    codeTemplate = (CodeTemplate) codeTemplates.get(HTML_KEY);
	}
	return codeTemplate;
    }
	
    public  String generateClassifier(MClassifier m){
	// Overwrites the shared selected template, so a later generateFile writes with this
	// classifier's template.
	codeTemplate = specifyCodeTemplate(m);
	StringWriter sw = new StringWriter();

	try {
	    codeTemplate.setClassifier(m);
	    // Compiles without building an error description; compile and template errors are only
	    // printed, and whatever text was written, possibly none, is returned.
	    codeTemplate.compile(false);
	    codeTemplate.generate(sw);

	} catch(CompileException compileE) {
	    System.out.println(compileE);
	    compileE.printStackTrace();
	} catch(CodeTemplateException templateE) {
	    System.out.println(templateE);
	    templateE.printStackTrace();
	}
	return sw.toString();
    }

    /**
       Selects the code template for the model element and compiles it.
       @return description of the compile errors
       @param modelElement 
       @throws CompileException
       */
    public String prepareGeneration(MClassifier modelElement) throws CompileException {
	// generateFile later merges the context compiled here, even if it is passed a different
	// element, which only affects the file's name and location.
	codeTemplate = specifyCodeTemplate(modelElement);
	codeTemplate.setClassifier(modelElement);
	return codeTemplate.compile(true);
    }


    /**
     * Creates the file from the element's namespaces, name and the template's suffix, and returns
     * its path. Returns null when the name is empty or a directory cannot be made.
     */
    public String generateFile(MClassifier modelElement, String filePath) 
	throws Exception{
	BufferedWriter bw= null;
	File codeFile =  codeTemplate.createCodeFile(modelElement, filePath);
	if(codeFile != null){
	    bw = new BufferedWriter(new FileWriter(codeFile));
	    // The finally block closes the writer even when merging throws, and the exception still
	    // reaches the caller.
	    try {
		codeTemplate.generate(bw);
		bw.flush();
	    } finally {
		bw.close();
	    }
	}
	return (codeFile != null) ? codeFile.getPath() : null;
    }

    /**
       Not yet implemented
       */
    public  String generateOperation(MOperation m) { return "";}

    /**
     * These hooks return an empty string for any element; only classifiers produce output.
     */
    public  String generateAttribute(MAttribute m) { return "";}
    public  String generateParameter(MParameter m) { return "";}

    public  String generatePackage(MPackage m) { return "";}

    public  String generateStereotype(MStereotype m) { return "";}
    public  String generateTaggedValue(MTaggedValue m) { return "";}


    public  String generateAssociation(MAssociation m) { return "";}
    public  String generateAssociationEnd(MAssociationEnd m) { return "";}
    public  String generateMultiplicity(MMultiplicity m) { return "";}

    public  String generateState(MState m) { return "";}
    public  String generateTransition(MTransition m) { return "";}

    public  String generateAction(MAction m) { return "";}

    public  String generateGuard(MGuard m) { return "";}
    public  String generateMessage(MMessage m) { return "";}
    public  String generateEvent(MEvent m) { return "";}

	
    /**
       Constructor
       */
    private CodeGenerator(){
	// Velocity must be set up before templates are registered and loaded; each template is read
	// from Velocity only on its first generate.
	initVelocity();
	initCodeTemplates();
    }

}
