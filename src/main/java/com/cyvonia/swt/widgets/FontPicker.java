/*
 * Provides a combo box whose popup is a FontList and whose text holds a font name. Opening the
 * popup selects the typed name in the list. Picking a row sends a vetoable Verify event, then
 * closes the popup, writes the name and sends Selection. The mouse wheel over the text steps
 * through the sorted names without opening the popup.
 */
package com.cyvonia.swt.widgets;

import com.cyvonia.swt.widgets.events.DropdownAdapter;
import com.cyvonia.swt.widgets.events.DropdownEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

public class FontPicker extends ComboText {

  public FontPicker(Composite parent, int style) {
    super(parent, style);
    super.addDropdownListener(new DropdownAdapter() {
      public void dropDown(DropdownEvent event) {
        FontList list = (FontList) control;
        list.setSelection(text.getText());
        list.setFocusFontName(text.getText());
      }
    });
    text.addMouseWheelListener(new MouseWheelListener() {
      public void mouseScrolled(MouseEvent event) {
        FontList list = (FontList) control;
        int index = list.getFontNameIndex(text.getText());
        if (index < 0)
          index = -index - 2;
        if (event.count > 0)
          --index;
        else
          ++index;
        String fontName = list.getFontName(index);
        // Stepping past either end of the list yields null and leaves the text unchanged.
        if (fontName != null) {
          text.setText(fontName);
          text.selectAll();
          Event evt = new Event();
          evt.text = fontName;
          notifyListeners(SWT.Selection, evt);
        }
      }
    });

    control = new FontList(shell, SWT.V_SCROLL);
    FontList list = (FontList) control;
    list.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent event) {
        String fontName = ((FontList) event.widget).getSelection();
        Event e = new Event();
        e.text = fontName;
        e.doit = true;
        notifyListeners(SWT.Verify, e);
        if (e.doit) {
          setDropdown(false);
          text.setText(fontName);
          Event evt = new Event();
          evt.text = fontName;
          notifyListeners(SWT.Selection, evt);
          text.setFocus();
        }
      }
    });
    list.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent event) {
        switch (event.keyCode) {
        case SWT.ESC:
        // Escape or F4 closes the popup without picking a font.
        case SWT.F4:
          setDropdown(false);
          break;
        }
      }
    });
  }

  public Point computeSize(int wHint, int hHint, boolean changed) {
    Point size = super.computeSize(wHint, hHint, changed);
    // The width is at least 125 pixels, whatever the hints.
    if (size.x < 125) {
      size.x = 125;
    }
    return size;
  }

  public String getFontName() {
    return text.getText();
  }

  public void setFontName(String fontName) {
    text.setText(fontName);
    ((FontList) control).setSelection(fontName);
  }
}
