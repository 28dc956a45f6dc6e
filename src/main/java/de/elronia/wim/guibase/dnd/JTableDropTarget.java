package de.elronia.wim.guibase.dnd;

import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTable;

/**
 * Provides generic support for Drag and Drop using
 * a JTable
 * 
 */
public class JTableDropTarget
    implements DropTargetListener
{
    /**
     * SmartDropTarget on the table itself, so dragging near the table's edges autoscrolls it.
     */
    protected DropTarget m_dropTarget;
    /**
     * Plain drop target on the viewport, so drags over the area outside the table's rows also
     * reach this listener.
     */
    protected DropTarget m_viewportDropTarget;
    protected JTable m_table;
    protected BorderedViewport m_borderedViewport;
    
    /**
     * Creates a new instance
     * @param table
     *          JTable we're wrapping a dnd support for
     * @param borderedViewport
     *          BorderedViewport housing the table
     */
    public JTableDropTarget(JTable table, BorderedViewport borderedViewport)
    {
        m_table = table;
        m_dropTarget = new SmartDropTarget(m_table, this);
        // m_borderedViewport is still null here, so the first call only creates the viewport drop
        // target.
        setBorderedViewport(borderedViewport);
    }

    /**
     * Changes the BorderedViewport housing the table and moves the
     * viewport drop target to the new viewport.
     * 
     * @param borderedViewport
     *          BorderedViewport housing the table
     */
    public void setBorderedViewport(BorderedViewport borderedViewport)
    {
        if (borderedViewport != m_borderedViewport)
        {
            if (null != m_borderedViewport)
            {
                // The old viewport's border is hidden and its drop target detached. This keeps it
                // from staying highlighted or delivering further events to this listener.
                m_borderedViewport.setBorderShown(false);
                m_viewportDropTarget.setComponent(null);
            }
            
            m_borderedViewport = borderedViewport;
            
            if (null != m_borderedViewport)
            {
                // A new DropTarget is created for each new viewport, sharing this listener.
                m_viewportDropTarget = new DropTarget(m_borderedViewport, this);
            }
            else
            {
                m_viewportDropTarget = null;
            }
        }
    }
    
	/**
	 * Handles a DragEnter within table
	 * 
     * @param dde
     *          details about the drag event
	 */
    public void dragEnter(DropTargetDragEvent dde)
    {
        processDragEvent(dde);
    }

	/**
	 * Handles a DragExit within table
	 * 
     * @param dte
     *          details about the drag event
	 */
    public void dragExit(DropTargetEvent dte)
    {
        if (null != m_borderedViewport)
        {
            m_borderedViewport.setBorderShown(false);
        }
    }

	/**
	 * Handles a dragOver within table
	 * 
     * @param dde
     *          details about the drag event
	 */
    public void dragOver(DropTargetDragEvent dde)
    {
        processDragEvent(dde);
    }

	/**
	 * Handles a drop within table
	 * 
     * @param dtde
     *          details about the drop event
	 */
    public void drop(DropTargetDropEvent dtde)
    {
        if (null != m_borderedViewport)
        {
            // The border is hidden before processDrop runs, so it goes away whether or not the
            // drop is handled.
            m_borderedViewport.setBorderShown(false);
        }
        // The drop is accepted, with the user's action, before processDrop runs, so that data
        // from outside this JVM can be read, and completed with whether processDrop handled it.
        dtde.acceptDrop(dtde.getDropAction());
        boolean dropProcessed = processDrop(dtde);
        dtde.dropComplete(dropProcessed);
    }

	/**
	 * Accepts or rejects the drag and shows the scrolling border
	 * of the viewport while the drag is accepted.
	 * 
     * @param dde
     *          details about the drag event
	 */
    protected void processDragEvent(DropTargetDragEvent dde)
    {
        boolean acceptsDrag = acceptsDrag(dde);
        
        if (!acceptsDrag)
        {
            if (null != m_borderedViewport)
            {
                m_borderedViewport.setBorderShown(false);
            }
            
            // The border is hidden as well as the drag rejected, so a border shown by an earlier
            // accepted dragOver does not linger.
            dde.rejectDrag();
        }
        else
        {
            if (null != m_borderedViewport)
            {
                m_borderedViewport.setBorderShown(true);
            }
            
            dde.acceptDrag(dde.getSourceActions());
        }
    }

	/**
	 * Returns whether the drag is accepted.  This implementation
	 * accepts every drag.
	 * 
     * @param dtde
     *          DropTargetDragEvent information on drag
	 */
    protected boolean acceptsDrag(DropTargetDragEvent dtde)
    {
        return true;
    }
    
	/**
	 * Processes the drop and returns whether it was handled.  This
	 * implementation handles nothing.
	 * 
     * @param dtde
     *          DropTargetDropEvent information on drop
	 */
    protected boolean processDrop(DropTargetDropEvent dtde)
    {
        return false;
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
}
