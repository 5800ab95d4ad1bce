/*
 * Parses a server response JSON header into one object: error code and message, validation code,
 * monitor interval, refresh directive, export file name, URLs to open, client stylesheets,
 * stylesheet updates, focus element id and cookie data. parse is the builder here, and each
 * top-level key is read only when present. All parsing happens in one try block, so the first
 * malformed value stops it: fields read before it stay set, and the rest keep their defaults.
 */
package com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.transform;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InputDataHeader {
	//错误代码
	private int errorCode;
	//错误信息
	private String errorMessage;

	private String validationCode;
	//心跳间隔
	private Integer monitorInterval;

	private List<InputStylesheetUpdate> stylesheetUpdates;
	private List<InputStylesheetUpdate> stylesheets;

	/**
	 * Null unless the response carries a "refresh-directive" object.
	 */
	private InputRefreshInfo refreshInfo;
	
	//服务器标记的焦点元素id
	private String focusEid;
	//服务器发送的导出 流文件名
	private String exportingFileName;
	//存储打开的URL
	private List<String> openingUrlList;
	//存在cookie信息
	private String cookieData;
	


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
	
	public void setExportingFileName(String exportingFileName)
	{
		this.exportingFileName = exportingFileName;
	}
	
	public String getExportingFileName()
	{
		return exportingFileName;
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
	
	public InputRefreshInfo getRefreshInfo() {
		return refreshInfo;
	}
	
	public void setRefreshInfo(InputRefreshInfo refreshInfo) {
		this.refreshInfo = refreshInfo;
	}
	
	/**
	 * Always returns a header, never null; for text that is not a JSON object every field keeps
	 * its default, for example errorCode 0 and null lists.
	 */
	public static InputDataHeader parse(String content){
		InputDataHeader inputDataHeader = new InputDataHeader();
		try {
			JSONObject jsonObj = new JSONObject(content);
			// A directive must carry all of "necessary", "reset" and "message"; if one is missing,
			// getBoolean or getString throws and parsing stops here, before the validation code
			// and every later key.
			if(jsonObj.has(JSONContants.REFRESH_DIRECTIVE)){
				JSONObject directiveObj = jsonObj.getJSONObject(JSONContants.REFRESH_DIRECTIVE);
				boolean necessary = directiveObj.getBoolean(JSONContants.REFRESH_NECESSARY);
				boolean reset = directiveObj.getBoolean(JSONContants.REFRESH_RESET);
				String message = directiveObj.getString(JSONContants.REFRESH_MESSAGE);
				inputDataHeader.setRefreshInfo(new InputRefreshInfo(necessary,reset,message));
			}
			if(jsonObj.has(JSONContants.VALIDATEION_CODE)){
				inputDataHeader.setValidationCode(jsonObj.getString(JSONContants.VALIDATEION_CODE));
			}
			if(jsonObj.has(JSONContants.ERROR_CODE)){
				inputDataHeader.setErrorCode(jsonObj.getInt(JSONContants.ERROR_CODE));
			}
			if(jsonObj.has(JSONContants.ERROR_MESSAGE)){
				inputDataHeader.setErrorMessage(jsonObj.getString(JSONContants.ERROR_MESSAGE));
			}
			if(jsonObj.has(JSONContants.MONITOR_INTERVAL)){
				inputDataHeader.setMonitorInterval(jsonObj.getInt(JSONContants.MONITOR_INTERVAL));
			}
			if(jsonObj.has(JSONContants.EXPORTING_FILENAME)){
				inputDataHeader.setExportingFileName(jsonObj.getString(JSONContants.EXPORTING_FILENAME));
			}
			if(jsonObj.has(JSONContants.OPENING_URLS)){
				JSONArray urls = jsonObj.getJSONArray(JSONContants.OPENING_URLS);
				// A fresh list replaces any earlier one, and URLs keep the array's order.
				inputDataHeader.openingUrlList = new ArrayList<String>();
				for(int i = 0; i < urls.length(); i++){
					inputDataHeader.openingUrlList.add(urls.getString(i));
				}
			}
			if(jsonObj.has(JSONContants.STYLESHEETS)){
				JSONArray styleObjs = jsonObj.getJSONArray(JSONContants.STYLESHEETS);
				for(int i = 0; i<styleObjs.length();i++){
					// Each entry gets its own object; "id" and "version" are optional, so either
					// may stay unset.
					InputStylesheetUpdate stylesheet = new InputStylesheetUpdate();
					JSONObject styleObj = styleObjs.getJSONObject(i);
					if(styleObj.has(JSONContants.ID)){
						stylesheet.setId(styleObj.getString(JSONContants.ID));
					}
					if(styleObj.has(JSONContants.VERSION)){
						stylesheet.setVersion(styleObj.getString(JSONContants.VERSION));
					}
					inputDataHeader.putStylesheets(stylesheet);
				}
			}
			if(jsonObj.has(JSONContants.STYLESHEET_UPDATES)){
				JSONArray styleSheetObjs = jsonObj.getJSONArray(JSONContants.STYLESHEET_UPDATES);
				for(int i = 0; i<styleSheetObjs.length();i++){
					InputStylesheetUpdate stylesheetUpdate = new InputStylesheetUpdate();
					JSONObject styleSheetObj = styleSheetObjs.getJSONObject(i);
					if(styleSheetObj.has(JSONContants.ID)){
						stylesheetUpdate.setId(styleSheetObj.getString(JSONContants.ID));
					}
					if(styleSheetObj.has(JSONContants.VERSION)){
						stylesheetUpdate.setVersion(styleSheetObj.getString(JSONContants.VERSION));
					}
					// Only updates read "type", and as an integer; a non-numeric value throws and
					// ends parsing.
					if(styleSheetObj.has(JSONContants.TYPE)){
						stylesheetUpdate.setType(styleSheetObj.getInt(JSONContants.TYPE));
					}
					inputDataHeader.putStylesheetUpdates(stylesheetUpdate);
				}
			}
			if(jsonObj.has(JSONContants.FOCUS_EID)){
				inputDataHeader.setFocusEid(jsonObj.getString(JSONContants.FOCUS_EID));
			}
			if(jsonObj.has(JSONContants.COOKIE_DATA)){
				inputDataHeader.setCookieData(jsonObj.getString(JSONContants.COOKIE_DATA));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return inputDataHeader;
	}

	/**
	 * 0 when absent, which equals JSONContants.ERROR_CODE_RIGHT, so a missing code reads as
	 * success.
	 */
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
		
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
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

	/**
	 * Null when the response had no "opening-urls"; an empty array gives an empty list.
	 */
	public List<String> getOpeningUrlList() {
		return openingUrlList;
	}

	public void setOpeningUrlList(List<String> openingUrlList) {
		this.openingUrlList = openingUrlList;
	}

	public String getCookieData() {
		return cookieData;
	}

	public void setCookieData(String cookieData) {
		this.cookieData = cookieData;
	}
	
	
}
