/*
 * Stand-in for the UI server's pages, which this repository doesn't hold: the page files of one entry
 * name, read afresh at every use from <page folder>/<entry name>/ (page.json, script.js, images/,
 * files/). The format is described in the README.
 */
package com.cyvonia.dna.ui.wt.adapter.desktop.service;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;

final class Page {

	final File dir;
	final JSONObject json;

	private Page(File dir) throws IOException {
		this.dir = dir;
		this.json = new JSONObject(Files.readString(new File(dir, "page.json").toPath()));
	}

	/** The page of an entry name, or null when the folder has none. */
	static Page get(File folder, String entryName) throws IOException {
		if (entryName == null || entryName.isEmpty() || !entryName.equals(new File(entryName).getName())
				|| entryName.startsWith("."))
			return null;
		File dir = new File(folder, entryName);
		return new File(dir, "page.json").isFile() ? new Page(dir) : null;
	}

	/** Every page of the folder, by entry name. */
	static Page[] all(File folder) throws IOException {
		File[] dirs = folder.listFiles(f -> new File(f, "page.json").isFile());
		if (dirs == null)
			return new Page[0];
		Arrays.sort(dirs);
		Page[] pages = new Page[dirs.length];
		for (int i = 0; i < dirs.length; i++)
			pages[i] = new Page(dirs[i]);
		return pages;
	}

	/** The file <sub>/<name> of this page (name taken as a plain file name), or null. */
	File file(String sub, String name) {
		if (name == null)
			return null;
		File file = new File(new File(dir, sub), new File(name).getName());
		return file.isFile() ? file : null;
	}

	/** The first page's file <sub>/<name>, for the services called without a session. */
	static File find(File folder, String sub, String name) throws IOException {
		for (Page page : all(folder)) {
			File file = page.file(sub, name);
			if (file != null)
				return file;
		}
		return null;
	}
}
