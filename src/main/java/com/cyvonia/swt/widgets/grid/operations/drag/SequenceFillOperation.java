/*
 * Fills the cells dragged out from a selected block with values that continue the block's pattern
 * instead of plain copies. run first reads the source area (beforeArea) line by line along the
 * drag direction, and calculateSequence turns each line into per-cell SequenceInfo records (value
 * kind, step, date unit, zero-padding width) stored in offset. For each destination cell, copy
 * clones the matching source content and uses getLevel to count how many whole blocks away the
 * destination lies. offsetContent then advances the number, the last digit run of a text, or the
 * date by level times step, and copy copies the source cell's styling. copy reads offset, so run
 * builds that table before handing control to super.run.
 */
package com.cyvonia.swt.widgets.grid.operations.drag;

import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.models.ICellModel;
import com.cyvonia.swt.widgets.grid.models.cellcontents.AbstractCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.DateTimeCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.DefaultCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.NumberCellContent;

import java.util.Calendar;

public class SequenceFillOperation extends AbstractCopyOperation {
	/**
	 * ARITHMETIC and GEOMETRIC are values for setType and choose how getNumberStep compares two
	 * numbers; YEAR to SECOND are date units for setDefaultDateStepUnit and SequenceInfo.mode,
	 * mapped to Calendar fields by parseDateUnit.
	 */
	public static final int ARITHMETIC = 1;
	public static final int GEOMETRIC = 2;
	public static final int YEAR = 4;
	public static final int MONTH = 5;
	public static final int DAY = 6;
	public static final int HOUR = 7;
	public static final int MINUTE = 8;
	public static final int SECOND = 9;

	/**
	 * Defaults to ARITHMETIC; any value other than GEOMETRIC makes getNumberStep use the plain
	 * difference.
	 */
	protected int type = 1;
	/**
	 * Step used wherever a cell has no partner to derive a step from; calculateSequence negates it
	 * for upward or leftward fills, and the text and date paths truncate it to an int.
	 */
	protected double defaultValueStep = 1.0D;
	/**
	 * Defaults to DAY; used as the date unit for a lone date, or when two dates agree in every
	 * compared field.
	 */
	protected int defaultDateStepUnit = 6;
	/**
	 * Per-source-cell sequence data, indexed by column and row relative to beforeArea's top-left
	 * corner; rebuilt on every run.
	 */
	private SequenceInfo[][] offset;

	public SequenceFillOperation() {
	}

