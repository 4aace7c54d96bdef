/*
 * Supplies Velocity templates from the classpath, decrypting each one with FileCrypter on first
 * request. The decrypted bytes are cached by name, and each later request for that name gets a
 * fresh stream over the cached bytes.
 */
package org.pelvilix.codeGeneration;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.pelvilix.util.crypt.FileCrypter;

/**
 * A velocity resource loader that caches resources and decrypts them.
 */

public class ClasspathEncryptedResourceLoader extends ClasspathResourceLoader {
    /**
     * Maps each template name to its decrypted bytes; nothing ever removes an entry.
     */
    Hashtable resourceCache = new Hashtable();

    /**
     * Synchronized so the containsKey check and the later put happen as one step across threads.
     */
    public synchronized InputStream getResourceStream(String templateName) throws ResourceNotFoundException {
	InputStream inputStream = null;

	if (templateName == null || templateName.length() == 0) {
	    throw new ResourceNotFoundException(
						"No template name provided");
	}
	try {
	    if (resourceCache.containsKey(templateName)) {
		inputStream = new ByteArrayInputStream((byte[]) 
							   resourceCache.get(templateName));
	    }
	    else {
		InputStream rawStream = 
		    getClass().getClassLoader()
		    .getResourceAsStream(templateName);
		String decryptedTemplate = FileCrypter.decryptInputStream(rawStream);
	       
		byte[] buffer = decryptedTemplate.getBytes();

		resourceCache.put(templateName, buffer);  
		
		inputStream =  new ByteArrayInputStream(buffer);
	    }
	}
	catch (Exception e) {
	    // Any read or decrypt failure reaches Velocity as a missing resource, carrying only the
	    // original message.
	    throw new ResourceNotFoundException(e.getMessage());
	}

	return inputStream;
    }
}
