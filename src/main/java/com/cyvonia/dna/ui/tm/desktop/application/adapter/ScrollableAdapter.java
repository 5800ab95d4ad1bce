/*
 * Keeps a scrollable widget's horizontal and vertical scroll positions in step with property
 * updates in both directions. The constructor registers processors that apply incoming
 * "horizontalPosition" and "verticalPosition" values to the matching scroll bar. postInit attaches
 * selection listeners that report user scrolling back through the broker's adapter under the same
 * property names. Both directions reach the widget or broker through the widget's data slot, which
 * the WidgetBroker constructor fills.
 */
package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Scrollable;

/**
 * @see org.eclipse.swt.widgets.Scrollable
 */
public abstract class ScrollableAdapter extends ControlAdapter {

	public ScrollableAdapter() {
		{
			this.addPropertyProcessor("horizontalPosition",
					new PropertyProcessor() {
						public void process(final WidgetBroker broker, final Object value) {
							// The value must be an Integer; it is unboxed when passed to
							// setSelection.
							final Integer selection = (Integer) value;
							final Scrollable scrollable = (Scrollable) broker.widget;
							final ScrollBar hbar = scrollable.getHorizontalBar();
							// A widget created without a horizontal scroll bar returns null here,
							// so the property is ignored instead of failing.
							if (hbar == null)
								return;
							hbar.setSelection(selection);
						}
					});
		}
		{
			this.addPropertyProcessor("verticalPosition",
					new PropertyProcessor() {
						public void process(final WidgetBroker broker, final Object value) {
							final Integer selection = (Integer) value;
							final Scrollable scrollable = (Scrollable) broker.widget;
							final ScrollBar vbar = scrollable.getVerticalBar();
							// Same rule as the horizontal case: no vertical bar means the value is
							// dropped.
							if (vbar == null)
								return;
							vbar.setSelection(selection);
						}
					});
		}
	}

	@Override
	public void postInit(final WidgetBroker broker) {
		super.postInit(broker);
		final Scrollable scrollable = (Scrollable) broker.widget;
		{
			final ScrollBar hbar = scrollable.getHorizontalBar();
			if (hbar != null) {
				// One listener object is shared by every widget this adapter instance serves,
				// since the field belongs to the adapter rather than the widget.
				hbar.addSelectionListener(this.hbarSelectionListener);
			}
		}
		{
			final ScrollBar vbar = scrollable.getVerticalBar();
			if (vbar != null) {
				vbar.addSelectionListener(this.vbarSelectionListener);
			}
		}

	}

	/**
	 * The listener finds the broker from the event's scroll bar instead of capturing it, which
	 * lets one instance serve every bar it was attached to.
	 */
	private SelectionAdapter hbarSelectionListener = new SelectionAdapter() {

		@Override
		public void widgetSelected(final SelectionEvent e) {
			final ScrollBar hbar = (ScrollBar) e.widget;
			if (hbar == null)
				return;
			final Scrollable scrollable = hbar.getParent();
			final WidgetBroker broker = (WidgetBroker) scrollable.getData();
			// recordUpdate drops the value while the browser is processing a response, so
			// positions just applied from the server are not sent back.
			broker.adapter.recordUpdate(broker, "horizontalPosition",
					hbar.getSelection());
		}
	};

	private SelectionAdapter vbarSelectionListener = new SelectionAdapter() {

		@Override
		public void widgetSelected(final SelectionEvent e) {
			final ScrollBar vbar = (ScrollBar) e.widget;
			if (vbar == null)
				return;
			final Scrollable scrollable = vbar.getParent();
			final WidgetBroker broker = (WidgetBroker) scrollable.getData();
			broker.adapter.recordUpdate(broker, "verticalPosition",
					vbar.getSelection());
		}
	};

}
