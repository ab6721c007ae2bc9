/*
 * Checks that translations are pulled back into range and that drags are dropped when the content
 * fits: for a 100-wide view and 150-wide content the range is [-50, 0], so 10 moves by -10, -60 by
 * 10, and -20 stays.
 */
package no.prinelor.libvaremesse.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.PointF;

import org.junit.Test;

public class TransformationHelperTest {

	@Test
	public void translationIsPulledBackIntoRangeAndDragDroppedWhereTheContentFits() {
		// content wider than the view: the range is [view - content, 0]
		assertEquals(-10f, TransformationHelper.getFixTrans(10, 100, 150), 0f);
		assertEquals(10f, TransformationHelper.getFixTrans(-60, 100, 150), 0f);
		assertEquals(0f, TransformationHelper.getFixTrans(-20, 100, 150), 0f);
		// narrower: [0, view - content]
		assertEquals(-10f, TransformationHelper.getFixTrans(60, 100, 50), 0f);
		assertEquals(5f, TransformationHelper.getFixTrans(-5, 100, 50), 0f);

		// Content 75 x 50 at scale 2 is 150 x 100, so x = 10 is fixed by -10 and y = 0 is already
		// in range.
		PointF fix = TransformationHelper.fixTrans(new PointF(10, 0), new PointF(100, 100), new PointF(75, 50), 2);
		assertEquals(-10f, fix.x, 0f);
		assertEquals(0f, fix.y, 0f);
		// A translation already in range on both axes gives null.
		assertNull(TransformationHelper.fixTrans(new PointF(-20, 0), new PointF(100, 100), new PointF(75, 50), 2));

		// A drag is dropped (0) when the content is no wider than the view, and kept when it is
		// wider.
		assertEquals(0f, TransformationHelper.getFixDragTrans(5, 100, 100), 0f);
		assertEquals(5f, TransformationHelper.getFixDragTrans(5, 100, 150), 0f);
	}
}
