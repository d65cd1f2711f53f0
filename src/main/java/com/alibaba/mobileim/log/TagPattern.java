/*
 * Builds a regex from either a caller-supplied pattern or a level and tag, and tests strings
 * against it. A non-empty custom pattern always wins; otherwise the pattern is the level (or any
 * one digit when the level is zero or less), then "@", then the tag if given. The Pattern is
 * compiled lazily on the first isMatch and reused afterwards.
 */
package com.alibaba.mobileim.log;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagPattern {
	private static final String tagSeparator = "@";
	private String tag;
	private Pattern pattern;
	private int level;
	private String customPattern;

	/**
	 * Has no effect once isMatch has compiled the pattern, because the cached Pattern is not
	 * rebuilt.
	 */
	public void setCustomPattern(String customPattern) {
		this.customPattern = customPattern;
	}

	public TagPattern(String customPattern) {
		this.customPattern = customPattern;
	}

	public TagPattern(int level, String tag) {
		this.level = level;
		this.tag = tag;
	}

	private String getTagPattern() {
		String tagPattern = null;
		if (!TextUtils.isEmpty(customPattern)) {
			tagPattern = customPattern;
		} else {
			StringBuffer pattern = new StringBuffer();
			if (level > 0) {
				pattern.append(level).append(tagSeparator);
			} else {
				// Exactly one digit: level 0 with tag "im@env" yields "[0-9]{1}@im@env", which
				// also matches within "12@im@env" because find() is used.
				pattern.append("[0-9]{1}").append(tagSeparator);
			}
			if (!TextUtils.isEmpty(tag)) {
				// The tag goes in unescaped, so any regex characters in it act as regex syntax.
				pattern.append(tag);
			}
			tagPattern = pattern.toString();
		}

		return tagPattern;

	}

	public boolean isMatch(String string) {
		if (pattern == null) {
			pattern = Pattern.compile(getTagPattern());
		}
		Matcher matcher = pattern.matcher(string);
		return matcher.find();
	}
}
