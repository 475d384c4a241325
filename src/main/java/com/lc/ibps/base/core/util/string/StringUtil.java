/*
 * Answers whether a string has visible text by delegating to Spring's StringUtils.hasText, so
 * null, "" and "  " all give false.
 */
package com.lc.ibps.base.core.util.string;

import org.springframework.util.StringUtils;

/**
 * 字符串工具。
 *
 */
public class StringUtil {

	/**
	 * 非null、非空且不只是空白时为true。
	 */
	public static boolean isNotBlank(String str) {
		return StringUtils.hasText(str);
	}

}
