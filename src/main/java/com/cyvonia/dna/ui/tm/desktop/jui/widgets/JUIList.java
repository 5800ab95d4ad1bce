/*
 * Custom-drawn SWT list control that keeps an array of JUIListItem rows and paints them itself on
 * a Canvas. It lays them out either as a vertical list, optionally with checkboxes and wrapping
 * link text, or as a flowing grid of icon cells with captions below. Each paint recomputes every
 * item's bounds from the scroll offsets, draws the rows, then sizes the scroll bars from the last
 * item, so mouse hit tests use the bounds from the most recent paint. Mouse and key handlers
 * update the selectionItems list and each item's selection and check flags, then fire
 * SWT.Selection events to listeners added through addSelectionListener. Hover feedback is drawn at
 * once through a short-lived GC rather than by a full repaint.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import com.cyvonia.dna.ui.tm.desktop.jui.adapter.ListDropEffect;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.TypedListener;

/**
 * Canvas subclass whose style bits pick the mode: GALLERY gives the horizontal grid, LINK gives
 * link rows, and SWT.CHECK adds checkbox images. The selection state is kept twice, once in each
 * item's selection flag and once in selectionItems, and the two must be changed together.
 */
public class JUIList extends Canvas {
	
	/** JUIListItem list */
	private JUIListItem[] items;

	/** listener */
	Listener listener;
	
	/** image size */
	private Point iconSize;
	
	/** is cross display */
	private boolean isHorizontal;
	
	/** is vertical display */
	private boolean isVertical;
	
	/** is link */
	private boolean isLink;
	
	/** horizontal space */
	private static final int horizontalMargin = 5;
	
	/** vertical space */
	private static final int verticalMargin = 2;
	
	/** image-text space */
	private static final int image_TextMargin = 5;
	
	/** image-others space */
	private static final int image_ImageMargin = 5;
	
	/** others-listbounds left space */
	private static final int leftMargin = 5;
	
	/** others-listbounds right space */
	private static final int rightMargin = 5;
	
	/** others-listbounds top space */
	private static final int topMargin = 0;
	
	/** others-listbounds buttom space */
	private static final int buttomMargin = 5;
	
	/** checkbox width */
	private int checkBoxWidth = 0;
	
	/**
	 * Stays 0 unless the style has SWT.CHECK, so every checkbox offset in the layout and drawing
	 * code adds nothing when there are no checkboxes; it is also the minimum row height.
	 */
	private int checkBoxHeight = 0;
	
	/** min icon width */
	private static final int minIconWdith = 16;
	
	/** min icon height */
	private static final int minIconHeight = 16;
	
	/** default real item width */
	private static final int defaultRealWidth = 16;
	
	/** checkbox image */
	private Image beforeCheck;
	
	/**
	 * Drawn for checked items that are not grayed; graycheck is used when an item is both checked
	 * and grayed.
	 */
	private Image checked;
	
	private Image graycheck;
	
	/** selection color */
	private Color selectionColor;
	
	/**
	 * Set as the GC background before a hover fill, so an unselected row with no background of its
	 * own is painted in this color.
	 */
	private Color mouseHoverColor;
	
	/** last inverse color */
	private Color inverseColor;
	
	/** max image width */
	private int maxImageWidth;
	
	/** real item width */
	private int realItemWidth;
	
	/** last selection item */
	private JUIListItem selectionItem;
	
	/** mouse hover item */
	private JUIListItem mouseHoverItem;
	
	/** selection item list */
	private List<JUIListItem> selectionItems;
	
	/** vbar offset */
	private int vOffset;
	
	/** hbar offset */
	private int hOffset;
	
	/**
	 * Pixels per vertical scroll bar unit: a selection of 3 gives vOffset 30, which shifts every
	 * row up by 30 pixels at the next layout.
	 */
	private static final int vScrollIncrement = 10;
	
	/**
	 * Pixels per horizontal scroll bar unit, so a selection of 4 gives hOffset 20.
	 */
	private static final int hScrollIncrement = 5;
	
	/**
	 * Style bit checked in checkListStyle to switch from the vertical list to the icon grid.
	 */
	public final static int GALLERY		= 131072; // 1<<17
	
	/**
	 * Style bit that turns on link mode, which gives single-click selection, underlined hover text
	 * and text wrapping in the vertical layout.
	 */
	public final static int LINK        = 128;

	public JUIList(Composite parent, int style, boolean flag) {
		super(parent, checkStyle(style));
		this.flag = flag;
		initListeners();
		initProperties();
		initImages();
		setData("DEFAULT_DROP_TARGET_EFFECT", new ListDropEffect(this));
	}
	
	/**
	 * Passed as useItembg when a hover row is drawn: true lets an item's own background win over
	 * the hover color, false always fills with the hover or selection color.
	 */
	private boolean flag;
	
	/**
	 * realItemWidth starts at -1 to mean "not yet computed", which updateHoriBar tests before it
	 * compares widths. checkListStyle runs last so that its style-derived flags override the
	 * defaults set here.
	 */
	private void initProperties() {
		isHorizontal = false;
		isVertical = true;
		isLink = false;
		
		maxImageWidth = 0;
		realItemWidth = -1;
		iconSize = new Point(64, 64);
		items = new JUIListItem[0];
		selectionColor = getDisplay().getSystemColor(SWT.COLOR_BLUE);
		mouseHoverColor = getDisplay().getSystemColor(SWT.COLOR_CYAN);
		
		selectionItems = new ArrayList<JUIListItem>();
		vOffset = 0;
		hOffset = 0;
		checkListStyle();
	}

	/**
	 * Releases the three checkbox images that initImages loaded; it runs from onDispose.
	 */
	void destroyImages() {
		if (beforeCheck != null && !beforeCheck.isDisposed()) {
			beforeCheck.dispose();
		}
		if (checked != null && !checked.isDisposed()) {
			checked.dispose();
		}
		if (graycheck != null && !graycheck.isDisposed()) {
			graycheck.dispose();
		}
	}

	/**
	 * Loads the checkbox images from the classpath and reloads only those that are missing or
	 * disposed. The checkbox size is taken from the unchecked image and only when the style has
	 * SWT.CHECK.
	 */
	private void initImages() {
		if (beforeCheck == null || beforeCheck.isDisposed()) {
			beforeCheck = new Image(getDisplay(), getClass().getResourceAsStream("/icons/beforecheck.gif"));
		}
		if (checked == null || checked.isDisposed()) {
			checked = new Image(getDisplay(), getClass().getResourceAsStream("/icons/checked.gif"));
		}
		if (graycheck == null || graycheck.isDisposed()) {
			graycheck = new Image(getDisplay(), getClass().getResourceAsStream("/icons/graycheck.gif"));
		}
		if ((getStyle() & SWT.CHECK) != 0) { 
			checkBoxWidth = beforeCheck.getBounds().width;
			checkBoxHeight = beforeCheck.getBounds().height;
		}
	}
	
