/*
 * Classifies a UML multiplicity into one of the int kinds that the compiled elements use to choose
 * between a plain type and a Vector.
 */
package org.pelvilix.codeGeneration.compile.core;

import ru.novosoft.uml.foundation.data_types.MMultiplicity;

public class CompiledMultiplicity {

    public static int UNDEFINED = -2;
    public static int SINGLE = 0;
    public static int SINGLE_OPTIONAL = 1;
    public static int LIMITED_SET = 2;
    public static int UNLIMITED_SET = 3;

    private MMultiplicity multiplicity;

    public int getLower() {
        return multiplicity.getLower();
    }

    public int getUpper() {
        return multiplicity.getUpper();
    }

    /**
     * Checks run in order: an unbounded upper N gives UNLIMITED_SET; 1..2 or 1..5 give
     * LIMITED_SET; 0..1 gives SINGLE_OPTIONAL; 1..1 gives SINGLE; 2..1 gives UNDEFINED.
     */
    public int getMultiplicityAsInt() {
        int lower = multiplicity.getLower();
        int upper = multiplicity.getUpper();
        if (upper == MMultiplicity.N)
            return UNLIMITED_SET;
        else if (((upper - lower) >= 1) &&
                  (lower > 0))
            return LIMITED_SET;
        else if ((upper - lower) == 1)
            return SINGLE_OPTIONAL;
        else if ((upper - lower) == 0)
            return SINGLE;
        else return UNDEFINED;
    }

    public CompiledMultiplicity(MMultiplicity multiplicity) {
        this.multiplicity = multiplicity;
    }
}
