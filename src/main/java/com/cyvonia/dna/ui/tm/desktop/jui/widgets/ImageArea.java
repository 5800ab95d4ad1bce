/*
 * An SWT composite that draws a background image and overlays rectangle, oval and polygon items on
 * it, each described by a Vector<Integer> of coordinates. Clicks are hit-tested against the items;
 * the topmost hit by layer becomes the selection, is raised to the top layer and is announced as
 * an SWT.Selection event. Dragging a selected item previews a dotted outline on a live GC and
 * commits the offset to its bound on mouse-up. When custom drawing is on, a second listener turns
 * drags or click sequences into new items. Both listeners share one saved pixel patch (imageStore,
 * imageX, imageY), which they use to erase the previous preview outline.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TypedListener;

import com.cyvonia.dna.ui.tm.desktop.jui.widgets.ImageAreaItem.ItemType;

public class ImageArea extends Composite {
	/**
	 * Has no initializer, so each constructor creates it; its order is the paint order (later
	 * items cover earlier ones) and the hit-test order.
	 */
	private Vector<ImageAreaItem> items;
	private Image image;
	/**
	 * Set by mouseDown to the clicked item and left in place when a later click misses, unlike
	 * selectionItem.
	 */
	private ImageAreaItem currentItem;
	private ImageAreaItem selectionItem;
	/**
	 * Scratch buffer that collects every item under one click; mouseDown clears it once it holds
	 * hits.
	 */
	private Vector<ImageAreaItem> maySelection = new Vector<ImageAreaItem>();
	/**
	 * Highest layer handed out so far; mouseDown raises each clicked item to this value through
	 * refreshLayer.
	 */
	private int topLayer = 0;
	
	/**
	 * Gates drawListener only; moveItemLitener and mouseDown run in either mode.
	 */
	private boolean customDraw = false;
	private ItemType customDrawType = ItemType.rectangle;
	
	
	/**
	 * @wbp.parser.constructor
	 */
	public ImageArea(Composite parent, int style) {
		// Double buffering lets the full repaint in paintControl, image plus every item, run
		// without visible flicker.
		super(parent, style | SWT.DOUBLE_BUFFERED);
		if (this.items == null) {
			this.items = new Vector<ImageAreaItem>();
		}
		addPaintListener(new PaintListener() {
			
			public void paintControl(PaintEvent e) {
				ImageArea.this.paintControl(e);
			}
		});
		
		// Both listener fields are instance initializers, so they are already built here;
		// drawListener is registered first and runs before moveItemLitener for the same event.
		addListener(SWT.DragDetect, drawListener);
		addListener(SWT.MouseUp, drawListener);
		addListener(SWT.MouseMove, drawListener);
		addListener(SWT.MouseDown, drawListener);
		
		this.addListener(SWT.DragDetect, moveItemLitener);
		this.addListener(SWT.MouseUp, moveItemLitener);
		this.addListener(SWT.MouseMove, moveItemLitener);
		
		// Selection hit-testing runs on every press, also while custom drawing is on, since
		// drawListener also receives MouseDown.
		this.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				ImageArea.this.mouseDown(e);
			}
		});
		
	}

	public ImageArea(Composite parent, int style , Image image) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		if (this.items == null) {
			this.items = new Vector<ImageAreaItem>();
		}
		// A null image leaves the field unset, and paintControl and every listener then return
		// without doing anything.
		if (image != null) {
			this.image = image;
		}
		addPaintListener(new PaintListener() {
			
			public void paintControl(PaintEvent e) {
				ImageArea.this.paintControl(e);
			}
		});
		addListener(SWT.DragDetect, drawListener);
		addListener(SWT.MouseUp, drawListener);
		addListener(SWT.MouseDown, drawListener);
		addListener(SWT.MouseMove, drawListener);
		
		this.addListener(SWT.DragDetect, moveItemLitener);
		this.addListener(SWT.MouseUp, moveItemLitener);
		this.addListener(SWT.MouseMove, moveItemLitener);
		
		this.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				ImageArea.this.mouseDown(e);
			}
		});
		
	}
	
	/**
	 * Repaints from scratch: the image at the origin, then each item's outline in list order, so
	 * overlap follows list position and not layer.
	 */
	public void paintControl(PaintEvent e) {
		if (image == null) {
			return ;
		}
		GC gc = e.gc;
		gc.drawImage(image, 0, 0);
		for (int i = 0; i < items.size(); i++) {
			ImageAreaItem item = items.get(i);
			// Items without their own color fall back to the widget foreground, so a color set on
			// one item never carries over to the next.
			if (item.getColor() != null) {
				gc.setForeground(item.getColor());
			} else {
				gc.setForeground(getForeground());
			}
			// Selected items are marked only by a dotted line style; the color is unchanged.
			if (item.isSelection()) {
				gc.setLineStyle(SWT.LINE_DOT);
			} else {
				gc.setLineStyle(SWT.LINE_SOLID);
			}
			// The one-argument paint is the empty base method, so an item with no type is not
			// drawn here.
			if (item.getItemType() == null) {
				RectangleItem ri = new RectangleItem();
				ri.fill = false;
				ri.paint(gc);;
			} else {
				ItemType itemType = item.getItemType();
				switch (itemType) {
				case rectangle:
					RectangleItem ri =new RectangleItem();
					ri.fill = false;
					ri.paint(gc, item.getBound());
					break;
				case oval:
					OvalItem oi = new OvalItem();
					oi.fill = false;
					oi.paint(gc, item.getBound());
					break;
				case polygon:
					PolygonItem pi = new PolygonItem();
					pi.fill = false;
					pi.paint(gc, item.getBound());
					break;
				default:
					break;
				}
			}
		}
		
	}
	
	/**
	 * Hit-tests every item against the click point, picks the one with the highest layer, raises
	 * it to the top layer, marks it selected and fires SWT.Selection with the item in Event.item.
	 */
	void mouseDown(MouseEvent e) {
		if (image == null) {
			return ;
		}
		int x = e.x;
		int y = e.y;
		for (int i = 0; i < items.size(); i++) {
			ImageAreaItem item = items.get(i);
			// Items without a type are hit-tested as rectangles, since their bound is read the
			// same way.
			if (item.getItemType() == null) {
				if (Util.isPointInRectangle(x, y, item.getBound())) {
					maySelection.add(item);
				}
			} else {
				ItemType itemType = item.getItemType();
				switch (itemType) {
				case rectangle:
					if (Util.isPointInRectangle(x, y, item.getBound())) {
						maySelection.add(item);
					}
					break;
				case oval:
					if (Util.isPointInOval(x, y, item.getBound())) {
						maySelection.add(item);
					}
					break;
				case polygon:
					if (Util.isPointInPolygon(x, y, item.getBound())) {
						maySelection.add(item);
					}
					break;
				default:
					break;
				}
			}
		}
		if (maySelection.size() != 0) {
			// This local shadows the field; setSelectionItem on the next lines is what updates the
			// field.
			ImageAreaItem selectionItem = getTopItem(maySelection);
			maySelection.clear();
			setSelectionItem(selectionItem);
			if (selectionItem != null) {
				// Passing topLayer as the target moves the item above the others; see refreshLayer
				// for the renumbering.
				refreshLayer(selectionItem, selectionItem.getLayer(), getTopLayer());
				selectionItem.setSelection(true);
				Event se = new Event();
				se.widget = ImageArea.this;
				se.item = selectionItem;
				notifyListeners(SWT.Selection, se);
				setCurrentItem(selectionItem);
				redraw();
			}
		} else if (maySelection.size() == 0 && selectionItem != null) {
			selectionItem.setSelection(false);
			setSelectionItem(null);
			redraw();
		}
	}

	public void addItem(ImageAreaItem imageAreaItem) {
		items.add(imageAreaItem);
	}
	
	public void removeItem(ImageAreaItem imageAreaItem) {
		items.remove(imageAreaItem);
	}
	
	/**
	 * Out-of-range indexes, including negatives, return null instead of throwing.
	 */
	public ImageAreaItem getItem(int index) {
		if (index >= 0 && index < items.size()) {
			return items.get(index);
		}
		return null;
	}
	
	/**
	 * Returns a new array each call, so changing it does not change the item list.
	 */
	public ImageAreaItem[] getItems() {
		return items.toArray(new ImageAreaItem[0]);
	}
	
	public Image getImage() {
		return image;
	}

	/**
	 * Null is ignored, so once an image is set it cannot be cleared through this method.
	 */
	public void setImage(Image image) {
		if (image == null) {
			return ;
		}
		this.image = image;
		redraw();
	}

	public int getItemCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}
	
	public int indexOf(ImageAreaItem item) {
		return items.indexOf(item);
	}
	
	public ImageAreaItem getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(ImageAreaItem currentItem) {
		this.currentItem = currentItem;
	}
	
	public ImageAreaItem getSelectionItem() {
		return selectionItem;
	}

	public void setSelectionItem(ImageAreaItem selectionItem) {
		this.selectionItem = selectionItem;
	}
	

	public int getTopLayer() {
		return topLayer;
	}

	public void setTopLayer(int topLayer) {
		this.topLayer = topLayer;
	}

	public boolean isCustomDraw() {
		return customDraw;
	}

	public void setCustomDraw(boolean customDraw) {
		this.customDraw = customDraw;
	}
	
	public ItemType getCustomDrawType() {
		return customDrawType;
	}

	public void setCustomDrawType(ItemType customDrawType) {
		this.customDrawType = customDrawType;
	}

	/**
	 * Holds the shared color field and a no-op paint(gc) that subclasses call first.
	 */
	protected abstract class PaintItem {
		public Color color;
		
		public void paint(GC gc) {
		}
	}
	
	protected abstract class BaseRectItem extends PaintItem {
		public boolean fill;
		public Rectangle extent;
		
	}
	
	protected class RectangleItem extends BaseRectItem {
		/**
		 * The bound is read as x, y, width, height; fill chooses between filled and outlined
		 * drawing.
		 */
		public void paint(GC gc, Vector<Integer> bound) {
			super.paint(gc);
			if (bound != null && bound.size() >= 4) {
				if (this.fill) {
					gc.fillRectangle(bound.get(0), bound.get(1), bound.get(2), bound.get(3));
				} else {
					gc.drawRectangle(bound.get(0), bound.get(1), bound.get(2), bound.get(3));
				}
			} else {
				System.out.println(bound.size());
				gc.drawString("\u4f4d\u7f6e\u53c2\u6570\u9519\u8bef", 10, 10);
			}
		}
	}

	protected class OvalItem extends BaseRectItem {
		
		public void paint(GC gc, Vector<Integer> bound) {
			super.paint(gc);
			if (bound != null && bound.size() >= 4) {
				if (this.fill) {
					gc.fillOval(bound.get(0), bound.get(1), bound.get(2), bound.get(3));
				} else {
					gc.drawOval(bound.get(0), bound.get(1), bound.get(2), bound.get(3));
				}
			} else {
				gc.drawString("\u4f4d\u7f6e\u53c2\u6570\u9519\u8bef", 10, 10);
			}
			
		}
	}
	
	protected class PolygonItem extends BaseRectItem {
		/**
		 * The bound is a flat x, y, x, y list; at least four values, meaning two points, are
		 * needed before it is drawn.
		 */
		public void paint(GC gc, Vector<Integer> bound) {
			super.paint(gc);
			if (bound != null && bound.size() >= 4) {
				int size = bound.size();
				int[] pointArray = new int[size];
				for (int i=0; i<size; i++) {
					pointArray[i] = bound.get(i);
				}
				if (this.fill) {
					gc.fillPolygon(pointArray);
				} else {
					gc.drawPolygon(pointArray);
				}
				
			} else {
				gc.drawString("\u4f4d\u7f6e\u53c2\u6570\u9519\u8bef", 10, 10);
			}
			
		}
	}
	
	
	/**
	 * Moves the selected item by dragging it.
	 */
	final Listener moveItemLitener = new Listener() {
		// Per-drag state: point is the press position from DragDetect, and gc stays open across
		// MouseMove events until MouseUp disposes it.
		Point point = null;
		int deltaX;
		int deltaY;
		int width;
		int height;
		GC gc = null;
		
		public void handleEvent(Event e) {
			if (image == null) {
				return ;
			}
			switch (e.type) {
			// Records the start of a possible move; nothing changes until MouseUp.
			case SWT.DragDetect:
				point = new Point(e.x, e.y);
				break;
			case SWT.MouseUp:
				// A release with no drag start or no typed selection just resets point, so a later
				// release cannot reuse an old start.
				if (point == null || selectionItem == null || selectionItem.getItemType() == null) {
					point = null;
					return ;
				}
				switch (selectionItem.getItemType()) {
				case rectangle:
				case oval:
					// Shifts only the x, y entries; for example a press at (50, 40) and release at
					// (70, 35) give delta (20, -5), and bound [10, 10, 30, 20] becomes [30, 5, 30,
					// 20].
					deltaX = e.x - point.x;
					deltaY = e.y - point.y;
					imageX = selectionItem.getBound().get(0) + deltaX;
					imageY = selectionItem.getBound().get(1) + deltaY;
					selectionItem.getBound().set(0, imageX);
					selectionItem.getBound().set(1, imageY);
					redraw();
					// The saved patch belongs to the finished preview, and the redraw already
					// repaints that area, so it is thrown away.
					disposeImageStore();
					point = null;
					imageX = 0;
					imageY = 0;
					break;
				case polygon:
					deltaX = e.x - point.x;
					deltaY = e.y - point.y;
					// Polygons move every vertex by the same delta and get a rebuilt bound vector.
					Point[] points = Util.vectorToPoint(selectionItem.getBound());
					for (int i=0; i<points.length; i++) {
						Point point = points[i];
						point.x += deltaX;
						point.y += deltaY;
					}
					selectionItem.setBound(Util.pointToVector(points));
					redraw();
					disposeImageStore();
					point = null;
					imageX = 0;
					imageY = 0;
					break;
				default:
					break;
				}
				if (gc != null && !gc.isDisposed()) {
					gc.dispose();
				}
				break;
			case SWT.MouseMove:
				// Without a DragDetect first there is no reference point, so plain hovering draws
				// nothing.
				if (point == null || selectionItem == null || selectionItem.getItemType() == null) {
					return ;
				}
				switch (selectionItem.getItemType()) {
				case rectangle:
					deltaX = e.x - point.x;
					deltaY = e.y - point.y;
					// One GC is opened on the control and reused across moves; MouseUp disposes
					// it.
					if (gc == null || gc.isDisposed()) {
						gc = new GC(ImageArea.this);
					}
					// Restores the pixels saved by the previous move, erasing the last dotted
					// outline before the next is drawn.
					if (imageStore != null) {
						gc.drawImage(imageStore, imageX -1, imageY -1);
					}
					imageX = selectionItem.getBound().get(0) + deltaX;
					imageY = selectionItem.getBound().get(1) + deltaY;
					width = selectionItem.getBound().get(2);
					height = selectionItem.getBound().get(3);
					disposeImageStore();
					// The patch is two pixels larger than the bound and taken at one pixel
					// up-left, so the outline, which spans width+1 by height+1 pixels, fits inside
					// it.
					imageStore = new Image(Display.getCurrent(), width + 2, height + 2);
					gc.copyArea(imageStore, imageX -1, imageY -1);
					gc.setLineStyle(SWT.LINE_DOT);
					gc.drawRectangle(imageX, imageY, width, height);
					break;
				case oval:
					deltaX = e.x - point.x;
					deltaY = e.y - point.y;
					if (gc == null || gc.isDisposed()) {
						gc = new GC(ImageArea.this);
					}
					if (imageStore != null) {
						gc.drawImage(imageStore, imageX -1, imageY -1);
					}
					imageX = selectionItem.getBound().get(0) + deltaX;
					imageY = selectionItem.getBound().get(1) + deltaY;
					width = selectionItem.getBound().get(2);
					height = selectionItem.getBound().get(3);
					disposeImageStore();
					imageStore = new Image(Display.getCurrent(), width + 2, height + 2);
					gc.copyArea(imageStore, imageX-1, imageY - 1);
					gc.setLineStyle(SWT.LINE_DOT);
					gc.drawOval(imageX, imageY, width, height);
					break;
				case polygon:
					deltaX = e.x - point.x;
					deltaY = e.y - point.y;
					if (gc == null || gc.isDisposed()) {
						gc = new GC(ImageArea.this);
					}
					if (imageStore != null) {
						gc.drawImage(imageStore, imageX -1, imageY -1);
					}
					// Polygons use getBounds() for the patch area, while the outline is drawn from
					// the shifted vertex list.
					imageX = selectionItem.getBounds().x + deltaX;
					imageY = selectionItem.getBounds().y + deltaY;
					width = selectionItem.getBounds().width;
					height = selectionItem.getBounds().height;
					disposeImageStore();
					imageStore = new Image(Display.getCurrent(), width + 2, height + 2);
					gc.copyArea(imageStore, imageX -1, imageY - 1);
					Point[] points = Util.vectorToPoint(selectionItem.getBound());
					for (int i=0; i<points.length; i++) {
						Point point = points[i];
						point.x += deltaX;
						point.y += deltaY;
					}
					Vector<Integer> v = Util.pointToVector(points);
					int[] pointArray = new int[v.size()];
					for (int i =0; i<v.size(); i++){
						pointArray[i] = v.get(i);
					}
					gc.setLineStyle(SWT.LINE_DOT);
					gc.drawPolygon(pointArray);
					break;
				default:
					break;
				}
				
			default:
				break;
			}
			
		}
	};

	/**
	 * Shared by both listeners: the pixel patch under the current preview outline and its top-left
	 * corner plus one pixel in each direction.
	 */
	Image imageStore = null;
	int imageX;
	int imageY;

	/**
	 * Disposes the patch's native image and nulls the field, so the next move starts without a
	 * restore.
	 */
	private void disposeImageStore() {
		if (imageStore != null) {
			imageStore.dispose();
		}
		imageStore = null;
	}

	
	/**
	 * Deselects every selected item except the last one in list order; with none or one selected
	 * nothing changes.
	 */
	public void ensureOneSeletion() {
		int count = 0;
		Vector<ImageAreaItem> selectionItem = new Vector<ImageAreaItem>();
		for (int i=0;i<items.size(); i++) {
			ImageAreaItem item = items.get(i);
			if(item.isSelection()) {
				selectionItem.add(item);
				count++;
			}
		}
		if (count > 1) {
			for (int i=0; i<selectionItem.size()-1; i++) {
				ImageAreaItem item = selectionItem.get(i);
				item.setSelection(false);
			}
		}
	}
	
	/**
	 * Expects a non-empty vector, since get(0) throws on an empty one; on equal layers the
	 * earliest item in the vector wins.
	 */
	public ImageAreaItem getTopItem(Vector<ImageAreaItem> maySelection) {
		ImageAreaItem item = maySelection.get(0);
		if (maySelection.size() == 1) {
			return item;
		}
		for (int i=1; i<maySelection.size(); i++) {
			ImageAreaItem tempItem = maySelection.get(i);
			if (tempItem.getLayer() > item.getLayer()) {
				item = tempItem;
			}
		}
		return item;
	}

	/**
	 * Moves item from oldLayer to layer and shifts the items in between by one so the other layers
	 * stay in their order.
	 */
	public void refreshLayer(ImageAreaItem item, int oldLayer, int layer) {
		// A target above topLayer becomes the new top directly and no other item is renumbered.
		if (layer > topLayer) {
			setTopLayer(layer);
			item.setLayer(layer);
			return ;
		}
		// Layers below 1 are clamped to 1.
		if (layer <= 0) {
			layer = 1;
		}
		if (layer == oldLayer) {
			return ;
		}
		// Moving up: with layers 1, 2, 3 and the layer-1 item sent to 3, items at 2 and 3 drop to
		// 1 and 2 and the item takes 3.
		if (layer > oldLayer) {
			for (int i=0; i<items.size(); i++) {
				ImageAreaItem otherItem = items.get(i);
				if (otherItem.getLayer() > oldLayer && otherItem.getLayer() <=layer) {
					otherItem.setLayer(otherItem.getLayer() - 1);
				}
			}
			item.setLayer(layer);
			return ;
		}
		// Moving down is the mirror: items in [layer, oldLayer) rise by one, freeing layer for the
		// item.
		if (layer < oldLayer) {
			for (int i=0; i<items.size(); i++) {
				ImageAreaItem otherItem = items.get(i);
				if (otherItem.getLayer() < oldLayer && otherItem.getLayer() >=layer) {
					otherItem.setLayer(otherItem.getLayer() + 1);
				}
			}
			item.setLayer(layer);
			return ;
		}
	}
	
	
	/**
	 * Draws new items when custom drawing is enabled.
	 */
	final Listener drawListener = new Listener() {
		// Drawing state: point anchors rectangle and oval drags; polygonFlag, startPoint,
		// lastPoint and polygonBound track a polygon built across clicks.
		Point point = null;
		int deltaX, deltaY;
		boolean polygonFlag = true;
		Point startPoint = null;
		Point lastPoint = null;
		Vector<Integer> polygonBound = new Vector<Integer>();
		
		public void handleEvent(Event e) {
			if (image == null) {
				return ;
			}
			// Does nothing unless custom drawing is on, and the shape drawn is taken from
			// customDrawType.
			if (!isCustomDraw()){
				return;
			}
			switch (getCustomDrawType()) {
			case rectangle:
				switch (e.type) {
				case SWT.DragDetect:
					point = new Point(e.x, e.y);
					break;
				case SWT.MouseMove:
					if (point == null) {
						return;
					}
					// Width and height are absolute, so dragging in any direction gives a positive
					// size.
					deltaX = Math.abs(e.x - point.x);
					deltaY = Math.abs(e.y - point.y);
					// A drag with zero width or height previews and creates nothing.
					if (deltaX == 0 || deltaY == 0) {
						return;
					}
					// This GC is opened and disposed on each move, unlike the one kept by
					// moveItemLitener.
					GC gc = new GC(ImageArea.this);
					if (imageStore != null) {
						gc.drawImage(imageStore, imageX -1, imageY -1);
					}
					disposeImageStore();
					imageStore = new Image(Display.getCurrent(), deltaX + 2, deltaY + 2);
					// The preview corner is the smaller coordinate of press and current point on
					// each axis.
					imageX = point.x < e.x ? point.x : e.x;
					imageY = point.y < e.y ? point.y : e.y;
					gc.copyArea(imageStore, imageX-1, imageY - 1);
					gc.drawRectangle(imageX, imageY, deltaX, deltaY);
					gc.dispose();
					
					break;
				case SWT.MouseUp:
					if (point == null) {
						return;
					}
					deltaX = Math.abs(e.x - point.x);
					deltaY = Math.abs(e.y - point.y);
					if (deltaX == 0 || deltaY == 0) {
						return;
					}
					// Bound is top-left plus size; a press at (80, 60) released at (50, 90) gives
					// [50, 60, 30, 30].
					Vector<Integer> recBound = new Vector<Integer>(4);
					recBound.add(point.x < e.x ? point.x : e.x);
					recBound.add(point.y < e.y ? point.y : e.y);
					recBound.add(deltaX);
					recBound.add(deltaY);
					// The new item is marked selected and the control redrawn; point is reset so
					// the next drag starts over.
					ImageAreaItem recItem = new ImageAreaItem(ImageArea.this, 0, recBound, ItemType.rectangle);
					recItem.setSelection(true);
					redraw();
					point = null;
					disposeImageStore();
					imageX = 0;
					imageY = 0;
					break;
				default:
					break;
				}
				break;
			case oval:
				switch (e.type) {
				case SWT.DragDetect:
					point = new Point(e.x, e.y);
					break;
				case SWT.MouseMove:
					if (point == null) {
						return;
					}
					deltaX = Math.abs(e.x - point.x);
					deltaY = Math.abs(e.y - point.y);
					if (deltaX == 0 || deltaY == 0) {
						return;
					}
					GC gc = new GC(ImageArea.this);
					if (imageStore != null) {
						gc.drawImage(imageStore, imageX -1, imageY -1);
					}
					disposeImageStore();
					imageStore = new Image(Display.getCurrent(), deltaX + 2, deltaY + 2);
					imageX = point.x < e.x ? point.x : e.x;
					imageY = point.y < e.y ? point.y : e.y;
					gc.copyArea(imageStore, imageX -1, imageY - 1);
					gc.drawOval(imageX, imageY, deltaX, deltaY);
					gc.dispose();
					break;
				case SWT.MouseUp:
					if (point == null) {
						return;
					}
					deltaX = Math.abs(e.x - point.x);
					deltaY = Math.abs(e.y - point.y);
					if (deltaX == 0 || deltaY == 0) {
						return;
					}
					Vector<Integer> ovalBound = new Vector<Integer>(4);
					ovalBound.add(point.x < e.x ? point.x : e.x);
					ovalBound.add(point.y < e.y ? point.y : e.y);
					ovalBound.add(deltaX);
					ovalBound.add(deltaY);
					ImageAreaItem ovalItem = new ImageAreaItem(ImageArea.this, 0, ovalBound, ItemType.oval);
					ovalItem.setSelection(true);
					redraw();
					point = null;
					disposeImageStore();
					imageX = 0;
					imageY = 0;
					break;
				default:
					break;
				}
				break;
			case polygon:
				
				switch (e.type) {
				case SWT.MouseDown:
					// Button 1 adds vertices: the first click sets the start, later clicks add a
					// vertex and draw its edge straight onto the control.
					if (1 == e.button) {
						if (polygonFlag) {
							startPoint = new Point(e.x, e.y);
							polygonBound.add(e.x);
							polygonBound.add(e.y);
							lastPoint = new Point(e.x, e.y);
							polygonFlag = false;
						} else {
							Point endPoint = new Point(e.x, e.y);
							// A click on the same pixel as the last vertex adds nothing.
							if (endPoint.equals(lastPoint)) {
								//nothing
							} else if(endPoint.equals(startPoint)) {
								// clicking the start point again closes the polygon
								if (polygonBound.size() < 6) {
									return;
								}
								// Clicking exactly on the start point closes the shape only when
								// at least three points, six values, have been collected.
								ImageAreaItem polyItem = new ImageAreaItem(ImageArea.this, 0, polygonBound, ItemType.polygon);
								polyItem.setSelection(true);
								polygonBound.clear();
								redraw();
								startPoint = null;
								lastPoint = null;
								polygonFlag = true;
							} else {// draw line
								// Edges are drawn straight onto the control and are not stored
								// anywhere; a redraw shows only finished items.
								GC gc = new GC(ImageArea.this);
								gc.drawLine(lastPoint.x, lastPoint.y, endPoint.x, endPoint.y);
								gc.dispose();
								lastPoint.x = e.x;
								lastPoint.y = e.y;
								polygonBound.add(e.x);
								polygonBound.add(e.y);
							} 
						}
					} 
					// Button 3 closes the polygon from any position, under the same three-point
					// minimum; then the state resets for a new polygon.
					if (3 == e.button) {
						if (polygonBound.size() < 6) {
							return;
						}
						ImageAreaItem polyItem = new ImageAreaItem(ImageArea.this, 0, polygonBound, ItemType.polygon);
						polyItem.setSelection(true);
						polygonBound.clear();
						redraw();
						startPoint = null;
						lastPoint = null;
						polygonFlag = true;
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Wraps the listener in a TypedListener for both Selection and DefaultSelection; mouseDown
	 * only fires Selection.
	 */
	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}
	
	/**
	 * Removes the listener from both event types it was added for; a null listener raises an SWT
	 * error.
	 */
	public void removeSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);
	}
	
}
