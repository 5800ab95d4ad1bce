/*
 * Converts a grid-library GridCell into the SWT cell model fields inherited from SimpleCellModel,
 * and writes those fields back onto a GridCell. The GridCell constructor reads content, spans,
 * background, borders, font, alignment, edit flags and extra data through private getGridCell*
 * helpers, each turning the cell's integer codes into model codes. setGridCell runs the matching
 * setGridCell* helpers, whose switch tables undo the readers' mappings. The shared GridData
 * supplies each cell's attached object and is queried for hidden rows and columns and merged
 * regions when right and bottom borders are read or written. Some background colors come from the
 * static Display captured when the class loads.
 */
package com.cyvonia.swt.widgets.grid.models;

import com.cyvonia.grid.CellField;
import com.cyvonia.grid.CurrencyCellPropertyIntf;
import com.cyvonia.grid.GridCell;
import com.cyvonia.grid.GridData;
import com.cyvonia.grid.NumberCellPropertyIntf;
import com.cyvonia.grid.TextCellPropertyIntf;
import com.cyvonia.swt.widgets.grid.models.cellcontents.AbstractCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.BooleanCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.CurrencyCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.DateTimeCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.DefaultCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.HyperLinkCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.ImageCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.NumberCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.TextCellContent;
import com.cyvonia.swt.widgets.grid.util.ColorUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * GridCell对象转换成GridCellModel对象
 */
public class GridCellModel extends SimpleCellModel{
    /**
     * Grid that owns the cells. The content reader and the right and bottom border readers and
     * writers call into it, so it must be non-null before those run; the single-argument
     * constructor leaves it null.
     */
    private GridData gridData;

    /**
     * Captured once, when the class loads. SWT's Display.getCurrent returns null off a
     * user-interface thread, and the background reader uses this field for every style except the
     * solid fills, so the class should first be loaded on that thread.
     */
    private static Display display = Display.getCurrent();

    /**
     * 通过已有的单元格模型创建对象
     */
    public GridCellModel(ICellModel cell) {
        super(cell);
    }

    /**
     * 通过已有的单元格模型和表格数据创建对象
     */
    public GridCellModel(ICellModel cell, GridData data) {
        super(cell);
        gridData = data;
    }

    /**
     * 根据GridCell数据创建对象
     */
    public GridCellModel(GridCell cell, GridData data) {
        // Stored before anything else because getGridCellContent and the right and bottom border
        // readers below query it; the null check comes after, so a null cell is still rejected
        // with IllegalArgumentException.
        gridData = data;
        if (cell == null) {
            throw new IllegalArgumentException("GridCell对象为null！");
        }
        // Both the content type and the content object are chosen from the cell's raw data type;
        // for example, data type 4 gives content type 6 and a BooleanCellContent.
        contentType = getGridCellContentType(cell);
        content = getGridCellContent(cell);

        // 单元格位置和尺寸
        colIndex = cell.getColNum();
        rowIndex = cell.getRowNum();

        // A cell that is not the top-left of its merged area gets span 0, so only the anchor cell
        // carries the real column and row span.
        colSpan = getGridCellColSpan(cell);
        rowSpan = getGridCellRowSpan(cell);

        // 单元格背景、边框和前景
        background = getGridCellBackground(cell);
        // The right and bottom readers may take the edge from a neighboring merged region instead
        // of from this cell, so the edge shared by two regions reads the same from either side.
        leftBorder = getGridCellLeftBorder(cell);
        topBorder = getGridCellTopBorder(cell);
        rightBorder = getGridCellRightBorder(cell);
        bottomBorder = getGridCellBottomBorder(cell);
        foreground = getGridCellForeground(cell);

        // 单元格字体
        fontData = getGridCellFont(cell);

        // 单元格对齐方式
        contentDir = getGridCellContentDirection(cell);
        horiAlign = getGridCellHoriAlign(cell);
        vertAlign = getGridCellVertAlign(cell);
        indent = cell.getIndent();

        // 单元格属性
        autoWrap = cell.getWrapLine();
        autoShrink = cell.getFitFontSize();
        selectable = cell.getCanSelect();
        editable = cell.getCanModify();
        editMode = getGridCellEditMode(cell);

        // Kept raw; setGridCell compares it with the target cell's flag to decide whether
        // background and borders are written back.
        silverHead = cell.getSilverHead();

        // 附加数据
        extData = getGridCellExtData(cell);
    }

