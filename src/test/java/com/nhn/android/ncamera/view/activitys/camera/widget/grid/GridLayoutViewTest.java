/*
 * Checks that GridLayoutView inflates a raw XML layout into cells, maps a tap to the cell under it
 * and shows a bitmap set on a cell. It also checks how XmlDeserializer handles an unknown tag. The
 * view is laid out at 400x600 with no parent, so cell bounds come from that size. tap sends a down
 * and an up event, then idles the looper so posted click handling runs.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.view.common.widget.gridview.element.canvas.BitmapTexture;
import com.nhn.android.ncamera.view.common.widget.gridview.polygon.PolygonNode;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.XmlDeserializer;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean.GRootView;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean.GView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GridLayoutViewTest {

    @Test
    public void layoutXmlInflatesIntoCellsAndATapPicksTheCellUnderTheFinger() {
        final List<PolygonNode> tapped = new ArrayList<PolygonNode>();
        GridLayoutView view = new GridLayoutView(RuntimeEnvironment.getApplication());
        // Layout comes before inflate, so the cells get bounds from a known size.
        view.layout(0, 0, 400, 600);
        view.setNodeListener((node, parent) -> tapped.add(node));

        view.inflate(R.raw.layout_view_type05);
        assertEquals(4, view.getGridRoot().getElements().size());

        // The four points are the centres of the quadrants. Cells report ids 0 to 3 in the order
        // top-left, top-right, bottom-left, bottom-right.
        tap(view, 100, 150);
        tap(view, 300, 150);
        tap(view, 100, 450);
        tap(view, 300, 450);
        assertEquals(4, tapped.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(i, tapped.get(i).getViewId());
        }
        Rect bottomRight = tapped.get(3).getBounds();
        // The fourth cell must lie inside the lower-right quadrant: x from 200 to 400 and y from
        // 300 on.
        assertTrue(bottomRight.left >= 200 && bottomRight.top >= 300 && bottomRight.right <= 400);
        // An empty cell shows the camera icon.
        assertNotNull(tapped.get(3).getCell());

        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFFFF0000);
        // Setting an image on cell 3 replaces its texture. The centre pixel of the shown bitmap
        // must equal the fill colour.
        view.setCellImage(3, photo);
        Bitmap shown = ((BitmapTexture) tapped.get(3).getCell().texture).getBitmap();
        assertEquals(0xFFFF0000, shown.getPixel(50, 50));

        // A tap at the corner, where no cell is, must not call the listener.
        tap(view, 1, 1);
        assertEquals(4, tapped.size());
    }

    @Test
    public void anUnknownTagNeitherDuplicatesTheCellBeforeItNorAdoptsItsChildren() {
        // The unknown element is skipped along with its GView child, so only the cell with id 0
        // remains.
        GRootView root = (GRootView) XmlDeserializer.deserialize(RuntimeEnvironment.getApplication().getResources(),
                "<GRootView><GView id=\"0\"/><Unknown><GView id=\"9\"/></Unknown></GRootView>");
        assertNotNull(root);
        assertEquals(1, root.getElements().size());
        assertEquals(0, ((GView) root.getElements().get(0)).getId());
    }

    private static void tap(GridLayoutView view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, count as one tap.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
