package com.cyvonia.swt.widgets.grid.models;

import com.cyvonia.swt.widgets.grid.models.cellcontents.AbstractCellContent;

import java.util.Hashtable;

import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;

/**
 * 单元格对象的模型接口。
 * <p>该接口为单元格对象提供了数据的修改功能。具体的单元格对象通过实现该接口类提供
 * 自己的数据供表格模型使用。
 */
public interface ICellModel {
	/** 默认类型。 */
	public static final int CT_DEFAULT = 0;  
	
	/** 文本类型。 */
	public static final int CT_TEXT = 1;
	
	/** 数字类型。 */
	public static final int CT_NUMBER = 2;
	
	/** 货币类型。 */
	public static final int CT_CURRENCY = 3;
	
	/** 日期时间类型。 */
	public static final int CT_DATETIME = 4;
	
	/** 图片类型。 */
	public static final int CT_IMAGE = 5;
	
	/** 布尔类型。 */
	public static final int CT_BOOLEAN = 6;
		
	/** 超链接类型。 */
	public static final int CT_HYPERLINK = 7;
		
	/** 默认对齐方式。 */
	public static final int CA_DEFAULT = 0;
	
	/** 靠前对齐。 */
	public static final int CA_FORE = 1;

	/** 靠后对齐。 */
	public static final int CA_BACK = 2;

	/** 居中对齐。 */
	public static final int CA_CENTER = 3;

	/** 分散对齐。 */
	public static final int CA_SPARSE = 4;

	/** 调整对齐。 */
	public static final int CA_JUSTIFIED = 5;
  
	/** 默认方向。 */
	public static final int CD_DEFAULT = 0;
	
	/** 由前到后（从左到右）。 */
	public static final int CD_LEFT_TO_RIGHT = 1;

	/** 由后到前（从右到左）。 */
	public static final int CD_RIGHT_TO_LEFT = 2;

	/** 由前到后（从上到下）。 */
	public static final int CD_TOP_TO_BOTTOM = 3;

	/** 由后到前（从下到上）。 */
	public static final int CD_BOTTOM_TO_TOP = 4;

	/** 默认编辑模式，与普通文本编辑方式相同 */
	public static final int CE_DEFAULT = 0;
	
	/** 普通文本方式 */
	public static final int CE_TEXT = 1;
	
	/** 列表编辑模式，编辑状态时弹出可供选择的单行列表，允许输入，可输入内容会受到影响 */
	public static final int CE_LIST = 2;
	
	/** 树状编辑模式，编辑状态时弹出可供选择的树状列表，允许输入，可输入内容会受到影响 */
	public static final int CE_TREE = 3;
	
	/** 日历编辑模式，编辑状态时弹出可供选择的日历选择器，允许输入，可输入内容会受到影响 */
	public static final int CE_CALENDAR = 4;
	
	/**
	 * 取得单元格内容的类型。
	 * <p>该方法为单元格提供了一个内容类型的概念。每个单元格对象都有其特定的内容
	 * 类型。这在绘制内容时或根据类型排序时将很有用。
	 * <p>更详细的信息请参看CT_XXX等属性的说明。
	 * 
	 * @return 单元格内容的类型。
	 */
	public int getContentType();

	/**
	 * 设置单元格内容的类型。
	 * <p>该方法为单元格提供了一个内容类型的概念。每个单元格对象都有其特定的内容
	 * 类型。这在绘制内容时或根据类型排序时将很有用。
	 * <p>更详细的信息请参看CT_XXX等属性的说明。
	 * 
	 * @param contentType 要设置的单元格内容类型。
	 */
	public void setContentType(int contentType);
	
	/**
	 * 取得单元格内容的对象。
	 * <p>单元格对内容对象进行了一定的抽象，以方便提供对内容的特殊处理能力。
	 * <p>该属性如果没有设置，则为null。<br>
	 * 对于该内容对象提供的数据描述方式或其它编辑方式等应与ContentType一致。
	 * 
	 * @return 单元格内容的对象。
	 */
	public AbstractCellContent getContent();

