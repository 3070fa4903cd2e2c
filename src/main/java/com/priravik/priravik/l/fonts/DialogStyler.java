/*
 * Static helpers that restyle a dialog's existing views. One pushes the app fonts through the
 * content tree and wraps an alert dialog's list adapter, so list rows created later get fonts too.
 * The other makes links in the message clickable and tinted. Both return quietly on a null dialog,
 * and the second also returns when the view is missing.
 */
package com.priravik.priravik.l.fonts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priravik.base.R;
import com.priravik.priravik.utils.DimensionUtilsKt;
import com.priravik.priravik.utils.HelperFunctions;

import ru.priravik.tools.DialogExtension;

public class DialogStyler extends DialogExtension {

    public static void applyTypefaceToDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }

        // This pass marks each styled view with a tag, so calling it again on the same dialog
        // skips views it has already handled.
        FontManager.applyFontRecursive(dialog.findViewById(android.R.id.content));
        if (dialog instanceof AlertDialog) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            ListView lv = alertDialog.getListView();
            if (lv != null) {
                ListAdapter adapter = lv.getAdapter();
                if (adapter != null) {
                    // List rows are built by the adapter when the list asks for them, so the
                    // content pass above cannot reach rows made later. The wrapper styles each
                    // newly created row instead.
                    lv.setAdapter(new TypefacedListAdapter(adapter));
                }
            }
        }
    }

    public static void styleDialogMessage(Dialog dialog) {
        if (dialog == null) {
            return;
        }

        TextView tvMessage = dialog.findViewById(android.R.id.message);
        if (tvMessage == null) {
            return;
        }

        // Links become clickable and get the SecondaryColor tint only when hasBrowser reports true
        // for the dialog's context. Otherwise the message is left untouched.
        if (HelperFunctions.Companion.hasBrowser(dialog.getContext())) {
            tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
            tvMessage.setLinkTextColor(DimensionUtilsKt.getColorFromAttr(dialog.getContext(), R.attr.SecondaryColor, new TypedValue(), true));
        }
    }
}
