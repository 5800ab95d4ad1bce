/*
 * Looks up four sample display strings for a currency by its Chinese name. Each value is a fixed
 * array that shows the amount 5166.66 four ways: with a symbol, with a code before, with a code
 * after, and with the Chinese name. The lookup table is built on the first call and kept in a
 * static field for every later call.
 */
package com.cyvonia.swt.widget.grid.designer.internal.components;

import java.util.HashMap;

/**
 * 货币格式化器，获取不同货币的显示格式。<br>
 * 
 * 支持预设的货币类型有人民币、美元、欧元、日元、港元、英镑、法郎、卢布和加元，如果需要支持其他的货币类型只能修改此类
 * 
 */
public class CurrencyFormatter {

	/* 人民币 */
	private static String[] rmb = { "￥5166.66", "RMB 5166.66",
			"5166.66 RMB", "人民币 5166.66" };

	/* 美元 */
	private static String[] usDollar = { "$5166.66", "USD 5166.66", 
        "5166.66 USD", "美元 5166.66" };

	/* 欧元 */
	private static String[] eur = { "EUR5166.66", "EUR 5166.66",
			"5166.66 EUR", "欧元 5166.66" };

	/* 日元 */
	private static String[] jp = { "J.￥5166.66", "JPY 5166.66", 
        "5166.66 JPY", "日元 5166.66" };

	/* 港元 */
	private static String[] hk = { "HK＄5166.66", "HKD 5166.66", 
        "5166.66 HKD", "港元 5166.66" };

	/* 英镑 */
	private static String[] en = { "￡5166.66", "5166.66 GBP", 
        "GBP 5166.66", "英磅 5166.66" };

	/* 法朗 */
	private static String[] fr = { "SF.5166.66", "5166.66 CHF", 
        "CHF 5166.66", "法郎 5166.66" };

	/* 卢布 */
	private static String[] rus = { "Rbs5166.66", "5166.66 SUR", 
        "SUR 5166.66", "卢布 5166.66" };

	/* 加元 */
	private static String[] canada = { "Can.＄5166.66", "5166.66 CAD", 
        "CAD 5166.66", "加元 5166.66" };

	/**
	 * Stays null until the first getCurrencyDisplay call; after that it maps each key string to
	 * one of the static arrays above.
	 */
	private static HashMap currencyMapping = null;

	/**
	 * 根据currency获取货币格式
	 * 
	 * @param currency 货币
	 * @return 该货币的四种显示格式，未知货币返回null
	 */
	public static String[] getCurrencyDisplay(String currency) {
		if (currencyMapping == null) {
			currencyMapping = new HashMap();
			currencyMapping.put("人民币", rmb);
			currencyMapping.put("美元", usDollar);
			currencyMapping.put("欧元", eur);
			currencyMapping.put("日元", jp);
			currencyMapping.put("港元", hk);
			currencyMapping.put("英磅", en);
			currencyMapping.put("法郎", fr);
			currencyMapping.put("户布", rus);
			currencyMapping.put("加拿大元", canada);
		}
		// Keys must match exactly as written, e.g. "英磅" or "加拿大元", and any other string gives
		// null. The array returned is the shared static one, so changing its elements changes what
		// later callers get.
		return (String[]) currencyMapping.get(currency);
	}
}