	/**
	 * One listener object handles all widget events and routes each by type. The scroll bar
	 * listeners convert the bar position into a pixel offset and repaint, and the next paint moves
	 * the rows by that offset.
	 */
	private void initListeners() {
		listener = new Listener() {

			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.Dispose:
					onDispose(event);
					break;

				case SWT.DragDetect:
					onDragDetect(event);
					break;
					
				case SWT.FocusIn:
					onFocus(event);
					break;
					
				case SWT.FocusOut:
					onFocus(event);
					break;
					
				case SWT.KeyDown:
					onKeyDown(event);
					break;
					
				case SWT.MouseDoubleClick:
					onMouseDoubleClick(event);
					break;
					
				case SWT.MouseDown:
					onMouseDown(event);
					break;
					
				case SWT.MouseExit:
					onMouseExit(event);
					break;
					
				case SWT.MouseMove:
					onMouseMove(event);
					break;
					
				case SWT.MouseEnter:
				case SWT.MouseUp:
					onMouse(event);
					break;
					
				case SWT.Paint:
					onPaint(event);
					break;
					
				case SWT.Resize:
					onResize();
					break;
					
				case SWT.Traverse:
					onTraverse(event);
					break;
					
				case SWT.KeyUp:
					onKeyUp(event);
					break;
					
				default:
					break;
				}
			}
		};
		
		// The event types this control listens for; a type left out here never reaches the switch
		// above, even if it has a case.
		int[] folderEvents = new int[] { SWT.Dispose, SWT.DragDetect,
				SWT.FocusIn, SWT.FocusOut, SWT.KeyDown,
				SWT.MouseDoubleClick, SWT.MouseDown, SWT.MouseEnter,
				SWT.MouseExit, SWT.MouseMove, SWT.MouseUp, SWT.Paint,
				SWT.Resize, SWT.Traverse, SWT.KeyUp };
		
		for (int i = 0; i < folderEvents.length; i++) {
			addListener(folderEvents[i], listener);
		}
		
		// getVerticalBar returns null when the control was created without SWT.V_SCROLL, so the
		// listener is only added when the bar exists.
		final ScrollBar vBar = getVerticalBar();
		if (vBar != null) {
			vBar.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							vOffset = vBar.getSelection() * vScrollIncrement;
							redraw();
						}
					});
		}
		
		final ScrollBar hBar = getHorizontalBar();
		if (hBar != null) {
			hBar.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							hOffset = hBar.getSelection() * hScrollIncrement;
							redraw();
						}
					});
		}
	}
	
	/**
	 * Inserts item at index, where index may equal the count to append; any other out-of-range
	 * index raises ERROR_INVALID_RANGE. For example, [a,b,c] with index 1 becomes [a,item,b,c].
	 * The item's parent is set here and a repaint is requested so the next paint lays it out.
	 */
	void createItem(JUIListItem item, int index) {
		if (index < 0 || index > getItemCount()) {
			SWT.error(SWT.ERROR_INVALID_RANGE);
		}
		item.parent = this;
		JUIListItem[] newItems = new JUIListItem[items.length + 1];
		System.arraycopy(items, 0, newItems, 0, index);
		newItems[index] = item;
		System.arraycopy(items, index, newItems, index + 1, items.length - index);
		items = newItems;
		redraw();
	}
	
	/**
	 * Counts items up to the last live entry, trimming trailing null or disposed slots: [a,b,null]
	 * gives 2. Null slots in the middle are still counted. A null array, as left by
	 * releaseChildren, gives 0.
	 */
	public int getItemCount() {
		checkWidget();
		if (items == null) {
			return 0;
		} else {
			int length = items.length;

			if (length == 0) {
				return 0;
			} else {
				while (items[length - 1] == null || items[length - 1].isDisposed()) {
					if (--length == 0) {
						break;
					}
				}
			}
			
			return length;
		}
	}
	
	/**
	 * Returns the internal array itself, so callers see later changes and can change it.
	 */
	public JUIListItem[] getItems() {
		return items;
	}
	
	/**
	 * Out-of-range indexes return null rather than raising an SWT error.
	 */
	public JUIListItem getItem(int index) {
		if (index >= 0 && index < items.length) {
			return items[index];
		} else {
			return null;
		}
	}
	
	private void onTraverse(Event event) {
	
	}

	private void onResize() {
	
	}

	/**
	 * Arrow up moves the selection to the previous item and arrow down moves it to the next; other
	 * keys are ignored.
	 */
	private void onKeyDown(Event event) {
		switch ( event.keyCode )
		{
		case SWT.ARROW_UP:
			selectionAhead();
			break;
			
		case SWT.ARROW_DOWN:
			selectNext();
			break;
		
		default:
			break;
		}
	}

	/**
	 * Repainting the hovered item in its normal state removes the hover highlight before the
	 * reference is dropped.
	 */
	private void onMouseExit(Event event) {
		if ( mouseHoverItem != null )
		{
			redrawItem(mouseHoverItem);
			mouseHoverItem = null;
		}
	}

	/**
	 * With no selection, the last item becomes selected. Otherwise the item before the
	 * highest-index selected item is chosen, clamped at 0, so at the first item that item is
	 * selected again and an event still fires. Any multiple selection collapses to this single
	 * item.
	 */
	private void selectionAhead() {
		int current = findLastSelection();
		if ( current == -1 )
		{
			JUIListItem item = items.length == 0 ? null : items[items.length - 1];
			if ( item != null && !item.isDisposed() )
			{
				selectionItems.add(item);
				item.setSelection(true);
				selectionItem = item;
				fireSelectionEvent(item);
				redraw();
			}
		}
		else
		{
			JUIListItem item = items[current - 1 < 0 ? 0 : current - 1];
			if ( item != null && !item.isDisposed() )
			{
				clearSelection();
				selectionItems.add(item);
				item.setSelection(true);
				selectionItem = item;
				fireSelectionEvent(item);
				redraw();
			}
		}
	}
	
	/**
	 * Mirror of selectionAhead: with no selection the first item is chosen, otherwise the next
	 * index, clamped at the last item. The repaint is requested before listeners are notified.
	 */
	private void selectNext() {
		int current = findLastSelection();
		if ( current == -1 )
		{
			JUIListItem item = items.length == 0 ? null : items[0];
			if ( item != null && !item.isDisposed() )
			{
				selectionItems.add(item);
				item.setSelection(true);
				selectionItem = item;
				redraw();
				fireSelectionEvent(item);
			}
		}
		else
		{
			JUIListItem item = items[current + 1 >= items.length ? items.length - 1 : current + 1];
			if ( item != null && !item.isDisposed() )
			{
				clearSelection();
				selectionItems.add(item);
				item.setSelection(true);
				selectionItem = item;
				redraw();
				fireSelectionEvent(item);
			}
		}
	}
	
	/**
	 * Returns the index to step from when arrow keys move the selection. With one selected item
	 * this is its indexOf; with several it scans for the highest index whose selection flag is
	 * set, so [1,4] gives 4. Returns -1 when nothing is selected.
	 */
	private int findLastSelection() {
		if ( selectionItems != null && selectionItems.size() != 0 )
		{
			if ( selectionItems.size() == 1 )
			{
				JUIListItem item = selectionItems.get(0);
				return indexOf(item);
			}
			else
			{
				int last = -1;
				for ( int i = 0; i < items.length; i++ )
				{
					if ( items[i] == null || items[i].isDisposed() || !items[i].getSelection() )
						continue;
					last = i;
				}
				
				return last;
			}
		}
		return -1;
	}
	
	/**
	 * Painting also performs layout, because each paint method recomputes all bounds first. The
	 * scroll bars are updated afterwards, once the last item's bounds reflect the current offsets.
	 */
	private void onPaint(Event event) {
		GC gc = event.gc;
		if ( isVertical )
		{
			verticalPaint(gc);
		}
		if ( isHorizontal )
		{
			horizontalPaint(gc);
		}
		
		updateScrollbarVisibility();
	}
	
	private void onMouse(Event event) {
		
	}
	
	/**
	 * Returns early while the pointer stays inside the same hovered item, so the item is not
	 * redrawn for every pixel of movement. Otherwise the old hover item is repainted normally and
	 * the new one is drawn highlighted, underlined in LINK style. Both branches use the same plain
	 * bounds hit test.
	 */
	private void onMouseMove(Event event) {
		if ( mouseHoverItem != null && pointInItem(mouseHoverItem, event.x, event.y) )
			return;
		
		if ( isVertical )
		{
			JUIListItem item = getHorizontalByCoordinate(event.x, event.y);
			
			if ( item == null )
			{
				redrawItem(mouseHoverItem);
				mouseHoverItem = null;
				return;
			}
			
			// 恢复原悬停项的绘制
			redrawItem(mouseHoverItem);
			
			if ( (getStyle() & JUIList.LINK) != 0 )
			{
				drawLinkItem(item);
			}
			else
			{
				drawVerticalMouseHoverItem(item);
			}

			mouseHoverItem = item;
		}
		else
		{
			JUIListItem item = getHorizontalByCoordinate(event.x, event.y);
			
			if ( item == null )
			{
				redrawItem(mouseHoverItem);
				mouseHoverItem = null;
				return;
			}
			
			// 恢复原悬停项的绘制
			redrawItem(mouseHoverItem);
			
			drawHorizontalMouseHoverItem(item);

			mouseHoverItem = item;
		}
	}
	
	/**
	 * The middle button (2) is ignored. In link mode a click always makes a single selection. Ctrl
	 * and Shift only extend the selection when the style has SWT.MULTI. Otherwise the click
	 * position inside the row decides between toggling the checkbox and selecting the row. Every
	 * path that changes state fires a selection event with the item.
	 */
	private void onMouseDown(Event event) {
		if (event.button == 2) return;
		JUIListItem item = getVerticalItemByCoordinate(event.x, event.y);
		
		if ( item == null )
			return;
		
		if ( isLink )
		{
			item.setSelection(true);
			selectionItem = item;
			clearSelection();
			selectionItems.add(item);
			fireSelectionEvent(item);
			redraw();
			return;
		}
		
		if ( (event.stateMask & SWT.CTRL) != 0 && (getStyle() & SWT.MULTI) != 0 )
		{
			ctrlSelection(event.x, event.y);
			return;
		}
		else if ( (event.stateMask & SWT.SHIFT) != 0 && (getStyle() & SWT.MULTI) != 0 )
		{
			shiftSelection(event.x, event.y);
			return;
		}
		
		if ( isVertical )
		{
			// 切换选中与未选中
			if ( getVerticalItemSelection(item.getBounds(), event.x, event.y) )
			{
				// The previous primary item is deselected directly, and then clearSelection
				// deselects everything else in the list.
				if ( selectionItem != null )
					selectionItem.setSelection(false);
				selectionItem = item;
				clearSelection();
				selectionItems.add(item);
				item.setSelection(true);
			}
			else
			{
				if ( item.getChecked() )
				{
					// Sets the check flag to false.
					item.setChecked(!true);
				}
				else
				{
					item.setChecked(true);
				}
			}
			fireSelectionEvent(item);
			redraw();
		}
		else
		{
			// The hit test uses the checkbox extents stored on the item by the last
			// drawHorizontalCheckboxImage, so it depends on a prior paint.
			if ( getHorizontalItemChecked(item, event.x, event.y) ) // 选中按钮
			{
				item.setChecked(!item.getChecked());
			}
			else // 选中该item
			{
				if ( selectionItem != null )
					selectionItem.setSelection(false);
				selectionItem = item;
				clearSelection();
				selectionItems.add(item);
				item.setSelection(true);
			}
			fireSelectionEvent(item);
			redraw();
		}
	}

	private void onMouseDoubleClick(Event event) {
	}

	private void onKeyUp(Event event) {
	}

	private void onDragDetect(Event event) {
	}

	private void onFocus(Event event) {
	}

	/**
	 * Items are disposed first, then the checkbox images, then the cached inverse color. The
	 * selection and hover colors are display system colors, which the display owns, so they are
	 * not disposed here.
	 */
	private void onDispose(Event event) {
		removeAll();
		destroyImages();
		if ( inverseColor != null && !inverseColor.isDisposed() )
			inverseColor.dispose();
	}
	
	/**
	 * Ctrl-click toggles only the clicked item and leaves the other selected items as they are.
	 */
	private void ctrlSelection(int x, int y) {
		JUIListItem item = getVerticalItemByCoordinate(x, y);
		if ( item == null || item.isDisposed() )
		{
			return;
		}
		else
		{
			if ( item.getSelection() )
			{
				selectionItems.remove(item);
				item.setSelection(false);
			}
			else
			{
				selectionItems.add(item);
				item.setSelection(true);
			}
			fireSelectionEvent(item);
			redraw();
		}
	}
	
	/**
	 * Shift-click selects a contiguous range, worked out from the lowest and highest selected
	 * indexes (p.x and p.y). With 2..4 selected, clicking 7 selects 4..7, clicking 0 selects 0..2,
	 * and clicking an unselected 3 selects 2..3. Clicking an already selected item, or clicking
	 * when nothing is selected, makes that item the only selection. The range paths repaint
	 * through select(int,int).
	 */
	private void shiftSelection(int x, int y) {
		JUIListItem item = getVerticalItemByCoordinate(x, y);
		if ( item == null || item.isDisposed() )
		{
			return;
		}
		else
		{
			if ( item.getSelection() )
			{
				selectAndFireEvent(item);
				redraw();
				return;
			}
			
			Point p = getShiftLastItemIndex(item);
			
			if ( p.y == -1 ) // 没有选中项
			{
				selectAndFireEvent(item);
				redraw();
				return;
			}
			
			clearSelection();
			
			int index = indexOf(item);
			
			if ( index < p.x )
			{
				select(index, p.x);
				fireSelectionEvent(item);
				return;
			}
			if ( index > p.y )
			{
				select(p.y, index);
				fireSelectionEvent(item);
				return;
			}
			select(p.x, index);
			fireSelectionEvent(item);
		}
	}
	
	/**
	 * Makes item the only selection and notifies listeners; callers repaint afterwards.
	 */
	private void selectAndFireEvent(JUIListItem item) {
		clearSelection();
		item.setSelection(true);
		selectionItems.add(item);
		fireSelectionEvent(item);
	}
	
	/**
	 * Uses the Point as a pair: x is the lowest and y the highest selected index. x starts at
	 * items.length and y at -1, so the first selected item found sets both, and y stays -1 when no
	 * item's selection flag is set.
	 */
	private Point getShiftLastItemIndex(JUIListItem item) {
		Point p = new Point(items.length, -1);
		
		if ( selectionItems.size() == 0 )
		{
			return p;
		}
		
		for ( int i = 0; i < items.length; i++ )
		{
			if ( items[i] == null || items[i].isDisposed() || !items[i].getSelection() )
				continue;
			if ( p.x > i )
				p.x = i;
			if ( p.y < i )
				p.y = i;
		}
		
		return p;
	}
	
	/**
	 * Only the items recorded in selectionItems are deselected, so an item flagged as selected but
	 * missing from the list keeps its flag. No repaint is requested.
	 */
	private void clearSelection() {
		if ( selectionItems != null && selectionItems.size() != 0 )
		{
			for ( JUIListItem item : selectionItems )
			{
				item.setSelection(false);
			}
			selectionItems.clear();
		}
		else
		{
			return;
		}
	}

	/**
	 * Normalises two groups of mutually exclusive style bits: the bit 64 against GALLERY, and
	 * SWT.SINGLE against SWT.MULTI.
	 */
	private static int checkStyle (int style) {
		style = checkBits(style, 64, GALLERY, 0, 0, 0, 0);
		style = checkBits(style, SWT.SINGLE, SWT.MULTI, 0, 0, 0, 0);
		return style;
	}

	/**
	 * Keeps exactly one bit of the group: when none is set, int0 is added, and when several are
	 * set, the first listed wins, because keeping it clears the others from the mask. For style
	 * SINGLE|MULTI, the SINGLE test clears MULTI, so the MULTI test then fails and SINGLE remains.
	 * Zero arguments contribute nothing to the mask.
	 */
	static int checkBits (int style, int int0, int int1, int int2, int int3, int int4, int int5) {
		int mask = int0 | int1 | int2 | int3 | int4 | int5;
		if ((style & mask) == 0) style |= int0;
		if ((style & int0) != 0) style = (style & ~mask) | int0;
		if ((style & int1) != 0) style = (style & ~mask) | int1;
		if ((style & int2) != 0) style = (style & ~mask) | int2;
		if ((style & int3) != 0) style = (style & ~mask) | int3;
		if ((style & int4) != 0) style = (style & ~mask) | int4;
		if ((style & int5) != 0) style = (style & ~mask) | int5;
		return style;
	}
	
	private void checkListStyle() {
		if ( (getStyle() & JUIList.LINK) != 0 )
			isLink = true;
		if ( (getStyle() & GALLERY) != 0 )
		{
			isVertical = false;
			isHorizontal = true;
		}
	}
	
	/**
	 * Returns the stored Point itself, not a copy.
	 */
	protected Point getIconSize() {
		return iconSize;
	}
	
	/**
	 * Clamps each dimension to at least 16 in place, so the caller's Point is modified and then
	 * stored by reference: (10,40) becomes (16,40). A null argument is ignored. No layout or
	 * repaint is requested, so the new size applies at the next paint.
	 */
	public void setIconSize(Point iconSize) {
		if ( iconSize == null )
			return;
		if ( iconSize.x < minIconWdith )
			iconSize.x = minIconWdith;
		if ( iconSize.y < minIconHeight )
			iconSize.y = minIconHeight;
		this.iconSize = iconSize;
	}
	
	/**
	 * 竖向全画
	 * 
	 * @param gc
	 */
	private void verticalPaint(GC gc) {
		// Bounds are recomputed on every paint so that scroll offsets and size changes are picked
		// up. Each live item is drawn as background, then checkbox and image, then text, in array
		// order.
		internal_computeVerticalBound();
		for ( int i = 0; i < items.length; i++ )
		{
			if ( items[i] == null || items[i].isDisposed() )
				continue;
			fillVerticalItemBackground(gc, items[i], true);
			drawVerticalItemImage(gc, items[i]);
			drawVerticalItemText(gc, items[i], true);
		}
	}
	
	/**
	 * 横向全画
	 * 
	 * @param gc
	 */
	private void horizontalPaint(GC gc) {
		// Recomputes the grid before drawing. Grid cells get no full background fill; only the
		// caption strip is filled, inside drawHorizontalItemText.
		internal_computeHorizontalBound();
		for ( int i = 0; i < items.length; i++ )
		{
			if ( items[i] == null || items[i].isDisposed() )
				continue;
			drawHorizontalItemImage(gc, items[i]);
			drawHorizontalItemText(gc, items[i]);
		}
	}
	
	/**
	 * 填充item背景
	 * 
	 * @param gc
	 * @param item
	 * @param useItembg
	 */
	private void fillVerticalItemBackground(GC gc, JUIListItem item, boolean useItembg) {
		// Without bounds the whole vertical layout is computed first. An item's own background
		// takes precedence over the selection color, and the GC's current background is the
		// fallback. In link mode a selected item with no background of its own gets no fill, and
		// an item background only covers the link length. With useItembg false, the item
		// background is ignored.
		Rectangle bound = item.getBounds();
		if ( bound == null )
		{
			internal_computeVerticalBound();
		}
		bound = item.getBounds();
		Color background = gc.getBackground();
		if ( useItembg )
		{
			if ( item.getBackground() == null || item.getBackground().isDisposed() )
			{
				if ( item.getSelection() )
				{
					if ( isLink )
						return;
					gc.setBackground(selectionColor);
					gc.fillRectangle(bound);
					gc.setBackground(background);
				}
				else
				{
					// Fills with whatever background the GC holds: the control background during a
					// paint, or the hover color when called from drawVerticalMouseHoverItem.
					gc.fillRectangle(bound);
				}
			}
			else 
			{
				if ( isLink )
				{
					int len = computeLinkLen(item);
					gc.setBackground(item.getBackground());
					gc.fillRectangle(new Rectangle(bound.x, bound.y, len, bound.height));
					gc.setBackground(background);
					return;
				}
				gc.setBackground(item.getBackground());
				gc.fillRectangle(bound);
				gc.setBackground(background);
			}
		}
		else
		{
			if ( item.getSelection() )
			{
				gc.setBackground(selectionColor);
				gc.fillRectangle(bound);
				gc.setBackground(background);
			}
			else
			{
				gc.fillRectangle(bound);
			}
		}
	}
	
	/**
	 * Width covered by a link row's background. With maxImageWidth 16 and text 80 wide the result
	 * is 2 + 16 + 5 + 5 + 80 = 108.
	 */
	private int computeLinkLen(JUIListItem item) {
		int len = 0;
		if ( item == null || item.isDisposed() )
			return 0;
		
		len += (verticalMargin + maxImageWidth + image_TextMargin + image_ImageMargin);
		Point textSize = item.getTextSize();
		len += textSize.x;
		
		return len;
	}
	
	/**
	 * The checkbox is drawn even when the item has no image. The image is centred in a column
	 * maxImageWidth wide and in the row height, then moved past the checkbox in CHECK style. For a
	 * 32-wide column, a 16x16 image and a row of height 22, the offset is (8,3), plus bound.x + 5.
	 */
	private void drawVerticalItemImage(GC gc, JUIListItem item) {
		if ( item == null || item.isDisposed() )
		{
			return;
		}
		
		Rectangle bound = item.getBounds();
		
		if ( (getStyle() & SWT.CHECK) != 0 )
		{
			drawVerticalCheckboxImage(gc, item);
		}
		
		if ( item.getImage() == null )
		{
			return;
		}
		Image image = item.getImage();
		if ( image.isDisposed() )
		{
			return;
		}
		Point strat = getVerticalDrawImageStart(image, maxImageWidth, bound.height);
		if ( (getStyle() & SWT.CHECK) == 0 )
			gc.drawImage(image, strat.x + bound.x + horizontalMargin, strat.y + bound.y);
		else
			gc.drawImage(image, strat.x + bound.x + horizontalMargin + checkBoxWidth + image_ImageMargin, strat.y + bound.y);
	}
	
	/**
	 * Centres the checkbox vertically in the row: a row height of 22 and a checkbox height of 13
	 * give an offset of 4.
	 */
	private void drawVerticalCheckboxImage(GC gc, JUIListItem item) {
		Rectangle bound = item.getBounds();
		int startX = bound.x + horizontalMargin;
		int startY = bound.y + (bound.height - checkBoxHeight) / 2;
		if ( item.getChecked() && item.isGrayed() )
		{
			gc.drawImage(graycheck, startX, startY);
		}
		else if ( item.getChecked() )
		{
			gc.drawImage(checked, startX, startY);
		}
		else
		{
			gc.drawImage(beforeCheck, startX, startY);
		}
	}
	
	/**
	 * Foreground precedence is the item foreground, then the inverse of the item background, then
	 * the inverse of the selection color for selected non-link items; otherwise the GC color is
	 * kept. The GC foreground and font are restored on every exit so later items start from the
	 * same state. useItemFont false keeps a font the caller has already set.
	 */
	private void drawVerticalItemText(GC gc, JUIListItem item, boolean useItemFont) {
		if ( item.getText() == null )
		{
			return;
		}
		else
		{
			Color fore = gc.getForeground();
			Font font = gc.getFont();
			String text = item.getText();
			Color foreground = item.getForeground();
			
			if ( foreground == null || foreground.isDisposed() )
			{
				Color bg = item.getBackground();
				if ( bg == null || bg.isDisposed() )
				{
					if ( item.getSelection() && !isLink )
					{
						// Inverting the selection color keeps text readable on the selection fill.
						gc.setForeground(getInverseColor(selectionColor));
					}
				}
				else
				{
					gc.setForeground(getInverseColor(bg));
				}
			}
			else
			{
				gc.setForeground(foreground);
			}
			if ( useItemFont )
			{
				Font itemFont = item.getFont();
				if ( itemFont != null && !itemFont.isDisposed() )
				{
					gc.setFont(itemFont);
				}
			}
			Rectangle bound = item.getBounds();
			
			// Measured after the item font is applied, so vertical centring uses the item's own
			// font height.
			int textHeight = gc.getFontMetrics().getHeight();
			
			if ( isLink )
			{
				int startX;
				int startY;
				// A single-line link is centred in its row; wrapped links draw the lines from
				// item.wrapStrs downward, each textHeight + verticalMargin below the one before.
				if ( item.linkLine == 1 )
				{
					startX = maxImageWidth + image_ImageMargin;
					startY = (bound.height - textHeight) / 2 + bound.y;
					gc.drawText(text, startX + bound.x + horizontalMargin, startY, true);
					gc.setForeground(fore);
					gc.setFont(font);
					return;
				}
				else
				{
					startX = maxImageWidth + image_ImageMargin;
					startY = item.getBounds().y;
					List<String> str = item.wrapStrs;
					if ( str != null )
					{
						int size = str.size();
						for ( int i = 0; i < size; i++ )
						{
							String s = str.get(i);
							if ( str.get(i) != null )
							{
								gc.drawText(s, startX + bound.x + horizontalMargin, startY, true);
								startY += textHeight + verticalMargin;
							}
						}
					}
					gc.setForeground(fore);
					gc.setFont(font);
					return;
				}
			}
			
			// The text column starts after the widest image plus image_ImageMargin, so text lines
			// up across rows even when items have no image.
			int startX = maxImageWidth + image_ImageMargin;
			int startY = (bound.height - textHeight) / 2 + bound.y;
			
			if ( (getStyle() & SWT.CHECK) == 0 )
				gc.drawText(text, startX + bound.x + horizontalMargin, startY, true);
			else
				gc.drawText(text, startX + bound.x + horizontalMargin + checkBoxWidth + image_ImageMargin, startY, true);
			gc.setForeground(fore);
			gc.setFont(font);
		}
	}
	
	/**
	 * Draws a frame the size of the icon cell, then the checkbox, then the image shrunk to fit
	 * with its aspect ratio kept and centred, and finally a selection frame over it. A 128x64
	 * image in a 64x64 cell gets a ratio of min(0.5, 1.0) = 0.5, so it is drawn at 64x32 starting
	 * 16 pixels down.
	 */
	private void drawHorizontalItemImage(GC gc, JUIListItem item) {
		if ( item.isDisposed() )
		{
			return;
		}
		
		Rectangle itemBound = item.getBounds();
		if ( itemBound == null )
		{
			internal_computeHorizontalBound();
			itemBound = item.getBounds();
		}
		gc.drawRectangle(itemBound.x, itemBound.y, iconSize.x, iconSize.y);
		
		if ( (getStyle() & SWT.CHECK) != 0 )
		{
			drawHorizontalCheckboxImage(gc, item);
		}
		
		if ( item.getImage() == null )
		{
			if ( item.getSelection() )
				drawHorizontalSelectionBounds(gc, itemBound);
			return;
		}
		Image image = item.getImage();
		if ( image.isDisposed() )
		{
			if ( item.getSelection() )
				drawHorizontalSelectionBounds(gc, itemBound);
			return;
		}
		Point imageSize = new Point(image.getBounds().width, image.getBounds().height);
		
		// Images smaller than the cell are drawn at their own size and never enlarged.
		float compressPercent = 1;
		if ( imageSize.x > iconSize.x || imageSize.y > iconSize.y )
		{
			compressPercent = getCompressPercent(imageSize.x, imageSize.y, iconSize);
		}
		Point compressImageSize = new Point((int)(imageSize.x * compressPercent), (int)(imageSize.y * compressPercent));
		Point startPoint = getHorizontalDrawImageStart(compressImageSize, iconSize.x, iconSize.y);
		startPoint.x += itemBound.x;
		startPoint.y += itemBound.y;
		gc.drawImage(image, 0, 0, imageSize.x, imageSize.y, startPoint.x, startPoint.y, compressImageSize.x, compressImageSize.y);
		
		if ( item.getSelection() )
			drawHorizontalSelectionBounds(gc, itemBound);
	}
	
	/**
	 * Redraws the cell frame 3 pixels wide in the selection color, then restores the GC's
	 * foreground and line width.
	 */
	private void drawHorizontalSelectionBounds(GC gc, Rectangle bound) {
		Color fore = gc.getForeground();
		int lineWidth = gc.getLineWidth();
		gc.setForeground(selectionColor);
		gc.setLineWidth(3);
		gc.drawRectangle(bound.x, bound.y, iconSize.x, iconSize.y);
		
		gc.setForeground(fore);
		gc.setLineWidth(lineWidth);
	}
	
	/**
	 * Places the checkbox under the icon. When the caption was shortened (packText set) it sits at
	 * the left edge; otherwise checkbox, margin and text are centred together. The checkbox's
	 * right edge, relative to bound.x, and its absolute bottom are stored on the item for hit
	 * testing and text placement. Example: a cell 64 wide, text 30 wide and checkbox 13 wide give
	 * (64-30-13-5)/2 = 8, so horizontalCheckboxXEnd is 21.
	 */
	private void drawHorizontalCheckboxImage(GC gc, JUIListItem item) {
		Rectangle bound = item.getBounds();
		Point textSize = item.getTextSize();
		
		int textWidth = textSize.x;
		int textHeight = textSize.y;
		
		int startX = 0;
		int startY = 0;
		
		if ( item.getPackText() != null )
		{
			startX = bound.x;
		}
		else
		{
			startX = bound.x + (iconSize.x - textWidth - checkBoxWidth - image_ImageMargin) / 2;
		}
		
		if ( textHeight > checkBoxHeight ) 
		{
			startY = bound.y + iconSize.y + image_ImageMargin + (textHeight - checkBoxHeight) / 2;
		}
		else
		{
			startY = bound.y + iconSize.y + image_ImageMargin;
		}
		
		item.horizontalCheckboxXEnd = startX + checkBoxWidth - bound.x;
		item.horizontalCheckboxYEnd = startY + checkBoxHeight;
		
		if ( item.getChecked() && item.isGrayed() )
		{
			gc.drawImage(graycheck, startX, startY);
		}
		else if ( item.getChecked() )
		{
			gc.drawImage(checked, startX, startY);
		}
		else
		{
			gc.drawImage(beforeCheck, startX, startY);
		}
	}
	
	/**
	 * Draws the caption, shortened when packText is set, below the icon and to the right of the
	 * stored checkbox end. When horizontalCheckboxXEnd is still -1, no checkbox was placed, so the
	 * caption is centred: (64-30)/2 = 17. The background strip is filled before the text so the
	 * text is drawn over it.
	 */
	private void drawHorizontalItemText(GC gc, JUIListItem item) {
		if ( item.getText() == null )
		{
			return;
		}
		else
		{
			Color fore = gc.getForeground();
			Font font = gc.getFont();
			String text = item.getText();
			if ( item.getPackText() != null )
			{
				text = item.getPackText();
			}
			Color foreground = item.getForeground();
			
			if ( foreground == null || foreground.isDisposed() )
			{
				Color bg = item.getBackground();
				if ( bg == null || bg.isDisposed() )
				{
					if ( item.getSelection() && !isLink )
					{
						gc.setForeground(getInverseColor(selectionColor));
					}
				}
				else
				{
					gc.setForeground(getInverseColor(bg));
				}
			}
			else
			{
				gc.setForeground(foreground);
			}
			
			Font itemFont = item.getFont();
			if ( itemFont != null && !itemFont.isDisposed() )
			{
				gc.setFont(itemFont);
			}

			Point textSize = item.getTextSize();
			
			// Strip width is the text width plus two margins, plus the checkbox and a margin in
			// CHECK style; a shortened caption uses the full cell width instead.
			int width = textSize.x + horizontalMargin;
			
			if (item.getPackText() != null)
				width = item.getBounds().width;
			
			if (item.horizontalCheckboxXEnd == -1)
			{
				item.horizontalCheckboxXEnd = ((item.getBounds().width - textSize.x) / 2);
			}
			
			width += horizontalMargin;
			
			if ( (getStyle() & SWT.CHECK) != 0 )
			{
				width += (checkBoxWidth + horizontalMargin);
			}
			
			int startX = item.getBounds().x + item.horizontalCheckboxXEnd + horizontalMargin;
			int startY = item.getBounds().y + iconSize.y + image_ImageMargin;
			
			fillHorizontalItemBackground(gc, item, width, true);
			
			gc.drawText(text, startX, startY, true);
			gc.setForeground(fore);
			gc.setFont(font);
		}
	}
	
	/**
	 * Fills only the caption strip: from the checkbox end, starting image_ImageMargin below the
	 * icon, to the bottom of the cell, in the selection color when the item is selected.
	 */
	private void fillHorizontalItemBackground(GC gc, JUIListItem item, int width, boolean useItembg) {
		Rectangle bound = item.getBounds();
		if ( bound == null )
		{
			internal_computeHorizontalBound();
		}
		Color background = gc.getBackground();
		if ( item.getSelection() )
		{
			gc.setBackground(selectionColor);
			gc.fillRectangle(bound.x + item.horizontalCheckboxXEnd, bound.y + iconSize.y + image_ImageMargin, width, bound.height - iconSize.y - image_ImageMargin);
			gc.setBackground(background);
		}
		else
		{
			gc.fillRectangle(bound.x + item.horizontalCheckboxXEnd, bound.y + iconSize.y + image_ImageMargin, width, bound.height - iconSize.y - image_ImageMargin);
		}
	}
	
	/**
	 * 重画单个Item
	 * 
	 * @param item
	 */
	protected void redrawItem(JUIListItem item) {
		// Paints one item at once through its own GC, outside the paint event, with the bounds
		// from the last layout. Items never laid out are skipped. The GC is disposed before
		// returning.
		if ( item == null || item.isDisposed() )
			return;
		if ( item.getBounds() == null )
			return;
		
		GC gc = new GC(this);
		if ( isVertical )
		{
			fillVerticalItemBackground(gc, item, true);	
			drawVerticalItemImage(gc, item);
			drawVerticalItemText(gc, item, true);
		}
		else
		{
			drawHorizontalItemImage(gc, item);
			drawHorizontalItemText(gc, item);
		}
		gc.dispose();
	}
	
	/**
	 * 横向悬停时绘制图标边框
	 * 
	 * @param item
	 */
	private void drawHorizontalMouseHoverItem(JUIListItem item) {
		// Hover feedback in the grid is a red frame around the icon cell, which redrawItem paints
		// over when the pointer leaves.
		GC gc = new GC(this);
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_RED));
		Rectangle bound = item.getBounds();
		gc.drawRectangle(bound.x, bound.y, iconSize.x, iconSize.y);
		gc.dispose();
	}
	
	/**
	 * The hover color is put on the GC before the fill so that it becomes the fallback background.
	 */
	private void drawVerticalMouseHoverItem(JUIListItem item) {
		GC gc = new GC(this);
		gc.setBackground(mouseHoverColor);
		fillVerticalItemBackground(gc, item, flag);
		drawVerticalItemImage(gc, item);
		drawVerticalItemText(gc, item, true);
		gc.dispose();
	}
	
	/**
	 * Draws the hovered link with an underlined copy of its font and sets the hand cursor. Text is
	 * drawn with useItemFont false so the item font does not replace the underlined one. The
	 * temporary font is disposed after the GC that used it.
	 */
	private void drawLinkItem(JUIListItem item) {
		GC gc = new GC(this);
		Font font = item.getFont();
		if ( font == null )
			font = gc.getFont();
		Font newFont = createUnderlineFont(font, true);
		gc.setFont(newFont);
		fillVerticalItemBackground(gc, item, flag);
		drawVerticalItemImage(gc, item);
		drawVerticalItemText(gc, item, false);
		setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		gc.dispose();
		newFont.dispose();
	}
	
	/**
	 * 通过反射设置 Win32 LOGFONT 的下划线标志，其他平台上失败时仅输出提示
	 * 
	 * @param font
	 * @param underline
	 * @return
	 */
	private Font createUnderlineFont(Font font, boolean underline) {
	    // Only the first FontData of the font is used. Any failure in the reflective step is
	    // printed and ignored, leaving a plain font. The returned Font is new and belongs to the
	    // caller, which must dispose it.
	    FontData fontData = font.getFontData()[0];
	    if(underline)
	    	try {
		    	Class<?> logFontClass = Class.forName("org.eclipse.swt.internal.win32.LOGFONT");
		        Object logFont = FontData.class.getField("data").get(fontData);
		        if(logFont != null && logFontClass != null && underline)
		            logFontClass.getField("lfUnderline").set(logFont, new Byte((byte) 1));
	    	}
	    	catch (Throwable e) 
	    	{
		        System.err.println("Unable to set underline or strikeout" +
		                           " (probably on a non-Windows platform). " + 
		                           e);
	    	}
	    font = new Font(Display.getCurrent(), fontData);
		return font;
	}
	
	/**
	 * Copies the on-screen pixels inside the item's bounds into a new Image that the caller must
	 * dispose; it returns null for null or disposed items.
	 */
	private Image makeItemSnap(JUIListItem item) {
		if ( item == null || item.isDisposed() )
			return null;
		
		Rectangle bound = item.getBounds();
		Image image = new Image(Display.getCurrent(), bound.width, bound.height);
		GC gc = new GC(this);
		gc.copyArea(image, bound.x, bound.y);
		gc.dispose();
		
		return image;
	}
	
	/**
	 * 计算带图标宽度
	 */
	private int internal_computeRealWidth() {
		int width = 0;
		int clientWidth = getClientArea().width;
		maxImageWidth = getMaxImageWidth();
		int maxTextWidth = getMaxTextWidth();
		if ( (getStyle() & SWT.CHECK) != 0 )
		{
			realItemWidth = maxImageWidth + maxTextWidth + image_ImageMargin + leftMargin + horizontalMargin;
		}
		else
		{
			realItemWidth = maxImageWidth + maxTextWidth + image_ImageMargin + leftMargin;
		}
		
		if ( realItemWidth < clientWidth )
		{
			realItemWidth = clientWidth;
		}
		
		width = realItemWidth;
		
		return width;
	}
	
	/**
	 * 获取文本最大宽度
	 * 
	 * @return
	 */
	private int getMaxTextWidth() {
		// Widest text among the live items; 0 when there are none.
		int width = 0;
		
		for ( int i = 0; i < items.length; i++ )
		{
			if ( items[i] == null || items[i].isDisposed() )
				continue;
			Point textSize = items[i].getTextSize();
			if ( textSize.x > width )
			{
				width = textSize.x;
			}
		}
		
		return width;
	}
	
	/**
	 * Tallest text among the live items; 0 when there are none.
	 */
	private int getMaxTextHeight() {
		int height = 0;
		
		for ( int i = 0; i < items.length; i++ )
		{
			if ( items[i] == null || items[i].isDisposed() )
				continue;
			Point textSize = items[i].getTextSize();
			if ( textSize.y > height )
			{
				height = textSize.y;
			}
		}
		
		return height;
	}
	
	/**
	 * 获取图片最大宽度
	 * 
	 * @return
	 */
	private int getMaxImageWidth() {
		// Items without an image or with a disposed image are skipped, so the result is 0 when no
		// item has a usable image.
		int width = 0;
		
		for ( int i = 0; i < items.length; i++ )
		{
			if ( items[i] == null || items[i].isDisposed() || items[i].getImage() == null )
				continue;
			Image image = items[i].getImage();
			if ( image.isDisposed() )
				continue;
			int imageWidth = image.getBounds().width;
			if ( imageWidth > width )
				width = imageWidth;
		}
		
		return width;
	}
	
	/**
	 * 获取图片最大高度
	 * 
	 * @return
	 */
	private int getMaxImageHeight() {
		// Same scan as getMaxImageWidth, returning the tallest usable image height.
		int height = 0;
		
		for ( int i = 0; i < items.length; i++ )
		{
			
			if ( items[i] == null || items[i].isDisposed() || items[i].getImage() == null )
				continue;
			Image image = items[i].getImage();
			if ( image.isDisposed() )
				continue;
			int imageHeight = image.getBounds().height;
			if ( imageHeight > height )
				height = imageHeight;
		}
		
		return height;
	}
	
	/**
	 * 计算全部竖向Item间隔（margin）
	 */
	private void internal_computeVerticalBound() {
		
		// Stacks rows from -hOffset, -vOffset, each realItemWidth wide and computeHeight (at least
		// checkBoxHeight) plus verticalMargin high. Two items of height 18 with vOffset 0 get y =
		// 0 and 20; with vOffset 30 they get -30 and -10.
		if ( isLink )
		{
			internal_computeVerticalLinkBound();
			return;
		}

		int startX = 0 - hOffset;
		int startY = 0 - vOffset;
		
		internal_computeRealWidth();
		
		for ( int i = 0; i < items.length; i++ )
		{
			if ( items[i] == null || items[i].isDisposed() )
				continue;

			int height = items[i].computeHeight();
			
			if ( height < checkBoxHeight )
				height = checkBoxHeight;
			
			Rectangle bound = new Rectangle(startX, startY, realItemWidth, height + verticalMargin);
			items[i].setBounds(bound);
			
			startY += height + verticalMargin;
		}
	}
	
	/**
	 * link竖向
	 */
	private void internal_computeVerticalLinkBound() {
		
		// The text width available to links is the client width less the image column and two
		// margins. When that is 0, rows are laid out as plain rows and linkLine is left as it was.
		// Otherwise longer text is wrapped by processLinkWrap, and the row height is multiplied by
		// linkLine: height 18 with 3 lines gives 20 × 3 = 60.
		int startX = 0 - hOffset;
		int startY = 0 - vOffset;
		
		internal_computeRealWidth();
		
		int clientWidth = getClientArea().width - maxImageWidth - image_ImageMargin - leftMargin;
		
		if ( clientWidth < 0 )
			clientWidth = 0;
		
		if ( clientWidth == 0 )
		{
			for ( int i = 0; i < items.length; i++ )
			{
				if ( items[i] == null || items[i].isDisposed() )
					continue;

				int height = items[i].computeHeight();
				
				if ( height < checkBoxHeight )
					height = checkBoxHeight;
				
				Rectangle bound = new Rectangle(startX, startY, realItemWidth, height + verticalMargin);
				items[i].setBounds(bound);
				
				startY += height + verticalMargin;
			}
			return;
		}
		
		for ( int i = 0; i < items.length; i++ )
		{
			if ( items[i] == null || items[i].isDisposed() )
				continue;

			int height = items[i].computeHeight();
			
			if ( height < checkBoxHeight )
				height = checkBoxHeight;
			
			int textWidth = items[i].getTextSize().x;
			if ( textWidth > clientWidth )
				items[i].processLinkWrap(clientWidth, textWidth);
			else
				items[i].linkLine = 1;
			
			Rectangle bound = new Rectangle(startX, startY, realItemWidth, (height + verticalMargin) * items[i].linkLine);
			items[i].setBounds(bound);
			
			startY += (height + verticalMargin) * items[i].linkLine;
		}
	}
	
	/**
	 * 计算全部横向Item间隔（margin）
	 */
	private void internal_computeHorizontalBound() {
		// Cells flow left to right and wrap when the next cell would pass the control width,
		// except that the first cell of a row is always placed. With width 200 and 64-wide cells,
		// cells go at x = 0 and 69; the third would end at 202, so it starts a new row. The row
		// step uses the current item's text height, and only the vertical offset is applied.
		Point listSize = getSize();
		
		int currentX = 0;
		int currentY = 0 - vOffset;
		
		for ( int i = 0; i < items.length; i++ )
		{
			if ( items[i] == null || items[i].isDisposed() )
				continue;
			
			Point textSize = items[i].getTextSize();
			
			int realWidth = 0;
			if ( iconSize == null )
				realWidth = minIconWdith;
			else
				realWidth = iconSize.x;
			
			if ( (getStyle() & SWT.CHECK) != 0 )
			{
				realWidth -= (checkBoxWidth + horizontalMargin);
			}
			// Gives the item the text width available beside the checkbox so that it can set a
			// shortened caption.
			items[i].computePackText(textSize.x, realWidth);
			if ( textSize.y < checkBoxHeight ) 
			{
				textSize.y = checkBoxHeight;
			}
			
			if ( currentX != 0 && currentX + iconSize.x > listSize.x )
			{
				currentY += iconSize.y + image_ImageMargin + textSize.y + verticalMargin;
				currentX = 0;
			}
				
			Rectangle bound = new Rectangle(currentX, currentY, iconSize.x, iconSize.y + image_ImageMargin + textSize.y);
			items[i].setBounds(bound);

			currentX += iconSize.x + horizontalMargin;
		} 
	}
	
	/**
	 * Lays out in whichever mode the style selected, for callers that need bounds outside a paint.
	 */
	private void internal_computeBound() {
		if ( isVertical )
		{
			internal_computeVerticalBound();
		}
		else
		{
			internal_computeHorizontalBound();
		}
	}
	
	/**
	 * Offsets that centre the image inside width × height; they are negative when the image is
	 * larger.
	 */
	private Point getVerticalDrawImageStart(Image image, int width, int height) {
		int imageWidth = image.getBounds().width;
		int imageHeight = image.getBounds().height;
		int startX;
		int startY;
		startX = (width - imageWidth) / 2;
		startY = (height - imageHeight) / 2;
		
		return new Point(startX, startY);
	}
	
	/**
	 * Same centring for an already scaled image size, relative to the icon cell.
	 */
	private Point getHorizontalDrawImageStart(Point imageSize, int width, int height) {
		int imageWidth = imageSize.x;
		int imageHeight = imageSize.y;
		int startX;
		int startY;
		startX = (width - imageWidth) / 2;
		startY = (height - imageHeight) / 2;
		
		return new Point(startX, startY);
	}
	
	/**
	 * Picks the smaller of the width and height ratios so that both dimensions fit the cell;
	 * returns 0 when the cell size is null or not positive.
	 */
	private float getCompressPercent(int imageWidth, int imageHeight, Point iconSize) {
		if ( iconSize == null )
		{
			return 0.0f;
		}
		
		if ( iconSize.x <= 0 || iconSize.y <= 0 )
		{
			return 0.0f;
		}
		
		float c1 = (float)iconSize.x / (float)imageWidth;
		float c2 = (float)iconSize.y / (float)imageHeight;
		
		if ( c1 < c2 )
		{
			return c1;
		}
		else
		{
			return c2;
		}
	}
	
	/**
	 * 通过坐标获取响应Item（Vertical）
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	private JUIListItem getVerticalItemByCoordinate(int x, int y) {
		// Returns the first live item whose last computed bounds contain the point, or null.
		for ( int i = 0; i < items.length; i++ )
		{
			if ( items[i] == null || items[i].isDisposed() )
				continue;
			Rectangle bound = items[i].getBounds();
			if ( bound.contains(x, y) )
			{
				return items[i];
			}
		}
		return null;
	}
	
	/**
	 * 通过坐标获取Item内是选中状态还是checkbox状态
	 * 
	 * @param bound
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean getVerticalItemSelection(Rectangle bound, int x, int y) {
		// True when the click falls right of the checkbox area and inside the bounds, meaning a
		// row selection; false means a checkbox toggle. With bound.x 0 and a 13-wide checkbox, any
		// x below 18 toggles. Without CHECK style only the first horizontalMargin pixels count as
		// the checkbox zone.
		if ( x < (bound.x + horizontalMargin + checkBoxWidth) )
		{
			return false;
		}
		else
		{
			if ( x >= (bound.x + horizontalMargin + checkBoxWidth) &&
					x <= (bound.x + bound.width) &&
					y >= bound.y &&
					y <= (bound.y + bound.height) )
					return true;
			else
				return false;
		}
	}
	
	/**
	 * 通过坐标获取响应Item（Horizontal）
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	private JUIListItem getHorizontalByCoordinate(int x, int y) {
		// Same bounds test as getVerticalItemByCoordinate; hover handling in both modes and
		// getItem(Point) use it.
		for ( int i = 0; i < items.length; i++ )
		{
			if ( items[i] == null || items[i].isDisposed() )
				continue;
			Rectangle bound = items[i].getBounds();
			if ( bound.contains(x, y) )
			{
				return items[i];
			}
		}
		return null;
	}
	
	/**
	 * 通过坐标获取Item内是选中状态还是checkbox状态 
	 * 
	 * @param item
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean getHorizontalItemChecked(JUIListItem item, int x, int y) {
		// Tests the click against the checkbox rectangle whose right and bottom edges were stored
		// by drawHorizontalCheckboxImage.
		if ( x >= (item.getBounds().x + item.horizontalCheckboxXEnd - checkBoxWidth) && 
				x <= (item.getBounds().x + item.horizontalCheckboxXEnd) &&
				y >= (item.horizontalCheckboxYEnd - checkBoxHeight) && 
				y <= (item.horizontalCheckboxYEnd) )
		{
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Expects the item to have bounds from a layout pass.
	 */
	private boolean pointInItem(JUIListItem item, int x, int y) {
		return item.getBounds().contains(x, y);
	}
	
	private boolean pointInItem(JUIListItem item, Point point) {
		return item.getBounds().contains(point);
	}
	
	/**
	 * Hit test on the bounds from the last layout; returns null when no live item contains the
	 * point.
	 */
	public JUIListItem getItem(Point point) {
		return getHorizontalByCoordinate(point.x, point.y);
	}
	
	/**
	 * With SWT.SINGLE only the first entry of selectionItems is returned. The order is the order
	 * in which items were added, not index order.
	 */
	public JUIListItem[] getSelection() {
		if ( (getStyle() & SWT.SINGLE) != 0 )
		{
			if ( selectionItems == null || selectionItems.size() == 0 )
			{
				return new JUIListItem[0];
			}
			return new JUIListItem[] { selectionItems.get(0) };
		}
		else
		{
			if ( selectionItems == null || selectionItems.size() == 0 )
			{
				return new JUIListItem[0];
			}
			JUIListItem[] items = new JUIListItem[selectionItems.size()];
			selectionItems.toArray(items);
			return items;
		}
	}
	
	/**
	 * Scans in index order and skips only null slots.
	 */
	public JUIListItem[] getChecked() {
		ArrayList<JUIListItem> checkedItems = new ArrayList<JUIListItem>();
		for ( JUIListItem item : items )
		{
			if ( item != null && item.getChecked() )
			{
				checkedItems.add(item);
			}
		}
		JUIListItem[] checkedArray = new JUIListItem[checkedItems.size()];
		checkedItems.toArray(checkedArray);
		return checkedArray;
	}
	
	/**
	 * Scans in index order and skips only null slots.
	 */
	public JUIListItem[] getGrayed() {
		ArrayList<JUIListItem> grayedItems = new ArrayList<JUIListItem>();
		for ( JUIListItem item : items )
		{
			if ( item != null && item.isGrayed() )
			{
				grayedItems.add(item);
			}
		}
		JUIListItem[] grayedArray = new JUIListItem[grayedItems.size()];
		grayedItems.toArray(grayedArray);
		return grayedArray;
	}
	
	/**
	 * A null array raises ERROR_NULL_ARGUMENT; an empty array, or several indices in SINGLE style,
	 * changes nothing. Otherwise the old selection is replaced, out-of-range and dead entries are
	 * skipped, and items are added in reverse index order. No selection event is fired.
	 */
	public void select(int[] indices) {
		if (indices == null) error(SWT.ERROR_NULL_ARGUMENT);
		int length = indices.length;
		if (length == 0 || (getStyle() & SWT.SINGLE) != 0 && length > 1) return;
		clearSelection();
		for (int i = length - 1; i >= 0; --i) {
			if (indices [i] < 0 || indices[i] >= items.length) continue;
			JUIListItem item = items[indices[i]];
			if ( item == null || item.isDisposed() )
				continue;
			item.setSelection(true);
			selectionItems.add(item);
		}
		redraw();
	}

	/**
	 * Raises the given SWT error code.
	 */
	void error(int code) {
		SWT.error(code);
	}
	
	/**
	 * Adds to the existing selection without clearing it and without checking the style, and only
	 * repaints that item. Already selected items and invalid indexes are ignored, and no event is
	 * fired.
	 */
	public void select(int index) {
		if (index < 0 || index >= items.length) return;
		JUIListItem item = items[index];
		if ( item == null || item.isDisposed() )
			return;
		if (!selectionItems.contains(item)) {
			item.setSelection(true);
			selectionItems.add(item);
			showSelection(item);
		}
	}
	
	void showSelection(JUIListItem item) {
		redrawItem(item);
	} 
	
	/**
	 * Does nothing in SINGLE style. The list is rebuilt from every live item, so no duplicates
	 * remain.
	 */
	public void selectAll() {
		if ((getStyle() & SWT.SINGLE) != 0) return;
		selectionItems.clear();
		for ( JUIListItem item : items )
		{
			if ( item == null || item.isDisposed() )
				continue;
			item.setSelection(true);
			selectionItems.add(item);
		}
		redraw();
	}
	
	/**
	 * Clamps the range to the live items: with 5 items, select(-2, 10) becomes 0..4, which goes
	 * through selectAll. In non-MULTI style only start == end is accepted. The existing selection
	 * is kept and no event is fired.
	 */
	public void select(int start, int end) {
		checkWidget();
		if (end < 0 || start > end || ((getStyle() & SWT.MULTI) == 0 && start != end)) return;
		int count = getItemCount();
		if (count == 0 || start >= count) return;
		start = Math.max(0, start);
		end = Math.min(end, count - 1);
		if (start == 0 && end == count -1) {
			selectAll();
		} 
		else {
			for ( int i = start; i <= end; i++ )
			{
				if ( items[i] == null || items[i].isDisposed() )
					continue;
				if ( selectionItems.contains(items[i]) )
					continue;
				items[i].setSelection(true);
				selectionItems.add(items[i]);
			}
		}
		redraw();
	}
	
	/**
	 * The selection is always cleared first, so an empty array deselects everything. After
	 * selecting the known items, the first one given is scrolled into view.
	 */
	public void setSelection(JUIListItem[] items){
		checkWidget ();
		if (items == null) error (SWT.ERROR_NULL_ARGUMENT);
		deselectAll ();
		int length = items.length;
		if (length == 0 || ((getStyle() & SWT.MULTI) == 0 && length > 1)) return;
		for (int i = length-1; i >= 0; --i) {
			int index = indexOf (items [i]);
			if (index != -1) select (index);
		}
		scrollToVisible (items [0]);
	}
	
	public void deselectAll() {
		clearSelection();
		redraw();
	}
	
	/**
	 * Searches backwards over the counted items only; returns -1 when the item is absent and
	 * raises ERROR_NULL_ARGUMENT for null.
	 */
	public int indexOf(JUIListItem item) {
		checkWidget();
		if (item == null) error(SWT.ERROR_NULL_ARGUMENT);
		int count = getItemCount ();
		for (int i= count-1; i >= 0; --i) {
			if (items[i] == item) return i;
		}
		return -1;
	}
	
	/**
	 * Moves the vertical bar so that the item is fully visible. Above the top, with y -40 and
	 * vOffset 100, the selection becomes 6, so the item is at the top. Below the bottom, with y
	 * 300, height 20, client height 250 and vOffset 0, it becomes (300+20-250)/10 = 7.
	 * notifyListeners is needed because setSelection alone does not run the bar listener that
	 * updates vOffset and repaints.
	 */
	private void scrollToVisible(JUIListItem item) {
		if ( item == null )
		{
			redraw();
			return;
		}
		ScrollBar vb = getVerticalBar();
		if ( vb == null )
		{
			redraw();
			return;
		}
		Rectangle bound = item.getBounds();
		if ( bound == null )
		{
			redraw();
			return;
		}
		
		vOffset = vb.getSelection() * vScrollIncrement;
		
		if ( bound.y <= 0 )
		{
			vb.setSelection((bound.y + vOffset) / vScrollIncrement);
			vb.notifyListeners(SWT.Selection, new Event());
		}
		else if ( (bound.y + bound.height) > getClientArea().height )
		{
			vb.setSelection((bound.y + vOffset + bound.height - getClientArea().height) / vScrollIncrement);
			vb.notifyListeners(SWT.Selection, new Event());
		}
	}
	
	/**
	 * Any exception while the scroll bars are updated is printed rather than passed to the paint
	 * handler.
	 */
	protected void updateScrollbarVisibility() {
		try {
			Rectangle actualSize = getClientArea();
			updateVertBar(actualSize.height);
			updateHoriBar(actualSize.width);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only acts with SWT.H_SCROLL. The bar is shown when the row width exceeds the client width
	 * and hidden when there are no live items.
	 */
	private void updateHoriBar(int clientWidth) {
		if ((getStyle() & SWT.H_SCROLL) == 0) {
			return;
		}
		
		JUIListItem item = getLastItem();
		if ( item == null || item.isDisposed() )
		{
			getHorizontalBar().setVisible(false);
			return;
		}
		
		if ( realItemWidth == -1 )
			internal_computeRealWidth();
		
		boolean showHoriBar = false;

		if (realItemWidth > clientWidth)
			showHoriBar = true;

		getHorizontalBar().setVisible(showHoriBar);

		doHBCalculations(realItemWidth, clientWidth);
	}
	
	/**
	 * Content height is the last item's bottom plus vOffset, which undoes the scroll shift: y -30,
	 * height 20 and vOffset 100 give 90. The bar is shown only when that exceeds the client
	 * height.
	 */
	private void updateVertBar(int clientHeight) {
		if ((getStyle() & SWT.V_SCROLL) == 0) {
			return;
		}
		
		JUIListItem item = getLastItem();
		if (item == null || item.isDisposed()) 
		{
			getVerticalBar().setVisible(false);
			return;
		}
		
		if ( item.getBounds() == null )
		{
			internal_computeBound();
		}

		int itemHeight = item.getBounds().y + item.getBounds().height + vOffset;

		boolean showVertBar = false;

		if (itemHeight > clientHeight)
			showVertBar = true;

		getVerticalBar().setVisible(showVertBar);

		doVBCalculations(itemHeight, clientHeight);
	}
	
	/**
	 * Works in units of vScrollIncrement. A content height of 600 and a client height of 250 give
	 * a maximum of 610/10 + 1 = 62 and a thumb of 25. A hidden bar resets vOffset to 0 so the
	 * content is drawn unscrolled.
	 */
	private void doVBCalculations(int itemHeight, int clientHeight) {
		try {
			ScrollBar sb = getVerticalBar();
			if (sb != null) {
				if (sb.getVisible()) {
					sb.setMinimum(0);
					sb.setMaximum((itemHeight + vScrollIncrement) / vScrollIncrement + 1);
					sb.setPageIncrement(1);
					sb.setThumb(clientHeight / vScrollIncrement);
					sb.setIncrement(1);
				} else {
					vOffset = 0;
					sb.setMinimum(0);
					sb.setMaximum(1);
					sb.setPageIncrement(1);
					sb.setThumb(1);
					sb.setSelection(1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as doVBCalculations in hScrollIncrement units: a width of 400 and a client width of 300
	 * give a maximum of 82 and a thumb of 60; a hidden bar resets hOffset.
	 */
	private void doHBCalculations(int realItemWidth, int clientWidth) {
		try {
			ScrollBar sb = getHorizontalBar();
			if (sb != null) {
				if (sb.getVisible()) {
					sb.setMinimum(0);
					sb.setMaximum((realItemWidth + hScrollIncrement) / hScrollIncrement + 1);
					sb.setPageIncrement(1);
					sb.setIncrement(1);
					sb.setThumb(clientWidth / hScrollIncrement);
				} else {
					hOffset = 0;
					sb.setMinimum(0);
					sb.setMaximum(1);
					sb.setPageIncrement(1);
					sb.setThumb(1);
					sb.setSelection(1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Last live item, or null; the scroll bar and size code use it as the end of the content.
	 */
	private JUIListItem getLastItem() {
		for ( int i = (items.length - 1); i >= 0; --i ) {
			if ( items[i] == null || items[i].isDisposed() )
				continue;
			return items[i];
		}
		return null;
	}
	
	/**
	 * The same TypedListener wrapper is registered for both Selection and DefaultSelection;
	 * fireSelectionEvent sends Selection events to it.
	 */
	public void addSelectionListener (SelectionListener l) {
		checkWidget();
		if (l == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		TypedListener typedListener = new TypedListener (l);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}
	
	public void removeSelectionListener (SelectionListener l) {
		checkWidget();
		if (l == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		removeListener(SWT.Selection, l);
		removeListener(SWT.DefaultSelection, l);
	}
	
	/**
	 * Sends a selection event with detail 0.
	 */
	protected void fireSelectionEvent(JUIListItem item) {
		fireSelectionEvent(item, 0);
	}
	
	/**
	 * Listeners run synchronously inside this call, before the caller goes on to repaint.
	 */
	protected void fireSelectionEvent(JUIListItem item, int detail) {
		Event event = new Event();
		event.item = item;
		event.detail = detail;
		notifyListeners(SWT.Selection, event);
	}
	
	/**
	 * Disposes each live item and then drops the array; getItemCount treats the null array as
	 * empty.
	 */
	@Deprecated
	void releaseChildren(boolean destroy) {
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				JUIListItem item = items[i];
				if (item != null && !item.isDisposed()) {
					item.dispose();
				}
			}
			items = null;
		}
	}
	
	/**
	 * Removes the item by shifting the later entries down inside the same array and nulling the
	 * freed last slot, so [a,b,c] becomes [a,c,null] and getItemCount trims the null. Only the
	 * counted range is searched; selectionItems is not changed and no repaint is requested.
	 */
	void destroyItem(JUIListItem item) {
		int count = getItemCount();
		int index = 0;
		while (index < count) {
			if (items[index] == item) break;
			index++;			
		}
		if (index == count) return;
		System.arraycopy(items, index + 1, items, index, --count - index);
		items[count] = null;
	}
	
	/**
	 * Unlike destroyItem, this shrinks the array, drops the item from selectionItems and repaints.
	 * An item not found leaves everything unchanged.
	 */
	void removeItem(JUIListItem item) {
		int index = 0;
		while (index < items.length) {
			if (items [index] == item) break;
			index++;			
		}
		
		if (index == items.length) return;
		selectionItems.remove(item);
		JUIListItem [] newItems= new JUIListItem[items.length - 1];
		System.arraycopy(items, 0, newItems, 0, index);
		System.arraycopy(items, index + 1, newItems, index, items.length - index - 1);
		items = newItems;
		redraw();
	}
	
	/**
	 * Disposes live items from last to first with redraw suspended so the control does not repaint
	 * once per item.
	 */
	public void removeAll() {
		checkWidget();
		setRedraw(false);
		for (int i = items.length - 1; i >= 0; --i) {
			if ( items[i] == null || items[i].isDisposed() )
				continue;
			items[i].dispose();
		}
		setRedraw(true);
	}
	
	/**
	 * 
	 * @param c
	 * @return inverse color
	 */
	private Color getInverseColor(Color c) {
		// Each channel is mirrored around 255, so 0,0,255 becomes 255,255,0. The last Color is
		// reused while its channels match.
		RGB rgb = c.getRGB();
		rgb.red = 255 - rgb.red;
		rgb.green = 255 - rgb.green;
		rgb.blue = 255 - rgb.blue;
		if ( inverseColor != null && !inverseColor.isDisposed() ) {
			if ( inverseColor.getRGB().equals(rgb) )
				return inverseColor;
			inverseColor.dispose();
		}
		// The returned Color is cached and owned by the list, which disposes it when replaced and
		// in onDispose, so callers must not dispose it.
		inverseColor = new Color(Display.getCurrent(), rgb);
		return inverseColor;
	}
	
	/**
	 * The preferred size is the bottom-right corner of the last item's bounds, laid out first if
	 * needed; those bounds include the current scroll offsets. Explicit hints are kept, and with
	 * no live items both hints are returned unchanged.
	 */
	public Point computeSize (int hint, int hint2, boolean changed) {
		Point size = new Point(hint, hint2);
		JUIListItem lastItem = getLastItem();
		if (lastItem == null) return size;
		if (lastItem.getBounds() == null) internal_computeBound();
		Rectangle lastBound = lastItem.getBounds();
		if (hint == SWT.DEFAULT) size.x = lastBound.x + lastBound.width; 
		if (hint2 == SWT.DEFAULT) size.y = lastBound.y + lastBound.height;
		
		return size;
	}
	
	/**
	 * Replaces the array with an empty one without disposing the old items or changing
	 * selectionItems, then repaints.
	 */
	public void clear() {
		items = new JUIListItem[0];
		redraw();
	}
	
}
