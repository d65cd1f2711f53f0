/*
 * Holds shared comparators for sorting groups and contacts, built once in the static initializer,
 * plus a factory for a collator that prefers Chinese-locale ordering.
 */
package com.alibaba.mobileimexternal.ui.comparator;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.lib.presenter.contact.IContact;
import com.alibaba.mobileim.lib.presenter.contact.IGroup;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class ComparatorUtils {
	public static final Comparator<IGroup> wwGroupNameComp;
	public static final Comparator<IContact> wwDisplayComparator;
	public static final Comparator<IContact> displayComparator;
	private static final String TAG = ComparatorUtils.class.getSimpleName();

	static {

		wwGroupNameComp = new Comparator<IGroup>() {

			// Each comparator instance keeps its own collator, obtained once when the anonymous
			// class is created.
			private final Collator collator = ComparatorUtils.getCollator();

			public int compare(IGroup obj1, IGroup obj2) {
				// Groups that are null or unnamed sort after named ones, and two such groups
				// compare equal.
				if((obj1 == null || obj1.getName() == null)) {
					return (obj2 == null || obj2.getName() == null) ? 0 : 1;
				}
				else if((obj2 == null || obj2.getName() == null)) {
					return -1;
				}
				else {
					return collator.compare(obj1.getName(), obj2.getName());
				}
			}
		};
		wwDisplayComparator = new MySpellWithOnlineComparator();
		displayComparator = new MySpellComparator();
	}

	public static Collator getCollator() {
		Collator collator;
		try {
			// If the Chinese-locale lookup throws, the exception is logged as a warning and the
			// default-locale collator is used instead.
			collator = Collator.getInstance(Locale.CHINA);
		}
		catch (Exception e) {
			WxLog.w(TAG, e);
			collator = Collator.getInstance();
		}

		return collator;
	}
}
