/*
 * Records undoable operations on two stacks and links managers in a tree, so a child's changes
 * also appear as single steps in its parent's history. addOperation pushes onto the undo stack and
 * clears the redo stack. Outside any group, it also passes the parent a ManagerOperation wrapping
 * this manager. performUndo and performRedo move operations between the stacks. beginOperation and
 * endOperation must be called in matching pairs, and everything added between them becomes one
 * CompositeOperation.
 */
package com.cyvonia.swt.widgets.grid.operations;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 操作管理器
 */
public class OperationManager {
	private static final int UNDO_MAX = 256;
	private OperationManager parent;
	private List children;
	/**
	 * The stack bottom holds the oldest operation, and the name arrays are listed from there.
	 */
	Stack undoStack;
	Stack redoStack;
	/**
	 * Each entry is the undo stack size when a group began, so a non-empty stack means a group is
	 * open.
	 */
	private Stack operationBegins;
	private int undoLimit = UNDO_MAX;
	/**
	 * Set while an undo or redo runs, so any addOperation call made meanwhile is ignored instead
	 * of being recorded again.
	 */
	private boolean locked;

	public OperationManager() {
		this.children = new ArrayList();
		this.undoStack = new Stack();
		this.redoStack = new Stack();
		this.operationBegins = new Stack();
	}

	public void setParent(OperationManager parent) {
		this.parent = parent;
	}

	public void addChild(OperationManager manager) {
		this.children.add(manager);
		manager.setParent(this);
	}

	public void removeChild(OperationManager manager) {
		this.children.remove(manager);
		manager.setParent((OperationManager) null);
	}

	public boolean undoEnable() {
		return !this.undoStack.isEmpty();
	}

	public boolean redoEnable() {
		return !this.redoStack.isEmpty();
	}

	public int getUndoCount() {
		return this.undoStack.size();
	}

	public int getRedoCount() {
		return this.redoStack.size();
	}

	public String[] getUndoOperationNames() {
		String[] ss = new String[this.undoStack.size()];

		for (int i = 0; i < ss.length; ++i) {
			ss[i] = ((IOperation) this.undoStack.get(i)).getDescription();
		}

		return ss;
	}

	public String[] getRedoOperationNames() {
		String[] ss = new String[this.redoStack.size()];

		for (int i = 0; i < ss.length; ++i) {
			ss[i] = ((IOperation) this.redoStack.get(i)).getDescription();
		}

		return ss;
	}

	public void performUndo() {
		if (this.undoEnable()) {
			this.locked = true;
			IOperation operation = (IOperation) this.undoStack.pop();
			operation.undo();
			this.redoStack.push(operation);
			this.locked = false;
		}
	}

	public void performRedo() {
		if (this.redoEnable()) {
			this.locked = true;
			IOperation operation = (IOperation) this.redoStack.pop();
			operation.execute();
			this.undoStack.push(operation);
			this.locked = false;
		}
	}

	public void addOperation(IOperation operation) {
		if (!this.locked) {
			// While a group is open the parent is not told; it gets a single entry when the
			// outermost group ends.
			if (this.operationBegins.size() == 0) {
				this.addOperation(operation, true);
			} else {
				this.addOperation(operation, false);
			}
		}
	}

	private void addOperation(IOperation operation, boolean notifyParent) {
		if (operation != null) {
			this.undoStack.add(operation);
			// Trimming waits until no group is open, so entries a pending group will gather are
			// never removed. With limit 256, the 257th entry evicts the bottom one; a limit of 0
			// disables trimming.
			if (this.undoLimit > 0 && this.operationBegins.size() == 0 && this.undoStack.size() > this.undoLimit) {
				this.removeOperation((IOperation) this.undoStack.firstElement());
			}

			this.redoStack.clear();
			if (notifyParent && this.parent != null) {
				this.parent.addOperation(new ManagerOperation(this));
			}

		}
	}

	public void beginOperation() {
		this.operationBegins.push(new Integer(this.undoStack.size()));
	}

	public void endOperation(String description) {
		if (this.operationBegins.size() > 0) {
			// Example: begin at size 3, then two adds give size 5. Both are popped and inserted at
			// index 0, keeping their order, and the composite re-enters addOperation at size 3. If
			// nothing was added, nothing is recorded.
			int lastSize = ((Integer) this.operationBegins.pop()).intValue();
			if (lastSize < this.undoStack.size()) {
				CompositeOperation compositeOperation = new CompositeOperation();

				while (this.undoStack.size() > lastSize) {
					compositeOperation.addOperation(0, (IOperation) this.undoStack.pop());
				}

				compositeOperation.setDescription(description);
				this.addOperation(compositeOperation);
			}
		}
	}

	/**
	 * Cleans up only if the operation really was on this stack. Nested composites are walked so
	 * that each ManagerOperation inside is cleared from its child manager.
	 */
	private void removeOperation(IOperation operation) {
		if (this.undoStack.remove(operation)) {
			if (operation instanceof CompositeOperation) {
				this.removeCompositeOperation((CompositeOperation) operation);
			} else if (operation instanceof ManagerOperation) {
				this.removeManagerOperation((ManagerOperation) operation);
			}
		}

	}

	private void removeCompositeOperation(CompositeOperation operation) {
		for (int i = 0; i < operation.size(); ++i) {
			IOperation op = operation.getOperation(i);
			if (op instanceof CompositeOperation) {
				this.removeCompositeOperation((CompositeOperation) op);
			} else if (op instanceof ManagerOperation) {
				this.removeManagerOperation((ManagerOperation) op);
			}
		}

	}

	private void removeManagerOperation(ManagerOperation operation) {
		OperationManager manager = operation.getManager();
		manager.removeOperation(operation.getOperation());
	}

	public int getUndoLimit() {
		return this.undoLimit;
	}

	public void setUndoLimit(int undoLimit) {
		// Only a root manager keeps a positive limit and trims at once. On a child, or for a zero
		// or negative value, the limit becomes 0, which turns trimming off.
		if (this.parent == null && undoLimit > 0) {
			this.undoLimit = undoLimit;

			while (this.undoStack.size() > undoLimit) {
				this.removeOperation((IOperation) this.undoStack.firstElement());
			}
		} else {
			this.undoLimit = 0;
		}

	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (!(obj instanceof OperationManager)) {
			return false;
		} else {
			OperationManager manager = (OperationManager) obj;
			return (this.parent == null ? manager.parent == null : this.parent.equals(manager.parent))
					&& this.children.equals(manager.children) && this.undoStack.equals(manager.undoStack)
					&& this.redoStack.equals(manager.redoStack);
		}
	}

	public int hashCode() {
		int hash = 0;
		if (this.parent != null) {
			hash ^= 1;
		}

		return hash ^ this.children.hashCode() ^ this.undoStack.hashCode() ^ this.redoStack.hashCode();
	}

	public String toString() {
		return "OperationManager { " + "unodStack=" + this.undoStack + " redoStack=" + this.redoStack + " parent="
				+ (this.parent == null ? "null"
						: "OperationManager@" + Integer.toHexString(System.identityHashCode(this.parent)))
				+ " children=" + this.children + "}";
	}
}
