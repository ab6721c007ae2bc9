/*
 * Converts a view point to a map position: (300 − 100, 70 − 10) = (200, 60), halved to the
 * expected (100, 30).
 */
package no.prinelor.libvaremesse.map.util;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import org.junit.Test;

public class MapHelperTest {

	@Test
	public void viewPointLosesTheTranslationThenTheCanvasScale() {
		PointF p = MapHelper.getRealPositionFromXYWithViewAndCanvasScale(new PointF(300, 70), new PointF(100, 10), 0.5f, 2);
		assertEquals(100f, p.x, 0f);
		assertEquals(30f, p.y, 0f);
	}
}
