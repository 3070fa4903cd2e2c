// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.utils;

import android.content.Context;
import com.rallevia.core.BinaryData;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads files from the app's assets. The context comes from the first MapView created, as no
 * context is passed to loadAsset.
 */
public final class AssetUtils {
    private static volatile Context context;

    private AssetUtils() {
    }

    /** Called by MapView with the application context. */
    public static void setContext(Context appContext) {
        context = appContext;
    }

    /** The asset's bytes, or null when it cannot be read (or no MapView has been created yet). */
    public static BinaryData loadAsset(String path) {
        Context ctx = context;
        if (ctx == null) {
            return null;
        }
        try (InputStream in = ctx.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new BinaryData(out.toByteArray());
        } catch (IOException e) {
            return null;
        }
    }
}
