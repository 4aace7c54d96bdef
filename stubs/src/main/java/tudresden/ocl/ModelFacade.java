/*
 * Stand-in for the OCL toolkit's view of the model: which type names a constraint may use as its
 * context.
 */
package tudresden.ocl;

public interface ModelFacade {

    boolean hasType(String name);
}
