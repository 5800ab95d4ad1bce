/*
 * Wraps one Rhino global scope, built once by the constructor and shared by every later evaluate
 * and call. Each public method enters a Context through enter(), does its work and exits in
 * finally, so no context stays open on the thread. Values cross the boundary through two
 * converters: toScript turns Java values and IScriptObject instances into script values, and
 * toJava turns script results back into plain Java objects. ScriptObject is the inner adapter that
 * routes a script object's lookups to its IScriptObject.
 */
package com.cyvonia.script;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.WrapFactory;
import org.mozilla.javascript.Wrapper;

/**
 * A JavaScript engine (Rhino) with one global scope. It may be used from any thread: every call
 * enters a Rhino context on the calling thread. Java strings, numbers and booleans reach scripts as
 * JavaScript values; results come back as Java values.
 */
public class Script {

	/**
	 * Created once in the constructor; evaluate, call and every ScriptObject use it, so globals
	 * defined by one evaluate are visible to later calls.
	 */
	private final Scriptable scope;

	/**
	 * Package-private: engines come from ScriptManager.getScript. The context is entered only to
	 * build the standard objects and is exited even if that fails.
	 */
	Script() {
		Context cx = enter();
		try {
			scope = cx.initStandardObjects();
		} finally {
			Context.exit();
		}
	}

	/**
	 * Every public method calls this and pairs it with Context.exit in finally. Optimization level
	 * -1 makes Rhino interpret rather than compile to classes, the class loader decides which Java
	 * classes scripts can reach, and turning off primitive wrapping hands Java strings, numbers
	 * and booleans to scripts as plain JavaScript values.
	 */
	private static Context enter() {
		Context cx = Context.enter();
		cx.setOptimizationLevel(-1);
		cx.setLanguageVersion(Context.VERSION_ES6);
		cx.setApplicationClassLoader(Script.class.getClassLoader());
		WrapFactory wrapFactory = new WrapFactory();
		wrapFactory.setJavaPrimitiveWrap(false);
		cx.setWrapFactory(wrapFactory);
		return cx;
	}

	/**
	 * Runs the source in this engine's scope and returns its last value.
	 */
	public Object evaluate(String source, String sourceName) throws ScriptException {
		Context cx = enter();
		try {
			// Source lines are numbered from 1, and a null name shows as "<eval>" in messages; any
			// RhinoException, including an error the script throws, becomes a ScriptException.
			return toJava(cx.evaluateString(scope, source, sourceName != null ? sourceName : "<eval>", 1, null));
		} catch (RhinoException e) {
			throw new ScriptException(e.getMessage(), e);
		} finally {
			Context.exit();
		}
	}

	/**
	 * Calls a function by its dotted name, such as "Obj.fn", with the object before the last dot
	 * as "this".
	 */
	public Object call(String functionName, Object... args) throws ScriptException {
		Context cx = enter();
		try {
			// Walks the dotted path from the global scope: for "Obj.fn", the first step makes
			// thisObj the scope and fn its Obj property, and the second makes thisObj Obj and fn
			// Obj.fn. If a step lands on a non-object, fn is cleared so the check below reports
			// the name.
			String[] names = functionName.split("\\.");
			Scriptable thisObj = scope;
			Object fn = scope;
			for (String name : names) {
				if (!(fn instanceof Scriptable)) {
					fn = null;
					break;
				}
				thisObj = (Scriptable) fn;
				fn = ScriptableObject.getProperty(thisObj, name);
			}
			if (!(fn instanceof Function)) {
				throw new ScriptException("No script function " + functionName);
			}
			// A null args array counts as no arguments; each argument goes through toScript, so
			// IScriptObject values reach the script as adapters.
			Object[] jsArgs = new Object[args != null ? args.length : 0];
			for (int i = 0; i < jsArgs.length; i++) {
				jsArgs[i] = toScript(cx, args[i]);
			}
			// The global scope is the call's scope and the resolved parent object is its this.
			return toJava(((Function) fn).call(cx, scope, thisObj, jsArgs));
		} catch (RhinoException e) {
			throw new ScriptException(functionName + ": " + e.getMessage(), e);
		} finally {
			Context.exit();
		}
	}

