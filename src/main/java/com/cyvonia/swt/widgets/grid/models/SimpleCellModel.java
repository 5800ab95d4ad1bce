/*
 * Holds all display and behaviour settings of one grid cell as plain mutable fields: its content,
 * its position and span, colours, borders, font, alignment, flags and a table of extra data. Each
 * getter returns the stored value or reference and each setter replaces it, with no checks and no
 * events, so callers must keep values such as spans and indexes consistent with the grid. The
 * copying constructor builds a cell from any ICellModel. Its equals and hashCode both cover every
 * field, so two cells with the same settings compare equal and hash alike.
 */
package com.cyvonia.swt.widgets.grid.models;

import com.cyvonia.swt.widgets.grid.models.cellcontents.AbstractCellContent;

import java.util.Hashtable;

import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;

public class SimpleCellModel implements ICellModel
{
    protected int contentType;
    protected AbstractCellContent content;
    /**
     * Position starts at -1 until setColIndex or setRowIndex assigns one; the copying constructor
     * takes the source's position instead.
     */
    protected int colIndex = -1;
    protected int rowIndex = -1;
    /**
     * A fresh cell covers one column and one row; the setters accept any value without checking it
     * against the grid.
     */
    protected int colSpan = 1;
    protected int rowSpan = 1;
    protected CellBackground background;
    protected CellBorder leftBorder;
    protected CellBorder rightBorder;
    protected CellBorder topBorder;
    protected CellBorder bottomBorder;
    protected RGB foreground;
    protected FontData fontData;
    protected int contentDir;
    protected int horiAlign;
    protected int vertAlign;
    protected int indent;
    protected boolean autoWrap;
    protected boolean autoShrink;
    /**
     * New cells start selectable and editable; every other flag starts false and every other int
     * field starts at 0.
     */
    protected boolean selectable = true;
    protected boolean editable = true;
    protected int editMode;
    protected boolean silverHead;
    /**
     * Only the no-argument constructor creates this table; the copying constructor shares the
     * source's table, and setExtData may set it to null, which equals and hashCode both handle.
     */
    protected Hashtable extData;

    /**
     * Only extData is set up here; content, background, borders, foreground and font stay null
     * until their setters are called.
     */
    public SimpleCellModel()
    {
        extData = new Hashtable();
    }

    /**
     * Content, background and the four borders are cloned, the last five only when non-null, so
     * editing them on the copy leaves the source alone. Content is cloned without a null check, so
     * the source must have content. Foreground, font data and the extra-data table are assigned by
     * reference, so both cells hold the same objects.
     */
    public SimpleCellModel(ICellModel model)
    {
        contentType = model.getContentType();
        content = (AbstractCellContent)model.getContent().clone();
        colIndex = model.getColIndex();
        rowIndex = model.getRowIndex();
        colSpan = model.getColSpan();
        rowSpan = model.getRowSpan();
        background = (model.getBackground() == null) ? null : (CellBackground)model.getBackground().clone();
        leftBorder = (model.getLeftBorder() == null) ? null : (CellBorder)model.getLeftBorder().clone();
        rightBorder = (model.getRightBorder() == null) ? null : (CellBorder)model.getRightBorder().clone();
        topBorder = (model.getTopBorder() == null) ? null : (CellBorder)model.getTopBorder().clone();
        bottomBorder = (model.getBottomBorder() == null) ? null : (CellBorder)model.getBottomBorder().clone();
        foreground = model.getForeground();
        fontData = model.getFontData();
        contentDir = model.getContentDirection();
        horiAlign = model.getHoriAlign();
        vertAlign = model.getVertAlign();
        indent = model.getIndent();
        autoWrap = model.isContentAutoWrap();
        autoShrink = model.isContentAutoShrink();
        selectable = model.isSelectable();
        editable = model.isEditable();
        editMode = model.getEditMode();
        silverHead = model.isSilverHead();
        // The same Hashtable instance is kept, so a put through either cell is seen by the other.
        this.extData = model.getExtData();
    }

    public int getContentType()
    {
        return contentType;
    }

    public void setContentType(int type)
    {
        contentType = type;
    }

    public AbstractCellContent getContent()
    {
        return content;
    }

    public void setContent(AbstractCellContent content)
    {
        this.content = content;
    }

    public int getColIndex()
    {
        return colIndex;
    }

    public void setColIndex(int col)
    {
        this.colIndex = col;
    }

    public int getColSpan()
    {
        return colSpan;
    }

    public void setColSpan(int span)
    {
        this.colSpan = span;
    }

    public int getRowIndex()
    {
        return rowIndex;
    }

    public void setRowIndex(int row)
    {
        this.rowIndex = row;
    }

    public int getRowSpan()
    {
        return rowSpan;
    }

    public void setRowSpan(int span)
    {
        this.rowSpan = span;
    }

    public CellBackground getBackground()
    {
        return background;
    }

    public void setBackground(CellBackground background)
    {
        this.background = background;
    }

    public CellBorder getLeftBorder()
    {
        return leftBorder;
    }

    public void setLeftBorder(CellBorder border)
    {
        this.leftBorder = border;
    }

    public CellBorder getRightBorder()
    {
        return rightBorder;
    }

    public void setRightBorder(CellBorder border)
    {
        this.rightBorder = border;
    }

    public CellBorder getTopBorder()
    {
        return topBorder;
    }

    public void setTopBorder(CellBorder border)
    {
        this.topBorder = border;
    }

    public CellBorder getBottomBorder()
    {
        return bottomBorder;
    }

    public void setBottomBorder(CellBorder border)
    {
        bottomBorder = border;
    }

    public RGB getForeground()
    {
        return foreground;
    }

