/*
 * Implements all AbstractGridOperator actions against the GridView passed in and keeps no fields
 * of its own. Most style setters share one loop: for each selected rectangle they read a
 * CellModelRect, change one property, and write it back with setCellModelRect, so a multi-range
 * selection is updated range by range. Structural edits such as rows, columns, visibility, sizes
 * and merging are passed straight to the GridView or its model. Clipboard actions go to the view,
 * and undo and redo go to its OperationManager. Location and content queries read the current cell
 * rather than the selections.
 */
package com.cyvonia.swt.widget.grid.designer.internal.classes;

import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.celleditors.AbstractCellEditor;
import com.cyvonia.swt.widgets.grid.models.CellBackground;
import com.cyvonia.swt.widgets.grid.models.CellBorder;
import com.cyvonia.swt.widgets.grid.models.CellModelRect;
import com.cyvonia.swt.widgets.grid.models.ICellModel;
import com.cyvonia.swt.widgets.grid.models.cellcontents.AbstractCellContent;
import com.cyvonia.swt.widgets.grid.operations.OperationManager;
import com.cyvonia.swt.widgets.grid.util.ColTitleTransformer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class GridOperator extends AbstractGridOperator {

    /**
     * Returns the view's own manager; redo and undo below check it for null before use.
     */
    public OperationManager getOperationManager(GridView gridView) {
        return gridView.getOperationManager();
    }

    public void setCellFont(GridView gridView, String cellfont) {

        // The selections array is fetched again on every pass, and when it is empty nothing
        // changes. Each selected rectangle is read as a CellModelRect, edited, and written back to
        // the same rect.
        for (int i = 0; i < gridView.getSelections().length; i++) {

            Rectangle rect = gridView.getSelections()[i];
            CellModelRect cellModelRect = gridView.getCellModelRect(rect);

            cellModelRect.setFontName(cellfont);

            // The style setters below repeat this read, edit and write-back loop with the same
            // third argument.
            gridView.setCellModelRect(rect, cellModelRect, 2);
        }
    }

    public void setCellFontBold(GridView gridView, boolean isBold) {

        for (int i = 0; i < gridView.getSelections().length; i++) {

            Rectangle rect = gridView.getSelections()[i];
            CellModelRect cellModelRect = gridView.getCellModelRect(rect);

            cellModelRect.setFontBold(isBold);

            gridView.setCellModelRect(rect, cellModelRect, 2);
        }
    }

    public void setCellFontItalic(GridView gridView, boolean isItalic) {

        for (int i = 0; i < gridView.getSelections().length; i++) {

            Rectangle rect = gridView.getSelections()[i];
            CellModelRect cellModelRect = gridView.getCellModelRect(rect);

            cellModelRect.setFontItalic(isItalic);

            gridView.setCellModelRect(rect, cellModelRect, 2);
        }
    }

    public void setCellFontSize(GridView gridView, int fontSize) {

        for (int i = 0; i < gridView.getSelections().length; i++) {

            Rectangle rect = gridView.getSelections()[i];
            CellModelRect cellModelRect = gridView.getCellModelRect(rect);

            // Font size is stored as the font height, which is the value ComponentStatusTracker
            // later shows as the size text.
            cellModelRect.setFontHeight(fontSize);

            gridView.setCellModelRect(rect, cellModelRect, 2);
        }
    }

    public void setGridViewDefaultFont(GridView gridView, String fontName) {
		// Builds a plain-style font from the name alone and sets it on the whole view rather than
		// the selection. Display.getCurrent() only returns a display on the SWT UI thread, so call
		// this method there.
		FontData fd = new FontData();
		fd.setName(fontName);
		fd.setStyle(SWT.NONE);
		gridView.setFont(new Font(Display.getCurrent(), fd));
	}

    public void setCellHorAlignment(GridView gridView, int horAlign) {
        for (int i = 0; i < gridView.getSelections().length; i++) {
            Rectangle rect = gridView.getSelections()[i];
            CellModelRect cellModelRect = gridView.getCellModelRect(rect);
            cellModelRect.setHoriAlign(horAlign);
            gridView.setCellModelRect(rect, cellModelRect, 2);
        }
    }

    public void setCellVerticalAlignment(GridView gridView, int vertAlign) {
        for (int i = 0; i < gridView.getSelections().length; i++) {
            Rectangle rect = gridView.getSelections()[i];
            CellModelRect cellModelRect = gridView.getCellModelRect(rect);
            cellModelRect.setVertAlign(vertAlign);
            gridView.setCellModelRect(rect, cellModelRect, 2);
        }
    }
    
    /**
     * Uses the same loop as setCellHorAlignment with the fixed alignment code 4.
     * AbstractGridOperator does not declare this method, so callers need a GridOperator reference.
     * ComponentStatusTracker leaves all horizontal buttons off for code 4.
     */
    public void setCellTextHorSplitAligment(GridView gridView) {
        for (int i = 0; i < gridView.getSelections().length; i++) {
            Rectangle rect = gridView.getSelections()[i];
            CellModelRect cellModelRect = gridView.getCellModelRect(rect);
            cellModelRect.setHoriAlign(4);
            gridView.setCellModelRect(rect, cellModelRect, 2);
        }
    }

    public void setFontForeColor(GridView gridView, RGB rgb) {
        for (int i = 0; i < gridView.getSelections().length; i++) {
            Rectangle rect = gridView.getSelections()[i];
            CellModelRect cellModelRect = gridView.getCellModelRect(rect);
            cellModelRect.setForeground(rgb);
            gridView.setCellModelRect(rect, cellModelRect, 2);
        }
    }

    public void setCellBackgroundColor(GridView gridView, RGB rgb) {
        for (int i = 0; i < gridView.getSelections().length; i++) {
            Rectangle rect = gridView.getSelections()[i];
            CellModelRect cellModelRect = gridView.getCellModelRect(rect);

            CellBackground cellBackground = cellModelRect.getBackground();
            // A pattern style of zero or more is updated once on the rectangle's background; a
            // negative style instead sets the colour cell by cell. Both paths set the back and
            // pattern colour to the same rgb.
            if (cellBackground.patternStyle >= 0) {
                cellBackground.backColor = rgb;
                cellBackground.patternColor = rgb;
                cellModelRect.setBackground(cellBackground);
                gridView.setCellModelRect(rect, cellModelRect, 2);
            } else {
                // Bounds are inclusive: top row 2 with 3 rows gives rows 2 to 4. Each sub-model is
                // addressed by its offset from the rectangle, 0 to 2 here, with the column first.
                int startRow = cellModelRect.getTopRow();
                int endRow = startRow + cellModelRect.getRowCount() - 1;
                int startCol = cellModelRect.getLeftCol();
                int endCol = startCol + cellModelRect.getColCount() - 1;
                for (int row = startRow; row <= endRow; row++) {
                    for (int col = startCol; col <= endCol; col++) {
                        ICellModel subModel = cellModelRect.getCellModel(col
                                - startCol, row - startRow);
                        cellBackground = subModel.getBackground();
                        cellBackground.backColor = rgb;
                        cellBackground.patternColor = rgb;
                        subModel.setBackground(cellBackground);
                        cellModelRect.setCellModel(col - startCol, row
                                - startRow, subModel);
                    }
                }
                gridView.setCellModelRect(rect, cellModelRect, 2);
            }
        }
    }

    /**
     * Row and column insertion and deletion go straight to the GridView with a start index and a
     * count.
     */
    public void insertRows(GridView gridView, int row, int count) {
    	gridView.insertRows(row, count);
    }

    public void deleteRows(GridView gridView, int row, int count) {
    	gridView.deleteRows(row, count);
    }

    public void deleteColumns(GridView gridView, int col, int count) {
    	gridView.deleteColumns(col, count);
    }

    public void insertColumns(GridView gridView, int col, int count) {
    	gridView.insertColumns(col, count);
    }

    public void mergeCells(GridView gridView, int col, int row, int colSpan,
            int rowSpan) {
    	// The model call takes row before col, the reverse of this method's parameters; the spans
    	// pass through in the same order.
    	gridView.getModel().mergeCells(row, col, colSpan, rowSpan);
    }

    public void unmergeCells(GridView gridView, int col, int row) {
    	// Uses the same row-first order as mergeCells.
    	gridView.getModel().unmergeCell(row, col);
    }

    public void textAutoWrapShow(GridView gridView, boolean checked) {
        for (int i = 0; i < gridView.getSelections().length; i++) {
            Rectangle rect = gridView.getSelections()[i];
            CellModelRect cellModelRect = gridView.getCellModelRect(rect);
            cellModelRect.setContentAutoWrap(checked);
            gridView.setCellModelRect(rect, cellModelRect, 2);
        }
    }

    public String getSelectedCellLocation(GridView gridView) {
        Point currentCell = gridView.getCurrentCell();
        // Joins the column title for x with y exactly as stored, with no offset added.
        return ColTitleTransformer.getColTitleString(currentCell.x)+ currentCell.y;
    }

    public String getSelectedCellContent(GridView gridView) {
        Point currentCell = gridView.getCurrentCell();
        // Returns an empty string, never null, when either coordinate is -1, the cell has no
        // content, or the content's edit string is null.
        if (currentCell.x != -1 && currentCell.y != -1) {
            ICellModel cellModel = gridView.getCellModel(currentCell.x,
                    currentCell.y);
            AbstractCellContent cellContent = cellModel.getContent();
            if (cellContent != null) {
                if (cellContent.getEditString() != null)
                    return cellContent.getEditString();
            }
        }
        return "";
    }

    public void setCellContent(GridView gridView, String text, Control parent) {

        // With no editor open, one is opened with a null argument and focus moves to parent before
        // the text is set. If that still leaves no editor, the text is silently dropped.
        if (gridView.getCellEditor() == null) {
        	gridView.openCellEditor(null);
            parent.setFocus();
        }

        AbstractCellEditor cellEditor = gridView.getCellEditor();
        if (cellEditor != null) {
            cellEditor.setText(text);
        }

    }

    /**
     * Clipboard actions and clearing are delegated unchanged to the GridView.
     */
    public void copy(GridView gridView) {
        gridView.copy();

    }

    public void cut(GridView gridView) {
        gridView.cut();

    }

    public void paste(GridView gridView) {
        gridView.paste();

    }

    public void redo(GridView gridView) {
        // With no OperationManager the call does nothing; undo follows the same rule.
        OperationManager om = gridView.getOperationManager();
        if (om != null) {
            om.performRedo();
        }
    }

    public void undo(GridView gridView) {
        OperationManager om = gridView.getOperationManager();
        if (om != null) {
            om.performUndo();
        }
    }

    public void clearCellContent(GridView gridView) {
        gridView.clearSelectionsContent();

    }

    public void setCellContentOrient(GridView gridView, int orient) {
        for (int i = 0; i < gridView.getSelections().length; i++) {
            Rectangle rect = gridView.getSelections()[i];
            CellModelRect cellModelRect = gridView.getCellModelRect(rect);
            cellModelRect.setContentDirection(orient);
            gridView.setCellModelRect(rect, cellModelRect, 2);
        }
    }

    /**
     * Unlike setCellBackgroundColor, this always edits the rectangle-level background. It sets the
     * pattern style and uses patternRGB for both the back and pattern colour.
     */
    public void setCellBackgroundPattern(GridView gridView, int patternStyle,
            RGB patternRGB) {
        for (int i = 0; i < gridView.getSelections().length; i++) {
            Rectangle rect = gridView.getSelections()[i];
            CellModelRect cellModelRect = gridView.getCellModelRect(rect);

            CellBackground cellBackground = cellModelRect.getBackground();
            cellBackground.backColor = patternRGB;
            cellBackground.patternColor = patternRGB;
            cellBackground.patternStyle = patternStyle;

            cellModelRect.setBackground(cellBackground);
            gridView.setCellModelRect(rect, cellModelRect, 2);
        }

    }

    public void setCellBorder(GridView gridView, CellBorder left, CellBorder right,
            CellBorder top, CellBorder bottom, CellBorder innerHor,
            CellBorder innerVert) {

        for (int i = 0; i < gridView.getSelections().length; i++) {

            Rectangle rect = gridView.getSelections()[i];
            CellModelRect cellModelRect = gridView.getCellModelRect(rect);

            cellModelRect.setLeftBorder(left);
            cellModelRect.setRightBorder(right);
            cellModelRect.setTopBorder(top);
            cellModelRect.setBottomBorder(bottom);
            cellModelRect.setInnerHoriBorder(innerHor);
            cellModelRect.setInnerVertBorder(innerVert);
            // The write-back rectangle is rebuilt from the snapshot's left column, top row and
            // counts, used as x, y, width and height, rather than reusing the selected rect;
            // setCellSilverHead does the same.
            Rectangle mergeRect = new Rectangle(cellModelRect.getLeftCol(),
                    cellModelRect.getTopRow(), cellModelRect.getColCount(),
                    cellModelRect.getRowCount());
            gridView.setCellModelRect(mergeRect, cellModelRect, 2);
        }

    }

    public void appendColumn(GridView gridView) {
        // Inserting at the current count puts the new column after the last one: with 5 columns it
        // inserts at index 5. appendRow works the same way for rows.
        gridView.insertColumns(gridView.getModel().getColCount(), 1);
    }

    public void appendRow(GridView gridView) {
        gridView.insertRows(gridView.getModel().getRowCount(), 1);
    }

    public void setColumnVisible(GridView gridView, int col, boolean isVisible) {
    	gridView.setColVisible(col, isVisible);
    }

    public void setRowVisible(GridView gridView, int row, boolean isVisible) {
    	gridView.setRowVisible(row, isVisible);
    }

    public void setColWidth(GridView gridView, int col, int width) {
        gridView.setColWidth(col, width);
    }

    public void setRowHeight(GridView gridView, int row, int height) {
        gridView.setRowHeight(row, height);
    }

    public void setColAutoSize(GridView gridView, boolean isAutoSize) {
        for (int i = 0; i < gridView.getSelections().length; i++) {
            Rectangle rect = gridView.getSelections()[i];
            CellModelRect cellModelRect = gridView.getCellModelRect(rect);
            int startCol = cellModelRect.getLeftCol();
            // endCol is exclusive here, unlike the inclusive bounds in setCellBackgroundColor.
            // Left column 1 with 3 columns turns auto width on or off for columns 1, 2 and 3.
            int endCol = startCol + cellModelRect.getColCount();
            for (int col = startCol; col < endCol; col++) {
            	gridView.setColAutoWidth(col, isAutoSize);
            }
        }

    }

    public void setRowAutoSize(GridView gridView, boolean isAutoSize) {
        for (int i = 0; i < gridView.getSelections().length; i++) {
            Rectangle rect = gridView.getSelections()[i];
            CellModelRect cellModelRect = gridView.getCellModelRect(rect);
            int startRow = cellModelRect.getTopRow();
            // Rows use the same exclusive bound: top row 4 with 2 rows covers rows 4 and 5.
            int endRow = startRow + cellModelRect.getRowCount();
            for (int row = startRow; row < endRow; row++) {
            	gridView.setRowAutoHeight(row, isAutoSize);
            }
        }
    }

	@Override
	public void setCellSilverHead(GridView gridView, boolean isSilverHead) {
		for (int i = 0; i < gridView.getSelections().length; i++) {
            Rectangle rect = gridView.getSelections()[i];
            CellModelRect cellModelRect = gridView.getCellModelRect(rect);
            cellModelRect.setSilverHead(isSilverHead);
            Rectangle mergeRect = new Rectangle(cellModelRect.getLeftCol(),
                    cellModelRect.getTopRow(), cellModelRect.getColCount(),
                    cellModelRect.getRowCount());
            gridView.setCellModelRect(mergeRect, cellModelRect, 2);
        }
	}

}
