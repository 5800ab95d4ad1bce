/*
 * Groups child operations into one IOperation: execute runs them in list order and undo runs them
 * in reverse. It never merges with another operation, and two composites are equal when their
 * child lists are equal element by element.
 */
package com.cyvonia.swt.widgets.grid.operations;

import java.util.ArrayList;
import java.util.List;

class CompositeOperation implements IOperation {

	List childOperations;

	String description = "";

	public CompositeOperation() {
		childOperations = new ArrayList();
	}

	@Override
	public void execute() {
		// An exception from a child stops the loop, leaving earlier children executed and later
		// ones not run.
		for (int i = 0; i < childOperations.size(); i++) {
			IOperation operation = (IOperation) childOperations.get(i);
			operation.execute();
		}
	}

	@Override
	public void undo() {
		// Children are undone in reverse list order, last to first.
		for (int i = childOperations.size() - 1; i >= 0; i--) {
			IOperation operation = (IOperation) childOperations.get(i);
			operation.undo();
		}
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public boolean canMerge(IOperation operation) {
		return false;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int size() {
		return childOperations.size();
	}

	/**
	 * index must be between 0 and size(). Index 0 puts the operation first in execute and last in
	 * undo.
	 */
	public void addOperation(int index, IOperation operation) {
		childOperations.add(index, operation);
	}

	public IOperation getOperation(int index) {
		return (IOperation) childOperations.get(index);
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof CompositeOperation)) {
			return false;
		}

		CompositeOperation operation = (CompositeOperation) obj;
		// List.equals compares the children pairwise in order; hashCode uses the same list, so
		// equal composites hash alike.
		return childOperations.equals(operation.childOperations);
	}

	public int hashCode() {
		return childOperations.hashCode();
	}

	public String toString() {
		return getDescription();
	}

}
