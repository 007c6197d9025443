/*
 * With the application context, O000Oo0.run leaves O000OOo.passes at 1; with a null context the
 * worker's failure stays inside run and the count stays at 1.
 */
package com.netease.htprotect.worker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class O000Oo0Test {

    @Test
    public void runCallsTheWorkerAndSwallowsItsFailure() {
        new O000Oo0(RuntimeEnvironment.getApplication()).run();
        assertEquals(1, O000OOo.passes);
        // the worker throws without a context; run() still returns normally
        new O000Oo0(null).run();
        assertEquals(1, O000OOo.passes);
    }
}
