/*
 * Compiled attribute whose get and set accessor names carry the compiler's current wrapper name as
 * a suffix, while the base... methods give the plain names. Field naming data for OCL injection is
 * created only for attributes that are not frozen.
 */
package org.pelvilix.codeGeneration.compile.core.ocl;

import org.pelvilix.codeGeneration.compile.core.CompiledAttribute;
import org.pelvilix.codeGeneration.compile.core.ModelCompiler;

import ru.novosoft.uml.foundation.core.MAttribute;
import ru.novosoft.uml.foundation.data_types.MChangeableKind;

public class OclAttribute extends CompiledAttribute
{
    OclFieldInfo accessorNames;

    public String getGetAccessMethod()
    {
	return super.getGetAccessMethod()+((ConstraintCompiler)compiler).getWrapperName();
    }
    public String getSetAccessMethod()
    {
	return super.getSetAccessMethod()+((ConstraintCompiler)compiler).getWrapperName();
    }
    public String baseGetAccessMethod()
    {
	return super.getGetAccessMethod();
    }

    public String baseSetAccessMethod()
    {
	return super.getSetAccessMethod();
    }
    /**
     * Only FROZEN changeability makes the attribute non-injectable; null changeability counts as
     * injectable.
     */
    public boolean isInjectable()
    {
	boolean answer =  true;
	if (getChangeability()!=null)
	    answer= !(getChangeability().equals(MChangeableKind.FROZEN));
	// here and below we could implement evaluation order 
	// and default value considerations.
	return answer;
    }
    public OclFieldInfo getAccessorNames()
    {
	return accessorNames;
    }
    /**
     * Unlike association ends, the field info takes the name from getNameAsString, and it stays
     * null for frozen attributes.
     */
    public OclAttribute(MAttribute attribute, ModelCompiler comp)
    {
	super(attribute, comp);
        if(isInjectable())
        {
            accessorNames=new OclFieldInfo(getTypeImpl(),getNameAsString());
        }
    }
}
