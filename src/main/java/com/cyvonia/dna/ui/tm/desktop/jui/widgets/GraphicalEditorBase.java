/*
 * Workflow designer base that keeps the GraphicalEditorControl passed to its constructor and
 * returns it from getEditorControl.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import com.cyvonia.dna.ide.designer.workflow.WorkflowDesignerBase;

public class GraphicalEditorBase extends WorkflowDesignerBase {

	private GraphicalEditorControl editorControl;

	public GraphicalEditorBase(GraphicalEditorControl editorControl) {
		this.editorControl = editorControl;
	}
	
	public GraphicalEditorControl getEditorControl() {
		return editorControl;
	}
}
