/*
 * Connects the FileChooser widget to the control framework. The constructor registers property
 * processors that store values on the widget, and createWidget wraps a new FileChooser in a
 * ControlBroker. postInit then attaches a path listener and a per-widget synchronize listener.
 * When the paths change, the listener records the existing file paths and fires a client selection
 * event. During synchronization, if a pending output action targets this chooser, the existing
 * files are uploaded through a blocking invoker. Every listener expects the widget's plain
 * getData() to hold its WidgetBroker, and the dispose listener unregisters the synchronize
 * listener from the browser.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.OutputWidgetAction;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.SynchronizeEvent;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.SynchronizeListener;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.download.FileUploadServiceInvoker;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.FileChooser;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.FilePathEvent;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.FilePathListener;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.FileChooserWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

public class FileChooserAdapter extends ControlAdapter {

	public FileChooserAdapter() {
		super();

		addPropertyProcessor("filechooser_widget", new WidgetAdapter.PropertyProcessor() {
			public void process(WidgetBroker broker, Object object) {
				broker.widget.setData("filechooser_widget", object);
			}
		});

		addPropertyProcessor("filechooser_event", new WidgetAdapter.PropertyProcessor() {
			public void process(WidgetBroker broker, Object object) {
				broker.widget.setData("filechooser_event", object);
			}
		});
		
		// Example: mode 3 gives 3 & 2 = 2, so the text becomes read-only, while mode 1 gives 0 and
		// stays editable; in multi mode there is no text field, so this has no effect.
		addPropertyProcessor("mode", new WidgetAdapter.PropertyProcessor() {
			public void process(WidgetBroker broker, Object object) {
				int mode = ((Integer)object).intValue();  
				FileChooser fileChooser = (FileChooser) broker.widget;
				// bit 2 of the mode marks the control as read-only
				fileChooser.setEditable((mode & 2) == 0);
			}  
		});
	}

	public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev, int style) {
		return new ControlBroker(new FileChooser(parent.getContainer(), style));
	}

	@Override
	public FileChooserWrapper createWrapper(WidgetBroker broker) {
		return new FileChooserWrapper((ControlBroker) broker);
	} 

	@Override
	public void postInit(WidgetBroker broker) {
		super.postInit(broker);

		FileChooser fileChooser = (FileChooser) broker.widget;

		fileChooser.addFilePathListener(filePathListener);

		FileUploadSynchronizeListener fileUploadSynchronizeListener = new FileUploadSynchronizeListener(fileChooser);

		broker.browser.addSynchronizeListener(fileUploadSynchronizeListener);

		fileChooser.addDisposeListener(new FileChooserDisposeListener(fileUploadSynchronizeListener));

	}

	/**
	 * Unregisters the synchronize listener when the chooser is disposed, so the browser no longer
	 * calls into a dead widget.
	 */
	private class FileChooserDisposeListener implements DisposeListener {

		private FileUploadSynchronizeListener fileUploadSynchronizeListener;

		public FileChooserDisposeListener(FileUploadSynchronizeListener fileUploadSynchronizeListener) {
			this.fileUploadSynchronizeListener = fileUploadSynchronizeListener;
		}

		public void widgetDisposed(DisposeEvent e) {
			FileChooser fileChooser = (FileChooser) e.widget;

			WidgetBroker broker = (WidgetBroker) fileChooser.getData();

			broker.browser.removeSynchronizeListener(fileUploadSynchronizeListener);
		}
	}

	private class FileUploadSynchronizeListener extends SynchronizeListener {
		public FileUploadSynchronizeListener(Object target) {
			super(target);
		}

		/**
		 * Uploads only when an action in this synchronize round belongs to this chooser; other
		 * rounds leave its files alone.
		 */
		public void synchronizing(SynchronizeEvent event) {
			FileChooser fileChooser = (FileChooser) target;

			WidgetBroker broker = (WidgetBroker) fileChooser.getData();

			String eid = (String) fileChooser.getData("filechooser_widget");
			List<OutputWidgetAction> actionList = event.actionList;

			boolean match = false;
			// If no "filechooser_widget" value was set, eid is null and equals never matches, so
			// no upload happens.
			for (OutputWidgetAction widgetAction : actionList) {
				if (widgetAction.getBroker().eid.equals(eid)) {
					match = true;
					break;
				}
			}

			if (match) {
				List<File> fileList = new ArrayList<File>();
				String[] fileNames = fileChooser.getFileNames();
				if(fileNames!=null){
					for (int j = 0; j < fileNames.length; j++) {
						File file = new File(fileNames[j]);
						// Skips paths that no longer exist or are directories, since the user may
						// have typed or deleted them after choosing.
						if (file.exists() && file.isFile()) {
							fileList.add(file);
						}
					}
				}

				// If no real file remains, no invoker is created, so synchronization goes on with
				// no upload.
				if (fileList.size() > 0) {
					FileUploadServiceInvoker fileUploadServiceInvoker = new FileUploadServiceInvoker(broker.browser.getSessionId(), broker.browser.getEntryName(), fileList
							.toArray(new File[fileList.size()]));

					event.browser.getInvokerExecutor().blockExec(fileUploadServiceInvoker);
				}
			}
		}

	}

	/**
	 * One instance serves every chooser this adapter creates, which works because it finds the
	 * widget and broker through the event and not through its own fields.
	 */
	private FilePathListener filePathListener = new FilePathListener() {

		public void pathChanged(FilePathEvent event) {
			FileChooser fileChooser = event.widget;
			WidgetBroker broker = (WidgetBroker) fileChooser.getData();
			// Builds one CRLF-terminated line per existing file: for paths "a.txt" (existing) and
			// "gone.txt" (missing), the recorded value is "a.txt\r\n"; for no files it is "".
			StringBuffer path = new StringBuffer();
			String[] fileNames = fileChooser.getFileNames();
			for (int i = 0; i < fileNames.length; i++) {
				File file = new File(fileNames[i]);
				if (file.exists() && file.isFile()) {
					path.append(fileNames[i]);
					path.append("\r\n");
				}
			}
			recordUpdate(broker, "filechooser_filenames", path.toString());
			
			((FileChooserWrapper) broker.wrapper)._fireClientSelectionEvent(event);
		}

	};

}
