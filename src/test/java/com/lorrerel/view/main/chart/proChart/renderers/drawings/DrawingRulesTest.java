/*
 * Builds drawing tools from EDrawing and checks two layers of them. The first is the point data of
 * DataCacheTool in chart coordinates, time and price: how many points a tool needs and accepts,
 * and how a move shifts them. The second is the hit test of ToolView in screen coordinates. hits()
 * builds a tool from screen points given in x, y pairs and tests a touch against the visible
 * rectangle, and the last test checks HitTest's distance from a point to a segment directly.
 */
package com.lorrerel.view.main.chart.proChart.renderers.drawings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import com.lorrerel.view.main.chart.proChart.geometry.HitTest;
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.DataCacheTool;
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingView.ScreenPoint;
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingView.ToolView;
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.EDrawing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The rules the drawing tools rest on: point counts, moving, rays and the distance of a touch to a segment. */
@RunWith(RobolectricTestRunner.class)
public class DrawingRulesTest {
    @Test
    public void aPolygonIsDrawnFromThreePointsAndTakesAThousand() {
        DataCacheTool polygon = EDrawing.POLYGON.create().getDataCacheTool();
        polygon.addPoint(0, 1);
        polygon.addPoint(1, 2);
        // Two points are not enough to draw; the third makes the polygon drawable, points 3 to 999
        // are accepted for a total of 1000, and the 1001st is refused, so the count stays at 1000.
        assertFalse(polygon.isDrawable());
        polygon.addPoint(2, 1);
        assertTrue(polygon.isDrawable());
        for (int i = 3; i < 1000; i++) {
            assertTrue(polygon.addPoint(i, 1));
        }
        assertFalse(polygon.addPoint(1000, 1));
        assertEquals(1000, polygon.getPoints().size());
    }

    @Test
    public void aToolInSelectionModeXMovesInTimeOnly() {
        DataCacheTool vertical = EDrawing.VERTICAL_LINE.create().getDataCacheTool();
        DataCacheTool channel = EDrawing.PRICE_CHANNEL.create().getDataCacheTool();
        DataCacheTool line = EDrawing.LINE.create().getDataCacheTool();
        for (DataCacheTool tool : Arrays.asList(vertical, channel, line)) {
            tool.addPoint(60_000, 10);
            // A move of 120_000 in time and 2.5 in price takes the first point's time from 60_000
            // to 180_000 for all three tools; the vertical line and the price channel keep price
            // 10, while the line moves to 12.5.
            tool.move(120_000, 2.5);
            assertEquals(180_000, tool.getPoints().get(0)[0], 0);
        }
        assertEquals(10, vertical.getPoints().get(0)[1], 0);
        assertEquals(10, channel.getPoints().get(0)[1], 0);
        assertEquals(12.5, line.getPoints().get(0)[1], 0);
    }

    private static boolean hits(EDrawing type, float x, float y, double... points) {
        ToolView tool = type.create();
        // Points are read as x, y pairs, so the varargs must hold an even count.
        for (int i = 0; i < points.length; i += 2) {
            tool.getScreenPoints().add(new ScreenPoint(points[i], points[i + 1]));
        }
        // The rectangle is the visible area of 1000 by 500 that rays are clipped to.
        return tool.isSelectCheck(x, y, new RectF(0, 0, 1000, 500));
    }

    @Test
    public void theRaysOfAPitchforkAndAGannGridRunOnPastTheirPointsWhereALineStops() {
        // The pitchfork starts at (100, 100) with its handles at x 200, and the grid's points span
        // 100 to 200; a touch at x 900 can only hit if their rays extend past the points. The line
        // from (100, 100) to (200, 100) misses at x 900 but hits at x 150, which lies on it.
        assertTrue(hits(EDrawing.ANDREWS_PITCHFORK, 900, 100, 100, 100, 200, 50, 200, 150));
        assertTrue(hits(EDrawing.GANN_GRID, 900, 900, 100, 100, 200, 200));
        assertFalse(hits(EDrawing.LINE, 900, 100, 100, 100, 200, 100));
        assertTrue(hits(EDrawing.LINE, 150, 100, 100, 100, 200, 100));
    }

    @Test
    public void aTouchIsAsFarFromASegmentAsFromItsNearestPoint() {
        // For the segment (0,0) to (10,0), the point (5,3) projects inside it, so the distance is
        // 3; (13,4) lies past the end, so the nearest point is (10,0) and the distance is sqrt(9 +
        // 16) = 5. A segment whose two ends are both (1,1) measures (4,5) from that point: sqrt(9
        // + 16) = 5.
        assertEquals(3, HitTest.INSTANCE.distanceToSegment(Arrays.asList(0.0, 0.0), Arrays.asList(10.0, 0.0), 5, 3), 1e-9);
        assertEquals(5, HitTest.INSTANCE.distanceToSegment(Arrays.asList(0.0, 0.0), Arrays.asList(10.0, 0.0), 13, 4), 1e-9);
        assertEquals(5, HitTest.INSTANCE.distanceToSegment(new ScreenPoint(1, 1), new ScreenPoint(1, 1), 4, 5), 1e-9);
    }
}
