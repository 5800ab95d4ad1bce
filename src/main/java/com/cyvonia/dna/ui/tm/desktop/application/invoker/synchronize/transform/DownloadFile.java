/*
 * Asks the user to confirm a download of a server-named file, chooses where to save it, and runs
 * the export through the browser's invoker executor under a modal progress dialog. A caller builds
 * it with a session id, entry name and browser view, then must call setFileName before down();
 * while the name is null, down() does nothing. When the config property "dowloadType" is "save"
 * and the configured folder exists and holds the target, the file is written there with no dialog.
 * Otherwise an SWT save dialog picks the path, and a chosen path goes to openProgressDialog.
 */
package com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.transform;

import com.cyvonia.dna.ui.tm.desktop.application.BrowserPageView;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.download.FileExportServiceInvoker;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

/**
 * 下载文件
 */
public class DownloadFile
{
	private BrowserPageView browser;
	private String sessionId;
	private String entryName;
	private String fileName;

	public DownloadFile(String sessionId, String entryName, BrowserPageView browser)
	{
		this.browser = browser;
		this.sessionId = sessionId;
		this.entryName = entryName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	
	public void down()
	{
		if (fileName != null)
		{
			// The name is trimmed only for this prompt; the paths below use it untrimmed.
			boolean result = MessageDialog.openConfirm(Display.getDefault().getActiveShell(), "文件下载", "是否要下载文件【" + fileName.trim() + "】？");
			if(result)
			{
				String downloadType = browser.getPlatform().getBaseManager().getConfigManager().getProperty("dowloadType");
				if("save".equals(downloadType))
				{
					String path = browser.getPlatform().getBaseManager().getConfigManager().getProperty("dowloadPath");
					File file = new File(path);
					// The path is joined by plain concatenation, so the configured folder must end
					// with a separator: "/data/out" plus "a.xls" gives "/data/outa.xls", which
					// lies outside the folder and falls through to the save dialog.
					if(file.exists() && isInsideFolder(file, new File(path+fileName))){
						openProgressDialog(path+fileName);
						return;
					}
				}
				
				FileDialog fileDialog = new FileDialog(browser.getPlatform().getDNAPlatformUI().getShell(), SWT.SAVE);
		        fileDialog.setFileName(fileName);
		        int dotIndex = fileName.lastIndexOf('.');
		        // For "report.xls" the first filter is "*.xls"; a name without a dot gets "*.*"
		        // twice.
		        String filterExt = dotIndex >= 0 ? "*" + fileName.substring(dotIndex, fileName.length()) : "*.*";
		        fileDialog.setFilterExtensions(new String[] { filterExt, "*.*" });
		        boolean replaceFile = false;
		        // The dialog reopens only when the chosen file exists and the user declines to
		        // replace it; cancelling returns null and ends the loop.
		        do {
		            replaceFile = false;
		            String path = fileDialog.open();
		            if (path != null && path.length() > 0) {
		                File file = new File(path);
		                if (file.exists()) {
		                    replaceFile = (!MessageDialog.openConfirm(
		                            Display.getDefault().getActiveShell(), "另存为",
		                            "【" + fileDialog.getFileName() + "】已存在，要替换它吗?"));
		                }
		                if (!replaceFile) {
		                    openProgressDialog(path);
		                }
		            }
		        } while (replaceFile);
			}
		}
			
	}
	
	/**
	 * Canonical paths resolve ".." and links, and the appended separator stops "/out" from
	 * matching "/output/x"; on IOException the answer is false, so down() shows the dialog
	 * instead.
	 */
	private static boolean isInsideFolder(File folder, File target)
	{
		try
		{
			String folderPath = folder.getCanonicalPath();
			if (!folderPath.endsWith(File.separator))
			{
				folderPath += File.separator;
			}
			return target.getCanonicalPath().startsWith(folderPath);
		} catch (IOException e)
		{
			return false;
		}
	}

	private void openProgressDialog(String path)
	{
 		ProgressMonitorDialog dialog = new ProgressMonitorDialog(
     			Display.getDefault().getActiveShell());
     	IRunnableWithProgress runnable = new IRunnableWithProgress()
        {
             @Override
             public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
             {
             	// run() executes off the UI thread because the dialog forks, so the title is set
             	// through the display.
             	Display.getDefault().asyncExec(new Runnable()
             	{
	             	@Override
	             	public void run()
	             	{
	             		dialog.getShell().setText("下载文件");
	             	}
             	});
             	browser.getInvokerExecutor().blockExec(new FileExportServiceInvoker(sessionId, entryName, path, monitor));
             }
        };
     	try
     	{
         	// Forked and cancelable; failures are only printed, with no message to the user.
         	dialog.run(true, true, runnable);
         } catch(InvocationTargetException e)
         {
         	e.printStackTrace();
         } catch(InterruptedException e)
         {
         	e.printStackTrace();
         }
	}

}
