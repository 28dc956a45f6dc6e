package de.elronia.wim.guibase.dnd;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Provides generic support for Drag and Drop using
 * a JTree
 * 
 */
public class JTreeDropTarget
    implements DropTargetListener
{
    /**
     * One shared instance serves every tree, since the border holds no per-node state.
     */
    protected static final Border HIGHLIGHTED_NODE_BORDER = new HighlightedNodeBorder();
    protected DropTarget m_dropTarget;
    protected JTree m_tree;
    protected BorderedViewport m_borderedViewport;
    protected DraggingTreeCellRenderer m_cellRenderer;
    /**
     * -1 means no node is highlighted; any other value is the row whose renderer gets the
     * highlight border.
     */
    protected int m_draggingRow = -1;
    
    /**
     * Creates a new instance
     * @param tree
     *          JTree we're wrapping a dnd support for
     * @param borderedViewport
     *          BorderedViewport housing the tree
     */
    public JTreeDropTarget(JTree tree, BorderedViewport borderedViewport)
    {
        m_tree = tree;
        m_borderedViewport = borderedViewport;
        m_dropTarget = new SmartDropTarget(m_tree, this);
        m_cellRenderer = new DraggingTreeCellRenderer();
    }

	/**
	 * Handles a DragEnter within tree
	 * 
     * @param dde
     *          details about the drag event
	 */
    public void dragEnter(DropTargetDragEvent dde)
    {
        // The wrapping renderer is installed on entering and removed on exit or drop. Each install
        // must be matched by one uninstall, or the saved original renderer is overwritten.
        m_cellRenderer.install();
        processDragEvent(dde);
    }

	/**
	 * Handles a DragExit within tree
	 * 
     * @param dte
     *          details about the drag event
	 */
    public void dragExit(DropTargetEvent dte)
    {
        m_cellRenderer.uninstall();
        
        if (null != m_borderedViewport)
        {
            m_borderedViewport.setBorderShown(false);
        }
    }

	/**
	 * Handles a dragOver within tree
	 * 
     * @param dde
     *          details about the drag event
	 */
    public void dragOver(DropTargetDragEvent dde)
    {
        processDragEvent(dde);
    }

	/**
	 * Handles a drop within tree
	 * 
     * @param dtde
     *          details about the drop event
	 */
    public void drop(DropTargetDropEvent dtde)
    {
        // The highlight and border are cleared before processDrop runs, so they disappear whether
        // or not the drop is handled.
        m_cellRenderer.uninstall();
        
        if (null != m_borderedViewport)
        {
            m_borderedViewport.setBorderShown(false);
        }
        
        Point location = dtde.getLocation();
        TreePath path = null;
        // Unlike processDragEvent, a drop over blank space does not snap to the root.
        int row = m_tree.getRowForLocation(location.x, location.y);
        
        if (row != -1)
        {
            // a drop over blank space of the tree leaves the path null
            path = m_tree.getPathForRow(row);
        }
        
        // accepted before processDrop runs, so that data from outside this JVM can be read
        dtde.acceptDrop(dtde.getDropAction());
        boolean dropProcessed = processDrop(dtde, path);
        dtde.dropComplete(dropProcessed);
    }

	/**
	 * Handles a couple of things.  Causes tree to repaint if items 
	 * were dragged over individual nodes.  Updates scrollable
	 * border of tree.
	 * 
     * @param dde
     *          details about the drag event
	 */
    protected void processDragEvent(DropTargetDragEvent dde)
    {
        Point location = dde.getLocation();
        int draggingRow = m_tree.getRowForLocation(location.x, location.y);
        
        // see if we want to snap to the root if the node isn't really beneath
        // the mouse cursor.  This prevents having to drop something exactly
        // on the root node before it gets accepted.
        if (draggingRow == -1)
        {
            // An empty tree has no row 0, so the row stays -1 there.
            if (shouldSnapToRootIfNoNode() && (m_tree.getRowCount() > 0))
            {
                draggingRow = 0;
            }
        }
        
        // Subclasses see the snapped row, so a drag over blank space is judged as a drag over the
        // root.
        boolean acceptsDrag = acceptsDrag(dde, draggingRow);
        
        if (!acceptsDrag)
        {
            // The tree is repainted only when a highlight was actually shown, not on every
            // rejected dragOver.
            if (m_draggingRow != -1)
            {
                m_draggingRow = -1;
                m_tree.repaint();
            }
            
            if (null != m_borderedViewport)
            {
                m_borderedViewport.setBorderShown(false);
            }
            
            dde.rejectDrag();
        }
        else
        {
            dde.acceptDrag(dde.getSourceActions());
            
            // The tree is repainted only when the highlighted row changes, since dragOver fires
            // continuously while the cursor moves.
            if (m_draggingRow != draggingRow)
            {
                m_draggingRow = draggingRow;
                m_tree.repaint();
            }

            // be sure to only show scrolling border if we aren't
            // highlighting a particular node
            if (null != m_borderedViewport)
            {
                m_borderedViewport.setBorderShown(m_draggingRow == -1);
            }
        }
    }

	/**
	 * Returns whether the drag is accepted.  This implementation
	 * accepts every drag.
	 * 
     * @param dtde
     *          DropTargetDragEvent information on drag
     * @param row
     *          row in JTree under cursor or -1 if within
     *          blank part of tree 
	 */
    protected boolean acceptsDrag(DropTargetDragEvent dtde, int row)
    {
        return true;
    }
    
    /**
     * Returns a flag indicating whether or not the DropTarget should
     * snap to the root node when it's dragged over blank space
     * @return boolean indicating if dnd should snap to root
     */
    protected boolean shouldSnapToRootIfNoNode()
    {
        return true;
    }
    
	/**
	 * Change of drop action does nothing in this class
	 * 
     * @param dtde
     *          DropTargetDragEvent information on drop
	 */
    public void dropActionChanged(DropTargetDragEvent dtde)
    {
    }

	/**
	 * Processes the drop and returns whether it was handled.  This
	 * implementation handles nothing.
	 * 
     * @param dtde
     *          DropTargetDropEvent information on drop
     * @param path
     *          TreePath under the drop location, or null
	 */
    protected boolean processDrop(DropTargetDropEvent dtde, TreePath path)
    {
        return false;
    }

    /**
     * Wraps the TreeCellRenderer of the JTree and draws a border around
     * the node under the cursor
     * 
     */
    protected class DraggingTreeCellRenderer
        implements TreeCellRenderer
    {
        /**
         * Set by install and cleared by uninstall; getTreeCellRendererComponent relies on it being
         * non-null in between.
         */
        protected TreeCellRenderer m_originalRenderer;
        
        /**
         * Installs this renderer on the tree in place of the original
         * one, so that the node under a drag gets highlighted.
         * 
         */
        public void install()
        {
            // The current renderer must be saved before this wrapper replaces it, because every
            // cell is delegated to it.
            m_originalRenderer = m_tree.getCellRenderer();
            m_tree.setCellRenderer(this);
            // Starting at -1 keeps a row left over from an earlier drag from being highlighted.
            m_draggingRow = -1;
            m_tree.repaint();
        }
        
        /**
         * Causes this to uninstall from the tree.
         */
        public void uninstall()
        {
            m_tree.setCellRenderer(m_originalRenderer);
            m_draggingRow = -1;
            
            // need to update the original renderer to get rid of the highlight
            // otherwise it gets left on the root node of the tree
            Object root = m_tree.getModel().getRoot();
            
            // Renderer components are usually reused for every cell, so the highlight border set
            // during the drag would stay on it. With m_draggingRow already -1, this call resets
            // the border through the original renderer. It must run before m_originalRenderer is
            // nulled.
            getTreeCellRendererComponent(m_tree, root, false, false, true, 0, false);
            m_originalRenderer = null;
            m_tree.repaint();
        }

        /**
         * Allows us to wrap and modify the original cell renderer to
         * indicate the node currently being dragged over.
         * 
         * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
         */
        public Component getTreeCellRendererComponent(
            JTree tree,
            Object node,
            boolean selected,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus)
        {
            Component renderer =
                m_originalRenderer.getTreeCellRendererComponent(tree,
                                                                node,
                                                                selected,
                                                                expanded,
                                                                leaf,
                                                                row,
                                                                hasFocus);
            
            // Only JComponents can carry a border; other renderer components are returned
            // unchanged.
            if (renderer instanceof JComponent)
            {
                // Every JComponent returned has its border replaced, including any border the
                // original renderer set itself.
                if (m_draggingRow == row)
                {
                    ((JComponent)renderer).setBorder(HIGHLIGHTED_NODE_BORDER);
                }
                else
                {
                    // clear the highlight on all other rows
                    ((JComponent)renderer).setBorder(null);
                }
            }
            
            return renderer;
        }
    }

    /**
     * This border draws a 1 pixel border in the table grid color
     * around the component being rendered. 
     * 
     */
    protected static class HighlightedNodeBorder
        implements Border
    {
        /**
         * Zero insets keep the highlighted cell's content from shifting when the border appears.
         */
        protected Insets m_insets = new Insets(0,0,0,0);
        
        /**
         * Paints a 1 pixel rectangle in the table grid color around
         * the bounds of the provided component.
         * 
         * @see javax.swing.border.Border#paintBorder(java.awt.Component, java.awt.Graphics, int, int, int, int)
         */
        public void paintBorder(
            Component component,
            Graphics g,
            int x,
            int y,
            int width,
            int height)
        {
            Color c = g.getColor();
            
            g.setColor(UIManager.getColor("Table.gridColor"));
            // drawRect covers width+1 by height+1 pixels, hence the -1. For example, width 50
            // paints columns x to x+49.
            g.drawRect(x, y, width - 1, height - 1);
            // The caller's color is restored so later painting with this Graphics is unaffected.
            g.setColor(c);
        }

        /**
         * Returns size of 0 for all borders
         * @see javax.swing.border.Border#getBorderInsets(java.awt.Component)
         */
        public Insets getBorderInsets(Component component)
        {
            return m_insets;
        }

        /**
         * Returns true to indicate that all of the pixels
         * will be painted by this border
         * @see javax.swing.border.Border#isBorderOpaque()
         */
        public boolean isBorderOpaque()
        {
            // True tells Swing that this border paints every pixel of its area.
            return true;
        }
    }

}
