/*
 * Wraps an OperationManager so that stepping through its history can itself be handled as an
 * operation, with execute calling performRedo and undo calling performUndo. At construction it
 * captures the operation on top of the manager's undo stack, if there is one. Its description and
 * equality come from that captured operation, which is never refreshed afterwards.
 */
package com.cyvonia.swt.widgets.grid.operations;

/**
 * 操作管理器操作对象
 * 
 * 表示对操作管理器内的操作信息进行修改的操作
 */
class ManagerOperation implements IOperation
{
	/**
	 * 可以操作的操作管理器
	 */
	private OperationManager manager;
	
	/**
	 * 目前要进行撤销恢复操作的操作对象
	 */
	private IOperation operation;
	
	/**
	 * A null manager is rejected with IllegalArgumentException.
	 */
	public ManagerOperation(OperationManager manager)
	{
		if ( manager != null )
		{
			this.manager = manager;
			
			//如果操作管理器的Undo栈不空，则目前进行的操作对象为栈顶操作对象
			if ( manager.undoStack.size() > 0 )
			{
				// This reads the top entry without removing it; with an empty stack, operation
				// stays null and getDescription returns an empty string.
				operation = (IOperation)manager.undoStack.peek();
			}
		}
		else
		{
			throw new IllegalArgumentException("操作管理器引用为null");
		}
	}

	/**
	 * 执行操作
	 * 
	 * @see com.cyvonia.swt.widgets.grid.operations.IOperation#execute()
	 */
	public void execute()
	{
		//恢复目前进行的操作
		manager.performRedo();
	}

	/**
	 * 撤销操作
	 * 
	 * @see com.cyvonia.swt.widgets.grid.operations.IOperation#undo()
	 */
	public void undo()
	{
		//撤销目前进行的操作
		manager.performUndo();
	}
	
	/**
	 * 指示当前操作是否可以与newOper操作相合并
	 * 
	 * @param newOper 新的操作对象
	 * @return 如果此操作可以与newOper操作相合并，则返回true，否者返回false
	 * 
	 * @see com.cyvonia.swt.widgets.grid.operations.IOperation#canMerge(com.cyvonia.swt.widgets.grid.operations.IOperation)
	 */
	public boolean canMerge(IOperation newOper)
	{
		//操作管理器之间不能进行合并操作
		return false;
	}

	/**
	 * 获得目前要进行撤销恢复操作的操作的描述
	 * 
	 * @return 目前要进行撤销恢复操作的操作的描述
	 * 
	 * @see com.cyvonia.swt.widgets.grid.operations.IOperation#getDescription()
	 */
	public String getDescription()
	{
		if ( operation != null )
		{
			return operation.getDescription();
		}
		else
		{
			return "";
		}
	}
	
	public OperationManager getManager()
	{
		return manager;
	}
	
	public IOperation getOperation()
	{
		return operation;
	}
	
	public boolean equals(Object obj)
	{
		if ( this == obj )
		{
			return true;
		}
		
		if ( !( obj instanceof ManagerOperation ) )
		{
			return false;
		}
		
		ManagerOperation oper = (ManagerOperation)obj;
		
		// Equal only when both the manager and the captured operation are equal.
		return ( manager == null ? oper.manager == null : manager.equals(oper.manager) )
				&& ( operation == null ? oper.operation == null : operation.equals(oper.operation) );
	}
	
	public int hashCode()
	{
		// XORs the hashes of the non-null fields, so a null field adds nothing.
		int hc = 0;
		
		if ( manager != null )
		{
			hc ^= manager.hashCode();
		}
		
		if ( operation != null )
		{
			hc ^= operation.hashCode();
		}
		
		return hc;
	}
	
	public String toString()
	{
		return getDescription();
	}
}