    public void setForeground(RGB color)
    {
        foreground = color;
    }

    public FontData getFontData()
    {
        return fontData;
    }

    public void setFontData(FontData fontData)
    {
        this.fontData = fontData;
    }

    public int getContentDirection()
    {
        return contentDir;
    }

    public void setContentDirection(int dir)
    {
        this.contentDir = dir;
    }

    public int getHoriAlign()
    {
        return horiAlign;
    }

    public void setHoriAlign(int align)
    {
        this.horiAlign = align;
    }

    public int getVertAlign()
    {
        return vertAlign;
    }

    public void setVertAlign(int align)
    {
        this.vertAlign = align;
    }

    public int getIndent()
    {
        return indent;
    }

    public void setIndent(int indent)
    {
        this.indent = indent;
    }

    public boolean isContentAutoWrap()
    {
        return autoWrap;
    }

    public void setContentAutoWrap(boolean autoWrap)
    {
        this.autoWrap = autoWrap;
    }

    public boolean isContentAutoShrink()
    {
        return autoShrink;
    }

    public void setContentAutoShrink(boolean autoShrink)
    {
        this.autoShrink = autoShrink;
    }

    public boolean isSelectable()
    {
        return selectable;
    }

    public void setSelectable(boolean selectable)
    {
        this.selectable = selectable;
    }

    public boolean isEditable()
    {
        return editable;
    }

    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    public int getEditMode()
    {
        return editMode;
    }

    public void setEditMode(int mode)
    {
        this.editMode = mode;
    }

    public boolean isSilverHead()
    {
        return silverHead;
    }

    public void setSilverHead(boolean silverHead)
    {
        this.silverHead = silverHead;
    }

    public Hashtable getExtData()
    {
        return extData;
    }

    public void setExtData(Hashtable extData)
    {
        this.extData = extData;
    }

    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        // The instanceof test lets a subclass instance equal a SimpleCellModel when all fields
        // match, while any other ICellModel implementation is never equal.
        if (!(obj instanceof SimpleCellModel)) {
            return false;
        }
        SimpleCellModel other = (SimpleCellModel)obj;
        // Primitive fields are compared directly and each object field null-safely: two nulls
        // match, a null against a non-null does not, and otherwise the field's own equals decides.
        return (contentType == other.contentType) && (colIndex == other.colIndex) && (rowIndex == other.rowIndex) && (colSpan == other.colSpan) && (rowSpan == other.rowSpan) && (contentDir == other.contentDir) && (horiAlign == other.horiAlign) && (vertAlign == other.vertAlign) && (indent == other.indent) && (autoWrap == other.autoWrap) && (autoShrink == other.autoShrink) && (selectable == other.selectable) && (editable == other.editable) && (editMode == other.editMode) && (silverHead == other.silverHead) && ((content == null) ? other.content == null : content.equals(other.content)) && ((background == null) ? other.background == null : background.equals(other.background)) && ((leftBorder == null) ? other.leftBorder == null : leftBorder.equals(other.leftBorder)) && ((topBorder == null) ? other.topBorder == null : topBorder.equals(other.topBorder)) && ((rightBorder == null) ? other.rightBorder == null : rightBorder.equals(other.rightBorder)) && ((bottomBorder == null) ? other.bottomBorder == null : bottomBorder.equals(other.bottomBorder)) && ((foreground == null) ? other.foreground == null : foreground.equals(other.foreground)) && ((fontData == null) ? other.fontData == null : fontData.equals(other.fontData)) && ((extData == null) ? other.extData == null : extData.equals(other.extData));
    }

    public int hashCode()
    {
        // Packs type, position and span into one int with shifts and OR. For example, contentType
        // 1, column 2, row 3 and spans 1x1 give 1 | 32 | 12288 | 1048576 | 67108864 = 68169761.
        // Larger values spill into the next field's bits, and the default index -1 shifted left
        // sets every bit above the shift. Both cases only cause collisions, because equal fields
        // still give equal bits.
        int hash = contentType | colIndex << 4 | rowIndex << 12 | colSpan << 20 | rowSpan << 26;

        // Direction, alignment, indent, edit mode and the five flags are packed the same way into
        // a second int and XOR-ed into the first.
        hash ^= (contentDir | horiAlign << 2 | vertAlign << 5 | indent << 8 | (autoWrap ? 1 : 0) << 12 | (autoShrink ? 1 : 0) << 13 | (selectable ? 1 : 0) << 14 | (editable ? 1 : 0) << 15 | editMode << 16 | (silverHead ? 1 : 0) << 20);

        // Each non-null object field is XOR-ed in and a null field adds nothing, which matches the
        // null handling in equals, so equal cells hash alike.
        if (content != null) {
            hash ^= content.hashCode();
        }
        if (background != null) {
            hash ^= background.hashCode();
        }
        if (leftBorder != null) {
            hash ^= leftBorder.hashCode();
        }
        if (topBorder != null) {
            hash ^= topBorder.hashCode();
        }
        if (rightBorder != null) {
            hash ^= rightBorder.hashCode();
        }
        if (bottomBorder != null) {
            hash ^= bottomBorder.hashCode();
        }
        if (foreground != null) {
            hash ^= foreground.hashCode();
        }
        if (fontData != null) {
            hash ^= fontData.hashCode();
        }
        if (extData != null) {
            hash ^= extData.hashCode();
        }
        return hash;
    }

    /**
     * Shows only position and content, not formatting, so two unequal cells can print the same
     * text.
     */
    public String toString()
    {
        return "CellModel{ (" + colIndex + "," + rowIndex + "):" +
               content + " }";
    }
}
