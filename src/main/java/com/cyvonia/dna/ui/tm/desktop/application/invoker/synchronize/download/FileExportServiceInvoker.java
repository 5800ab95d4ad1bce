/*
 * Downloads a server response body into a local file while driving an Eclipse progress monitor.
 * processResponse copies the stream in 4096-byte chunks. About once a second it hands the bytes
 * counted since the last report to updateMonitor, which builds speed and remaining-time text
 * through getSize, getSpeed and getTime. The monitor given to the constructor is started, updated
 * and finished within one processResponse call. Failures are shown in an error dialog on the UI
 * thread rather than rethrown.
 */
package com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.download;

import com.cyvonia.dna.ui.platform.channel.Request;
import com.cyvonia.dna.ui.platform.channel.Response;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.UIServiceInvoker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class FileExportServiceInvoker extends UIServiceInvoker {
	private String fileName;
	private IProgressMonitor monitor;
	
	public FileExportServiceInvoker(String sessionId, String entryName, String fileName, IProgressMonitor monitor) {
		super(sessionId, entryName);
		this.fileName = fileName;
		this.monitor = monitor;
	}

	@Override
	public void prepareRequest(Request request) {
		super.prepareRequest(request);
	}

	public void processResponse(Response response) throws Exception {
		// The content length is the monitor's total work, so each later worked call adds a byte
		// count.
		monitor.beginTask("下载文件 " + fileName , response.getContentLength());
		
		FileOutputStream fos = null;
		InputStream is = null;
		try{
			File file = new File(fileName);
	        file.createNewFile();
			fos = new FileOutputStream(file);

	        int total = response.getContentLength();
	        byte[] buffer = new byte[4096];
	        int bytesRead = 0;
	        int sum = 0;
	        int onceSum = 0;
	        long startTime = System.currentTimeMillis();
	        is = response.getResponseAsStream();
	        // onceSum counts bytes since the last report and sum counts all bytes. A report
	        // happens only after more than 1000 ms have passed, and then the window restarts. The
	        // loop ends when read returns zero or -1.
	        do{
	        	bytesRead = is.read(buffer);
	        	if(bytesRead > 0){
		            fos.write(buffer, 0, bytesRead);
		            onceSum += bytesRead;
		            sum += bytesRead;
		            long endTime = System.currentTimeMillis();
		            if(endTime - startTime > 1000){
			            updateMonitor(total, sum, onceSum, endTime - startTime);
			            startTime = endTime;
			            onceSum = 0;
		            }
	        	}
	        	// Cancellation is checked after every read and passed on to response.abort; the
	        	// loop itself still ends only on a non-positive read.
	        	if(monitor.isCanceled()){
	        		response.abort();
	        	}
	        }while(bytesRead > 0);
		}catch(Exception e){
			// syncExec runs the dialog on the UI thread and blocks this thread until the dialog is
			// closed.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					MessageDialog.openError(
							Display.getCurrent().getActiveShell(), "错误", e.getMessage());
				}
			});	
		}finally{
			// Runs after success, failure and cancellation alike, so the monitor is finished and
			// each opened stream is closed.
			monitor.done();
			try{
				if (is!=null){
					is.close();
				}
			}catch (IOException e) {
				e.printStackTrace();
			}
			try{
				if (fos!=null){
					fos.close();
				}
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public String getServiceId() {
		return "file_export";
	}

	public boolean isExclusive() {
		return true;
	}
	
	private void updateMonitor(int total, int sum, int onceSum, long usedTime){
		monitor.worked(onceSum);
		// Gives bytes per second over the window: 2,097,152 bytes in 2000 ms gives 1,048,576. The
		// remaining seconds are the unread bytes divided by that speed, or 0 when the speed is 0.
		int speed = (int)(onceSum / (usedTime / 1000f));
		StringBuffer message = new StringBuffer();
		message.append("下载文件大小：").append(getSize(total)).append("        ");
		message.append("估计剩余时间：").append(getTime(speed > 0 ? (total - sum) / speed : 0)).append("\n");
		message.append("传 输 速 度 ：").append(getSpeed(speed));
		monitor.subTask(message.toString());
	}
	
	private String getSpeed(int s){
		StringBuffer speed = new StringBuffer();
		speed.append(getSize(s)).append("/每秒");
		return speed.toString();
	}
	
	/**
	 * Whole units come from shifting, so 2048 gives "2KB". Above 1 MB the digits after the dot are
	 * the leftover kilobytes, so 1,572,864 gives "1.512MB".
	 */
	private String getSize(int size){
		StringBuffer retSize = new StringBuffer();
		if(size < 1024){
			retSize.append(size).append("B");
		}else if(size < 1024 * 1024){
			retSize.append(size >> 10).append("KB");
		}else{
			retSize.append(size >> 20).append(".").append((size % (1024 * 1024) >> 10)).append("MB");
		}
		return retSize.toString();
	}
	
	/**
	 * Leading zero units are left out: 3725 gives "1时2分5秒", 65 gives "1分5秒", and 0 gives an empty
	 * string. Once hours are shown, minutes always follow, so 3605 gives "1时0分5秒".
	 */
	private String getTime(int time){
		StringBuffer retTime = new StringBuffer();
		int hour = time / 3600;
		int minume = time / 60 % 60;
		int second = time % 60;
		if(hour > 0){
			retTime.append(hour).append("时");
		}
		if(hour > 0 || minume > 0){
			retTime.append(minume).append("分");
		}
		if(hour > 0 || minume > 0 || second > 0){
			retTime.append(second).append("秒");
		}
		return retTime.toString();
	}

}
