/*
 * Drives JTableDropTarget through a subclass whose acceptsDrag and processDrop answers each test
 * sets. The tests call dragEnter, dragOver, dragExit and drop directly with events built by
 * DndTestSupport. They read the border state by painting the viewport offscreen. Each test gets a
 * fresh 3-by-2 table in a 200-by-150 scroll pane, which leaves blank viewport space below the last
 * row.
 */
package de.elronia.wim.guibase.dnd;

import static de.elronia.wim.guibase.dnd.DndTestSupport.borderPainted;
import static de.elronia.wim.guibase.dnd.DndTestSupport.drag;
import static de.elronia.wim.guibase.dnd.DndTestSupport.inScrollPane;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.JTable;

import org.junit.Test;

public class JTableDropTargetTest
{
    /**
     * A caller's drop target whose answers the test sets.
     */
    static class CallersDropTarget extends JTableDropTarget
    {
        boolean m_accepting = true;
        boolean m_handling = true;
        int m_acceptedWhenProcessed;

        CallersDropTarget(JTable table, BorderedViewport borderedViewport)
        {
            super(table, borderedViewport);
        }

        protected boolean acceptsDrag(DropTargetDragEvent dtde)
        {
            return m_accepting;
        }

        protected boolean processDrop(DropTargetDropEvent dtde)
        {
            // The cast holds because these tests pass only RecordedDrop events; reading
            // m_acceptedAction here shows whether the drop was already accepted before processDrop
            // ran.
            m_acceptedWhenProcessed = ((DndTestSupport.RecordedDrop)dtde).m_acceptedAction;
            return m_handling;
        }
    }

    private final JTable m_table = new JTable(3, 2);
    private final BorderedViewport m_viewport = inScrollPane(m_table, 200, 150);
    /**
     * Field initializers run in order: table, then the viewport wrapping it, then the target given
     * both. Reordering them would hand the constructors null.
     */
    private final CallersDropTarget m_target = new CallersDropTarget(m_table, m_viewport);

    @Test
    public void acceptedDragOverTableOrViewportShowsTheBorderUntilExit()
    {
        m_target.dragEnter(drag(m_table.getDropTarget(), new Point(10, 5)));
        assertTrue(borderPainted(m_viewport));

        m_target.dragExit(new DropTargetEvent(m_table.getDropTarget().getDropTargetContext()));
        assertFalse(borderPainted(m_viewport));

        // below the last row, the drag reaches the listener through the viewport's drop target
        DropTarget viewportDropTarget = m_viewport.getDropTarget();
        viewportDropTarget.dragEnter(drag(viewportDropTarget, new Point(10, 120)));
        assertTrue(borderPainted(m_viewport));
    }

    @Test
    public void rejectedDragHidesTheBorder()
    {
        m_target.dragOver(drag(m_table.getDropTarget(), new Point(10, 5)));
        // Flipping the answer between two dragOvers at the same point checks that the border
        // follows the latest answer, not the first.
        m_target.m_accepting = false;
        m_target.dragOver(drag(m_table.getDropTarget(), new Point(10, 5)));

        assertFalse(borderPainted(m_viewport));
    }

    @Test
    public void dropIsAcceptedWithTheUsersActionAndCompletedWithWhetherProcessDropHandledIt()
    {
        // Runs once with success and once with failure; after each drop the border must be hidden.
        for (boolean handling : new boolean[] { true, false })
        {
            m_target.m_handling = handling;
            m_target.dragOver(drag(m_table.getDropTarget(), new Point(10, 5)));
            DndTestSupport.RecordedDrop drop = new DndTestSupport.RecordedDrop(m_table.getDropTarget(), new Point(10, 5));
            m_target.drop(drop);

            // The drop is accepted with COPY, the drag's user action, even though the RecordedDrop
            // source offers COPY_OR_MOVE.
            assertEquals(DnDConstants.ACTION_COPY, m_target.m_acceptedWhenProcessed);
            assertEquals(handling ? "succeeded" : "failed", drop.m_outcome);
            assertFalse(borderPainted(m_viewport));
        }
    }

    @Test
    public void setBorderedViewportMovesTheViewportDropTarget()
    {
        m_target.dragOver(drag(m_table.getDropTarget(), new Point(10, 5)));
        // The second viewport sits in its own frame. After the switch, the old viewport must have
        // no drop target and no border, and drags on the new one must show its border.
        BorderedViewport newViewport = inScrollPane(new JTable(), 200, 150);
        m_target.setBorderedViewport(newViewport);

        assertNull(m_viewport.getDropTarget());
        assertFalse(borderPainted(m_viewport));
        DropTarget moved = newViewport.getDropTarget();
        moved.dragOver(drag(moved, new Point(10, 10)));
        assertTrue(borderPainted(newViewport));
    }
}
