/*
 * Closes any number of Closeables in the order given and skips nulls. A close that throws
 * IOException is printed, and the remaining ones are still closed. Any unchecked exception
 * propagates and stops the loop.
 */
package com.privovo.cqsdk.utils;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {

    /**
     * Closes each one that is not null; a failure to close is only logged.
     */
    public static void closeIO(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