    /**
     * 设置GridCell对象
     */
    public void setGridCell(GridCell cell) {
        // 设置单元格内容
        setGridCellContentType(cell);
        // The data type was written just before, from content's type. This call also chooses its
        // branch from content.getContentType and never from the cell's previous data type.
        setGridCellContent(cell);

        // 如果新的和原有的单元格表头属性一致
        if (cell.getSilverHead() == silverHead) {
            // 设置单元格背景和边框
            setGridCellBackground(cell);
            setGridCellLeftBorder(cell);
            setGridCellTopBorder(cell);
            setGridCellRightBorder(cell);
            setGridCellBottomBorder(cell);
        } else {
            // When the target cell's header flag differs from this model's, background and all
            // four borders are left as they are and only the flag is copied over.
            cell.setSilverHead(silverHead);
        }

        // 设置单元格前景色和字体
        setGridCellForeground(cell);
        setGridCellFontData(cell);

        // 设置单元格的文字排列方式
        setGridCellContentDirection(cell);
        setGridCellHoriAlign(cell);
        setGridCellVertAlign(cell);
        // Indent and the wrap, shrink, select and modify flags are copied unchanged, with no code
        // translation.
        cell.setIndent(indent);

        cell.setWrapLine(autoWrap);
        cell.setFitFontSize(autoShrink);
        cell.setCanSelect(selectable);
        cell.setCanModify(editable);
        setGridCellEditMode(cell);

        // 设置附加数据
        setGridCellExtData(cell);
    }

    /**
     * Cell data type to model content type: 1 to 3 stay the same, 4 gives 6, 5 gives 4, 6 gives 5,
     * 9 gives 7, and anything else, including 7 and 8, gives 0. setGridCellContentType reverses
     * this, so a 4 that is read comes back as 4.
     */
    private int getGridCellContentType(GridCell cell) {
        switch (cell.getDataType()) {
        case 1:
            return 1;
        case 2:
            return 2;
        case 3:
            return 3;
        case 4:
            return 6;
        case 5:
            return 4;
        case 6:
            return 5;
        case 9:
            return 7;
        default:
            return 0;
        }
    }

    /**
     * Reverses getGridCellContentType; an unknown content type writes data type 0. content must be
     * non-null here.
     */
    private void setGridCellContentType(GridCell cell) {
        int type = 0;
        switch (content.getContentType()) {
        case 1:
            type = 1;
            break;
        case 2:
            type = 2;
            break;
        case 3:
            type = 3;
            break;
        case 4:
            type = 5;
            break;
        case 5:
            type = 6;
            break;
        case 6:
            type = 4;
            break;
        case 7:
            type = 9;
            break;
        default:
            break;
        }
        cell.setDataType(type);
    }

    /**
     * Every branch, the default included, yields a non-null object, so setCellContentObj can
     * always attach the grid's object for this cell.
     */
    private AbstractCellContent getGridCellContent(GridCell cell) {
        AbstractCellContent result = null;
        switch (cell.getDataType()) {
        case 1:
            result = getTextCellContent(cell);
            break;
        case 2:
            result = getNumberCellContent(cell);
            break;
        case 3:
            result = getCurrencyCellContent(cell);
            break;
        case 5:
            result = getDateTimeCellContent(cell);
            break;
        case 9:
            result = getHyperLinkCellContent(cell);
            break;
        case 4:
            result = getBooleanCellContent(cell);
            break;
        case 6:
            result = getImageCellContent(cell);
            break;
        default:
            result = getDefaultCellContent(cell);
        }
        setCellContentObj(result, cell);
        return result;
    }

    /**
     * The object is looked up at the cell's own column and row, not at its merged anchor.
     */
    private void setCellContentObj(AbstractCellContent result, GridCell cell) {
        result.cellObj = gridData.getObj(cell.getColNum(), cell.getRowNum());
    }

    private DefaultCellContent getDefaultCellContent(GridCell cell) {
        DefaultCellContent result = new DefaultCellContent(cell.getCellData());
        return result;
    }

    private TextCellContent getTextCellContent(GridCell cell) {
        TextCellContent result = new TextCellContent(cell.getCellData());
        TextCellPropertyIntf textcell = cell.toTextCell();
        // Only char cases 0, 1 and 2 are copied; any other value leaves capital at whatever
        // TextCellContent starts with.
        switch (textcell.getCharCase()) {
        case 0:
            result.capital = 0;
            break;
        case 1:
            result.capital = 1;
            break;
        case 2:
            result.capital = 2;
            break;
        default:
            break;
        }

        result.maxLength = textcell.getMaxLength();
        result.drawMultiline = textcell.getMultiLine();

        return result;
    }

