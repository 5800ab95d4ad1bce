/*
 * Maps grid line codes to SWT line styles and widths, and back again. Codes 2 to 16 form three
 * runs of five, one run for each width 1, 2 and 3. Each run is ordered solid, dash, dot, dash-dot,
 * dash-dot-dot.
 */
package com.cyvonia.swt.widget.grid.designer.internal.classes;

import org.eclipse.swt.SWT;

/**
 * 这里提供专门的线型转换类，将部分SWT的直线转换后，并与JQGridModel对接
 */

public class LineStyleInterpreter {

	/**
	 * 将jqgrid所对应的线型按类型转为SWT的线型
	 * 
	 * @param jqGridLineStyle
	 *            int
	 * @return int
	 */
	public static int getSWTLineStyleFromJQGird(int jqGridLineStyle) {

		// 将线型转换
		switch (jqGridLineStyle) {

		// Code 0 maps to LINE_CUSTOM with width 0. Unlisted codes such as 1 fall back to
		// LINE_SOLID here but get width 0 from getSWTLineWidthFromJQGrid.
		case 0:
			return SWT.LINE_CUSTOM;


		case 2:
		case 7:
		case 12:
			return SWT.LINE_SOLID;

		case 3:
		case 8:
		case 13:
			return SWT.LINE_DASH;



		case 4:
		case 9:
		case 14:
			return SWT.LINE_DOT;
			


		case 5:
		case 10:
		case 15:
			return SWT.LINE_DASHDOT;
		
			


		case 6:
		case 11:
		case 16:
			return SWT.LINE_DASHDOTDOT;


			


		}

		return SWT.LINE_SOLID;
	}

	public static int getSWTLineWidthFromJQGrid(int jqGridLineStyle) {
        switch (jqGridLineStyle) {

        case 0:
            return 0;


        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
            return 1;

        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
            return 2;

        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
            return 3;

        }

        return 0;
    }

	/**
	 * Inverts the two getters above: LINE_DOT with width 2 gives 9, which maps back to LINE_DOT
	 * and width 2. Any width outside 1 to 3, or an unlisted style, returns 0.
	 */
	public static int getJQGridLineStyleFromSWT(int swtLineStyle, int swtLineWidth) {

		switch (swtLineStyle) {

		case SWT.LINE_SOLID:
			if (swtLineWidth == 1)
				return 2;

			else if (swtLineWidth == 2)
				return 7;

			else if (swtLineWidth == 3)
				return 12;

		case SWT.LINE_DASH:
			if (swtLineWidth == 1)
				return 3;

			else if (swtLineWidth == 2)
				return 8;

			else if (swtLineWidth == 3)
				return 13;

		case SWT.LINE_DOT:
			if (swtLineWidth == 1)
				return 4;

			else if (swtLineWidth == 2)
				return 9;

			else if (swtLineWidth == 3)
				return 14;

		case SWT.LINE_DASHDOT:
			if (swtLineWidth == 1)
				return 5;

			else if (swtLineWidth == 2)
				return 10;

			else if (swtLineWidth == 3)
				return 15;

		case SWT.LINE_DASHDOTDOT:
			if (swtLineWidth == 1)
				return 6;

			else if (swtLineWidth == 2)
				return 11;

			else if (swtLineWidth == 3)
				return 16;

		}

		return 0;
	}
}
