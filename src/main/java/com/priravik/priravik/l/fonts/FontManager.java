/*
 * Holds three shared typefaces (regular, bold, medium) and applies them to text views, paints,
 * menus and whole view trees. loadFonts must run first. Until then, or for a face whose load
 * failed, the fields stay null, the view and menu helpers do nothing, and the paint setters pass
 * null to setTypeface. The locale picks which asset set is loaded. applyFontRecursive walks a tree
 * once and tags each view it visits so that later calls skip it. Bold text gets the bold face and
 * all other text gets the regular face.
 */
package com.priravik.priravik.l.fonts;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.priravik.base.R;
import com.priravik.priravik.utils.AppRuntime;
import com.priravik.priravik.utils.LocaleSettings;

import java.util.ArrayList;
import java.util.List;

import ru.priravik.lib.Lib;
import ru.priravik.tools.Log;

public class FontManager {
	/**
	 * Null until loadFonts assigns them; a later successful loadFonts replaces them.
	 */
	public static Typeface regular;
	public static Typeface bold;
    public static Typeface medium;

	/**
	 * Only used as the marker value stored under the typefaced tag.
	 */
	private final static Object fontLock = new Object();

	/**
	 * Loads faces in the order regular, bold, medium. A failure stops at the failing face, so the
	 * faces before it keep their new values and the rest keep their earlier ones (null on first
	 * run). The error is logged and reported, not thrown.
	 */
	public static void loadFonts(Context context) {
		try {
			// The locale is read once here, so after a locale change the faces only match if this
			// is called again.
			boolean persianLocale = LocaleSettings.isPersian();
            String fontPath = persianLocale ? "fonts/IranSans.ttf" : "fonts/Roboto-Regular-Compact.ttf";
			regular = Typeface.createFromAsset(context.getAssets(), fontPath);
            fontPath = persianLocale ? "fonts/IranSans_Bold.ttf" : "fonts/Roboto-Bold-Compact.ttf";
			bold = Typeface.createFromAsset(context.getAssets(), fontPath);
            fontPath = persianLocale ? "fonts/IranSans_Medium.ttf" : "fonts/Roboto-Medium.ttf";
            medium = Typeface.createFromAsset(context.getAssets(), fontPath);
		} catch (Throwable e) {
            Log.e(null, "error: " + e);
            AppRuntime.reportException(e);
		}
	}

	public static void setBoldPaint(Paint paint) {
		paint.setTypeface(bold);
	}

	public static void setBold(TextView... views) {
	    applyTypefaceToViews(bold, views);
	}

    public static void setMedium(TextView... views) {
        applyTypefaceToViews(medium, views);
    }

	public static void setRegularPaint(Paint paint) {
		paint.setTypeface(regular);
	}

	public static void setMenuFont(Menu menu) {
	    applyMenuSpans("sans-serif", regular, menu);
	}

	public static void setBottomNavFont(BottomNavigationView bnv) {
	    applyMenuSpans("sans-serif", regular, bnv.getMenu());
	}

	public static void setRegular(TextView... views) {
	    applyTypefaceToViews(regular, views);
	}

	/**
	 * Returns early when the face is null or Lib.isNullOrEmpty rejects the array. Null entries are
	 * skipped one by one.
	 */
	public static void applyTypefaceToViews(Typeface typeface, TextView... views) {
	    if (typeface == null || Lib.isNullOrEmpty(views)) {
            return;
        }

        for (TextView view : views) {
            if (view != null) {
                view.setTypeface(typeface);
            }
        }
    }

	/**
	 * Replaces each non-empty item title with a SpannableString carrying the face over its whole
	 * length. Null items and empty titles are left alone, and only the menu's own items are
	 * visited, not their submenus.
	 */
	public static void applyMenuSpans(String family, Typeface newType, Menu menu) {
		if (menu == null || newType == null) {
			return;
		}

		int cnt = menu.size();

		// A single span instance is attached to every title in the loop.
		CustomTypefaceSpan span = new CustomTypefaceSpan(family, newType);

		for (int i = 0; i < cnt; ++i) {
			MenuItem item = menu.getItem(i);
			if (item == null) {
				continue;
			}

			CharSequence title = item.getTitle();
			if (!TextUtils.isEmpty(title)) {
				SpannableString spanStr = new SpannableString(title);
				// INCLUSIVE_INCLUSIVE makes the span also cover text later inserted at either end
				// of the title.
				spanStr.setSpan(span, 0, spanStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				item.setTitle(spanStr);
			}
		}
	}

    /**
     * For a LinearLayout holding a bold TextView, a plain TextView and a FrameLayout, the first
     * gets the bold face and the second the regular face. The FrameLayout goes through a recursive
     * call, which tags and styles it in turn. A TextView passed in directly is tagged and styled
     * the same way.
     */
    public static void applyFontRecursive(View... views) {
        if (views == null) {
            return;
        }

        for (int i = 0; i < views.length; ++i) {
            View v = views[i];
            if (v == null) {
                continue;
            }

            // Any non-null value under this key counts as already done, so repeat calls on the
            // same view do no work.
            if (v.getTag(R.attr.typefaced_tag) != null) {
                continue;
            }

            Object tag = fontLock;
            if (tag == null) {
                tag = new Object();
            }
            // The tag is set before styling, so a view whose styling throws is still marked and is
            // not retried.
            v.setTag(R.attr.typefaced_tag, tag);

            try {
                if (v instanceof ViewGroup) {
                    ViewGroup vg = (ViewGroup) v;
                    final int cnt = vg.getChildCount();
                    List<TextView> tvs = new ArrayList<>(0);
                    List<TextView> tvb = new ArrayList<>(0);
                    List<View> nonTVs = new ArrayList<>(0);
                    for (int j = 0; j < cnt; ++j) {
                        View child = vg.getChildAt(j);
                        // Bold is judged from the face the view has now. A view whose getTypeface
                        // returns null counts as regular.
                        if (child instanceof TextView) {
                            Typeface tp = ((TextView) child).getTypeface();
                            if ((tp != null) && tp.isBold()) {
                                tvb.add((TextView) child);
                            } else {
                                tvs.add((TextView) child);
                            }
                        } else if (child != null) {
                            nonTVs.add(child);
                        }
                    }
                    if (tvs.size() > 0) {
                        setRegular(tvs.toArray(new TextView[tvs.size()]));
                    }
                    if (tvb.size() > 0) {
                        setBold(tvb.toArray(new TextView[tvb.size()]));
                    }
                    // Only non-text children recurse. Text children are styled directly above and
                    // are not tagged themselves.
                    if (nonTVs.size() > 0) {
                        applyFontRecursive(nonTVs.toArray(new View[nonTVs.size()]));
                    }
                } else if (v instanceof TextView) {
                    TextView textView = (TextView) v;
                    Typeface tp = textView.getTypeface();
                    if ((tp != null) && tp.isBold()) {
                        setBold(textView);
                    } else {
                        setRegular(textView);
                    }
                }
            } catch (Throwable e) {
                // ignore
            }
        }
    }
}