    private NumberCellContent getNumberCellContent(GridCell cell) {
        NumberCellContent result = new NumberCellContent(cell.getCellData());
        getNumberCellContent(cell.toNumberCell(), result);
        return result;
    }

    /**
     * Shared by number and currency reading, since a CurrencyCellPropertyIntf and a
     * CurrencyCellContent are also passed here. Percent and thousands mark fold into form: percent
     * with mark gives 2, percent alone gives 1, non-percent gives 0; showSeparator still keeps the
     * raw mark.
     */
    private void getNumberCellContent(NumberCellPropertyIntf numbercell,
            NumberCellContent result) {
        result.decimal = numbercell.getDecimal();
        result.precision = numbercell.getPrecision();
        result.showSeparator = numbercell.getThoundsMark();
        if (numbercell.getIsPercent()) {
            if (numbercell.getThoundsMark())
                result.form = 2;
            else
                result.form = 1;
        } else
            result.form = 0;
        result.showAsChinese = numbercell.getChineseNumber();
        result.showCapitalChar = numbercell.getBigChineseChar();
        result.bracketNegtive = numbercell.getBracketNegative();
        result.warnNegative = numbercell.getWarningNegative();
    }

    private CurrencyCellContent getCurrencyCellContent(GridCell cell) {
        CurrencyCellContent result = new CurrencyCellContent(cell.getCellData());
        CurrencyCellPropertyIntf currencycell = cell.toCurrencyCell();
        // The number properties are filled first through the shared helper, then the three
        // currency-specific fields.
        getNumberCellContent(currencycell, result);
        result.currencyType = currencycell.getUnitIndex();
        result.currencyShowType = currencycell.getUnitShowType();
        result.showCurrencyBox = currencycell.getShowCurrencyBox();
        return result;
    }

    private DateTimeCellContent getDateTimeCellContent(GridCell cell) {
        DateTimeCellContent result = new DateTimeCellContent(cell.getCellData());
        // The date format lives in the cell's data property, the same place setDateTimeCellContent
        // writes it back.
        result.setDateFormat(cell.getDataProperty());

        return result;
    }

    private ImageCellContent getImageCellContent(GridCell cell) {
        ImageCellContent result = new ImageCellContent(cell.getCellData());

        // A reference takes priority: the bytes are decoded only when there is no reference, and
        // with neither, imgData stays unset.
        result.imgPath = cell.getImageReference();
        if (result.imgPath == null) {
            byte[] data = cell.getImageData();
            if (data != null) {
                ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
                // The ImageData constructor decodes the stream and throws SWTException if the
                // bytes are not a format SWT can read.
                result.imgData = new ImageData(inputStream);
            }
        }

        return result;
    }

    private AbstractCellContent getBooleanCellContent(GridCell cell) {
        BooleanCellContent result = new BooleanCellContent(cell.getCellData());
        int format = cell.getDataProperty();
        // Negative formats collapse to -1; for example, -3 becomes -1, while zero and positive
        // values are kept as they are.
        if (format < 0) {
            format = -1;
        }
        result.format = format;

        return result;
    }

    private AbstractCellContent getHyperLinkCellContent(GridCell cell) {
        // The link array is read by position: index 0 is the shown text, 1 the href and 2 the
        // target. An array with fewer than three entries throws ArrayIndexOutOfBoundsException.
        String[] infos = cell.getLinkInformation();
        HyperLinkCellContent result = new HyperLinkCellContent();
        result.setShowText(infos[0]);
        result.setLinkHref(infos[1]);
        result.setTarget(infos[2]);

        return result;
    }

    /**
     * Each branch casts content to the subclass for its type, so a content object whose class does
     * not match its reported type throws ClassCastException.
     */
    private void setGridCellContent(GridCell cell) {
        switch (content.getContentType()) {
        case 0:
            setDefaultCellContent(cell);
            break;
        case 1:
            setTextCellContent(cell);
            break;
        case 2:
            setNumberCellContent(cell);
            break;
        case 3:
            setCurrencyCellContent(cell);
            break;
        case 4:
            setDateTimeCellContent(cell);
            break;
        case 6:
            setBooleanCellContent(cell);
            break;
        case 5:
            setImageCellContent(cell);
            break;
        case 7:
            setHyperCellContent(cell);
        default:
            break;
        }
        // The attached cell object is written back for every content type, after the type-specific
        // data.
        setCellObj(cell);
    }

