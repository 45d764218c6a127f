/*
 * Checks the two radial motion singletons directly, without a watch face. RadialAnimation must
 * move forward in steps greater than 0 and at most 18 until it passes one full turn beyond its
 * destination, and its last step must be 0.2. RadialTranslate must return a rising angle from its
 * start. Both singletons are reset between uses, and freshProcess clears them before each test.
 */
package com.melmenia.swissclock.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melmenia.swissclock.WearHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadialRulesTest {

    @Before
    public void setUp() {
        WearHost.freshProcess();
    }

    @Test
    public void radialAnimationStopsJustPastOneTurnBeyondTheDestination() {
        for (float destination : new float[]{0, 90, 354}) {
            RadialAnimation animation = RadialAnimation.getInstance(0, 0);
            float angle = 0, step = 0;
            // The loop ends once the running angle passes destination + 360, for example 450 for a
            // destination of 90; the 200-call cap keeps a stalled animation from hanging the test.
            for (int calls = 0; angle < destination + 360; calls++) {
                assertTrue(calls < 200);
                step = animation.getCurrentPosition(destination) - angle;
                assertTrue(step > 0 && step <= 18);
                angle += step;
            }
            assertEquals(0.2f, step, 1e-3);
            animation.reset();
            // After reset, getInstance builds a new object, so each destination starts from a
            // fresh animation.
            assertNotSame(animation, RadialAnimation.getInstance(0, 0));
        }
    }

    @Test
    public void radialTranslateSpeedsUpFromItsStartAngle() {
        RadialTranslate translate = RadialTranslate.getInstance(400, 0);
        // While an instance exists, later arguments are ignored; only the reset below lets the -30
        // start take effect.
        assertSame(translate, RadialTranslate.getInstance(0, 0));
        assertEquals(40.32f, translate.getTranslateAngle(), 1e-3);
        assertEquals(40.96f, translate.getTranslateAngle(), 1e-3);
        assertEquals(41.92f, translate.getTranslateAngle(), 1e-3);
        translate.reset();
        assertEquals(-29.68f, RadialTranslate.getInstance(-30, 0).getTranslateAngle(), 1e-3);
    }
}
