/*
 * Instrumentation test case for CheckoutActivity with no test methods; its constructor passes the
 * activity class to the superclass.
 */
package myTests;

import android.test.ActivityInstrumentationTestCase2;

import gr.ixnoria.vivagr.CheckoutActivity;

public class MyFirstTest extends ActivityInstrumentationTestCase2<CheckoutActivity> {

    public MyFirstTest(Class<CheckoutActivity> activityClass) {
        super(activityClass);
    }
}
