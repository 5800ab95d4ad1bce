/*
 * Exercises the script engine that ScriptManager.getScript("js") returns. Script text is loaded
 * with evaluate, and its functions are then run from Java with call. Every getScript call gives an
 * engine with its own scope, so functions defined in one engine are unknown to another. Java
 * objects reach scripts either as they are or, for IScriptObject implementations, through
 * toScript, whose property and function calls come back to the Java object.
 */
package com.cyvonia.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;

/**
 * The Rhino engine behind the client scripts and the JavaScript layouts.
 */
public class ScriptTest {

	@Test
	public void callFromAnotherThreadReturnsJavaValues() throws Exception {
		final Script script = ScriptManager.getScript("js");
		// Obj is defined only in this engine's scope; the last check relies on that.
		script.evaluate("var Obj = { join: function(a, b) { return a + '-' + b; }, same: function(o) { return o; } };", "test.js");
		final List<String> list = new ArrayList<String>();
		ExecutorService executor = Executors.newSingleThreadExecutor();
		try {
			// The call made on another thread still returns a Java String: 'x' joined with the
			// number 1 gives "x-1".
			assertEquals("x-1", executor.submit(new Callable<Object>() {
				public Object call() throws Exception {
					return script.call("Obj.join", "x", 1);
				}
			}).get());
		} finally {
			executor.shutdown();
		}
		// A Java object passed in and returned unchanged comes back as the same instance, not as a
		// wrapper.
		assertSame(list, script.call("Obj.same", list));
		// each engine has a scope of its own
		try {
			// A new engine has no Obj, so the call must throw ScriptException; fail() is reached
			// only if it doesn't.
			ScriptManager.getScript("js").call("Obj.join", "a", "b");
			fail();
		} catch (ScriptException expected) {
		}
	}

	@Test(expected = ScriptException.class)
	public void syntaxErrorIsAScriptException() throws Exception {
		// A null source name is accepted; the parse error alone must surface as ScriptException.
		ScriptManager.getScript("js").evaluate("var = ;", null);
	}

	@Test
	public void scriptObjectIsReachableFromScripts() throws Exception {
		final Map<String, Object> properties = new HashMap<String, Object>();
		// Functions are answered by invoke, which returns the name followed by the argument list;
		// properties are kept in the map, so script writes can be checked afterwards.
		IScriptObject object = new IScriptObject() {
			public Object invoke(String name, Object[] args) {
				return name + Arrays.asList(args);
			}
			public boolean hasFunction(String name) {
				return "run".equals(name);
			}
			public String[] getFunctionNames() {
				return new String[] { "run" };
			}
			public boolean hasProperty(String name) {
				return properties.containsKey(name);
			}
			public Object getProperty(String name) {
				return properties.get(name);
			}
			public void setProperty(String name, Object value) {
				properties.put(name, value);
			}
			public void delProperty(String name) {
				properties.remove(name);
			}
			public String[] getPropertyNames() {
				return properties.keySet().toArray(new String[0]);
			}
		};
		Script script = ScriptManager.getScript("js");
		// o.size = 3 goes through setProperty; o.run('a', o.size) reads size back and calls
		// invoke("run", ["a", 3]).
		script.evaluate("function use(o) { o.size = 3; return o.run('a', o.size); }", null);
		assertEquals("run[a, 3]", script.call("use", script.toScript(object)));
		// The script stores a JavaScript number, so the value is read as a Number and not as an
		// Integer.
		assertEquals(3, ((Number) properties.get("size")).intValue());
	}
}
