/*
 * Lets scripts call methods on an OLE object hosted in an OleFrame. invoke converts script
 * arguments into Variants, calls through the frame on the target automation, and turns the
 * returned Variant back into a Java value. An automation result is wrapped in a new OleObject on
 * the same frame, so calls can be chained and results passed back as arguments. Properties are not
 * supported.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.jui.widgets.OleFrame;
import com.cyvonia.script.IScriptObject;

import java.lang.reflect.Method;

import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.Variant;

public class OleObject implements IScriptObject {

	OleFrame oleFrame;
	/**
	 * This may be null, as when the wrapper exposes the frame itself.
	 */
	OleAutomation target;

	/**
	 * 构造方法
	 */
	public OleObject(OleFrame oleFrame, OleAutomation target) {
		super();
		this.oleFrame = oleFrame;
		this.target = target;
	}

	@Override
	public Object invoke(String methodName, Object[] objects) {
		Variant returnValue = null;
		try {
			Variant[] arguments = new Variant[objects.length];
			for (int i = 0; i < arguments.length; i++) {

				// A null argument, or a type not listed below, aborts the call before anything is
				// invoked.
				if (objects[i] == null)
					throw new Exception("参数不能为null");
				// 解包脚本引擎包装的Java对象
				if (objects[i].getClass().getName().indexOf("NativeJavaObject") != -1) {
					Method method = objects[i].getClass().getMethod("unwrap");
					objects[i] = method.invoke(objects[i]);
				}
				if (objects[i].getClass().getName().indexOf("NativeString") != -1) {
					objects[i] = objects[i].toString();
				}
				if (objects[i] instanceof Boolean) {
					arguments[i] = new Variant((Boolean) objects[i]);
				} else if (objects[i] instanceof Byte) {
					arguments[i] = new Variant((Byte) objects[i]);
				} else if (objects[i] instanceof Short) {
					arguments[i] = new Variant((Short) objects[i]);
				} else if (objects[i] instanceof Integer) {
					arguments[i] = new Variant((Integer) objects[i]);
				} else if (objects[i] instanceof Long) {
					arguments[i] = new Variant((Long) objects[i]);
				} else if (objects[i] instanceof Float) {
					arguments[i] = new Variant((Float) objects[i]);
				} else if (objects[i] instanceof Double) {
					arguments[i] = new Variant((Double) objects[i]);
				} else if (objects[i] instanceof String) {
					arguments[i] = new Variant((String) objects[i]);
				} else if (objects[i] instanceof OleObject) {
					// An OleObject argument is passed as its automation target, which is how a
					// value returned by an earlier call can be handed to another call.
					arguments[i] = new Variant(((OleObject) objects[i]).target);
				} else {
					throw new Exception("不支持的参数类型");
				}
			}
			returnValue = oleFrame.invoke(target, methodName, arguments);
			if (returnValue != null) {
				int type = returnValue.getType();
				switch (type) {
				case 2:// short
					return returnValue.getShort();
				case 3:// int
					return returnValue.getInt();
				case 4:// float
					return returnValue.getFloat();
				case 5:// double
					return returnValue.getDouble();
				case 8:// string
					return returnValue.getString();
				// An automation result becomes a new OleObject sharing this frame. A null
				// automation and any unlisted type code yield null.
				case 9:// automation object
					OleAutomation automation = returnValue.getAutomation();
					if (automation != null)
						return new OleObject(oleFrame, automation);
					return null;
				case 11:// boolean
					return returnValue.getBoolean();
				case 16:// byte
					return returnValue.getByte();
				case 18:// char
					return returnValue.getChar();
				case 20:// long
					return returnValue.getLong();
				default:
					return null;
				}
			} else
				return null;
		} catch (Exception e) {
			// Every failure, including the argument checks, reaches the script as an
			// IllegalArgumentException carrying only the original message.
			throw new IllegalArgumentException(e.getMessage());
		} finally {
			// The returned Variant is disposed once its value has been read, on both normal and
			// failing paths.
			if (returnValue != null)
				returnValue.dispose();
		}
	}

	@Override
	public void delProperty(String arg0) {
	}

	@Override
	public String[] getFunctionNames() {
		return null;
	}

	@Override
	public Object getProperty(String arg0) {
		return null;
	}

	@Override
	public String[] getPropertyNames() {
		return null;
	}

	@Override
	public boolean hasFunction(String arg0) {
		// Every name counts as a function, so any method call from a script is routed to invoke.
		return true;
	}

	@Override
	public boolean hasProperty(String arg0) {
		// Properties are not supported: none are reported, reads give null, and writes or deletes
		// do nothing.
		return false;
	}

	@Override
	public void setProperty(String arg0, Object arg1) {
	}
}