	/**
	 * 设置单元格内容的对象。
	 * <p>单元格对内容对象进行了一定的抽象，以方便提供对内容的特殊处理能力。
	 * <p>该属性如果没有设置，则为null。<br>
	 * 对于该内容对象提供的数据描述方式或其它编辑方式等应与ContentType一致。
	 * 
	 * @param content 所要设置的单元格内容的对象。
	 */
	public void setContent(AbstractCellContent content);
	
	/**
	 * 取得单元格对象的起始列号。
	 * <p>行列序号在表格或单元格中是有特殊的概念的。在表格中，它们代表当前的表格行列序
	 * 号，而对于单元格对象，它们为单元格所在坐标的行列序号。但由于单元格的合并与隐藏
	 * 等因素的存在，该序号只能完全代表单元格本身，而不能在确定行列关系的情况下用来计
	 * 算单元格的相对位置。
	 * <p>一般情况下，改属性值的应用并不广泛。
	 * 
	 * @return 单元格对象的起始列号。
	 */
	public int getColIndex();
	
	/**
	 * 取得单元格对象的起始行号。
	 * <p>行列序号在表格或单元格中是有特殊的概念的。在表格中，它们代表当前的表格行列序
	 * 号，而对于单元格对象，它们为单元格所在坐标的行列序号。但由于单元格的合并与隐藏
	 * 等因素的存在，该序号只能完全代表单元格本身，而不能在确定行列关系的情况下用来计
	 * 算单元格的相对位置。
	 * <p>一般情况下，改属性值的应用并不广泛。
	 * 
	 * @return 单元格对象的起始行号。
	 */
	public int getRowIndex();
	
	/**
	 * 取得单元格对象所占的列数。
	 * <p>该方法用于计算出单元格实际所占用的列数。对于合并后的单元格，它将考虑到列的隐
	 * 藏对其占用列数的影响。但如果合并单元格的所有列都被隐藏，则列数仍然为1。<br>
	 * 列数最小为1。
	 * 
	 * @return 单元格对象所占的列数。
	 */
	public int getColSpan();
	
	/**
	 * 取得单元格对象所占的行数。
	 * <p>该方法用于计算出单元格实际所占用的行数。对于合并后的单元格，它将考虑到行的隐
	 * 藏对其占用行数的影响。但如果合并单元格的所有行都被隐藏，则行数仍然为1。<br>
	 * 行数最小为1。
	 * 
	 * @return 单元格对象所占的行数。
	 */
	public int getRowSpan();

	/**
	 * 取得单元格对象的背景信息。
	 * <p>该方法为单元格提供了根据自己的需要设置背景属性的能力。
	 * 
	 * @return 单元格对象的背景信息。
	 */
	public CellBackground getBackground();
	
	/**
	 * 设置单元格对象的背景信息。
	 * <p>该方法为单元格提供了根据自己的需要设置背景属性的能力。
	 * 
	 * @param background 所要设置的单元格对象的背景对象。
	 */
	public void setBackground(CellBackground background);
	
	/**
	 * 取得单元格对象的左边边框。
	 * <p>该方法为单元格提供了根据自己的需要设置单元格左边框的能力。<br>
	 * 边框是无法为null的。
	 * 
	 * @return 单元格对象的左边边框。
	 */
	public CellBorder getLeftBorder();

	/**
	 * 设置单元格对象的左边边框。
	 * <p>该方法为单元格提供了根据自己的需要设置单元格左边框的能力。<br>
	 * 边框是无法为null的。
	 *
	 * @param border 所要设置的单元格对象的左边边框。
	 */
	public void setLeftBorder(CellBorder border);

	/**
	 * 取得单元格对象的顶边边框。
	 * <p>该方法为单元格提供了根据自己的需要设置单元格顶边框的能力。<br>
	 * 边框是无法为null的。
	 * 
	 * @return 单元格对象的顶边边框。
	 */
	public CellBorder getTopBorder();
	
	/**
	 * 设置单元格对象的顶边边框。
	 * <p>该方法为单元格提供了根据自己的需要设置单元格顶边框的能力。<br>
	 * 边框是无法为null的。
	 * 
	 * @param border 所要设置的单元格对象的顶边边框。
	 */
	public void setTopBorder(CellBorder border);
	
