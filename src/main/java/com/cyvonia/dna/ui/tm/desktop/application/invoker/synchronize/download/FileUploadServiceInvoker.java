/*
 * Sends a set of local files as the request payload for the exclusive "file_upload" service and
 * ignores the response.
 */
package com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.download;

import com.cyvonia.dna.ui.platform.channel.Request;
import com.cyvonia.dna.ui.platform.channel.Response;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.UIServiceInvoker;

import java.io.File;
import java.io.FileNotFoundException;

public class FileUploadServiceInvoker extends UIServiceInvoker {
	private File[] files;
	
	public FileUploadServiceInvoker(String sessionId, String entryName, File[] files) {
		super(sessionId, entryName);
		this.files = files;
	}

	@Override
	public void prepareRequest(Request request) {
		super.prepareRequest(request);
		// The request data type is set before the files are attached. If attaching throws
		// FileNotFoundException, the stack trace is printed and prepareRequest returns normally.
		request.setRequestDataType(2);
		try {
			request.setRequestData(files);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void processResponse(Response response) throws Exception {
		
	}

	public String getServiceId() {
		return "file_upload";
	}

	public boolean isExclusive() {
		return true;
	}

}