    private void setCellObj(GridCell cell) {
        cell.setCellObj(content.cellObj);
    }

    private void setDefaultCellContent(GridCell cell) {
        cell.setCellData(content.cellData);
    }

    private void setTextCellContent(GridCell cell) {
        cell.setCellData(content.cellData);
        TextCellContent text = (TextCellContent) content;
        TextCellPropertyIntf textCell = cell.toTextCell();
        textCell.setCharCase(text.capital);
        textCell.setMaxLength(text.maxLength);
        textCell.setMultiLine(text.drawMultiline);
    }

    private void setNumberCellContent(GridCell cell) {
        cell.setCellData(content.cellData);
        NumberCellContent num = (NumberCellContent) content;
        NumberCellPropertyIntf numberCell = cell.toNumberCell();
        numberCell.setDecimal(num.decimal);
        numberCell.setPrecision(num.precision);
        // Reverses form: any non-zero form sets percent, and form 2 forces the thousands mark on.
        // Example: form 1 with showSeparator true writes percent plus mark, which reads back as
        // form 2.
        numberCell.setIsPercent(num.form != 0);
        if (num.form == 2)
            numberCell.setThoundsMarks(true);
        else
            numberCell.setThoundsMarks(num.showSeparator);
        numberCell.setChineseNumber(num.showAsChinese);
        numberCell.setBigChineseChar(num.showCapitalChar);
        numberCell.setBracketNegative(num.bracketNegtive);
        numberCell.setWarningNegative(num.warnNegative);
    }

    private void setCurrencyCellContent(GridCell cell) {
        cell.setCellData(content.cellData);
        // The number properties go through the number view before the currency-specific fields are
        // written.
        setNumberCellContent(cell);

        CurrencyCellPropertyIntf currencyCell = cell.toCurrencyCell();
        CurrencyCellContent currency = (CurrencyCellContent) content;
        currencyCell.setUnitIndex(currency.currencyType);
        currencyCell.setUnitShowType(currency.currencyShowType);
        currencyCell.setShowCurrencyBox(currency.showCurrencyBox);

    }

    private void setDateTimeCellContent(GridCell cell) {
        cell.setCellData(content.cellData);
        cell.setDataProperty(((DateTimeCellContent) content).getDateFormat());
    }

    /**
     * The format goes to the same data property getBooleanCellContent reads, so a collapsed -1 is
     * written back as -1.
     */
    private void setBooleanCellContent(GridCell cell) {
        cell.setCellData(content.cellData);
        cell.setDataProperty(((BooleanCellContent) content).format);
    }

    private void setImageCellContent(GridCell cell) {
        ImageCellContent imageContent = (ImageCellContent) content;
        // A path is written when present. Otherwise the single ImageData is wrapped in an
        // ImageLoader and saved in the format noted below, whatever format the bytes had when
        // read. With neither, the cell's image is left untouched.
        if (imageContent.imgPath != null) {
            cell.setImageReference(imageContent.imgPath);
        } else if (imageContent.imgData != null) {
            ImageLoader loader = new ImageLoader();
            ImageData[] datas = { imageContent.imgData };
            loader.data = datas;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // 4 = SWT.IMAGE_JPEG
            loader.save(outputStream, 4);
            cell.setImageData(outputStream.toByteArray(), null);
        }
    }

    private void setHyperCellContent(GridCell cell) {
        HyperLinkCellContent hyperCell = (HyperLinkCellContent) content;
        cell.setLinkInformation(hyperCell.getShowText(), hyperCell.getLinkHref(), hyperCell.getTarget());
    }
    
    // 获得单元格信息
    private int getGridCellColSpan(GridCell cell) {
        // Example: in a merged area starting at column 3, the cell at column 4 gets column span 0.
        if (cell.getCellLeft() != cell.getColNum()) {
            return 0;
        }
        return cell.getColSpan();
    }

    /**
     * The row counterpart of getGridCellColSpan: only the cell in the merged area's top row keeps
     * its row span.
     */
    private int getGridCellRowSpan(GridCell cell) {
        if (cell.getCellTop() != cell.getRowNum()) {
            return 0;
        }
        return cell.getRowSpan();
    }

