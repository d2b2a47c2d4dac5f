/*
 * Checks that the shared evaluator blends ARGB colors in linear light and returns the exact end
 * colors at fractions 0 and 1.
 */
package net.milelia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GammaColorEvaluatorTest {
    private final GammaColorEvaluator evaluator = GammaColorEvaluator.getInstance();

    @Test
    public void blendsInLinearLightAndKeepsTheEnds() {
        int black = 0xFF000000, white = 0xFFFFFFFF;
        assertEquals(black, evaluator.evaluate(0f, black, white));
        assertEquals(white, evaluator.evaluate(1f, black, white));
        // half way in linear light is 0.5^(1/2.2) = 186 per channel, not the sRGB midpoint 128
        assertEquals(0xFFBABABA, evaluator.evaluate(0.5f, black, white));
        // Alpha is blended without the gamma curve: halfway from 0 to 255 gives 0x80, while the
        // black color channels stay 0.
        assertEquals(0x80000000, evaluator.evaluate(0.5f, 0x00000000, 0xFF000000));
    }
}
