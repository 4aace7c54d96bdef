/*
 * Stand-in for the host program's base class of code generators. The project holds one; the
 * modules put their own on it.
 */
package org.pelvilix.uml.generator;

public abstract class Generator {
}
