/*
 * Converts compact JSON descriptions from style data into the desktop UI's font, border, image,
 * layout, layout-data, rectangle and point objects. Layouts and layout data are chosen by an
 * integer "lt" key and built by one converter per type. Each converter starts from a fresh object
 * and copies only the short keys that are present. Almost every converter catches JSONException
 * itself, prints the stack trace and returns whatever it built before the failing key, so callers
 * get a partly filled object rather than an exception.
 */
package com.cyvonia.dna.ui.tm.desktop.application.lib;

import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CBorder;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CColor;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CCursor;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CFont;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CImage;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CPoint;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CRectangle;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.ImageBorder;
import com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js.BorderData;
import com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js.BorderLayout;
import com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js.FillLayout;
import com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js.GridData;
import com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js.GridLayout;
import com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js.GridLayoutExt;
import com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js.RowData;
import com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js.RowLayout;
import com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js.TableCellInfo;
import com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js.TableData;
import com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js.TableLayout;
import com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js.TableLayoutExt;

import org.eclipse.swt.widgets.Layout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CssStyleTools {
	public CColor Convert2Color(JSONObject obj){
		return null;
	}
	
	/**
	 * Returns null only for a null object; otherwise a font with just the present keys set, so a
	 * JSON error on "sz" still yields a font carrying the name read before it.
	 */
	public static CFont Convert2Font(JSONObject obj){
		CFont font = new CFont();
		try{	
			if(obj == null) return null;
			if(obj.has("n")) font.setName(obj.getString("n"));//字体名称	
			if(obj.has("sz")) font.setSize(obj.getInt("sz"));//字体大小	       
		    if(obj.has("st")) font.setStyle(obj.getInt("st"));//风格
		}catch(JSONException e){
			e.printStackTrace();
		}
		return font;
	}
	
	/**
	 * Each of "st", "tk" and "color" is read as an int; a key whose value is not numeric stops the
	 * reading there, and the border keeps the settings already applied.
	 */
	public static CBorder Convert2CBorder(JSONObject obj){
		CBorder border=null;
		try{
			border=new CBorder();
			if(obj.has("st")) 	border.setStyle(obj.getInt("st"));
			if(obj.has("tk")) border.setThick(obj.getInt("tk"));
	        if(obj.has("color")) 	border.setColor(obj.getInt("color"));	
		}catch(JSONException e){
			e.printStackTrace();
		}
		return border;
	}
	
	/**
	 * Every entry of "ims" must carry "i", "p", "w" and "h". The array is attached only after the
	 * loop finishes, so a missing "ims" or one bad entry leaves the returned border without
	 * images.
	 */
	public static ImageBorder Convert2ImageBorder(JSONObject obj) {
		ImageBorder border = new ImageBorder();		
		try {
			JSONArray imageArray = obj.getJSONArray("ims");
			CImage[] images = new CImage[imageArray.length()];
			for (int i = 0; i < imageArray.length(); i++) {
				JSONObject imageObj = imageArray.getJSONObject(i);
				images[i] = new CImage();
				images[i].setID(imageObj.getString("i"));
				images[i].setType(imageObj.getString("p"));
				images[i].setW(imageObj.getInt("w"));
				images[i].setH(imageObj.getInt("h"));
			}
			
			border.setImages(images);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return border;
	}
	
	/**
	 * All four keys are required and read in order; the first missing one stops the reading, and
	 * the image keeps only the earlier values.
	 */
	public static CImage Convert2Image(JSONObject obj){
		CImage images = new CImage();		
		try{
			images.setID(obj.getString("i"));
			images.setType(obj.getString("p"));
			images.setW(obj.getInt("w"));
			images.setH(obj.getInt("h"));
		}catch(JSONException e){
			e.printStackTrace();
		}
		return images;
	}
	
	/**
	 * A null reference, the literal text "null" and text that does not parse as a JSON object all
	 * give null.
	 */
	public static CImage Convert2Image(String imageStr){
		if(imageStr == null || "null".equals(imageStr)) return null;
		CImage images = null;
		try{ 			
			JSONObject obj = new JSONObject(imageStr);
			images = Convert2Image(obj);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return images;
	}
	
	/**
	 * Builds an image from an identifier alone, without setting type or size.
	 */
	public static CImage Convert2Image2(String id){
		CImage images = new CImage();			
		images.setID(id);
		return images;
	}
	
	public static CCursor Convert2Cursor(JSONObject obj){
		return null;
	}
	/**
	 * Accepts a ready JSONObject or any object whose string form is JSON text. The "lt" code picks
	 * the converter: 0 fill, 1 row, 2 grid, 3 border, 4 table. Without "lt" the code stays 10,
	 * which no case matches, so the result is null, as it is for text that does not parse.
	 */
	public static Layout convert2Layout(Object layout) {
		if (layout==null) {
			return null;
		}
		try {
			JSONObject jsonObject;
			if (layout instanceof JSONObject) {
				jsonObject = (JSONObject)layout;
			}else {
				jsonObject = new JSONObject(String.valueOf(layout));
			}
						
			int layouType = 10;
			if (jsonObject.has("lt")) {
				layouType = jsonObject.getInt("lt");
			}
			switch (layouType) {
			case 0:
				return convert2FillLayout(jsonObject);
			case 1:
				return convert2RowLayout(jsonObject);
			case 2:
				return convert2GridLayout(jsonObject);
			case 3:
				return convert2BorderLayout(jsonObject);
			case 4:
				return convert2TableLayout(jsonObject);
			default:
				return null;
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Parses and dispatches like convert2Layout, but there is no case for code 0, so fill layouts
	 * get null layout data, as do a missing "lt" and unknown codes.
	 */
	public static Object convert2LayoutData(Object layoutData) {
		if (layoutData==null) {
			return null;
		}
		try {
			JSONObject jsonObject;
			if (layoutData instanceof JSONObject) {
				jsonObject = (JSONObject)layoutData;
			}else {
				jsonObject = new JSONObject(String.valueOf(layoutData));
			}
						
			int layouType = 10;
			if (jsonObject.has("lt")) {
				layouType = jsonObject.getInt("lt");
			}
			switch (layouType) {
			case 1:
				return convert2RowData(jsonObject);
			case 2:
				return convert2GridData(jsonObject);
			case 3:
				return convert2BorderData(jsonObject);
			case 4:
				return convert2TableData(jsonObject);
			default:
				return null;
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Fields without a key keep the values the FillLayout constructor gives them.
	 */
	public static FillLayout convert2FillLayout(JSONObject obj) {
		FillLayout fillLayout = new FillLayout();
		try {
			if(obj.has("mw")) fillLayout.marginWidth = obj.getInt("mw");
			if(obj.has("mh")) fillLayout.marginHeight = obj.getInt("mh");
			if(obj.has("s")) fillLayout.spacing = obj.getInt("s");
			if(obj.has("p")) fillLayout.type = obj.getInt("p");
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return fillLayout;
	}
	
	/**
	 * The keys "r", "pa", "j" and "f" must hold booleans; any other value throws and stops the
	 * reading at that key.
	 */
	public static RowLayout convert2RowLayout(JSONObject obj) {
		RowLayout rowLayout = new RowLayout();
		try {
			if(obj.has("p")) rowLayout.type = obj.getInt("p");
			if(obj.has("r")) rowLayout.wrap = obj.getBoolean("r");
			if(obj.has("pa")) rowLayout.pack = obj.getBoolean("pa");
			if(obj.has("j")) rowLayout.justify = obj.getBoolean("j");
			if(obj.has("f")) rowLayout.fill = obj.getBoolean("f");
			if(obj.has("ml")) rowLayout.marginLeft = obj.getInt("ml");
			if(obj.has("mt")) rowLayout.marginTop = obj.getInt("mt");
			if(obj.has("mr")) rowLayout.marginRight = obj.getInt("mr");
			if(obj.has("mb")) rowLayout.marginBottom = obj.getInt("mb");
			if(obj.has("s")) rowLayout.spacing = obj.getInt("s");
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return rowLayout;
	}
	
	public static RowData convert2RowData(JSONObject obj) {
		RowData rowData = new RowData();
		try {
			if(obj.has("w")) rowData.width = obj.getInt("w");
			if(obj.has("h")) rowData.height = obj.getInt("h");
			if(obj.has("a")) rowData.alignment = obj.getInt("a");
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return rowData;
	}
	
	/**
	 * Returns a GridLayoutExt typed as GridLayout. marginWidth and marginHeight are set to zero
	 * first and no key sets them, so outer margins come only from the four per-side keys.
	 */
	public static GridLayout convert2GridLayout(JSONObject obj) {
		GridLayout gridLayout = new GridLayoutExt();
		gridLayout.marginHeight=0;
		gridLayout.marginWidth=0;
		try {
			if(obj.has("n"))gridLayout.numColumns = obj.getInt("n");
			if(obj.has("e")) gridLayout.makeColumnsEqualWidth = obj.getBoolean("e");
			if(obj.has("ml")) 	gridLayout.marginLeft = obj.getInt("ml");
			if(obj.has("mt")) 	gridLayout.marginTop = obj.getInt("mt");
			if(obj.has("mr")) gridLayout.marginRight = obj.getInt("mr");
			if(obj.has("mb")) 	gridLayout.marginBottom = obj.getInt("mb");
			
			if(obj.has("hs")) gridLayout.horizontalSpacing = obj.getInt("hs");
			if(obj.has("vs")) gridLayout.verticalSpacing = obj.getInt("vs");
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return gridLayout;
	}
	
	/**
	 * Every key is optional and maps to one field; hints, spans, indents and minimums are ints,
	 * while the two grab flags and "ex" must be booleans.
	 */
	public static GridData convert2GridData(JSONObject obj) {
		GridData gridData = new GridData();
		try {
			if(obj.has("ha")) gridData.horizontalAlignment = obj.getInt("ha");
			if(obj.has("va"))  gridData.verticalAlignment= obj.getInt("va");
			if(obj.has("hi")) gridData.horizontalIndent = obj.getInt("hi");
			if(obj.has("hs")) gridData.horizontalSpan = obj.getInt("hs");
			if(obj.has("vi"))  gridData.verticalIndent= obj.getInt("vi");
			if(obj.has("vs")) gridData.verticalSpan = obj.getInt("vs");
			if(obj.has("w")) gridData.widthHint=obj.getInt("w");
			if(obj.has("h")) gridData.heightHint = obj.getInt("h");
			if(obj.has("gv")) gridData.grabExcessHorizontalSpace = obj.getBoolean("gv");
			if(obj.has("gh")) gridData.grabExcessVerticalSpace = obj.getBoolean("gh");
			if(obj.has("mw")) gridData.minimumWidth = obj.getInt("mw");
			if(obj.has("mh")) gridData.minimumHeight = obj.getInt("mh");
			if(obj.has("ex")) gridData.exclude = obj.getBoolean("ex");
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return gridData;
	}
	
	public static BorderLayout convert2BorderLayout(JSONObject obj) {
		BorderLayout borderLayout = new BorderLayout();
		try {
			if(obj.has("mh"))borderLayout.marginHeight = obj.getInt("mh");
			if(obj.has("mw")) borderLayout.marginWidth = obj.getInt("mw");
			if(obj.has("vg"))  borderLayout.vgap= obj.getInt("vg");
			if(obj.has("hg")) borderLayout.hgap = obj.getInt("hg");
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return borderLayout;
	}
	
	public static BorderData convert2BorderData(JSONObject obj) {
		BorderData borderData = new BorderData();
		try {
			if(obj.has("p")) borderData.position = obj.getInt("p");
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return borderData;
	}
	
	/**
	 * Sizes and the column and row arrays are read first because TableLayoutExt takes them in its
	 * constructor; only after that can the pixel flag and cell infos be set. A JSON error before
	 * construction returns null, and one after it returns the partly filled layout.
	 */
	public static TableLayout convert2TableLayout(JSONObject obj) {
		float width=0;
		float height=0;
		float[] columnWidths=null;
		float[] rowHeights=null;
		int columnCount=0;
		int rowCount=0;
		
		TableLayout tableLayout=null;
		
		try {
			if(obj.has("w")) width = (float) obj.getDouble("w");
			if(obj.has("h"))  height= (float) obj.getDouble("h");
			if(obj.has("cc")) {
				columnCount = obj.getInt("cc");
				columnWidths = new float[columnCount];
			}
			if(obj.has("rc")) {
				rowCount = obj.getInt("rc");
				rowHeights = new float[rowCount];
			}
			
			// Reads exactly "cc" entries: with cc=2 and cw=[0.3,0.7] the widths become
			// {0.3f,0.7f}. Without "cc" the loop runs zero times, and an array shorter than "cc"
			// throws, which makes the method return null.
			if (obj.has("cw")) {
				JSONArray array = obj.getJSONArray("cw");
				for(int i=0;i<columnCount;i++) {
					columnWidths[i] = (float) array.getDouble(i);
				}
			}
			
			// Row heights follow the same rule, bounded by "rc".
			if (obj.has("rh")) {
				JSONArray array = obj.getJSONArray("rh");
				for(int i=0;i<rowCount;i++) {
					rowHeights[i] = (float) array.getDouble(i);
				}
			}
			
			tableLayout = new TableLayoutExt(width, height, columnWidths,rowHeights);
			//像素优先
			if(obj.has("p")) tableLayout.pixelFirst = obj.getBoolean("p");
			
			// "ci" is an array of rows, each an array of cell objects; cell j of row i goes to
			// cellInfos[i][j], and keys missing from a cell keep TableCellInfo's defaults.
			if(obj.has("ci")) {
				JSONArray tableCellInfos = obj.getJSONArray("ci");
				for(int i=0;i<tableCellInfos.length();i++) {
					JSONArray rowInfos = tableCellInfos.getJSONArray(i);
					for(int j=0;j<rowInfos.length();j++) {
						JSONObject cell = rowInfos.getJSONObject(j);
						TableCellInfo cellInfo = new TableCellInfo();
						if(cell.has("c")) cellInfo.columnSpan = cell.getInt("c");
						if(cell.has("r")) cellInfo.rowSpan = cell.getInt("r");
						if(cell.has("i")) cellInfo.ignore = cell.getBoolean("i");
						if(cell.has("s")) cellInfo.isSpan = cell.getBoolean("s");
						tableLayout.cellInfos[i][j] = cellInfo;
					}
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
		return tableLayout;
	}
	
	/**
	 * Width and height are read as ints here, whereas convert2TableLayout reads its sizes as
	 * doubles.
	 */
	public static TableData convert2TableData(JSONObject obj) {
		TableData tableData = new TableData();
		try {
			if(obj.has("w")) tableData.width = obj.getInt("w");
			if(obj.has("h"))  tableData.height= obj.getInt("h");
			if(obj.has("ha")) tableData.horizontalAlignment = obj.getInt("ha");
			if(obj.has("hi")) tableData.horizontalIndent = obj.getInt("hi");
			if(obj.has("va")) 	tableData.verticalAlignment = obj.getInt("va");
			if(obj.has("vi")) 	tableData.verticalIndent = obj.getInt("vi");
			if(obj.has("ex")) tableData.exclude = obj.getBoolean("ex");
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return tableData;
	}
	
	/**
	 * A null reference or the text "null" yields a default rectangle, never null. Anything else
	 * must be a JSONObject; other types raise ClassCastException, which is not caught here.
	 */
	public static CRectangle Convert2CRectangle(Object obj)
	{
		CRectangle rect = new CRectangle();
		if ((obj==null)||("null".equals(obj)))
			return rect;

		JSONObject jsonObj = (JSONObject) obj;

		try{		
		rect = new CRectangle();
		if(jsonObj.has("x")) rect.setX(jsonObj.getInt("x"));
		if(jsonObj.has("y")) rect.setY(jsonObj.getInt("y"));
		if(jsonObj.has("w")) rect.setWidth(jsonObj.getInt("w"));
		if(jsonObj.has("h")) rect.setHeight(jsonObj.getInt("h"));
		}catch(JSONException e) {
			e.printStackTrace();
		}
		return rect;
	}
	
	/**
	 * A null argument gives a one-element array holding a default rectangle; otherwise there is
	 * one rectangle per array entry. If entry 1 of three has a non-int "x", entry 0 is complete,
	 * entry 1 stays default and entry 2 stays null, because the exception ends the loop.
	 */
	public static CRectangle[] Convert2CRectangleArray(Object obj)
	{

		int length=0;
		// The cast comes before the null test; casting null does not throw, so jsonArray is null
		// exactly when obj is.
		JSONArray jsonArray=(JSONArray)obj;
		CRectangle[] rects=null;
		if(obj==null)
			length=1;
		else
			length=jsonArray.length();
		try {
			rects=new CRectangle[length];
			for(int i=0;i<length;i++) {
				rects[i]=new CRectangle();
				// 无数据时保留一个默认矩形
				if(jsonArray==null) continue;
				JSONObject jsonObj=jsonArray.getJSONObject(i);
				if(jsonObj.has("x")) rects[i].setX(jsonObj.getInt("x"));
				if(jsonObj.has("y")) rects[i].setY(jsonObj.getInt("y"));
				if(jsonObj.has("w")) rects[i].setWidth(jsonObj.getInt("w"));
				if(jsonObj.has("h")) rects[i].setHeight(jsonObj.getInt("h"));
			}
		}catch(JSONException e) {
			e.printStackTrace();
		}
		return rects;
	}
	
	/**
	 * Works like Convert2CRectangle: a default point for null or "null", with only x and y read.
	 */
	public static CPoint Convert2CPoint(Object obj)
	{
		CPoint point = new CPoint();
		if ((obj==null)||("null".equals(obj)))
			return point;

		JSONObject jsonObj = (JSONObject) obj;

		try{		
		if(jsonObj.has("x")) point.setX(jsonObj.getInt("x"));
		if(jsonObj.has("y")) point.setY(jsonObj.getInt("y"));
		}catch(JSONException e) {
			e.printStackTrace();
		}
		return point;
	}
	
	/**
	 * Works like Convert2CRectangleArray: a null argument gives one default point, and an entry
	 * that fails leaves the later slots null.
	 */
	public static CPoint[] Convert2CPointArray(Object obj)
	{
		int length=0;
		JSONArray jsonArray=(JSONArray)obj;
		CPoint[] points=null;
		if(obj==null)
			length=1;
		else
			length=jsonArray.length();
		
		try {
			points=new CPoint[length];
			for(int i=0;i<length;i++) {
				points[i]=new CPoint();
				// 无数据时保留一个默认点
				if(jsonArray==null) continue;
				JSONObject jsonObj=jsonArray.getJSONObject(i);
				if(jsonObj.has("x")) points[i].setX(jsonObj.getInt("x"));
				if(jsonObj.has("y")) points[i].setY(jsonObj.getInt("y"));
			}
		}catch(JSONException e) {
			e.printStackTrace();
		}
		return points;
	}
}
