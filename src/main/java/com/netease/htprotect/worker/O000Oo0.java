package com.netease.htprotect.worker;

import android.content.Context;

final class O000Oo0 implements Runnable {
    final Context O000000o;

    O000Oo0(Context context) {
        this.O000000o = context;
    }

    @Override
    public final void run() {
        try {
            // Any Exception is discarded, and run returns normally.
            O000OOo.access$4500(this.O000000o);
        } catch (Exception e) {
        }
    }
}
