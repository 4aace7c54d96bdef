package org.pelvilix.codeGeneration.compile.core;

import ru.novosoft.uml.foundation.data_types.MMultiplicity;

/** Classifies a multiplicity by its lower and upper bound as
 * single, optional, range, unbounded or invalid
 */
public class MultiplicityType 
{
    /**
     * An upper bound of -1 means unbounded. INVALID covers any lower and upper pair that matches
     * no other kind.
     */
    public static int INVALID = -2;
    public static int SINGLE = 0;
    public static int OPTIONAL = 1;
    public static int RANGE = 2;
    public static int UNBOUNDED = 3;
    private MMultiplicity multiplicity;
    
    public int getLower() 
    {
        return multiplicity.getLower();    
    }
    public int getUpper() 
    {
        return multiplicity.getUpper();    
    }
    /**
     * Order matters: unbounded is tested first, and RANGE needs lower > 0. Examples: 0..* and 1..*
     * are UNBOUNDED, 1..3 and 2..3 are RANGE, 0..1 is OPTIONAL, 1..1 and 0..0 are SINGLE, and 0..2
     * and 3..1 are INVALID.
     */
    public int getKind() 
    {
        int lower = multiplicity.getLower();  
        int upper = multiplicity.getUpper();
        // first: for unbounded:
        if (upper == MMultiplicity.N) 
        {
            return UNBOUNDED;
        }
        // second: for range
        if (((upper - lower) >=1) && (lower > 0)) 
        {
            return RANGE;
        }
        // third: for optional:
        else if ((upper - lower) == 1) 
        {
            return OPTIONAL;
        }
        // fourth: for single
        else if ((upper-lower) == 0) 
        {                                    
            return SINGLE;
        }
        // fifth: for any error case:
        else 
        {
            return INVALID;
        }
    }
    public MultiplicityType(MMultiplicity multiplicity) 
    {
        this.multiplicity = multiplicity;
    }
}
