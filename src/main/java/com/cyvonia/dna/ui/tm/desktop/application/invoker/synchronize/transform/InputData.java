/*
 * Holds parsed response data: validation code, heartbeat interval, two stylesheet lists, widget
 * updates, focus element id, export file name and a refresh flag. Values are set one by one
 * through setters and put methods; the three list fields stay null until their first put, so their
 * getters return null, not an empty list, when nothing was added.
 */
package com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.transform;

import java.util.ArrayList;
import java.util.List;

public class InputData
{
	private String validationCode;
	//心跳间隔
	private Integer monitorInterval;

	/**
	 * Null until putStylesheetUpdates is first called; the same holds for the two lists below.
	 */
	private List<InputStylesheetUpdate> stylesheetUpdates;
	private List<InputStylesheetUpdate> stylesheets;
	private List<InputWidgetUpdate> widgetUpdates;
	
	//服务器标记的焦点元素id
	private String focusEid;
	//服务器发送的导出 流文件名
	private String exportingFileName;
	//刷新标记
	private boolean refreshFlag;

	public String getValidationCode()
	{
		return validationCode;
	}
	
	public void setValidationCode(String validationCode)
	{
		this.validationCode = validationCode;
	}
	
	public Integer getMonitorInterval()
	{
		return monitorInterval;
	}
	
	public void setMonitorInterval(Integer monitorInterval)
	{
		this.monitorInterval = monitorInterval;
	}
	
	public String getFocusEid()
	{
		return focusEid;
	}
	
	/**服务器标记的焦点元素id*/
	public void setFocusEid(String focusEid)
	{
		this.focusEid = focusEid;
	}
	
	public void setExportingFileName(String exportingFileName)
	{
		this.exportingFileName = exportingFileName;
	}
	
	public String getExportingFileName()
	{
		return exportingFileName;
	}

	public List<InputWidgetUpdate> getWidgetUpdates()
	{
		return widgetUpdates;
	}

	/**
	 * Creates the list on first use and appends in call order; null entries and duplicates are
	 * kept.
	 */
	public void putWidgetUpdates(InputWidgetUpdate widgetUpdates)
	{
		if (this.widgetUpdates==null){
			this.widgetUpdates = new ArrayList<InputWidgetUpdate>();
		}
		this.widgetUpdates.add(widgetUpdates);
	}

	public List<InputStylesheetUpdate> getStylesheets()
	{
		return stylesheets;
	}

	public void putStylesheets(InputStylesheetUpdate stylesheet)
	{
		if (this.stylesheets==null){
			this.stylesheets = new ArrayList<InputStylesheetUpdate>();
		}
		this.stylesheets.add(stylesheet);
		
	}
	
	public List<InputStylesheetUpdate> getStylesheetUpdates()
	{
		return stylesheetUpdates;
	}

	public void putStylesheetUpdates(InputStylesheetUpdate stylesheetUpdat)
	{
		if (this.stylesheetUpdates==null){
			this.stylesheetUpdates = new ArrayList<InputStylesheetUpdate>();
		}
		this.stylesheetUpdates.add(stylesheetUpdat);
	}
	
	public void setRefreshFlag(boolean refreshFlag) {
		this.refreshFlag = refreshFlag;
	}
	
	/**
	 * False unless setRefreshFlag(true) was called.
	 */
	public boolean getRefreshFlag(){
		return refreshFlag;
	}
}
