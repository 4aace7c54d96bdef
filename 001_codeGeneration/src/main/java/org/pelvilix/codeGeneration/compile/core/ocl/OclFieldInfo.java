/*
 * Derives names and types of helper fields for one observed field: a backup and a holder of
 * observing invariants, each named by appending a fixed suffix to the field name.
 */
package org.pelvilix.codeGeneration.compile.core.ocl;

import org.pelvilix.uml.MMUtil;

public class OclFieldInfo
{
    String type;
    String name;
    /**
     * Collection types are backed by an int that starts at 0; any other type keeps its own type,
     * and getDefaultValue then returns the field name itself as the initial expression.
     */
    public String getJavaType()
    {
	if(MMUtil.SINGLETON.isCollection(type))
	    return "int";
	return type;
    }
    public boolean isCollection()
    {
	return MMUtil.SINGLETON.isCollection(type);
    }
    public String getDefaultValue()
    {
	if(MMUtil.SINGLETON.isCollection(type))
	    return "0";
	return name;
    }
    public String getBackupName()
    {
	return name + getBackupSuffix(); 	
    }
    public String getObservingName()
    {
	return name + getObservingSuffix(); 	
    }
    public String getBackupSuffix() {
	return "_oclbackup812374";
    }
    public String getObservingSuffix() {
	return "_oclobservinginvariants812374";
    }
    public String getIdentityHashMethod()
    {
	return "tudresden.ocl.injection.lib.HashExact.identityHashCode";
    }
    public OclFieldInfo(String type, String name)
    {
	this.type=type;
	this.name=name;
    }

}
