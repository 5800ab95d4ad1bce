/*
 * SWT Layout base whose real work runs in JavaScript. A static initializer gets the "js" engine
 * from ScriptManager and evaluates Base.js, then each subclass's static block evaluates its own
 * calculator file into the same engine. computeSize, layout and flushCache all forward to
 * callFunction, which calls "<calculator name>.<function>" and passes this layout as the last
 * argument, so the script can read the subclass's public fields and call back into
 * getLayoutControls and the Point and Rectangle helpers.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js;

import com.cyvonia.dna.ui.common.constants.JWT;
import com.cyvonia.script.Script;
import com.cyvonia.script.ScriptException;
import com.cyvonia.script.ScriptManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ControlPatch;
import org.eclipse.swt.widgets.Layout;

public abstract class JSLayout extends Layout {

    /**
     * One engine shared by every subclass; every loaded file is evaluated into it and every call
     * goes through it.
     */
    private static Script script;

    static{
        try {
        	script = ScriptManager.getScript("js"); //$NON-NLS-1$
        } catch (ScriptException e) {
            e.printStackTrace();
        }
        JSLayout.loadBaseFile("Base.js");
    }
    
    @Override
    protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
        
    	// The script's size is widened by the composite's border on each side only along an
    	// unhinted axis: with both hints -1, a script result of 100x40 and a border of 1, the
    	// result is 102x42.
    	Point size = (Point)callFunction("computeSize", composite, wHint, hHint, flushCache, this); //$NON-NLS-1$
        if(wHint == -1){
            size.x = size.x + 2 * ControlPatch.getBorderThick(composite);
        }
        if(hHint == -1){
            size.y = size.y + 2 * ControlPatch.getBorderThick(composite);
        }
        return size;
    }
    @Override
    protected void layout(Composite composite, boolean flushCache) {
        
    	callFunction("layout", composite, flushCache, this); //$NON-NLS-1$
    }
    @Override
    protected boolean flushCache(Control control) {
        
    	callFunction("flushCache", control, this); //$NON-NLS-1$
        // The script's result is ignored and true is always returned.
        return true;
    }
    
    protected abstract String getCalculatorName();  
    public abstract Object newData();
    
	protected Object callFunction(String functionName, Object... arguments){
	    try {
	        // For example, BorderLayout calling "layout" invokes "BorderLayoutCalculator.layout".
	        // Any exception is printed and null is returned to the caller.
	        return script.call(new StringBuilder(String.valueOf(getCalculatorName())).append('.').append(functionName).toString(), arguments);
        } catch (Exception e) {
    		e.printStackTrace();
        	return null;
        }
	}
	
    /**
     * Returns the children of the composite that take part in the layout,
     * i.e. those that are neither disposed nor excluded from layout.<p>
     * Subclasses may override {@link #getLayoutControls(Composite)}
     * to filter the controls further.
     */
    public Control[] getLayoutControls(Composite composite) {
        
    	List<Control> list = new ArrayList<Control>();
        for(Control control : composite.getChildren()){
        	// Null, disposed and layout-excluded children are skipped; their order otherwise
        	// follows composite.getChildren().
        	if(control != null && !control.isDisposed() && !ControlPatch.isExcludeLayout(control)){
        		list.add(control);
        	}
        }
        return list.toArray(new Control[0]);
    }
    
    /**
     * Public so the script, which receives this layout as an argument, can create SWT Point and
     * Rectangle values through it.
     */
    public Point newPoint(){
    	return new Point(0, 0);
    }
    
    public Rectangle newRectangle(){
    	return new Rectangle(0, 0, 0, 0);
    }
    
    public Point newPoint(int x, int y){
        return new Point(x, y);
    }
    
    public Rectangle newRectangle(int x, int y, int w, int h){
        return new Rectangle(x, y, w, h);
    }
    
    public void println(String s) {
        System.out.println(s);
    }
    
    private static final void loadBaseFile(String jsFileName){
        // Base.js is found beside this class through its own class loader, while calculator files
        // are found under "js/layout/" through the class loader of JWT.
        loadFile0(JSLayout.class.getClassLoader(), new StringBuilder("com/cyvonia/dna/ui/tm/desktop/application/jui/layouts/js/").append(jsFileName).toString());
    }

    protected static final void loadFile(String jsFileName){
        loadFile0(JWT.class.getClassLoader(), new StringBuilder("js/layout/").append(jsFileName).toString());
    }

    private static final void loadFile0(ClassLoader cl, String jsFileName){
        try {
            // Only ScriptException is caught here; the IllegalArgumentException from
            // getFileContent for a missing or unreadable resource escapes the static initializer
            // that triggered the load.
            script.evaluate(getFileContent(cl, jsFileName), jsFileName);
        } catch (ScriptException e) {
            e.printStackTrace();
        }
    }

    private static String getFileContent(ClassLoader cl, String jsFile) {
        // Reads the stream in 4 KB chunks until read returns zero or less, then decodes the bytes
        // with the platform default charset; the stream is closed in every case.
        byte[] buffer = new byte[1024 * 4];
        int bytesRead = 0;
        InputStream is = null;
        try {
            is = cl.getResourceAsStream(jsFile);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (is == null) {
                throw new IllegalArgumentException("指定的资源不存在");
            }
            do {
                bytesRead = is.read(buffer);
                if (bytesRead > 0) {
                    baos.write(buffer, 0, bytesRead);
                }
            } while (bytesRead > 0);
            return new String(baos.toByteArray());
        } catch (IOException ex) {
            throw new IllegalArgumentException("读取资源发生错误");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