    private CellBackground getGridCellBackground(GridCell cell) {
        CellBackground bg = new CellBackground();

        int style = cell.getBackStyle();
        // Styles 1 and 28–31 are solid fills in the cell color. Any other style is a pattern drawn
        // in the cell color over SWT.COLOR_LIST_BACKGROUND, mapped by getBackgroundStyle.
        if (style == 2) {
            // 透明背景使用系统控件背景色
            bg.backColor = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND).getRGB();
            bg.patternColor = null;
            bg.patternStyle = 0;
        } else if (style == 1
                || style == 31
                || style == 29
                || style == 28
                || style == 30) {
            bg.backColor = ColorUtil.intToRGB(cell.getBackColor());
            bg.patternColor = null;
            bg.patternStyle = 0;
        } else {
            // Back styles with no case in getBackgroundStyle give pattern 0, which
            // setGridCellBackground later writes as a solid style 1 fill in this list background
            // color.
            bg.backColor = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND).getRGB();
            bg.patternStyle = getBackgroundStyle(style);
            bg.patternColor = ColorUtil.intToRGB(cell.getBackColor());
        }

        return bg;
    }

    /**
     * Cell back style to model pattern code. setBackStyle reverses every mapped code, for example
     * 5 to 15 and 15 back to 5; styles with no case, such as 17 to 19 or 27, give 0.
     */
    private static int getBackgroundStyle(int style) {
        switch (style) {
        case 0:
            return 0;
        case 3:
            return 4;
        case 4:
            return 3;
        case 5:
            return 15;
        case 6:
            return 1;
        case 7:
            return 2;
        case 8:
            return 16;
        case 9:
            return 17;
        case 10:
            return 18;
        case 11:
            return 19;
        case 12:
            return 10;
        case 13:
            return 11;
        case 14:
            return 12;
        case 15:
            return 13;
        case 16:
            return 33;
        case 20:
            return 31;
        case 21:
            return 32;
        case 22:
            return 30;
        case 23:
            return 21;
        case 24:
            return 14;
        case 25:
            return 20;
        case 26:
            return 5;
        default:
            return 0;
        }
    }

    /**
     * Pattern 0 covers solid and transparent reads alike and is written as style 1 with backColor;
     * a transparent cell therefore comes back as style 1 in the system widget color. Any other
     * pattern writes the mapped style with patternColor, and backColor is not written.
     */
    private void setGridCellBackground(GridCell cell) {
        if (background.patternStyle == 0) {
            cell.setBackStyle(1);
            cell.setBackColor(ColorUtil.RGBToInt(background.backColor));
        } else {

            cell.setBackStyle(setBackStyle(background.patternStyle));
            cell.setBackColor(ColorUtil.RGBToInt(background.patternColor));
        }
    }

    /**
     * Returns a byte; every value in the table is between 0 and 26.
     */
    private byte setBackStyle(int patternStyle) {
        switch (patternStyle) {
        case 0:
            return 0;
        case 1:
            return 6;
        case 2:
            return 7;
        case 3:
            return 4;
        case 4:
            return 3;
        case 5:
            return 26;
        case 10:
            return 12;
        case 11:
            return 13;
        case 12:
            return 14;
        case 13:
            return 15;
        case 14:
            return 24;
        case 15:
            return 5;
        case 16:
            return 8;
        case 17:
            return 9;
        case 18:
            return 10;
        case 19:
            return 11;
        case 20:
            return 25;
        case 21:
            return 23;
        case 30:
            return 22;
        case 31:
            return 20;
        case 32:
            return 21;
        case 33:
            return 16;
        default:
            return 0;
        }
    }

    /**
     * getCellBorder takes an edge code: 1 left, 2 top, 3 right, 4 bottom.
     */
    private CellBorder getGridCellLeftBorder(GridCell cell) {
        return getCellBorder(cell, 1);
    }

    private CellBorder getGridCellTopBorder(GridCell cell) {
        return getCellBorder(cell, 2);
    }

    /**
     * Uses the next visible column. If that column lies in a merged region that does not contain
     * this cell, the left edge of that region's anchor is returned instead of this cell's right
     * edge. Example: for cell (2,5) with column 3 hidden, where (4,5) belongs to a region anchored
     * at (4,4), the left edge of (4,4) is returned.
     */
    private CellBorder getGridCellRightBorder(GridCell cell) {
        int rightCol = getRightCol(cell.getColNum());
        int rightRow = cell.getRowNum();
        if (rightCol < gridData.getColCount() && gridData.cellMerged(rightCol, rightRow)
                && !gridData.inSameRegion(cell.getColNum(), cell.getRowNum(), rightCol, rightRow)) {
            // 右侧是其他合并区域时，取该区域的左边框
            CellField one = gridData.expandCell(rightCol, rightRow);
            cell = gridData.getCellEx(one.left, one.top);
            return getCellBorder(cell, 1);
        }
        return getCellBorder(cell, 3);
    }

    /**
     * Returns the first visible column after col, or getColCount when there is none. Example with
     * count 6 and col 2: columns 3 and 4 hidden gives 5; columns 3 to 5 hidden gives 6, which
     * fails the caller's bounds check, so the cell's own edge is used.
     */
    private int getRightCol(int col) {
        int rightCol;
        rightCol = col + 1;
        int count = gridData.getColCount();
        while (rightCol < count) {
            if (!gridData.getColVisible(rightCol)) {
                rightCol++;
            } else {
                return rightCol;
            }
        }
        return count;
    }

    /**
     * The row counterpart of the right-border reader: a different merged region in the next
     * visible row supplies its anchor's top edge.
     */
    private CellBorder getGridCellBottomBorder(GridCell cell) {
        int colNum = cell.getColNum();
        int row = cell.getRowNum();
        row = getDownRow(row);
        int count = gridData.getRowCount();
        if (row < count && gridData.cellMerged(colNum, row) && !gridData.inSameRegion(cell.getColNum(), cell.getRowNum(), colNum, row)) {
            // 下方是其他合并区域时，取该区域的上边框
            CellField one = gridData.expandCell(colNum, row);
            cell = gridData.getCellEx(one.left, one.top);
            return getCellBorder(cell, 2);
        }
        return getCellBorder(cell, 4);
    }

    /**
     * Returns the first visible row after row, or getRowCount when no visible row follows.
     */
    private int getDownRow(int row) {
        int downRow;
        downRow = row + 1;
        int count = gridData.getRowCount();
        while (downRow < count) {
            if (!gridData.getRowVisible(downRow)) {
                downRow++;
            } else {
                return downRow;
            }
        }
        return count;
    }

    /**
     * An edge code outside 1 to 4 leaves style at -1, which getBorderStyle turns into 0.
     */
    private CellBorder getCellBorder(GridCell cell, int edge) {
        CellBorder cb = new CellBorder();

        int style = -1, color = -1;
        switch (edge) {
        case 1:
            style = cell.getLEdgeStyle();
            color = cell.getLEdgeColor();
            break;
        case 2:
            style = cell.getTEdgeStyle();
            color = cell.getTEdgeColor();
            break;
        case 3:
            style = cell.getREdgeStyle();
            color = cell.getREdgeColor();
            break;
        case 4:
            style = cell.getBEdgeStyle();
            color = cell.getBEdgeColor();
            break;
        }
        cb.style = getBorderStyle(style);
        cb.color = ColorUtil.intToRGB(color);

        return cb;
    }

    /**
     * Cell edge style to model style. 0 becomes 1, which every border writer treats as "leave the
     * cell alone", so an edge read with style 0 is never written back. 2 to 9 keep their value, 10
     * gives 17, 13 gives 12, 14 gives 13, 15 gives 14, and anything else gives 0.
     */
    private static int getBorderStyle(int style) {
        switch (style) {
        case 0:
            return 1;

        case 2:
            return 2;

        case 3:
            return 3;

        case 4:
            return 4;

        case 5:
            return 5;

        case 6:
            return 6;

        case 7:
            return 7;

        case 8:
            return 8;

        case 9:
            return 9;

        case 10:
            return 17;

        case 13:
            return 12;

        case 14:
            return 13;

        case 15:
            return 14;

        default:
            return 0;
        }
    }

    /**
     * A null border and a border of model style 1 are skipped; left and top edges are written
     * straight onto the given cell.
     */
    private void setGridCellLeftBorder(GridCell cell) {
        if (this.leftBorder == null)
            return;
        if (leftBorder.style == 1)
            return;
        cell.setLEdgeStyle(setBorderStyle(leftBorder.style));
        cell.setLEdgeColor(ColorUtil.RGBToInt(leftBorder.color));
    }

    private void setGridCellTopBorder(GridCell cell) {
        if (this.topBorder == null)
            return;
        if (topBorder.style == 1)
            return;

        cell.setTEdgeStyle(setBorderStyle(topBorder.style));
        cell.setTEdgeColor(ColorUtil.RGBToInt(topBorder.color));
    }

    /**
     * When the cell lies in a merged area anchored at (cellLeft, cellTop), the edge is written to
     * the cell getCellEx returns for the anchor, which is then stored with setCell. If the cell is
     * in the column right after the anchor and that column is not the region's right edge,
     * setInsideVertEdge also gets the style and color. Example: for region columns 2 to 5, a cell
     * in column 3 triggers it; one in column 4 does not.
     */
    private void setGridCellRightBorder(GridCell cell) {
        if (this.rightBorder == null)
            return;
        if (rightBorder.style == 1)
            return;

        int cellLeft = cell.getCellLeft();
        int cellTop = cell.getCellTop();
        int colNum = cell.getColNum();
        int rowNum = cell.getRowNum();
        if (gridData.cellMerged(cellLeft, cellTop) && gridData.inSameRegion(cell.getColNum(), cell.getRowNum(), cellLeft, cellTop)) {
            CellField one = gridData.expandCell(cellLeft, cellTop);
            cell = gridData.getCellEx(one.left, one.top);
            int style = setBorderStyle(rightBorder.style);
            int color = ColorUtil.RGBToInt(rightBorder.color);
            cell.setREdgeStyle(style);
            cell.setREdgeColor(color);
            gridData.setCell(cellLeft, cellTop, cell);
            if (colNum == cellLeft + 1 && colNum != one.right) {
                gridData.setInsideVertEdge(colNum, rowNum, style, color);
            }
        } else {
            cell.setREdgeStyle(setBorderStyle(rightBorder.style));
            cell.setREdgeColor(ColorUtil.RGBToInt(rightBorder.color));
        }
    }

    /**
     * Mirrors the right-border writer with rows: the bottom edge goes to the anchor, and
     * setInsideHorzEdge is called when the row is the one after cellTop and is not the region's
     * bottom row.
     */
    private void setGridCellBottomBorder(GridCell cell) {
        if (this.bottomBorder == null) {
            return;
        }
        if (bottomBorder.style == 1) {
            return;
        }

        int cellLeft = cell.getCellLeft();
        int cellTop = cell.getCellTop();
        int colNum = cell.getColNum();
        int rowNum = cell.getRowNum();
        if (gridData.cellMerged(cellLeft, cellTop) && gridData.inSameRegion(colNum, rowNum, cellLeft, cellTop)) {
            CellField one = gridData.expandCell(cellLeft, cellTop);
            cell = gridData.getCellEx(one.left, one.top);
            int style = setBorderStyle(bottomBorder.style);
            int color = ColorUtil.RGBToInt(bottomBorder.color);
            cell.setBEdgeStyle(style);
            cell.setBEdgeColor(color);
            gridData.setCell(cellLeft, cellTop, cell);
            if (rowNum == cellTop + 1 && rowNum != one.bottom) {
                gridData.setInsideHorzEdge(colNum, rowNum, style, color);
            }
        } else {
            cell.setBEdgeStyle(setBorderStyle(bottomBorder.style));
            cell.setBEdgeColor(ColorUtil.RGBToInt(bottomBorder.color));
        }
    }

    /**
     * Reverses getBorderStyle for the codes it produces: 12 gives 13, 13 gives 14, 14 gives 15, 17
     * gives 10, and 2 to 9 are unchanged. Model 0 writes 1, anything without a case writes 0, and
     * callers filter out model 1 before this is reached.
     */
    private static int setBorderStyle(int style) {
        switch (style) {
        case 0:
            return 1;

        case 2:
            return 2;

        case 3:
            return 3;

        case 4:
            return 4;

        case 5:
            return 5;

        case 6:
            return 6;

        case 7:
            return 7;

        case 8:
            return 8;

        case 9:
            return 9;

        case 12:
            return 13;

        case 13:
            return 14;

        case 14:
            return 15;

        case 17:
            return 10;
        }
        return 0;
    }

    /**
     * Text color uses ColorUtil's text-specific conversions in both directions, unlike background
     * and border colors.
     */
    private RGB getGridCellForeground(GridCell cell) {
        return ColorUtil.intToRGBForText(cell.getFontColor());
    }

    private void setGridCellForeground(GridCell cell) {
        cell.setFontColor(ColorUtil.RGBToIntForText(foreground));
    }

    /**
     * The cell's font size becomes the FontData height in points and is read back with getHeight.
     */
    private FontData getGridCellFont(GridCell cell) {
        String fontName = cell.getFontName();
        int fontSize = cell.getFontSize();
        int style = getFontStyle(cell);

        FontData data = new FontData(fontName, fontSize, style);
        return data;
    }

    // 1 = SWT.BOLD, 2 = SWT.ITALIC
    private static int getFontStyle(GridCell cell) {
        int style = 0;
        if (cell.getFontBold()) {
            style |= 1;
        }
        if (cell.getFontItalic()) {
            style |= 2;
        }
        return style;
    }

    /**
     * A null fontData clears only the name; size, bold and italic keep their previous values on
     * the cell.
     */
    private void setGridCellFontData(GridCell cell) {
        if (fontData != null) {
            cell.setFontName(fontData.getName());
            cell.setFontSize(fontData.getHeight());

            int style = fontData.getStyle();

            cell.setFontBold((style & SWT.BOLD) != 0);
            cell.setFontItalic((style & SWT.ITALIC) != 0);
        } else {
            cell.setFontName(null);
        }
    }

    /**
     * Vertical text reads as direction 3, otherwise 1. Writing treats 1 and 2 as horizontal and
     * every other value, 0 included, as vertical.
     */
    private int getGridCellContentDirection(GridCell cell) {
        if (cell.getVertText()) {
            return 3;
        } else {
            return 1;
        }
    }

    private void setGridCellContentDirection(GridCell cell) {
        if (contentDir == 1 || contentDir == 2) {
            cell.setVertText(false);
        } else {
            cell.setVertText(true);
        }
    }

    private int getGridCellHoriAlign(GridCell cell) {
        int align = cell.getHorzAlign();

        return getAlignment(align);
    }

    private int getGridCellVertAlign(GridCell cell) {
        int align = cell.getVertAlign();

        return getAlignment(align);
    }

    /**
     * Codes 1 to 5 pass through unchanged in both directions; any other value, such as 0 or 6,
     * becomes 0.
     */
    private static int getAlignment(int align) {
        switch (align) {
        case 1:
            return 1;

        case 2:
            return 2;

        case 3:
            return 3;

        case 4:
            return 4;

        case 5:
            return 5;

        default:
            return 0;
        }
    }

    private void setGridCellHoriAlign(GridCell cell) {
        int align = setAlignment(horiAlign);

        cell.setHorzAlign(align);
    }

    private void setGridCellVertAlign(GridCell cell) {
        int align = setAlignment(vertAlign);

        cell.setVertAlign(align);
    }

    private static int setAlignment(int align) {
        switch (align) {
        case 1:
            return 1;

        case 2:
            return 2;

        case 3:
            return 3;

        case 4:
            return 4;

        case 5:
            return 5;

        default:
            return 0;
        }
    }

    private int getGridCellEditMode(GridCell cell) {
        int mode = cell.getEditMode();

        return getMode(mode);
    }

    /**
     * Cell edit mode to model mode: 0 and 1 are unchanged, 3 gives 2, 4 gives 3, 5 gives 4. Cell
     * mode 2 and unknown values read as 0 and are written back as 0.
     */
    private static int getMode(int mode) {
        switch (mode) {
        case 0:
            return 0;

        case 1:
            return 1;

        case 3:
            return 2;

        case 4:
            return 3;

        case 5:
            return 4;

        default:
            return 0;
        }
    }

    private void setGridCellEditMode(GridCell cell) {
        int mode = setMode(editMode);

        cell.setEditMode(mode);
    }

    /**
     * Reverses getMode; model 0 and any unknown mode write 0.
     */
    private static int setMode(int mode) {
        switch (mode) {
        case 1:
            return 1;

        case 2:
            return 3;

        case 3:
            return 4;

        case 4:
            return 5;

        default:
            return 0;
        }
    }

    /**
     * Only non-null values are put, as Hashtable rejects null values; an empty table means neither
     * script nor CSS class was set.
     */
    private Hashtable getGridCellExtData(GridCell cell) {
        Hashtable table = new Hashtable();
        String script = cell.getScript();
        if (script != null)
            table.put("script", script);
        if (cell.getCssClass() != null)
            table.put("cssClass", cell.getCssClass());

        return table;
    }

    /**
     * Hashtable.get returns null for a missing key, so a map without script or cssClass clears
     * that value on the cell; a null map leaves both unchanged. Stored values must be Strings for
     * the casts.
     */
    private void setGridCellExtData(GridCell cell) {
        if (extData != null) {
            cell.setScript((String) extData.get("script"));
            cell.setCssClass((String) extData.get("cssClass"));
        }
    }
}
