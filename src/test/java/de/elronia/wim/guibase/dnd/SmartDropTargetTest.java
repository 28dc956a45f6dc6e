/*
 * Checks the autoscrolling of the SmartDropTarget that JTableDropTarget installs on a table. The
 * table has 100 rows and 20 columns in a 200-by-300 viewport. Auto-resize is off, so the table is
 * wider than the viewport and can scroll both ways. The view starts at (500, 500), away from every
 * edge, so scrolling in any direction shows up. Autoscroll happens over time, so the tests hold a
 * drag and poll the view position; after exit, drop or a large move, staysStill checks the view no
 * longer moves.
 */
package de.elronia.wim.guibase.dnd;

import static de.elronia.wim.guibase.dnd.DndTestSupport.drag;
import static de.elronia.wim.guibase.dnd.DndTestSupport.flushEventQueue;
import static de.elronia.wim.guibase.dnd.DndTestSupport.inScrollPane;
import static org.junit.Assert.assertTrue;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetEvent;
import java.util.function.Predicate;

import javax.swing.JTable;

import org.junit.Test;

public class SmartDropTargetTest
{
    private final JTable m_table = new JTable(100, 20);
    private final BorderedViewport m_viewport;
    private final DropTarget m_dropTarget;

    public SmartDropTargetTest()
    {
        // Without AUTO_RESIZE_OFF the columns would shrink to the viewport width and there would
        // be nothing to scroll sideways.
        m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        m_viewport = inScrollPane(m_table, 200, 300);
        new JTableDropTarget(m_table, m_viewport);
        // The drop target is reached through the table, and exitAndDropStopScrolling casts it to
        // SmartDropTarget.
        m_dropTarget = m_table.getDropTarget();
        // Set after inScrollPane has laid out the pane, so the viewport has its size when the view
        // moves.
        m_viewport.setViewPosition(new Point(500, 500));
    }

    /**
     * Polls until the view position passes the check, for ten seconds at most.
     */
    private boolean scrolls(Predicate<Point> check) throws Exception
    {
        // Checks about every 5 ms until the check passes or 10 seconds go by; false makes the
        // caller's assertTrue fail.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(5))
        {
            if (check.test(m_viewport.getViewPosition()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells whether the view stays where it is for a while.
     */
    private boolean staysStill() throws Exception
    {
        // Flushing before and after the pause lets queued scroll events run, so both readings show
        // settled positions.
        flushEventQueue();
        Point before = m_viewport.getViewPosition();
        Thread.sleep(400);
        flushEventQueue();
        return before.equals(m_viewport.getViewPosition());
    }

    private void exit()
    {
        m_dropTarget.dragExit(new DropTargetEvent(m_dropTarget.getDropTargetContext()));
    }

    /**
     * Holds a drag at the point, given relative to the visible area in the middle of the table.
     */
    private void assertDragHeldAtScrolls(int x, int y, Predicate<Point> check) throws Exception
    {
        flushEventQueue();
        // Each direction starts from (500, 500), and the drag point adds the offset to it, so y =
        // height - 1 lands one pixel above the visible area's bottom edge.
        m_viewport.setViewPosition(new Point(500, 500));
        m_dropTarget.dragEnter(drag(m_dropTarget, new Point(500 + x, 500 + y)));
        assertTrue(scrolls(check));
        exit();
    }

    @Test
    public void dragHeldNearAnEdgeScrollsTowardIt() throws Exception
    {
        Rectangle r = m_table.getVisibleRect();

        // Each drag is held one pixel from one edge, and the value 100 keeps it clear of the edges
        // on the other axis.
        assertDragHeldAtScrolls(100, r.height - 1, p -> p.y > 500);
        assertDragHeldAtScrolls(100, 1, p -> p.y < 500);
        assertDragHeldAtScrolls(r.width - 1, 100, p -> p.x > 500);
        assertDragHeldAtScrolls(1, 100, p -> p.x < 500);
    }

    @Test
    public void moveBeyondTheHysteresisStopsScrollingAndSmallMovesRestartIt() throws Exception
    {
        Rectangle r = m_table.getVisibleRect();

        m_dropTarget.dragEnter(drag(m_dropTarget, new Point(r.x + 100, r.y + 150)));
        // The drag jumps from y 150 straight to the bottom edge; the view must then stay still.
        m_dropTarget.dragOver(drag(m_dropTarget, new Point(r.x + 100, r.y + r.height - 1)));
        assertTrue(staysStill());

        // A one-pixel move at the edge must start scrolling down again.
        m_dropTarget.dragOver(drag(m_dropTarget, new Point(r.x + 101, r.y + r.height - 1)));
        assertTrue(scrolls(p -> p.y > 500));
        exit();
    }

    @Test
    public void exitAndDropStopScrolling() throws Exception
    {
        // the whole visible area is the bottom band, so the view keeps scrolling down
        ((SmartDropTarget)m_dropTarget).setScrollingInsets(new Insets(0, 0, 1000, 0));

        for (boolean byDrop : new boolean[] { false, true })
        {
            Rectangle r = m_table.getVisibleRect();
            m_dropTarget.dragEnter(drag(m_dropTarget, new Point(r.x + 100, r.y + r.height - 1)));
            // r is read again on each pass, because the first pass already scrolled the view down.
            assertTrue(scrolls(p -> p.y > r.y));

            if (byDrop)
            {
                // The drop is made at the top of the visible area, away from the bottom band, and
                // scrolling must still stop.
                m_dropTarget.drop(new DndTestSupport.RecordedDrop(m_dropTarget, new Point(r.x + 100, r.y)));
            }
            else
            {
                exit();
            }
            assertTrue(staysStill());
        }
    }
}
