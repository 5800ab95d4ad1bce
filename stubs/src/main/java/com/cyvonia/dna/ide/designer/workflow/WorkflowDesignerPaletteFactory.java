/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * the palette of a workflow designer: the selection, marquee and connection
 * tools, and one creation entry per visible "wf" ToolkitElement of ToolkitManager, read when the palette
 * is made and again whenever ToolkitManager changes.
 */
package com.cyvonia.dna.ide.designer.workflow;

import com.cyvonia.dna.ide.designer.elements.FigureElement;
import com.cyvonia.dna.ide.designer.elements.LinkElement;
import com.cyvonia.dna.ide.designer.toolkit.ToolkitElement;
import com.cyvonia.dna.ide.designer.toolkit.ToolkitManager;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.gef.internal.InternalGEFPlugin;
import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
import org.eclipse.gef.palette.ConnectionCreationToolEntry;
import org.eclipse.gef.palette.MarqueeToolEntry;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.SelectionToolEntry;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.requests.SimpleFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Display;

public final class WorkflowDesignerPaletteFactory {

	private WorkflowDesignerPaletteFactory() {
	}

	public static PaletteRoot createPalette(WorkflowDesignerBase designer) {
		startGef();
		PaletteRoot root = new PaletteRoot();
		PaletteGroup tools = new PaletteGroup("Tools");
		ToolEntry selection = new SelectionToolEntry();
		tools.add(selection);
		tools.add(new MarqueeToolEntry());
		tools.add(new ConnectionCreationToolEntry("Transition", "Connect two nodes",
				new SimpleFactory(LinkElement.class), null, null));
		root.add(tools);
		root.add(new ToolkitGroup());
		root.setDefaultEntry(selection);
		return root;
	}

	/**
	 * GEF's palette keeps its preferences in its plug-in, which runs only under a workbench; without
	 * one, the plug-in is made here with preferences held in memory.
	 */
	private static void startGef() {
		if (InternalGEFPlugin.getDefault() == null) {
			new InternalGEFPlugin() {
				private final IPreferenceStore store = new PreferenceStore();

				public IPreferenceStore getPreferenceStore() {
					return store;
				}
			};
		}
	}

	/** Creates a node of one ToolkitElement, found by its id when the node is drawn. */
	private static class NodeFactory implements CreationFactory {
		private final String id;

		NodeFactory(String id) {
			this.id = id;
		}

		public Object getNewObject() {
			ToolkitElement element = ToolkitManager.getElement(id);
			FigureElement node = new FigureElement();
			node.setToolkitElement(element);
			node.setText(element.getName());
			node.setImage(element.getImage());
			return node;
		}

		public Object getObjectType() {
			return FigureElement.class;
		}
	}

	/** A group, not a drawer: GEF's drawer takes its pin icon from the workbench. */
	private static class ToolkitGroup extends PaletteGroup implements Runnable {
		private final Map<String, CombinedTemplateCreationEntry> entries = new HashMap<String, CombinedTemplateCreationEntry>();

		ToolkitGroup() {
			super("Nodes");
			ToolkitManager.addChangeListener(this);
			run();
		}

		public void run() {
			if (Display.getCurrent() == null) {
				Display.getDefault().asyncExec(this);
				return;
			}
			for (ToolkitElement element : ToolkitManager.getElements()) {
				if (!"wf".equals(element.getType()) || !element.isVisible()) {
					continue;
				}
				CombinedTemplateCreationEntry entry = entries.get(element.getId());
				if (entry == null) {
					entry = new CombinedTemplateCreationEntry(element.getName(), element.getDescription(),
							FigureElement.class, new NodeFactory(element.getId()), element.getSmallIcon(),
							element.getLargeIcon());
					entries.put(element.getId(), entry);
					add(entry);
				} else {
					entry.setLabel(element.getName());
					entry.setDescription(element.getDescription());
					entry.setSmallIcon(element.getSmallIcon());
					entry.setLargeIcon(element.getLargeIcon());
				}
			}
		}
	}
}
