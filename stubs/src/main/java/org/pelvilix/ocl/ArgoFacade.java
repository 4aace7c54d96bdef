/*
 * Stand-in for the host program's bridge from the UML model to the OCL toolkit: it tells the OCL
 * stand-in which classifier a constraint may name as its context.
 */
package org.pelvilix.ocl;

import ru.novosoft.uml.foundation.core.MClassifier;

import tudresden.ocl.ModelFacade;

public class ArgoFacade implements ModelFacade {

    private final MClassifier classifier;

    public ArgoFacade(MClassifier classifier) {
        this.classifier = classifier;
    }

    public boolean hasType(String name) {
        return name.equals(classifier.getName());
    }
}
