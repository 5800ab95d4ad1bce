/*
 * Runs the 64-bit grid printer as a separate executable rather than native code. Class
 * initialization copies the bundled .exe resource into a temp file. Each design, preview or print
 * call then writes the grid and params bytes to temp files, launches the executable with a command
 * word and file switches, waits for it, and reads back the result file named in the command. Every
 * public method returns those result bytes, or the caller's params when no result was produced.
 */
package com.cyvonia.swt.widgets.grid.print.win32;

import com.cyvonia.util.OrderGenerator;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class GridWin64Printer {
	
	public static final String EXE_NAME = "SWTPrinter_x64";

	public static final String EXE_VERSION = "1000";
	
	/**
	 * This is a new file created in java.io.tmpdir for this JVM only. The version in
	 * the name keeps different builds apart.
	 */
	private static final File exeFile;
	
	static{
		try {
			// The random part sits between this prefix and ".exe", so the copy keeps the
			// executable extension.
			exeFile = File.createTempFile(EXE_NAME + "-" + EXE_VERSION + "-", ".exe");
			exeFile.deleteOnExit();
			// The new file is empty, so the tool is always extracted into it.
			extractExe();
		} catch (IOException e) {
			// Escaping the static block, this becomes ExceptionInInitializerError, and later uses
			// of the class fail.
			throw new RuntimeException("加载本地工具程序失败。", e);
		}
	}
	
	private GridWin64Printer() {
	}
	
	private static boolean matchesResource() throws IOException {
		InputStream res = GridWin64Printer.class.getResourceAsStream(EXE_NAME + ".exe");
		if (res == null) {
			return true;
		}
		try {
			InputStream expected = new BufferedInputStream(res);
			InputStream actual = new BufferedInputStream(new FileInputStream(exeFile));
			try {
				int b;
				do {
					b = expected.read();
					if (b != actual.read()) {
						return false;
					}
				} while (b != -1);
				return true;
			} finally {
				actual.close();
			}
		} finally {
			res.close();
		}
	}
	
	private static void extractExe() throws IOException {
		InputStream inStream = GridWin64Printer.class.getResourceAsStream(EXE_NAME + ".exe");
		if (inStream == null) {
			// This is not an IOException, so the static block's catch does not wrap it in
			// RuntimeException; it escapes the initializer directly.
			throw new NullPointerException("程序资源丢失。");
		}
		try {
			OutputStream outStream = new FileOutputStream(exeFile);
			try {
				copyStream(inStream, outStream);
			} finally {
				outStream.close();
			}
		} finally {
			inStream.close();
		}
	}
	
	private static void copyStream(InputStream inStream, OutputStream outStream) throws IOException {
		byte[] buf = new byte[4096];
		int len;
		while ((len = inStream.read(buf)) != -1) {
			outStream.write(buf, 0, len);
		}
	}
	
	
	private static byte[] invoke(String cmd, byte[] table, byte[] params) {
		// The result path is fixed before the tool runs and passed to it through -s. Example: a
		// tmpdir of C:\Temp gives C:\Temp/S followed by the next OrderGenerator value.
		File tmpFile = new File(System.getProperty("java.io.tmpdir") + "/S" + OrderGenerator.newOrder());
		String runCmd = buildCmd(cmd, table, params, tmpFile.getAbsolutePath());
		try {
			callCmd(runCmd);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		byte[] result = fileToBytes(tmpFile); 
		// File.length is 0 for a missing file as well, so if nothing was written fileToBytes gives
		// null and the params come back unchanged; for example, design with params P returns P.
		if(result != null && result.length != 0){
			return result;
		}else{
			return params;
		}
	}
	
	private static byte[] fileToBytes(File file) {
        // 空文件视为无结果
        if (file.length() == 0) {
			return null;
		}
        
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			InputStream in = new FileInputStream(file);
			try {
				copyStream(in, bout);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
		return bout.toByteArray();
	}
	
	/**
	 * 执行命令，退出码非0时抛出异常
	 */
	private static void callCmd(final String cmd) throws IOException{
		
		Process process = Runtime.getRuntime().exec(cmd);
        InputStream in = process.getInputStream();
        try {
        	// 读取并丢弃进程输出
        	BufferedReader br = new BufferedReader(new InputStreamReader(in));
        	// Reading stdout to its end keeps the child from blocking on a full output pipe before
        	// waitFor.
        	for(String line;(line = br.readLine()) != null;);
        }finally{
        	in.close();
        }
        try {
        	process.waitFor();
        } catch (InterruptedException e) {
        	// Restores the interrupt flag that InterruptedException cleared, so callers further up
        	// can still see it.
        	Thread.currentThread().interrupt();
        	throw new IOException(e.getMessage());
        }
        if(process.exitValue() != 0){
        	throw new RuntimeException("打印操作调用失败。"); 
        }
	}
	
	/**
	 * Writes the input files as a side effect and returns the whole command. The table always goes
	 * to a G file passed with -g, while params are passed with -p only when non-null and
	 * non-empty. Example: PRINT with both gives "<exe>" PRINT -g "<tmp>/G<n>" -p "<tmp>/P<n>" -s
	 * "<result>".
	 */
	private static String buildCmd(String cmd, byte[] table, byte[] params, String resultFile) {
		String tmpPath = System.getProperty("java.io.tmpdir");
		StringBuffer buf = new StringBuffer();
		buf.append('\"').append(exeFile.getAbsolutePath()).append("\" ").append(cmd);//cmd(大写)
		
		File tableFile = new File(tmpPath + "/G" + OrderGenerator.newOrder());
		bytesToFile(table, tableFile);
		buf.append(" -g \"").append(tableFile.getAbsolutePath()).append('\"');//g参数(小写)
		
		if(params != null && params.length > 0){
			File paramsFile = new File(tmpPath + "/P" + OrderGenerator.newOrder());
			bytesToFile(params, paramsFile);
			buf.append(" -p \"").append(paramsFile.getAbsolutePath()).append('\"');//p参数(小写)
		}
		
		buf.append(" -s \"").append(resultFile).append('\"');//s参数(小写)
		return buf.toString();
	}
	
	private static void bytesToFile(byte[] src, File file){
		// A null src fails here with NullPointerException, so the table must not be null.
		InputStream in = new ByteArrayInputStream(src);
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				copyStream(in, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static byte[] design(byte[] table, byte[] params) {
		return invoke("DESIGN", table, params);
	}

	public static byte[] preview(byte[] table, byte[] params) {
		return invoke("PREVIEW", table, params);
	}

	public static byte[] print(byte[] table, byte[] params) {
		return invoke("PRINT", table, params);
	}
}