	public SequenceFillOperation(String name, GridView gridView) {
		this.name = name;
		this.gridView = gridView;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDefaultValueStep(double defaultValueStep) {
		this.defaultValueStep = defaultValueStep;
	}

	public void setDefaultDateStepUnit(int defaultDateStepUnit) {
		this.defaultDateStepUnit = defaultDateStepUnit;
	}

	/**
	 * 当拖拽填充单元格内容时, 如果是DateTimeCellContent, NumberCellContent, 或者
	 * DefaultCellContent中, 并且字符串内包含数字, 那么允许顺序填充. 否则认为文本为汉子或字符, 总之
	 * 和顺序数据的含义没有关系. 所以对于文本型是严格的, 要在包含数字的前提下才进行顺序填充
	 **/
	public boolean isEnable() {
		// Returns at the first qualifying cell, scanning column by column; a block holding only
		// text without digits, or only other content kinds, yields false.
		for (int i = 0; i < this.beforeArea.width; i++) {
			int col = this.beforeArea.x + i;
			for (int j = 0; j < this.beforeArea.height; j++) {
				int row = this.beforeArea.y + j;
				AbstractCellContent cell = this.gridView.getCellModel(col, row).getContent();
				if ((cell instanceof DateTimeCellContent)) {
					return true;
				}
				if ((cell instanceof NumberCellContent)) {
					return true;
				}
				if ((cell instanceof DefaultCellContent)) {
					String cellData = cell.cellData;

					// matches must cover the whole string and . does not match line terminators,
					// so text containing a line break does not qualify here even with digits; null
					// text is skipped.
					if ((cellData == null) || (!cellData.matches("(.)*[0-9]+(.)*"))) {
						continue;
					}
					return true;
				}
			}
		}

		return false;
	}

	public void run() {
		// getOffsetContent indexes this table, so it is computed from the current beforeArea and
		// afterArea before super.run starts.
		this.offset = calculateOffset();
		super.run();
	}

	protected void copy(ICellModel srcCell, int destCol, int destRow) {
		// The destination keeps its own cellObj, so only the data changes; every style attribute
		// below is then taken from the source cell.
		AbstractCellContent content = getOffsetContent(srcCell.getColIndex(), srcCell.getRowIndex(), destCol, destRow);

		ICellModel cellModel = this.gridView.getCellModel(destCol, destRow);

		content.cellObj = cellModel.getContent().cellObj;
		cellModel.setContent(content);

		cellModel.setBackground(srcCell.getBackground());
		cellModel.setBottomBorder(srcCell.getBottomBorder());

		cellModel.setContentAutoShrink(srcCell.isContentAutoShrink());
		cellModel.setContentAutoWrap(srcCell.isContentAutoWrap());

		cellModel.setContentDirection(srcCell.getContentDirection());
		cellModel.setEditable(srcCell.isEditable());
		cellModel.setEditMode(srcCell.getEditMode());
		cellModel.setFontData(srcCell.getFontData());
		cellModel.setForeground(srcCell.getForeground());
		cellModel.setHoriAlign(srcCell.getHoriAlign());
		cellModel.setIndent(srcCell.getIndent());
		cellModel.setLeftBorder(srcCell.getLeftBorder());
		cellModel.setRightBorder(srcCell.getRightBorder());
		cellModel.setSelectable(srcCell.isSelectable());
		cellModel.setSilverHead(srcCell.isSilverHead());
		cellModel.setTopBorder(srcCell.getTopBorder());
		cellModel.setVertAlign(srcCell.getVertAlign());

		this.gridView.setCellModel(destCol, destRow, cellModel, 1);
	}

	/**
	 * Hook for subclasses: returning false makes calculateOffset treat the cell as null, which
	 * ends any run there and gives that cell a zero step.
	 */
	protected boolean isAllowed(int col, int row) {
		return true;
	}

	/**
	 * ARITHMETIC returns the difference, e.g. 3 to 5 gives 2; GEOMETRIC returns the ratio, e.g. 3
	 * to 6 gives 2.0, but a from at or below 1e-7, zero and negatives included, gives 0 instead of
	 * dividing.
	 */
	protected double getNumberStep(double from, double to) {
		switch (this.type) {
		case 1:
			return to - from;
		case 2:
			return from <= 1.E-7D ? 0.0D : to / from;
		}
		return to - from;
	}

	protected AbstractCellContent getOffsetContent(int srcCol, int srcRow, int destCol, int destRow) {
		// Cloned so the source cell is not altered; content without data comes back as the
		// unmodified clone.
		AbstractCellContent content = (AbstractCellContent) this.gridView.getCellModel(srcCol, srcRow).getContent()
				.clone();

		int level = getLevel(srcCol, srcRow, destCol, destRow);
		// The info is found by the source cell's position inside beforeArea, matching the indexing
		// calculateOffset produced.
		SequenceInfo info = this.offset[(srcCol - this.beforeArea.x)][(srcRow - this.beforeArea.y)];

		if (content.cellData != null) {
			content = offsetContent(info, content, level);
		}

		return content;
	}

	private SequenceInfo[][] calculateOffset() {
		SequenceInfo[][] infos = new SequenceInfo[this.beforeArea.width][this.beforeArea.height];
		// Equal widths mean the drag extended the block vertically; otherwise it is treated as
		// horizontal.
		if (this.beforeArea.width == this.afterArea.width) {
			// Reused for every column; each pass overwrites all entries before calculateSequence
			// reads them.
			AbstractCellContent[] contents = new AbstractCellContent[this.beforeArea.height];
			// If afterArea keeps the same top row the block grew downward; otherwise it grew
			// upward.
			boolean isDown = this.afterArea.y == this.beforeArea.y ? true : false;
			if (isDown) {
				for (int i = 0; i < this.beforeArea.width; i++) {
					for (int j = 0; j < this.beforeArea.height; j++) {
						int col = i + this.beforeArea.x;
						int row = j + this.beforeArea.y;
						if (isAllowed(col, row))
							contents[j] = this.gridView.getCellModel(col, row).getContent();
						else {
							contents[j] = null;
						}
					}
					SequenceInfo[] iInfos = calculateSequence(contents, true);
					for (int k = 0; k < iInfos.length; k++) {
						infos[i][k] = iInfos[k];
					}
				}
			} else {
				for (int i = 0; i < this.beforeArea.width; i++) {
					// For an upward fill each column is read bottom to top so calculateSequence
					// sees cells in fill order, and any step derived from a pair already carries
					// the negative direction.
					for (int j = this.beforeArea.height - 1; j >= 0; j--) {
						int col = i + this.beforeArea.x;
						int row = j + this.beforeArea.y;
						if (isAllowed(col, row))
							contents[(this.beforeArea.height - 1 - j)] = this.gridView.getCellModel(col, row)
									.getContent();
						else {
							contents[(this.beforeArea.height - 1 - j)] = null;
						}
					}
					SequenceInfo[] iInfos = calculateSequence(contents, false);
					for (int k = 0; k < iInfos.length; k++) {
						// Reversed back so infos[i][k] again matches row k counted from
						// beforeArea's top.
						infos[i][k] = iInfos[(iInfos.length - k - 1)];
					}
				}
			}
		} else {
			AbstractCellContent[] contents = new AbstractCellContent[this.beforeArea.width];
			// Same left column means the block grew rightward; otherwise each row is read right to
			// left for a leftward fill.
			boolean isRight = this.afterArea.x == this.beforeArea.x ? true : false;
			if (isRight) {
				for (int i = 0; i < this.beforeArea.height; i++) {
					for (int j = 0; j < this.beforeArea.width; j++) {
						int col = j + this.beforeArea.x;
						int row = i + this.beforeArea.y;
						if (isAllowed(col, row))
							contents[j] = this.gridView.getCellModel(col, row).getContent();
						else {
							contents[j] = null;
						}
					}
					SequenceInfo[] iInfos = calculateSequence(contents, true);
					for (int k = 0; k < iInfos.length; k++) {
						// Row-wise results go into infos[k][i], keeping the column-first indexing
						// getOffsetContent expects.
						infos[k][i] = iInfos[k];
					}
				}
			} else {
				for (int i = 0; i < this.beforeArea.height; i++) {
					for (int j = this.beforeArea.width - 1; j >= 0; j--) {
						int col = j + this.beforeArea.x;
						int row = i + this.beforeArea.y;
						if (isAllowed(col, row))
							contents[(this.beforeArea.width - 1 - j)] = this.gridView.getCellModel(col, row)
									.getContent();
						else {
							contents[(this.beforeArea.width - 1 - j)] = null;
						}
					}
					SequenceInfo[] iInfos = calculateSequence(contents, false);
					for (int k = 0; k < iInfos.length; k++) {
						infos[k][i] = iInfos[(iInfos.length - k - 1)];
					}
				}
			}
		}
		return infos;
	}

	/**
	 * contents is one line of the source block in fill order, with null for excluded cells. to
	 * holds the last index already covered by a run, so the loop jumps past runs and the tail
	 * block handles the last cell when no run reached it.
	 */
	private SequenceInfo[] calculateSequence(AbstractCellContent[] contents, boolean isDown) {
		int to = -1;
		SequenceInfo[] infos = new SequenceInfo[contents.length];

		for (int i = 0; i < contents.length - 1; i++) {
			if ((contents[i] != null) && (contents[i].cellData != null)) {
				if (contents[(i + 1)] != null) {
					to = i;

					// Cells that exist but hold no data get a zero step and are skipped, so a pair
					// can bridge empty cells; skipping stops at the line's end or an excluded
					// cell.
					while (contents[(to + 1)].cellData == null) {
						SequenceInfo info = new SequenceInfo();
						info.single = true;
						info.step = 0.0D;
						infos[(to + 1)] = info;
						to++;
						if ((to < contents.length - 1) && (contents[(to + 1)] != null)) {
							continue;
						}
						break;
					}

					// Here to+1 is either past the end, an excluded cell, or the next cell with
					// data.
					if (to < contents.length - 1) {
						if (contents[(to + 1)] == null) {
							SequenceInfo info = new SequenceInfo();
							info.type = parseContentType(contents[i].getContentType());
							info.single = true;
							info.step = (isDown ? this.defaultValueStep : -this.defaultValueStep);
							infos[i] = info;
						} else {
							boolean isCompatible = false;
							// Cells pair up when they share a content type, or when both are of
							// the text kinds 0 and 1, which parseContentType both maps to STRING.
							if ((contents[i].getContentType() == contents[(to + 1)].getContentType())) {
								isCompatible = true;
							} else if (((contents[i].getContentType() == 0) || (contents[i].getContentType() == 1))
									&& ((contents[(to + 1)].getContentType() == 0) || (contents[(to + 1)].getContentType() == 1))) {
								isCompatible = true;
							}
							// Mismatched kinds leave cell i alone. For text with digits, a leading
							// zero in its last digit run records that run's width for padding,
							// e.g. "No.007" gives 3; text without digits gets step 0 and repeats
							// unchanged.
							if (!isCompatible) {
								SequenceInfo info = new SequenceInfo();
								info.type = parseContentType(contents[i].getContentType());
								info.single = true;
								if (info.type == 2) {
									if (contents[i].cellData.matches("(.)*[0-9]+(.)*")) {
										info.step = (isDown ? this.defaultValueStep : -this.defaultValueStep);

										String[] strs = contents[i].cellData.split("[^0-9]+");

										if (strs[(strs.length - 1)].startsWith("0")) {
											info.length = strs[(strs.length - 1)].length();
										}
									} else {
										info.step = 0.0D;
									}
								} else {
									info.step = (isDown ? this.defaultValueStep : -this.defaultValueStep);
								}
								infos[i] = info;
							} else {
								// Follow the run of cells sharing the same step; the step is then
								// scaled by the run length so each fill level advances a whole block.
								int startStep;
								int j;
								switch (contents[i].getContentType()) {
								case 2:
								case 3: {
									// The first pair fixes the step; the loop then extends the run
									// while each next data cell has the same type and gives the
									// same step from its predecessor, leaving j as the number of
									// data cells in the run.
									SequenceInfo info = calNumberStep(contents[i], contents[(to + 1)]);
									startStep = to + 1;
									to++;

									for (j = 2; (to < contents.length - 1) && (contents[(to + 1)] != null); j++) {
										while (contents[(to + 1)].cellData == null) {
											SequenceInfo info2 = new SequenceInfo();
											info2.single = true;
											info2.step = 0.0D;
											infos[(to + 1)] = info2;
											to++;
											if ((to >= contents.length - 1) || (contents[(to + 1)] == null)) {
												break;
											}
										}
										if ((to >= contents.length - 1) || (contents[(to + 1)] == null)) {
											break;
										}
										if (contents[i].getContentType() != contents[(to + 1)].getContentType()) {
											break;
										}
										SequenceInfo temp = calNumberStep(contents[startStep], contents[(to + 1)]);
										if (info.step != temp.step) {
											break;
										}
										to++;
										startStep = to;
									}

									// Example: 1, 3, 5 gives step 2 and j = 3, so step becomes 6
									// and level 1 yields 7, 9, 11. Every cell from i to to,
									// bridged empty cells included, shares this one info object.
									info.step *= j;
									for (j = i; j <= to; j++) {
										infos[j] = info;
									}

									break;
								}
								case 4: {
									// Dates use the same run extension as numbers, with
									// calDateStep supplying each pair's step.
									SequenceInfo info = calDateStep((DateTimeCellContent) contents[i],
											(DateTimeCellContent) contents[(to + 1)]);
									startStep = to + 1;
									to++;

									for (j = 2; (to < contents.length - 1) && (contents[(to + 1)] != null); j++) {
										while (contents[(to + 1)].cellData == null) {
											SequenceInfo info2 = new SequenceInfo();
											info2.single = true;
											info2.step = 0.0D;
											infos[(to + 1)] = info2;
											to++;
											if ((to >= contents.length - 1) || (contents[(to + 1)] == null)) {
												break;
											}
										}
										if ((to >= contents.length - 1) || (contents[(to + 1)] == null)) {
											break;
										}
										if (contents[i].getContentType() != contents[(to + 1)].getContentType()) {
											break;
										}
										SequenceInfo temp = calDateStep((DateTimeCellContent) contents[startStep],
												(DateTimeCellContent) contents[(to + 1)]);
										if (info.step != temp.step) {
											break;
										}
										to++;
										startStep = to;
									}

									info.step *= j;
									for (j = i; j <= to; j++) {
										infos[j] = info;
									}

									break;
								}
								case 0:
								case 1:
									// Both cells need digits: text without digits repeats with
									// step 0, and if only the partner lacks digits, cell i counts
									// up alone by the signed default step.
									if (!contents[i].cellData.matches("(.)*[0-9]+(.)*")) {
										SequenceInfo info = new SequenceInfo();
										info.type = 2;
										info.single = true;
										info.step = 0.0D;

										infos[i] = info;
									} else if (!contents[(to + 1)].cellData.matches("(.)*[0-9]+(.)*")) {
										SequenceInfo info = new SequenceInfo();
										info.type = 2;
										info.single = true;
										info.step = (isDown ? this.defaultValueStep : -this.defaultValueStep);

										infos[i] = info;
									} else {
										// calStringStep reports single when the texts differ
										// outside the last digit run; only a matching pair starts
										// a run, which also stops at a cell without digits.
										SequenceInfo info = calStringStep(contents[i], contents[(to + 1)]);
										if (!info.single) {
											startStep = to + 1;
											to++;

											for (j = 2; (to < contents.length - 1) && (contents[(to + 1)] != null); j++) {
												while (contents[(to + 1)].cellData == null) {
													SequenceInfo info2 = new SequenceInfo();
													info2.single = true;
													info2.step = 0.0D;
													infos[(to + 1)] = info2;
													to++;
													if ((to >= contents.length - 1) || (contents[(to + 1)] == null)) {
														break;
													}
												}
												if ((to >= contents.length - 1) || (contents[(to + 1)] == null)) {
													break;
												}
												if (!contents[(to + 1)].cellData.matches("(.)*[0-9]+(.)*")) {
													break;
												}
												if (contents[i].getContentType() != contents[(to + 1)].getContentType()) {
													break;
												}
												SequenceInfo temp = calStringStep(contents[startStep],
														contents[(to + 1)]);
												if (info.step != temp.step) {
													break;
												}
												// Keeps the widest padding seen, so "A09", "A10",
												// "A11" still pads to two digits even though only
												// the first pair has a leading zero.
												if (temp.length > info.length) {
													info.length = temp.length;
												}
												to++;
												startStep = to;
											}

											info.step *= j;
											for (j = i; j <= to; j++) {
												infos[j] = info;
											}
										} else {
											infos[i] = info;
										}
									}
								}
							}
						}
					} else {
						// Only empty-data cells followed cell i to the end of the line, so i
						// counts alone and to now covers the rest.
						SequenceInfo info = new SequenceInfo();
						info.type = parseContentType(contents[i].getContentType());
						info.single = true;
						info.step = (isDown ? this.defaultValueStep : -this.defaultValueStep);
						infos[i] = info;
					}
					// Resuming after to skips every cell the run or the skip loop already filled.
					i = to;
					continue;
				}

				// Next cell excluded: cell i stands alone with the signed default step.
				SequenceInfo info = new SequenceInfo();
				info.type = parseContentType(contents[i].getContentType());
				info.single = true;
				info.step = (isDown ? this.defaultValueStep : -this.defaultValueStep);
				infos[i] = info;
			} else {
				// Excluded or data-less cells never change, so they get step 0.
				SequenceInfo info = new SequenceInfo();
				info.single = true;
				info.step = 0.0D;
				infos[i] = info;
			}

		}

		// The loop stops one short of the end, so the last cell is handled here unless a run
		// already reached it; a one-cell line is handled only here.
		if (to != contents.length - 1) {
			SequenceInfo info = new SequenceInfo();
			AbstractCellContent temp = contents[(contents.length - 1)];
			if (temp == null) {
				info.single = true;
				info.step = 0.0D;
				infos[(contents.length - 1)] = info;
			} else if (temp.cellData == null) {
				info.type = parseContentType(temp.getContentType());
				info.single = true;
				info.step = 0.0D;
				infos[(contents.length - 1)] = info;
			} else {
				String[] strs = null;
				// A lone last cell: text advances its last digit run by the signed default step
				// truncated to an int, numbers add the signed default step, and dates move by it
				// in the default unit.
				switch (contents[(contents.length - 1)].getContentType()) {
				case 0:
				case 1:
					info.type = 2;
					info.single = true;
					String value = temp.cellData;
					if (value.matches("(.)*[0-9]+(.)*")) {
						info.step = ((int) (isDown ? this.defaultValueStep : -this.defaultValueStep));

						strs = value.split("[^0-9]+");
						String str = strs[(strs.length - 1)];

						if (str.startsWith("0")) {
							info.length = str.length();
						}
					} else {
						info.step = 0.0D;
					}
					infos[(contents.length - 1)] = info;
					break;
				case 2:
				case 3:
					info.type = 1;
					info.single = true;
					info.step = (isDown ? this.defaultValueStep : -this.defaultValueStep);
					infos[(contents.length - 1)] = info;
					break;
				case 4:
					info.type = 3;
					info.single = true;
					info.mode = this.defaultDateStepUnit;
					info.step = ((int) (isDown ? this.defaultValueStep : -this.defaultValueStep));
					infos[(contents.length - 1)] = info;
				}
			}
		}
		return infos;
	}

	private AbstractCellContent offsetContent(SequenceInfo info, AbstractCellContent content, int level) {
		if (content.cellData == null) {
			return content;
		}

		switch (info.type) {
		// Adds level times step and writes the double back as text, e.g. "5" with step 6 at level
		// 2 becomes "17.0", since String.valueOf of a double keeps a fractional part.
		case 1:
			content.cellData = String
					.valueOf(Double.valueOf(content.cellData).doubleValue() + level * info.step);
			break;
		case 2: {
			// split drops trailing empty strings, so the last element is the last digit run, and
			// text without digits gives an empty array and stays unchanged.
			String[] strs = content.cellData.split("[^0-9]+");
			if (strs.length == 0) {
				break;
			}
			String str = strs[(strs.length - 1)];
			// Nothing after the last run contains digits, so lastIndexOf lands on that run.
			int index = content.cellData.lastIndexOf(str);

			double temp = Double.valueOf(str).doubleValue();
			// Math.abs keeps a minus sign out of the text: "Item2" with step -1 at level 3 gives
			// |2-3| = 1, and a result such as "11.0" loses its ".0" below.
			String repl = String.valueOf(Math.abs(temp + level * (int) info.step));

			if (repl.endsWith(".0"))
				repl = repl.substring(0, repl.length() - 2);
			int offset;
			StringBuffer buffer;
			// pad with leading zeros to keep the original digit width
			if (info.length > repl.length()) {
				buffer = new StringBuffer(info.length);
				for (offset = 0; offset < info.length - repl.length(); offset++) {
					buffer.append("0");
				}
				buffer.append(repl);
				repl = buffer.toString();
			}

			// Rebuilds the text as prefix, new digits, suffix. Example: "A009" with length 3, step
			// 1, level 2 gives 11, padded to "011", so "A011".
			buffer = new StringBuffer(content.cellData.length() - str.length() + repl.length());

			buffer.append(content.cellData.substring(0, index));
			buffer.append(repl);
			buffer.append(content.cellData.substring(index + str.length()));

			content.cellData = buffer.toString();
			break;
		}
		case 3:
			// Shifts the date by level times the integer step in the Calendar field from
			// parseDateUnit; Calendar.add carries overflow into larger fields.
			Calendar temp = null;
			temp = Calendar.getInstance();
			temp.setTime(((DateTimeCellContent) content).getDateTimeValue());
			temp.add(parseDateUnit(info.mode), level * (int) info.step);
			((DateTimeCellContent) content).setDateTimeValue(temp.getTime());
		}

		return content;
	}

	/**
	 * Parses both cells as doubles and defers to getNumberStep, so the step follows ARITHMETIC or
	 * GEOMETRIC; marked non-single because it comes from a pair.
	 */
	private SequenceInfo calNumberStep(AbstractCellContent srcCell, AbstractCellContent destCell) {
		SequenceInfo info = new SequenceInfo();
		info.type = 1;
		info.single = false;
		info.step = getNumberStep(Double.valueOf(srcCell.cellData).doubleValue(),
				Double.valueOf(destCell.cellData).doubleValue());
		return info;
	}

	private SequenceInfo calDateStep(DateTimeCellContent srcCell, DateTimeCellContent destCell) {
		// Picks the finest Calendar field that differs, testing SECOND (13), MINUTE (12),
		// HOUR_OF_DAY (11), DAY_OF_MONTH (5), MONTH (2) then YEAR (1), and records the matching
		// class unit as mode.
		Calendar front = Calendar.getInstance();
		Calendar rears = Calendar.getInstance();

		front.setTime(srcCell.getDateTimeValue());
		rears.setTime(destCell.getDateTimeValue());
		SequenceInfo info = new SequenceInfo();
		info.type = 3;
		info.single = false;
		if (front.get(13) != rears.get(13)) {
			info.mode = 9;
			// For seconds through days the step is elapsed milliseconds over the unit length with
			// integer division, e.g. values 30 minutes apart give 1,800,000 / 60,000 = 30.
			info.step = ((rears.getTime().getTime() - front.getTime().getTime()) / 1000L);
		} else if (front.get(12) != rears.get(12)) {
			info.mode = 8;
			info.step = ((rears.getTime().getTime() - front.getTime().getTime()) / 60000L);
		} else if (front.get(11) != rears.get(11)) {
			info.mode = 7;
			info.step = ((rears.getTime().getTime() - front.getTime().getTime()) / 3600000L);
		} else if (front.get(5) != rears.get(5)) {
			info.mode = 6;
			info.step = ((rears.getTime().getTime() - front.getTime().getTime()) / 86400000L);
		} else if (front.get(2) != rears.get(2)) {
			info.mode = 5;
			// Months ignore the day count: values one year and two months apart on the same day
			// and time give 1*12 + 2 = 14.
			info.step = ((rears.get(1) - front.get(1)) * 12 + (rears.get(2) - front.get(2)));
		} else if (front.get(1) != rears.get(1)) {
			info.mode = 4;
			info.step = (rears.get(1) - front.get(1));
		} else {
			// When every compared field agrees, the default unit and the default step truncated to
			// an int are used.
			info.mode = this.defaultDateStepUnit;
			info.step = ((int) this.defaultValueStep);
		}

		return info;
	}

	/**
	 * Walks both texts together, requiring every character outside from's last digit run to match;
	 * at that run's start it reads the digit runs of both texts, whose lengths may differ.
	 * Example: "A01" and "A03" read "01" and "03", giving step 2 and padding length 2.
	 */
	private SequenceInfo calStringStep(AbstractCellContent srcCell, AbstractCellContent desCell) {
		String from = srcCell.cellData;
		String to = desCell.cellData;
		SequenceInfo info = new SequenceInfo();
		info.type = 2;

		String[] strs = from.split("[^0-9]+");
		String str = strs[(strs.length - 1)];
		int index = from.lastIndexOf(str);

		StringBuffer fk = new StringBuffer();
		StringBuffer ek = new StringBuffer();
		int i = 0;
		int j = 0; while (true) {
			if ((i >= from.length()) || (j >= to.length()))
				break;
			char f = from.charAt(i);
			char e = to.charAt(j);
			if ((f >= '0') && (f <= '9')) {
				if (i == index) {
					while ((f >= '0') && (f <= '9')) {
						fk.append(f);
						i++;
						if (i < from.length()) {
							f = from.charAt(i);
						}
						else {
							break;
						}
					}

					while ((e >= '0') && (e <= '9')) {
						ek.append(e);
						j++;
						if (j < to.length()) {
							e = to.charAt(j);
						}
						else {
							break;
						}
					}
				}
				else {
					// A mismatch anywhere else makes the pair single with the default step; a
					// leading zero then records the whole text's length as padding.
					if (f != e) {
						info.single = true;
						if (from.startsWith("0")) {
							info.length = from.length();
						}
						info.step = ((int) this.defaultValueStep);
						return info;
					}
					i++;
					j++;
				}
			}
			else if (f != e) {
				info.single = true;
				if (from.startsWith("0")) {
					info.length = from.length();
				}
				info.step = ((int) this.defaultValueStep);
				return info;
			}
			else {
				i++;
				j++;
			}
		}

		String from_s = fk.toString();
		String to_s = ek.toString();

		// Padding width is the longer of the two runs that start with 0, or -1 when neither does.
		int length = -1;
		if (from_s.startsWith("0")) {
			length = from_s.length();
		}
		if ((to_s.startsWith("0")) && (to_s.length() > length)) {
			length = to_s.length();
		}
		info.single = false;
		info.step = getNumberStep(Double.valueOf(from_s).doubleValue(), Double.valueOf(to_s).doubleValue());
		info.length = length;
		return info;
	}

	private int getLevel(int fromCol, int fromRow, int toCol, int toRow) {
		if (fromCol == toCol) {
			return Math.abs(toRow - fromRow) / this.beforeArea.height;
		}
		return Math.abs(toCol - fromCol) / this.beforeArea.width;
	}

	/**
	 * Maps the grid's content type codes to SequenceInfo kinds; anything else gives -1, which
	 * offsetContent's switch leaves unchanged.
	 */
	private int parseContentType(int type) {
		switch (type) {
		case 0:
		case 1:
			return 2;
		case 2:
		case 3:
			return 1;
		case 4:
			return 3;
		}
		return -1;
	}

	/**
	 * Maps the class units YEAR to SECOND onto Calendar field numbers; unknown units fall back to
	 * 5, the day-of-month field, as for DAY.
	 */
	private int parseDateUnit(int modeUnit) {
		switch (modeUnit) {
		case 4:
			return 1;
		case 5:
			return 2;
		case 6:
			return 5;
		case 7:
			return 11;
		case 8:
			return 12;
		case 9:
			return 13;
		}
		return 5;
	}

	/**
	 * Step data for one source cell: type holds NUMBER, STRING or DATETIME, mode a class date
	 * unit, step the change per level, length the zero-padding width or -1, and single is read
	 * only in calculateSequence to see whether a text pair can start a run.
	 */
	private final class SequenceInfo {
		public static final int NUMBER = 1;
		public static final int STRING = 2;
		public static final int DATETIME = 3;
		public int type;
		public int mode;
		public double step;
		public boolean single;
		public int length = -1;

		private SequenceInfo() {
		}

		public String toString() {
			StringBuffer buffer = new StringBuffer();
			buffer.append("{type:").append(this.type).append(";").append(" step:").append(this.step).append(";")
					.append(" single:").append(this.single).append(";").append(" length:").append(this.length)
					.append("}");

			return buffer.toString();
		}
	}
}
