package com.torsavel.postop.doctor.android.comm.tool;

import android.text.Html;
import android.text.TextUtils;

/**
 * Search results come back with the search key marked up in HTML, which the lists show with
 * Html.fromHtml; a chosen item is passed on as its plain text.
 */
public class HtmlUtil {
	/** The text of html without its tags and with entities decoded; "" for an empty value. */
	public static String getTextFromHtml(String html) {
		if (TextUtils.isEmpty(html)) {
			return "";
		}
		return Html.fromHtml(html).toString().trim();
	}
}
