/*
 * Drives JTreeDropTarget on a tree whose root and three children a, b, c form four rows, shown in
 * a 200-by-200 pane. The subclass lets each test set whether drags are accepted and whether blank
 * space snaps to the root, and it records the TreePath and accepted action it is handed on drop.
 * Row highlighting is read by asking the tree's current cell renderer for each row's component and
 * checking for HIGHLIGHTED_NODE_BORDER. The viewport border is read by painting offscreen. The
 * tests cover highlighting, snapping, rejection, the path handed to processDrop and getting the
 * original renderer back after exit or drop.
 */
package de.elronia.wim.guibase.dnd;

import static de.elronia.wim.guibase.dnd.DndTestSupport.borderPainted;
import static de.elronia.wim.guibase.dnd.DndTestSupport.drag;
import static de.elronia.wim.guibase.dnd.DndTestSupport.inScrollPane;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class JTreeDropTargetTest
{
    /**
     * A caller's drop target whose answers the test sets.
     */
    static class CallersDropTarget extends JTreeDropTarget
    {
        boolean m_accepting = true;
        boolean m_snapping = true;
        TreePath m_droppedPath;
        int m_acceptedWhenProcessed;

        CallersDropTarget(JTree tree, BorderedViewport borderedViewport)
        {
            super(tree, borderedViewport);
        }

        protected boolean acceptsDrag(DropTargetDragEvent dtde, int row)
        {
            return m_accepting;
        }

        protected boolean shouldSnapToRootIfNoNode()
        {
            return m_snapping;
        }

        protected boolean processDrop(DropTargetDropEvent dtde, TreePath path)
        {
            m_droppedPath = path;
            m_acceptedWhenProcessed = ((DndTestSupport.RecordedDrop)dtde).m_acceptedAction;
            // Success is reported only for a non-null path, so the blank-space drop further down
            // ends as "failed".
            return null != path;
        }
    }

    private final JTree m_tree = new JTree(treeRoot());
    private final BorderedViewport m_viewport = inScrollPane(m_tree, 200, 200);
    private final CallersDropTarget m_target = new CallersDropTarget(m_tree, m_viewport);
    /**
     * The point (10, 180) lies well below the fourth and last row inside the 200-pixel viewport,
     * so no node is under it.
     */
    private final Point m_blankSpace = new Point(10, 180);

    private static DefaultMutableTreeNode treeRoot()
    {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");

        for (String child : new String[] { "a", "b", "c" })
        {
            root.add(new DefaultMutableTreeNode(child));
        }
        return root;
    }

    private Point rowCenter(int row)
    {
        Rectangle bounds = m_tree.getRowBounds(row);
        // Five pixels in from the row's left and at half its height, so the point falls inside
        // that row; bounds at y 32 with height 16 give y 40.
        return new Point(bounds.x + 5, bounds.y + bounds.height / 2);
    }

    /**
     * Tells which rows the tree's renderer paints with the highlight border.
     */
    private boolean[] highlightedRows()
    {
        TreeCellRenderer renderer = m_tree.getCellRenderer();
        boolean[] highlighted = new boolean[m_tree.getRowCount()];

        for (int row = 0; row < highlighted.length; row++)
        {
            Object node = m_tree.getPathForRow(row).getLastPathComponent();
            JComponent component = (JComponent)renderer.getTreeCellRendererComponent(
                m_tree, node, false, m_tree.isExpanded(row), m_tree.getModel().isLeaf(node), row, false);
            // Compared by identity with the shared border constant, not by equality.
            highlighted[row] = (component.getBorder() == JTreeDropTarget.HIGHLIGHTED_NODE_BORDER);
        }
        return highlighted;
    }

    @Test
    public void dragOverRowHighlightsOnlyThatRowAndBlankSpaceSnapsToRoot()
    {
        m_target.dragEnter(drag(m_tree.getDropTarget(), rowCenter(2)));
        // Row 2 is child "b"; only that row carries the highlight.
        assertArrayEquals(new boolean[] { false, false, true, false }, highlightedRows());

        m_target.dragOver(drag(m_tree.getDropTarget(), m_blankSpace));
        // With snapping on, blank space highlights row 0, the root, and the viewport border stays
        // hidden.
        assertArrayEquals(new boolean[] { true, false, false, false }, highlightedRows());
        assertFalse(borderPainted(m_viewport));
    }

    @Test
    public void withoutSnappingBlankSpaceShowsTheViewportBorderInstead()
    {
        m_target.m_snapping = false;
        m_target.dragEnter(drag(m_tree.getDropTarget(), m_blankSpace));
        // new boolean[4] is all false, so no row is highlighted; the viewport border shows
        // instead.
        assertArrayEquals(new boolean[4], highlightedRows());
        assertTrue(borderPainted(m_viewport));

        m_target.dragOver(drag(m_tree.getDropTarget(), rowCenter(1)));
        assertArrayEquals(new boolean[] { false, true, false, false }, highlightedRows());
        assertFalse(borderPainted(m_viewport));
    }

    @Test
    public void rejectedDragClearsTheHighlight()
    {
        m_target.dragEnter(drag(m_tree.getDropTarget(), rowCenter(2)));
        m_target.m_accepting = false;
        m_target.dragOver(drag(m_tree.getDropTarget(), rowCenter(2)));

        assertArrayEquals(new boolean[4], highlightedRows());
    }

    @Test
    public void dropHandsOverThePathUnderTheCursorOrNullOverBlankSpace()
    {
        // Row 3 is child "c", so its path must be the one handed to processDrop.
        DndTestSupport.RecordedDrop drop = new DndTestSupport.RecordedDrop(m_tree.getDropTarget(), rowCenter(3));
        m_target.dragEnter(drag(m_tree.getDropTarget(), rowCenter(3)));
        m_target.drop(drop);
        assertEquals(m_tree.getPathForRow(3), m_target.m_droppedPath);
        assertEquals(DnDConstants.ACTION_COPY, m_target.m_acceptedWhenProcessed);
        assertEquals("succeeded", drop.m_outcome);

        drop = new DndTestSupport.RecordedDrop(m_tree.getDropTarget(), m_blankSpace);
        m_target.dragEnter(drag(m_tree.getDropTarget(), m_blankSpace));
        m_target.drop(drop);
        // Even with snapping on, processDrop gets null over blank space; here snapping shows only
        // in the highlight.
        assertNull(m_target.m_droppedPath);
        assertEquals("failed", drop.m_outcome);
    }

    @Test
    public void exitAndDropPutTheOriginalRendererBack()
    {
        // Kept so the test can check by identity that the tree ends with this very renderer after
        // exit and after drop.
        TreeCellRenderer original = m_tree.getCellRenderer();

        m_target.dragEnter(drag(m_tree.getDropTarget(), rowCenter(0)));
        m_target.dragExit(new DropTargetEvent(m_tree.getDropTarget().getDropTargetContext()));
        assertSame(original, m_tree.getCellRenderer());
        assertArrayEquals(new boolean[4], highlightedRows());

        m_target.dragEnter(drag(m_tree.getDropTarget(), rowCenter(0)));
        m_target.drop(new DndTestSupport.RecordedDrop(m_tree.getDropTarget(), rowCenter(0)));
        assertSame(original, m_tree.getCellRenderer());
        assertArrayEquals(new boolean[4], highlightedRows());
    }
}
