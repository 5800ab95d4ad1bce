/*
 * Bridges the 32-bit grid printer to a native library bundled as a class resource. Class
 * initialization copies the resource into a new temp directory and loads it with System.load, so
 * the library is in place before any of the three native methods runs with serialized grid bytes
 * and params. If extraction or loading fails, the error escapes the static initializer and the
 * class cannot be used.
 */
package com.cyvonia.swt.widgets.grid.print.win32;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * GridWin32Printer，32位打印驱动
 */
public final class GridWin32Printer {

	public static final String DLL_NAME = "SWTPrinter-win32";

	public static final String VERSION = "1000";

	private GridWin32Printer() {

	}

	public static native byte[] design(byte[] table, byte[] params);

	public static native void preview(byte[] table, byte[] params);

	public static native void print(byte[] table, byte[] params);

	private static final String SEPARATOR = System.getProperty("file.separator");
	
	static {
		loadPrintLib();
	}

	private static void loadPrintLib() {
		// Example: on Windows, mapLibraryName turns "SWTPrinter-win32_1000" into
		// "SWTPrinter-win32_1000.dll", so the extracted copy carries VERSION while the resource
		// name does not.
		String fileName = System.mapLibraryName(DLL_NAME + "_" + VERSION);
		String tmpdir = System.getProperty("java.io.tmpdir");
		File file;
		try {
			// The library is extracted on every load into a newly created private directory
			// under the temp dir.
			File dir = Files.createTempDirectory(Paths.get(tmpdir), DLL_NAME).toFile();
			// The directory is registered before the file, so at exit the file is deleted first
			// and the directory, which must then be empty, last.
			dir.deleteOnExit();
			file = new File(dir, fileName);
			extractPrintLib(file);
			file.deleteOnExit();
		} catch (IOException e) {
			// Escaping the static initializer, this surfaces as ExceptionInInitializerError, and
			// every later use of the class fails.
			throw new RuntimeException("加载本地打印库失败。",e);
		}
		System.load(file.getAbsolutePath());
	}

	private static boolean matchesResource(File file) throws IOException {
		InputStream res = GridWin32Printer.class.getResourceAsStream(DLL_NAME + ".dll");
		if (res == null) {
			return true;
		}
		try {
			InputStream expected = new BufferedInputStream(res);
			InputStream actual = new BufferedInputStream(new FileInputStream(file));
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

	private static void extractPrintLib(File file) throws IOException {
		// A name without a leading slash is resolved against this class's package.
		InputStream in = GridWin32Printer.class.getResourceAsStream(DLL_NAME + ".dll");
		if (in == null) {
			throw new IOException("Resource not found: " + DLL_NAME + ".dll");
		}
		try {
			FileOutputStream out = new FileOutputStream(file.getAbsolutePath());
			try {
				byte[] buf = new byte[4096];
				int count = 0;
				while ((count = in.read(buf)) != -1) {
					out.write(buf, 0, count);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

}
