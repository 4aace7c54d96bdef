/*
 * Stand-in for the host program's project: a named UML model, the URL it was saved to and the
 * code generator that the installed module puts on it.
 */
package org.pelvilix.kernel;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.pelvilix.uml.generator.Generator;
import org.xml.sax.InputSource;

import ru.novosoft.uml.MFactory;
import ru.novosoft.uml.model_management.MModel;
import ru.novosoft.uml.xmi.XMIReader;

public class Project {

    private String name;
    private URL url;
    private MModel model;
    private Generator codeGenerator;

    public Project(String name) {
        this.name = name;
        this.model = MFactory.getDefaultFactory().createModel();
    }

    /**
     * Reads the model of an XMI file into this project, as the host's import does. The project
     * takes the file's name without ".xmi" and has no URL until it is saved.
     */
    public void importXMI(File file) throws Exception {
        MModel read = new XMIReader().parse(new InputSource(file.toURI().toString()));
        if (read == null)
            throw new IOException("no model read from " + file);
        model = read;
        name = file.getName().replaceFirst("\\.xmi$", "");
        url = null;
    }

    public String getName() {
        return name;
    }

    public URL getURL() {
        return url;
    }

    public void setURL(URL url) {
        this.url = url;
    }

    public MModel getModel() {
        return model;
    }

    public Generator getCodeGenerator() {
        return codeGenerator;
    }

    public void setCodeGenerator(Generator codeGenerator) {
        this.codeGenerator = codeGenerator;
    }
}
