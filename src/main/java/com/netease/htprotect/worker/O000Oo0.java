/*
 * Runnable that hands its stored Context to O000OOo.access$4500 when run, discarding any Exception
 * that call throws.
 */
package com.netease.htprotect.worker;

import android.content.Context;

final class O000Oo0 implements Runnable {
    final Context context;

    O000Oo0(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            O000OOo.access$4500(this.context);
        } catch (Exception e) {
        }
    }
}