	/**
	 * 取得单元格对象的右边边框。
	 * <p>该方法为单元格提供了根据自己的需要设置单元格右边框的能力。<br>
	 * 边框是无法为null的。
	 * 
	 * @return 单元格对象的右边边框。
	 */
	public CellBorder getRightBorder();
	
	/**
	 * 设置单元格对象的右边边框。
	 * <p>该方法为单元格提供了根据自己的需要设置单元格右边框的能力。<br>
	 * 边框是无法为null的。
	 * 
	 * @param border 所要设置的单元格对象的右边边框。
	 */
	public void setRightBorder(CellBorder border);
	
	/**
	 * 取得单元格对象的底边边框。
	 * <p>该方法为单元格提供了根据自己的需要设置单元格底边框的能力。<br>
	 * 边框是无法为null的。
	 * 
	 * @return 单元格对象的底边边框。
	 */
	public CellBorder getBottomBorder();
	
	/**
	 * 设置单元格对象的底边边框。
	 * <p>该方法为单元格提供了根据自己的需要设置单元格底边框的能力。<br>
	 * 边框是无法为null的。
	 * 
	 * @param border 所要设置的单元格对象的底边边框。
	 */
	public void setBottomBorder(CellBorder border);

	/**
	 * 取得单元格对象的前景色。
	 * <p>该方法为单元格提供了根据自己的需要设置单元格前景色的能力。同时，该前景色被用
	 * 来设置文字的颜色，同时也被用来给边框提供初始的绘制颜色。
	 * <p>前景色是可以为null的。为null时将视为无前景色。
	 * 
	 * @return 单元格对象的前景色。
	 */
	public RGB getForeground();
	
	/**
	 * 设置单元格对象的前景色。
	 * <p>该方法为单元格提供了根据自己的需要设置单元格前景色的能力。同时，该前景色被用
	 * 来设置文字的颜色，同时也被用来给边框提供初始的绘制颜色。
	 * <p>前景色是可以为null的。为null时将视为无前景色。
	 * 
	 * @param color 所要设置的单元格对象的前景色。
	 */
	public void setForeground(RGB color);
	
	/**
	 * 取得单元格对象上所使用的字体数据。
	 * <p>该方法为单元格提供了根据自己的需要设置单元格内容字体的能力。
	 * 
	 * @return 单元格对象上所使用的字体。
	 */
	public FontData getFontData();

	/**
	 * 设置单元格对象上所使用的字体。
	 * <p>该方法为单元格提供了根据自己的需要设置单元格内容字体的能力。
	 *
	 * @param fontData 所要设置的单元格对象的所使用的字体。
	 */
	public void setFontData(FontData fontData);
	
	/**
	 * 取得单元格内容的显示方向。
	 * <p>该方法为单元格提供了设置自身内容显示方向的功能。
	 * <p>一般情况下，单元格的内容在单元格中是有一定的自由度去显示自己的内容的。这种自由度包含
	 * 了内容的显示方向以及内容其它方面的显示，如对齐方式、视线方向适用等。这样做的目的主要
	 * 是使单元格的内容显示与自己原有方式符合，这样有利确保在有多种单元格存在的未知环境下，
	 * 单元格的内容依然能得到正确的显示。<br>
	 * 如果所设置的方式为CD_DEFAULT，则表示使用默认方式，即该属性将无效。在这种情况下，内容的
	 * 显示由表格的设置为准。
	 * 
	 * @return 单元格内容的显示方向。
	 */
	public int getContentDirection();

	/**
	 * 设置单元格内容的显示方向。
	 * <p>该方法为单元格提供了设置自身内容显示方向的功能。关于其属性的更详细的信息请参看
	 * getContentDirection()的描述。
	 * 
	 * @param direction 要设置的显示方向。
	 */
	public void setContentDirection(int direction);
	
	/**
	 * 取得单元格内容的水平方向对齐方式。
	 * <p>该方法为单元格提供了水平方向的对齐方法。和VertAlign共同设置单元格内容的对齐方式。
	 * 
	 * @return 单元格内容的水平方向对齐方式。
	 */
	public int getHoriAlign();
	
