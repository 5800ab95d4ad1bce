package com.cyvonia.dna.ui.common.internal;

/**
 * Kinds of grid cell property update sent by the UI server, by ordinal.
 */
public enum GridCellUpdateType {
	SetBackColor, SetBackColorStyle, SetForeColor, SetFont, SetLeftBorderColor, SetLeftBorderStyle,
	SetTopBorderColor, SetTopBorderStyle, SetRightBorderColor, SetRightBorderStyle, SetBottomBorderColor,
	SetBottomBorderStyle, SetSelectable, SetEditable, SetWriteable, SetReadable, SetFitFontSize, SetWrapLine,
	SetIndent, SetVertAlign, SetHorzAlign, SetVertText, SetEditText, SetShowText, SetDataType, SetDataProperty,
	SetDataFormat, SetDataFlag, SetHeaderSliver, SetOutputKind, SetMultiLine, SetImeMode, SetEditor,
	SetClientData, SetFormatter
}
