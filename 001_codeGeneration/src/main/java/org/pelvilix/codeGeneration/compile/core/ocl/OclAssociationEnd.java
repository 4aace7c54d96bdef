/*
 * Compiled association end whose get, set, add and remove accessor names are the base names with
 * the compiler's current wrapper name appended. The base... methods keep the unwrapped names.
 * Field naming data for OCL code is recorded only when the end is injectable.
 */
package org.pelvilix.codeGeneration.compile.core.ocl;

import org.pelvilix.codeGeneration.compile.core.CompiledAssociationEnd;
import org.pelvilix.codeGeneration.compile.core.ModelCompiler;

import ru.novosoft.uml.foundation.core.MAssociationEnd;
import ru.novosoft.uml.foundation.data_types.MChangeableKind;

public class OclAssociationEnd extends CompiledAssociationEnd
{
    OclFieldInfo accessorNames;
    
    
    /**
     * If the base name were getOwner and the last compiled classifier Car, this returns
     * getOwner_wrappedByOcl_Car; the cast assumes the compiler is a ConstraintCompiler.
     */
    public String getGetAccessMethod()
    {
	return super.getGetAccessMethod()+
	    ((ConstraintCompiler)compiler).getWrapperName();
    }
    public String getSetAccessMethod()
    {
	return super.getSetAccessMethod()+
	    ((ConstraintCompiler)compiler).getWrapperName();
    }
    public String getAddAccessMethod()
    {
	return super.getAddAccessMethod()+
	    ((ConstraintCompiler)compiler).getWrapperName();
    }
    
    public String getRemoveAccessMethod()
    {
	return super.getRemoveAccessMethod()+
	    ((ConstraintCompiler)compiler).getWrapperName();
    }

    public String baseGetAccessMethod()
    {
	return super.getGetAccessMethod();
    }

    public String baseSetAccessMethod()
    {
	return super.getSetAccessMethod();
    }

    public String baseAddAccessMethod()
    {
	return super.getAddAccessMethod();
    }

    public String baseRemoveAccessMethod()
    {
	return super.getRemoveAccessMethod();
    }
    
    /**
     * Non-navigable ends are never injectable; otherwise only FROZEN changeability excludes the
     * end, and null changeability counts as changeable.
     */
    public boolean isInjectable()
    {
	boolean answer =  true;
	if (!isNavigable()) return false;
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
     * accessorNames stays null for ends that are not injectable, so getAccessorNames can return
     * null.
     */
    public OclAssociationEnd(MAssociationEnd associationEnd, ModelCompiler comp, int index)
    {
	super(associationEnd, comp, index);
	if (isInjectable())
	    accessorNames= 
		new OclFieldInfo(getTypeImpl(),getNameImpl());
    }
    
}