	/**
	 * Gives scripts the object's functions and properties as those of a script object.
	 */
	public Object toScript(IScriptObject object) {
		// Each call makes a new adapter, so two calls on one object give two distinct script
		// objects sharing the same Java object.
		return object == null ? null : new ScriptObject(object, scope);
	}

	/**
	 * IScriptObject values become adapters; all others go through Context.javaToJS with the shared
	 * scope.
	 */
	private Object toScript(Context cx, Object value) {
		if (value instanceof IScriptObject) {
			return new ScriptObject((IScriptObject) value, scope);
		}
		return Context.javaToJS(value, scope);
	}

	/**
	 * Reverses toScript: an adapter gives back its own Java object, a Rhino Wrapper its wrapped
	 * object, a JavaScript string (which may be a CharSequence other than String) a String, and
	 * undefined gives null.
	 */
	private static Object toJava(Object value) {
		if (value instanceof ScriptObject) {
			return ((ScriptObject) value).object;
		}
		if (value instanceof Wrapper) {
			return ((Wrapper) value).unwrap();
		}
		if (value instanceof CharSequence) {
			return value.toString();
		}
		if (value == Undefined.instance) {
			return null;
		}
		// script numbers are doubles: a whole number is given to Java as an Integer
		if (value instanceof Double && ((Double) value).doubleValue() == ((Double) value).intValue()) {
			// For 3.0 the intValue is 3 and the test holds, giving Integer 3; 2.5, and 1e10 (whose
			// intValue saturates at Integer.MAX_VALUE), fail the test and stay Double.
			return Integer.valueOf(((Double) value).intValue());
		}
		return value;
	}

	/**
	 * The script face of an {@link IScriptObject}.
	 */
	private class ScriptObject extends ScriptableObject {

		private static final long serialVersionUID = 1L;

		/**
		 * The Java object behind the adapter; toJava hands it back unchanged when the adapter
		 * returns to Java.
		 */
		private final IScriptObject object;

		/**
		 * Parent scope and Object.prototype come from the engine scope, so names the Java object
		 * lacks can still resolve through the prototype chain.
		 */
		ScriptObject(IScriptObject object, Scriptable scope) {
			this.object = object;
			setParentScope(scope);
			setPrototype(ScriptableObject.getObjectPrototype(scope));
		}

		@Override
		public String getClassName() {
			return "ScriptObject";
		}

		@Override
		public boolean has(String name, Scriptable start) {
			// Presence is decided by the Java object alone.
			return object.hasFunction(name) || object.hasProperty(name);
		}

		@Override
		public Object get(final String name, Scriptable start) {
			// A function name wins over a property of the same name. A new BaseFunction is made on
			// every lookup; it closes over name and object, so calling it later still reaches the
			// same Java method.
			if (object.hasFunction(name)) {
				return new org.mozilla.javascript.BaseFunction(getParentScope(), ScriptableObject.getFunctionPrototype(getParentScope())) {
					private static final long serialVersionUID = 1L;

					@Override
					public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
						// Arguments are converted with toJava and the result with toScript, so
						// whole numbers arrive as Integer and a returned IScriptObject becomes an
						// adapter.
						Object[] javaArgs = new Object[args.length];
						for (int i = 0; i < args.length; i++) {
							javaArgs[i] = toJava(args[i]);
						}
						return toScript(cx, object.invoke(name, javaArgs));
					}
				};
			}
			if (object.hasProperty(name)) {
				// Property values go through the same conversion as function results.
				return toScript(Context.getCurrentContext(), object.getProperty(name));
			}
			// Names the Java object does not report fall back to ScriptableObject's own lookup.
			return super.get(name, start);
		}

		@Override
		public void put(String name, Scriptable start, Object value) {
			// Every assignment goes to the Java object, even for names hasProperty denies; the
			// value is converted with toJava first.
			object.setProperty(name, toJava(value));
		}

		@Override
		public void delete(String name) {
			object.delProperty(name);
		}

		@Override
		public Object[] getIds() {
			// Enumeration lists function names, then property names, as the Java object reports
			// them.
			List<Object> ids = new ArrayList<Object>();
			for (String name : object.getFunctionNames()) {
				ids.add(name);
			}
			for (String name : object.getPropertyNames()) {
				ids.add(name);
			}
			return ids.toArray();
		}
	}
}
