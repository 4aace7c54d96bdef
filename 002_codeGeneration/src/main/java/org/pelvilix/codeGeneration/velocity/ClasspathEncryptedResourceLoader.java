/*
 * Serves Velocity templates from the class path after passing their bytes through a CryptBlowfish
 * decrypter, and keeps each decrypted result in a table keyed by template name. init has to run
 * first because it creates the decrypter. getResourceStream then reads and decrypts a name once
 * and afterwards serves every request for that name from memory. Any failure along the way reaches
 * Velocity as a ResourceNotFoundException.
 */
package org.pelvilix.codeGeneration.velocity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import org.apache.commons.collections.ExtendedProperties;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.pelvilix.util.crypt.CryptBlowfish;

/**
 * This ClasspathEncryptedResourceLoader is a special Velocity
 * ResourceLoader that reads encrypted(!) templates from a stream,
 * decrypts them and loads them to the Velocity VelocityContext.
 * 
 *
 */
public class ClasspathEncryptedResourceLoader extends ClasspathResourceLoader {
    
    CryptBlowfish decrypter;
    /**
     * Maps a template name to its decrypted bytes; nothing in this class removes entries, so a
     * template is read from the class path only once per loader instance.
     */
    Hashtable cache = new Hashtable();
    
    public void init(ExtendedProperties configuration){
	
        org.apache.velocity.runtime.Runtime.info("ClasspathResourceLoader : initialization starting.");

        // Created here and not at construction, so getResourceStream before init fails on a null
        // decrypter, which the catch turns into ResourceNotFoundException.
        decrypter = new CryptBlowfish();
        
        org.apache.velocity.runtime.Runtime.info("ClasspathResourceLoader : initialization complete.");
    }
    
    /**
     * Synchronized so the containsKey/put pair on the cache and the shared decrypter are not
     * interleaved by two callers.
     */
    public synchronized InputStream getResourceStream( String name )
	throws ResourceNotFoundException
    {
        /*
         *  is it empty?  If so, no.  Just no.
         */
        if (name == null || name.length() == 0)
        {
            throw  new ResourceNotFoundException ("No template name provided");
        }
        InputStream stream = null;
        
        try{
	    if (cache.containsKey(name)) {
		// Each call wraps the cached array in a new stream, so callers never share a read
		// position.
		stream = new ByteArrayInputStream((byte[])cache.get(name));
	    }
	    else {
		InputStream inputStream = getClass().getClassLoader().getResourceAsStream(name);
		byte[] decrypted = decrypter.decrypt(inputStream);
		// Only a successful decrypt reaches the cache, so a name that failed is tried again on the
		// next request.
		cache.put(name, decrypted);
		stream = new ByteArrayInputStream(decrypted);
	    }
            
        }catch(Exception e){
	    /*
             * convert to a general Velocity ResourceNotFoundException
             */
            throw new ResourceNotFoundException (e.getMessage());
        }
        return stream;
    }
    
    
}