	/**
	 * 设置单元格内容的水平方向对齐方式。
	 * <p>该方法为单元格提供了水平方向的对齐方法。和VertAlign共同设置单元格内容的对齐方式。
	 * 
	 * @param align 所要设置的单元格内容的水平方向对齐方式。
	 */
	public void setHoriAlign(int align);
	
	/**
	 * 取得单元格内容的垂直方向对齐方式。
	 * <p>该方法为单元格提供了垂直方向的对齐方法。和HoriAlign共同设置单元格内容的对齐方式。
	 * 
	 * @return 单元格内容的垂直方向对齐方式。
	 */
	public int getVertAlign();

	/**
	 * 设置单元格内容的垂直方向对齐方式。
	 * <p>该方法为单元格提供了垂直方向的对齐方法。和HoriAlign共同设置单元格内容的对齐方式。
	 * 
	 * @param align 所要设置的单元格内容的垂直方向对齐方式。
	 */
	public void setVertAlign(int align);

	/**
	 * 取得单元格内容起始段的缩近距离。
	 * <p>该方法设置单元格内容首段的缩近量。但其它段落依然按原算法进行。
	 * <p>如果所指定的缩进量为0，则将取其所在表格的缩进量。
	 * 
	 * @return 单元格内容起始段的缩近距离。
	 */
	public int getIndent();

	/**
	 * 设置单元格内容起始段的缩近距离。
	 * <p>该方法设置单元格内容首段的缩近量。但其它段落依然按原算法进行。
	 * <p>如果所指定的缩进量为0，则将取其所在表格的缩进量。
	 * 
	 * @param indent 所要设置的单元格内容起始段的缩近距离。
	 */
	public void setIndent(int indent);
	
	/**
	 * 取得单元格是否自动换行。
	 * <p>该方法为单元格提供了自动换行的控制能力。
	 * 
	 * @return 单元格是否自动换行。
	 */
	public boolean isContentAutoWrap();

	/**
	 * 设置单元格是否自动换行。
	 * <p>该方法为单元格提供了自动换行的控制能力。
	 *
	 * @param autoWrap 所要设置的单元格是否自动换行。
	 */
	public void setContentAutoWrap(boolean autoWrap);
	
	/**
	 * 取得单元格是否自动缩小字体以适应单元格的大小。
	 * <p>该方法为单元格提供了自动缩小字体的控制能力。
	 * 
	 * @return 单元格是否自动缩小字体以适应单元格的大小。
	 */
	public boolean isContentAutoShrink();

	/**
	 * 设置单元格是否自动缩小字体以适应单元格的大小。
	 * <p>该方法为单元格提供了自动缩小字体的控制能力。
	 * 
	 * @param autoShrink 所要设置的单元格是否自动缩小字体以适应单元格的大小。
	 */
	public void setContentAutoShrink(boolean autoShrink);
	
	/**
	 * 取得单元格是否可选择。
	 * 
	 * @return 单元格是否可选择。
	 */
	public boolean isSelectable();
	
	/**
	 * 设置单元格是否可选择。
	 *
	 * @param selectable 所要设置的单元格是否可选择。
	 */
	public void setSelectable(boolean selectable);

	/**
	 * 取得单元格是否可编辑。
	 * 
	 * @return 单元格是否可编辑。
	 */
	public boolean isEditable();

	/**
	 * 设置单元格是否可编辑。
	 * 
	 * @param editable 所要设置的单元格是否可编辑。
	 */
	public void setEditable(boolean editable);

	/**
	 * 取得单元格编辑的类型
	 */
	public int getEditMode();
	
	/**
	 * 设置单元格编辑的类型
	 */
	public void setEditMode(int editMode);

	/**
	 * 取得单元格是否设为银行备案栏
	 */
	public boolean isSilverHead();
	
	/**
	 * 设置单元格是否设为银行备案栏
	 */
	public void setSilverHead(boolean silverHead);

	/**
	 * 取得单元格存放的其它各种拓展信息
	 * 
	 * @return 其它各种拓展信息
	 */
	public Hashtable getExtData();
	
	/**
	 * 设置单元格存放的其它各种拓展信息
	 * 
	 * @param extData 其它各种拓展信息
	 */
	public void setExtData(Hashtable extData);
}
