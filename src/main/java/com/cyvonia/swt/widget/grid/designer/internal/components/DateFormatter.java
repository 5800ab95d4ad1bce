package com.cyvonia.swt.widget.grid.designer.internal.components;

/**
 * Only returns pattern strings. Formatting is left to the caller.
 */
public class DateFormatter {

    /**
     * 西方日期显示格式
     * 
     * @return 日期样式
     */
    public static String getNormalFormat() {
        return "yyyy-MM-dd";
    }

    /**
     * 中国格式
     * 
     * @return 日期样式
     */
    public static String getChineseNormalFormat() {
        // Quoted characters are literal text, so the year, month and day digits are followed by 年,
        // 月 and 日.
        return "yyyy'年'MM'月'dd'日'";
    }

    /**
     * 中国格式
     * 
     * @return 日期样式
     */
    public static String getChineseYearMonthFormat() {
        return "yyyy'年'MM'月'";
    }

    /**
     * 中国格式
     * 
     * @return 日期样式
     */
    public static String getChineseMonthDayFormat() {
        return "MM'月'dd'日'";
    }

    /**
     * 西方日期加时间，带上下午标记
     * 
     * @return 日期样式
     */
    public static String getNormalWithTimePM() {
        return "yyyy-MM-dd HH:mm a";
    }

    /**
     * 西方日期加时间24小时制
     * 
     * @return 日期样式
     */
    public static String getNormalWithTimeNoPM() {
        return "yyyy-MM-dd HH:mm";
    }

    /**
     * 西方短格式
     * 
     * @return 日期样式
     */
    public static String getShortFormat() {
        // yy keeps only the last two digits of the year.
        return "yy-MM-dd";
    }

    /**
     * 月日
     * 
     * @return 日期样式
     */
    public static String getMonthDayFormat() {
        return "MM-dd";
    }

    /**
     * 西方倒置格式
     * 
     * @return 日期样式
     */
    public static String getNormalRevert() {
        return "MM-dd-yyyy";
    }

    /**
     * 西方日满月格式
     * 
     * @return 日期样式
     */
    public static String getDayWithShortEnMonth() {
        // Five M letters select the full month name.
        return "dd-MMMMM";
    }

    /**
     * 西方日月短年格式
     * 
     * @return 日期样式
     */
    public static String getDayShortEnMonthWithShortYear() {
        return "dd-MMMMM-yy";
    }

    /**
     * 西方月短年格式
     * 
     * @return 日期样式
     */
    public static String getShortEnMonthWithShortYear() {
        // Three M letters give the abbreviated month name. Four or more, as in the methods around
        // this one, give the full name.
        return "MMM-yy";
    }

    /**
     * 西方月满年格式
     * 
     * @return 日期样式
     */
    public static String getFullEnMonthWithShortYear() {
        return "MMMMM-yy";
    }
}
