/*
 * Checked exception, message only, raised for template loading, merging or file creation failures.
 */
package org.pelvilix.codeGeneration;

public class CodeTemplateException extends Exception {
    public CodeTemplateException(String message) {
	super(message);
    }
}
