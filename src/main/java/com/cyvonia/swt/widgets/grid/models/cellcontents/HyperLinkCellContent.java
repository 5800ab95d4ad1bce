/*
 * Cell content for a hyperlink that holds display text, a link address and a target in private
 * fields, separate from cellData. Showing reads showText and editing writes it, while the byte
 * form carries the three strings as optional tagged records. equals compares only these three
 * strings.
 */
package com.cyvonia.swt.widgets.grid.models.cellcontents;

import com.cyvonia.util.MemStream;
import com.cyvonia.util.Stream;
import com.cyvonia.util.biff.BIFF;
import com.cyvonia.util.biff.BIFFReader;
import com.cyvonia.util.biff.BIFFWriter;

public class HyperLinkCellContent extends AbstractCellContent {

	private String showText;

	private String linkHref;

	private String target;

	public HyperLinkCellContent() {
		super(null);
	}

	public int getContentType() {
		return 7;
	}

	/**
	 * Returns showText as stored, so it is null until set, unlike the base default of an empty
	 * string.
	 */
	public String getShowString() {
		return getShowText();
	}

	/**
	 * Edits go to showText rather than cellData.
	 */
	public void setEditString(String cellValue) throws Exception {
		setShowText(cellValue);
	}

	/**
	 * Base fields are cleared too, so a cleared link holds no leftover cellObj.
	 */
	public void clearContent() {
		super.clearContent();
		showText = null;
		linkHref = null;
		target = null;
	}

	public String getShowText() {
		return showText;
	}

	public void setShowText(String showText) {
		this.showText = showText;
	}

	public String getLinkHref() {
		return linkHref;
	}

	public void setLinkHref(String linkHref) {
		this.linkHref = linkHref;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	/**
	 * Each string is written only when non-null; cellData is not part of the byte form.
	 */
	public byte[] toBIFFBytes() throws Exception {
		BIFFWriter biffWriter = new BIFFWriter();
		if (showText != null) {
			biffWriter.write(SHOW_TEXT_SIGN, showText);
		}
		if (linkHref != null) {
			biffWriter.write(LINK_HREF_SIGN, linkHref);
		}
		if (target != null) {
			biffWriter.write(TARGET_SIGN, target);
		}
		biffWriter.writeEOF();
		return biffWriter.getStream().getBytes();
	}

	/**
	 * All strings are reset first so absent records read back as null; cellObj is kept.
	 */
	public void fromBIFFBytes(byte[] bytes) throws Exception {
		cellData = null;
		showText = null;
		linkHref = null;
		target = null;
		MemStream stream = new MemStream();
		stream.write(bytes, 0, bytes.length);
		BIFFReader stream2 = new BIFFReader(stream);
		stream2.first();
		while (!stream2.getEOF()) {
			BIFF biff = stream2.getBIFF();
			Stream data = biff.getData();
			switch (biff.getSign()) {
			case SHOW_TEXT_SIGN:
				showText = data.readString(biff.getSize());
				break;
			case LINK_HREF_SIGN:
				linkHref = data.readString(biff.getSize());
				break;
			case TARGET_SIGN:
				target = data.readString(biff.getSize());
				break;
			}
			stream2.next();
		}
	}

	/**
	 * The copy takes cellObj and the three link strings; its cellData starts null.
	 */
	public Object clone() {
		HyperLinkCellContent cc = new HyperLinkCellContent();
		cc.cellObj = this.cellObj;
		cc.showText = showText;
		cc.linkHref = linkHref;
		cc.target = target;
		return cc;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof HyperLinkCellContent == false) {
			return false;
		}
		HyperLinkCellContent o = (HyperLinkCellContent) obj;
		// cellData and cellObj play no part here; two links match when all three strings match,
		// with null matching only null.
		return (showText == null ? o.showText == null : showText.equals(o.showText)) && (linkHref == null ? o.linkHref == null : linkHref.equals(o.linkHref))
				&& (target == null ? o.target == null : target.equals(o.target));
	}

	public int hashCode() {
		int c = super.hashCode();
		if (showText != null) {
			c ^= showText.hashCode();
		}
		if (linkHref != null) {
			c ^= linkHref.hashCode();
		}
		if (target != null) {
			c ^= target.hashCode();
		}
		return c;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClassName()).append('{');
		sb.append(" showText=").append(showText);
		sb.append(" linkHref=").append(linkHref);
		sb.append(" target=").append(target);
		sb.append('}');
		return sb.toString();
	}

	/**
	 * These tag numbers are used by other content classes for different fields, so bytes must be
	 * read by the class that wrote them.
	 */
	protected static final byte SHOW_TEXT_SIGN = 12;
	protected static final byte LINK_HREF_SIGN = 13;
	protected static final byte TARGET_SIGN = 14;
}
