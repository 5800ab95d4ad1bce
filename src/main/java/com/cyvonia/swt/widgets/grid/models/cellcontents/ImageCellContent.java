/*
 * Cell content for an image given by a path and/or SWT ImageData, which shows and edits as empty
 * text. The byte form writes the path and the image, converted by BIFFUtil, as optional tagged
 * records, and fromBIFFBytes turns the payload back into ImageData.
 */
package com.cyvonia.swt.widgets.grid.models.cellcontents;

import com.cyvonia.swt.util.BIFFUtil;
import com.cyvonia.util.MemStream;
import com.cyvonia.util.Stream;
import com.cyvonia.util.StreamException;
import com.cyvonia.util.biff.BIFF;
import com.cyvonia.util.biff.BIFFReader;
import com.cyvonia.util.biff.BIFFWriter;

import org.eclipse.swt.graphics.ImageData;

public class ImageCellContent extends AbstractCellContent {

	/**
	 * Either field may be null; toBIFFBytes writes only the ones that are set.
	 */
	public String imgPath;

	public ImageData imgData;

	public ImageCellContent() {
		super(null);
	}

	public ImageCellContent(String cellData) {
		super(cellData);
	}

	public int getContentType() {
		return 5;
	}

	/**
	 * An image has no text form, so display and editing both give empty strings whatever cellData
	 * holds.
	 */
	public String getShowString() {
		return "";
	}

	public String getEditString() {
		return "";
	}

	public void clearContent() {
		super.clearContent();
		imgPath = null;
		imgData = null;
	}

	public byte[] toBIFFBytes() throws StreamException {
		BIFFWriter biffWriter = new BIFFWriter();
		if (imgPath != null) {
			biffWriter.write(IMG_PATH_SIGN, imgPath);
		}
		if (imgData != null) {
			biffWriter.write(IMG_DATA_SIGN, BIFFUtil.imageDataToBIFFBytes(imgData));
		}
		biffWriter.writeEOF();
		return biffWriter.getStream().getBytes();
	}

	public void fromBIFFBytes(byte[] bytes) throws StreamException {
		// cellData is cleared even though the byte form never carries it.
		cellData = null;
		imgPath = null;
		imgData = null;
		MemStream stream = new MemStream();
		stream.write(bytes, 0, bytes.length);
		BIFFReader stream2 = new BIFFReader(stream);
		stream2.first();
		while (!stream2.getEOF()) {
			BIFF biff = stream2.getBIFF();
			Stream data = biff.getData();
			switch (biff.getSign()) {
			case IMG_PATH_SIGN:
				imgPath = data.readString(biff.getSize());
				break;
			case IMG_DATA_SIGN:
				// The record's bytes are handed to BIFFUtil to rebuild the ImageData.
				imgData = BIFFUtil.BIFFBytesToImageData(data.getBytes());
				break;
			}
			stream2.next();
		}
	}

	public Object clone() {
		ImageCellContent cc = new ImageCellContent();
		cc.cellData = cellData;
		cc.cellObj = cellObj;
		cc.imgPath = imgPath;
		// imgData is shared by reference, not copied.
		cc.imgData = imgData;
		return cc;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof ImageCellContent == false) {
			return false;
		}
		ImageCellContent o = (ImageCellContent) obj;
		// Only cellData is compared, so images that differ just in path or pixels still count as
		// equal.
		return cellData == null ? o.cellData == null : cellData.equals(o.cellData);
	}

	public int hashCode() {
		int c = super.hashCode();
		if (cellData != null) {
			c ^= cellData.hashCode();
		}
		return c;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClassName()).append('{');
		sb.append(" content=").append(cellData);
		sb.append('}');
		return sb.toString();
	}

	protected static final byte IMG_PATH_SIGN = 12;
	protected static final byte IMG_DATA_SIGN = 13;
}
