/*
 * Lets Script expose a Java object to scripts: script-side lookups, calls and assignments arrive
 * here as Java values.
 */
package com.cyvonia.script;

/**
 * A Java object that scripts use as a script object of its own: its functions and properties are
 * looked up by name. {@link Script#toScript(IScriptObject)} makes it reachable from scripts.
 */
public interface IScriptObject {

	Object invoke(String name, Object[] args);

	/**
	 * Script checks this before hasProperty, so a name reported by both is treated as a function.
	 */
	boolean hasFunction(String name);

	String[] getFunctionNames();

	boolean hasProperty(String name);

	Object getProperty(String name);

	void setProperty(String name, Object value);

	void delProperty(String name);

	String[] getPropertyNames();
}
