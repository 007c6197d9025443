/*
 * A single lookup through Resources.getIdentifier, which searches by name at run time rather than
 * through a compiled R constant.
 */
package com.privovo.cqsdk.utils;

import android.content.Context;

/**
 * Resource id by its name in the form "R.type.name", looked up in the host app's resources; 0 when
 * there is none.
 */
public class MResource {

    public static int getIdByName(Context context, String name) {
        // Needs at least three parts: "R.layout.main" gives type "layout" and entry "main"; fewer
        // parts throw ArrayIndexOutOfBoundsException, and parts after the third are ignored.
        String[] parts = name.split("\\.");
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
