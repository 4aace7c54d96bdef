package org.pelvilix.codeGeneration;

import java.io.File;
import java.io.Writer;
import java.util.Vector;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.runtime.Runtime;
import org.pelvilix.codeGeneration.compile.CompileException;
import org.pelvilix.codeGeneration.compile.core.CompiledClassifier;
import org.pelvilix.codeGeneration.compile.core.ModelCompiler;
import org.pelvilix.uml.MMUtil;

import ru.novosoft.uml.foundation.core.MClassifier;

/** 
    String manupulation stuff around the velocity templates
    */

public  class CodeTemplate{

    public static  final String fileSep = System.getProperty("file.separator");


    /**
       The velocity template
       */

    private Template template;
    /** 
	path to velocity template
	*/ 

    private String templatePath;
    private String fileSuffix;
    /**
       velocity context
       */
    private VelocityContext context;
    /**
       compiler stuff
       */
    private ModelCompiler compiler;

    /**
     * Must be set before compile, which casts it to MModelElement.
     */
    private MClassifier classifier;

    public void setClassifier(MClassifier classifier) {
	this.classifier = classifier;
    }
    public MClassifier getClassifier(){
	return classifier;
    }


    /**
       Getter, useful for testing, configuration, etc 
       @return compiler
       */
    public ModelCompiler getCompiler() {
	return compiler;
    }
    public void setCompiler(ModelCompiler compiler) {
	this.compiler = compiler;
    }



    /**
       Setter, useful for testing, configuration, etc 
       @param template the velocity template
       */

    public void setTemplate(Template template){
	this.template = template;
    }
    /**
       Getter, useful for testing, configuration, etc 
       @return the velocity template
       */
    public Template getTemplate(){
	return template;
    }

    public void setTemplatePath(String templatePath){
	this.templatePath = templatePath;
    }
    public String getTemplatePath(){
	return templatePath;
    }
    /**
       Setter, useful for testing, configuration, etc 
       @param context the velocity context
       */
    public void setContext(VelocityContext context){
	this.context = context;
    }
    /**
       Getter, useful for testing, configuration, etc 
       @return context
       @see setContext
       */


    public VelocityContext getContext(){
	return context;
    }

    /**
       Good option is to set context and compile, then you can check for errors before generation
       */
    public void updateTemplate() throws CodeTemplateException{
	try{
	    // The path goes through the configured classpath loader, so templatePath is a classpath
	    // resource name. The original exception is only printed.
	    template  = Runtime.getTemplate(templatePath);
	} catch(Exception e) {
	    e.printStackTrace();
	    throw new CodeTemplateException("error in updating template " + templatePath);
	}
    }


    /**
       Compile classifier with compiler
       */
    public String compile(boolean describeErrors) throws CompileException{
	// set new context
	context = new VelocityContext();
	// One compiler instance is reused for every classifier, so it is reset before each compile.
	compiler.reset();
	CompiledClassifier compiledClassifier = 
	    (CompiledClassifier) compiler.compile(classifier);
	// If compilation returns null, the context stays empty and generate still renders without
	// compiledClassifier.
	if(compiledClassifier != null ) {
	    context.put("compiledClassifier", compiledClassifier);
	}
	String description = "";
            
	if (describeErrors) {
	    // May pass a null compiledClassifier.
	    description = compiler.describeErrors(compiledClassifier);
	}
            
	return description;
    }
    
	

    /**
       Generate source code from template with the context that stores runtime values
       @param writer
       @throws CodeTemplateException
       */

    public void generate(Writer writer) throws CodeTemplateException {
	// Requires a prior compile, which is what creates the context. The template is loaded on first
	// use and then reused.
	if(context != null){
	    // load the template if not yet loaded
	    if(template == null){
		updateTemplate();
	    }
	    if(template != null){
		try{
		    template.merge(context, writer) ;
		} catch(Exception e) {
		    e.printStackTrace();
		    throw new CodeTemplateException("error in merging template " + templatePath + " with context");
		}
	    } else {
		throw new CodeTemplateException("template is null");
	    }
	} else {
	    throw new CodeTemplateException("context is null");
	}
    }

    /**

       @return File object with the created Code file

       @param modelElement modelelement
       @param filePath base directory path

       @throws CodeTemplateException 

       */

    public  File createCodeFile(MClassifier modelElement, String filePath) 
	throws CodeTemplateException{

	File codeFile = null;
	String fileName = "";
	//path check
	if(!filePath.endsWith(fileSep)) {
	    // filePath must be non-null. A trailing separator is added so that segments can be
	    // appended directly.
	    filePath = filePath + fileSep;
	}


	// Segments are used from index size-2 down to 0, so the element at size-1 is never used.
	Vector namespaceFull = MMUtil.SINGLETON.getAllNamespaceNames(modelElement);
	try{
	    // Each pass makes the current directory with mkdir before appending the next segment, one
	    // level at a time. For a size of 3 on "out/": create out/, append element 1; create
	    // out/e1/, append element 0; at i = -1, create out/e1/e0/.
	    for(int i =namespaceFull.size()-2;i>=-1;i--) {
		// make directory if not exist
		File directory = new File(filePath);
		if(!directory.isDirectory()){
		    if(!directory.mkdir()){                    
			System.out.println(" could not make directory " + filePath);
			return null;                    
		    }
		}
		// adapt filepath with namespace   
		if(i >=0){
		    filePath = filePath + namespaceFull.elementAt(i) + fileSep;
		}
	    }
		
	    // name check
	    String name =  modelElement.getName();
	    // A null or empty name yields null and no file.
	    if((name != null) && (name.length() != 0)) {
		// adapt filePath with name and suffix
		fileName = name + fileSuffix;
		fileName = filePath + fileName;
		// Only builds the File object. The file is created later, when it is written.
		codeFile = new File(fileName);
	    } else {
		return null;
	    }

	} catch(Exception e) {
	    e.printStackTrace();
	    throw new CodeTemplateException("error in creating code File " + fileName);
	}
	return codeFile;
    }



    /**
       Constructor
       @param templatePath path to the velocity template
       @param fileSuffix suffix of the generated file
       @param compiler compiler for the classifier
       */

    public  CodeTemplate(String templatePath, String fileSuffix, ModelCompiler compiler){
	// The template itself is loaded on the first generate, not here.
	this.templatePath = templatePath;
	this.fileSuffix = fileSuffix;
	this.compiler = compiler;
    }



}
