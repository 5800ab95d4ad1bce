/*
 * Shows a one-column list of the system's font family names, drawing each row in its own face. It
 * is built on ChoosePanel's grid of blocks, with one row per name. The names come from AWT and the
 * constructor sorts them case-insensitively. The same comparator drives every binary search here,
 * so row numbers are indices into the sorted array. The three draw callbacks differ only in
 * colors, and the colors and fonts come from two managers that are disposed with the widget.
 */
package com.cyvonia.swt.widgets;

import com.cyvonia.swt.util.ColorManager;
import com.cyvonia.swt.util.FontManager;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class FontList extends ChoosePanel {
  /**
   * Matched ignoring case; rows for these names show their label in the font manager's default
   * font instead of the face itself.
   */
  private static final String SymbolFontName[] = { "BookShelf Symbol 7", "Cambria Math", "MS Outlook",
      "MS Reference Specialty", "Symbol", "Marlett", "Webdings", "Wingdings", "Wingdings 2", "Wingdings 3" };

  private static boolean isSymbolFont(String fontName) {
    for (int i = 0; i < SymbolFontName.length; i++) {
      if (SymbolFontName[i].compareToIgnoreCase(fontName) == 0)
        return true;
    }
    return false;
  }

  private ColorManager colorMgr = new ColorManager();
  private FontManager fontMgr = new FontManager();
  /**
   * Obtained from AWT's local graphics environment rather than from SWT.
   */
  private String[] fontNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
  private Comparator strComparator = new Comparator() {
    public int compare(Object o1, Object o2) {
      return ((String) o1).compareToIgnoreCase((String) o2);
    }
  };
  private int fontHeight = 9;
  private int indent = 10;
  private int preferItemCount = 20;
  private RGB foreColor;
  private RGB backColor;
  private RGB focusForeColor;
  private RGB focusBackColor;
  private RGB selectedBackColor;
  private RGB selectedForeColor;

  public FontList(Composite parent, int style) {
    super(parent, style);
    // The array must stay sorted with strComparator, because binarySearch in the selection methods
    // assumes that order.
    Arrays.sort(fontNames, strComparator);
    backColor = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND).getRGB();
    foreColor = display.getSystemColor(SWT.COLOR_LIST_FOREGROUND).getRGB();
    focusForeColor = foreColor;
    focusBackColor = display.getSystemColor(SWT.COLOR_GRAY).getRGB();
    selectedBackColor = display.getSystemColor(SWT.COLOR_LIST_SELECTION).getRGB();
    selectedForeColor = display.getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT).getRGB();
    colCount = 1;
    rowCount = fontNames.length;
    addControlListener(new ControlAdapter() {
      public void controlResized(ControlEvent event) {
        Rectangle rect = ((Canvas) event.widget).getClientArea();
        blockWidth = rect.width;
      }
    });
    addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent event) {
        fontMgr.dispose();
        colorMgr.dispose();
      }
    });
  }

  protected String getBlockName(int col, int row) {
    return null;
  }

  protected void drawNormalBlock(GC gc, Rectangle rect, int col, int row) {
    drawFontBlock(gc, rect, row, foreColor, backColor);
  }

  protected void drawFocusedBlock(GC gc, Rectangle rect, int col, int row) {
    drawFontBlock(gc, rect, row, focusForeColor, focusBackColor);
  }

  protected void drawSelectedBlock(GC gc, Rectangle rect, int col, int row) {
    drawFontBlock(gc, rect, row, selectedForeColor, selectedBackColor);
    gc.drawFocus(rect.x, rect.y, rect.width, rect.height);
  }

  private void drawFontBlock(GC gc, Rectangle rect, int r, RGB fore, RGB back) {
    // The font has to be set before textExtent, so the measured height matches the drawn text.
    setGCFont(gc, fontNames[r]);
    gc.setForeground(colorMgr.getColor(fore));
    gc.setBackground(colorMgr.getColor(back));
    gc.fillRectangle(rect);
    Point ext = gc.textExtent(fontNames[r], SWT.DRAW_TRANSPARENT);
    // Centers the text vertically: a 20-pixel row and 14-pixel text give an offset of 3.
    int ty = rect.y + (rect.height - ext.y) / 2;
    gc.drawText(fontNames[r], rect.x + indent, ty, true);
  }

  private void setGCFont(GC gc, String fontName) {
    if (isSymbolFont(fontName)) {
      gc.setFont(fontMgr.getFont());
    } else {
      gc.setFont(fontMgr.getFont(fontName, fontHeight, SWT.NONE));
    }
  }

  /**
   * Column count stays at 1.
   */
  public void setColCount(int count) {
  }

  /**
   * Block width follows the client area width.
   */
  public void setBlockWidth(int width) {

  }

  public Point computeSize(int wHint, int hHint, boolean changed) {
    checkWidget();
    int width = blockWidth;
    // The hints are ignored and the preferred height fits 20 rows; for example, 20-pixel blocks
    // with a 1-pixel border give 402 high by blockWidth + 2 wide.
    int height = blockHeight * preferItemCount;
    int border = getBorderWidth();
    return new Point(width + 2 * border, height + 2 * border);
  }

  /**
   * @return 当前选择的字体名称
   */
  public String getSelection() {
    // -1 means no row is selected, which gives null.
    if (selectedRow != -1) {
      return fontNames[selectedRow];
    } else
      return null;
  }

  public void setSelection(String fontName) {
    int index = Arrays.binarySearch(fontNames, fontName, strComparator);
    if (index >= 0) {
      setSelectedBlock(0, index, false);
    } else {
      // A name not in the list gets no selection; instead the row where it would be inserted is
      // focused and scrolled into view, so binarySearch returning -4 targets row 3.
      setFocusedBlock(0, -index - 1);
      scrollBlockToVisible(0, -index - 1);
    }
  }

  public void setFocusFontName(String fontName) {
    int index = Arrays.binarySearch(fontNames, fontName, strComparator);
    if (index >= 0) {
      setFocusedBlock(0, index);
    }
  }

  /**
   * For a name not present this returns -(insertion point) - 1, as Arrays.binarySearch does.
   */
  public int getFontNameIndex(String fontName) {
    return Arrays.binarySearch(fontNames, fontName, strComparator);
  }

  public String getFontName(int i) {
    // Indices out of range give null instead of throwing.
    if (i >= 0 && i < fontNames.length)
      return fontNames[i];
    else
      return null;
  }

  public int getFontHeight() {
    return fontHeight;
  }

  public void setFontHeight(int pixel) {
    // Zero or negative heights are ignored, whereas setIndent below accepts zero.
    if (pixel > 0) {
      fontHeight = pixel;
      redraw();
    }
  }

  public int getIndent() {
    return indent;
  }

  public void setIndent(int pixel) {
    if (pixel >= 0) {
      indent = pixel;
      redraw();
    }
  }
}
