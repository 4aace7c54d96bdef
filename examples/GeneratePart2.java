// Does the host's part for part 2: opens a model into the project, loads the module as the module
// system does, sets the generator up, then generates every class and interface.
// Run: java -cp <classpath> examples/GeneratePart2.java MODEL.xmi OUT_DIR java|html true|false [uninstall]
import java.io.File;
import java.util.Iterator;

import org.openide.util.SharedClassObject;
import org.pelvilix.codeGeneration.modules.CodeGenModule;
import org.pelvilix.codeGeneration.velocity.CodeGenerator;
import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;

import ru.novosoft.uml.foundation.core.MClass;
import ru.novosoft.uml.foundation.core.MClassifier;
import ru.novosoft.uml.foundation.core.MInterface;
import ru.novosoft.uml.foundation.core.MNamespace;

public class GeneratePart2 {

    public static void main(String[] args) throws Exception {
        Project project = ArgoRegistry.getInstance().getProject();
        project.importXMI(new File(args[0]));
        CodeGenModule module = SharedClassObject.findObject(CodeGenModule.class, true);
        module.installed();
        CodeGenerator generator = (CodeGenerator) project.getCodeGenerator();
        generator.setLanguage(args[2]);
        generator.setOclInjection(Boolean.parseBoolean(args[3]));
        generate(project.getModel(), generator, args[1]);
        if (args.length > 4)
            module.uninstalled();
    }

    static void generate(MNamespace namespace, CodeGenerator generator, String outDir) {
        for (Iterator i = namespace.getOwnedElements().iterator(); i.hasNext(); ) {
            Object element = i.next();
            if (element instanceof MClass || element instanceof MInterface) {
                String path = generator.generateFile((MClassifier) element, outDir);
                System.out.println(path == null ? "error: nothing written for " + ((MClassifier) element).getName()
                                                : "wrote " + path);
            }
            if (element instanceof MNamespace)
                generate((MNamespace) element, generator, outDir);
        }
    }
}
