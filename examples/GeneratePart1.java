// Does the host's part for part 1: opens a model into the project, loads the module as the module
// system does, sets the generator up, then checks and generates every class and interface.
// Run: java -cp <classpath> examples/GeneratePart1.java MODEL.xmi OUT_DIR 1|2 true|false [uninstall]
import java.io.File;
import java.util.Iterator;

import org.openide.util.SharedClassObject;
import org.pelvilix.codeGeneration.CodeGenerator;
import org.pelvilix.codeGeneration.modules.CodeGenModule;
import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;

import ru.novosoft.uml.foundation.core.MClass;
import ru.novosoft.uml.foundation.core.MClassifier;
import ru.novosoft.uml.foundation.core.MInterface;
import ru.novosoft.uml.foundation.core.MNamespace;

/**
 * Loads an XMI model into the host's single project, installs the code generation module and sets
 * up its generator from the command line. It then walks the model's namespaces recursively,
 * checking each class and interface and writing it to the output folder. Any fifth argument
 * uninstalls the module at the end.
 */
public class GeneratePart1 {

    public static void main(String[] args) throws Exception {
        Project project = ArgoRegistry.getInstance().getProject();
        project.importXMI(new File(args[0]));
        CodeGenModule module = SharedClassObject.findObject(CodeGenModule.class, true);
        module.installed();
        // The project starts with no generator, so this lookup has to come after installed(); read
        // any earlier, it would be null.
        CodeGenerator generator = (CodeGenerator) project.getCodeGenerator();
        // A language argument that is not a decimal integer makes parseInt throw, which stops main
        // before anything is generated; for the OCL flag, any text other than true (in any case)
        // gives false.
        generator.setLanguage(Integer.parseInt(args[2]));
        generator.setOclIntegration(Boolean.parseBoolean(args[3]));
        generate(project.getModel(), generator, args[1]);
        if (args.length > 4)
            module.uninstalled();
    }

    static void generate(MNamespace namespace, CodeGenerator generator, String outDir) {
        for (Iterator i = namespace.getOwnedElements().iterator(); i.hasNext(); ) {
            Object element = i.next();
            if (element instanceof MClass || element instanceof MInterface) {
                MClassifier classifier = (MClassifier) element;
                // If checking or writing one classifier fails, the error is printed and the walk
                // goes on; when checking throws, that classifier is not written.
                try {
                    String report = generator.prepareGeneration(classifier);
                    System.out.println(classifier.getName() + ": "
                                       + (report.equals("") ? "checked, no errors" : report));
                    System.out.println("wrote " + generator.generateFile(classifier, outDir));
                } catch (Exception e) {
                    System.out.println(classifier.getName() + ": error: " + e.getMessage());
                }
            }
            // This test is kept apart from the one above, so a class that is also a namespace is
            // written first and then searched for the elements it contains.
            if (element instanceof MNamespace)
                generate((MNamespace) element, generator, outDir);
        }
    }
}
