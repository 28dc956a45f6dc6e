package de.elronia.wim.guibase.dnd;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Helpers shared by the tests: a view in a JScrollPane with a
 * BorderedViewport, drag and drop events, and a look at the pixels.
 */
final class DndTestSupport
{
    private DndTestSupport()
    {
    }

    /**
     * Puts the view in a JScrollPane whose viewport is a BorderedViewport,
     * as a caller does, and lays it out in a frame that is not shown.
     */
    static BorderedViewport inScrollPane(JComponent view, int width, int height)
    {
        BorderedViewport viewport = new BorderedViewport();
        JScrollPane scrollPane = new JScrollPane();
        // The viewport is set before the view, as a BorderedViewport caller does.
        scrollPane.setViewport(viewport);
        scrollPane.setViewportView(view);
        scrollPane.setPreferredSize(new Dimension(width, height));
        JFrame frame = new JFrame();
        frame.add(scrollPane);
        // pack lays the components out at their preferred size without showing the frame. This
        // gives the viewport the non-zero width and height that borderPainted and getRowBounds
        // rely on.
        frame.pack();
        return viewport;
    }

    /**
     * A drag with the COPY action at the location, on the DropTarget's context.
     */
    static DropTargetDragEvent drag(DropTarget dropTarget, Point location)
    {
        return new DropTargetDragEvent(dropTarget.getDropTargetContext(), location,
                                       DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY);
    }

    /**
     * A COPY drop from a source that offers COPY or MOVE, which remembers
     * the action it was accepted with and how it was completed.
     */
    static class RecordedDrop extends DropTargetDropEvent
    {
        int m_acceptedAction = DnDConstants.ACTION_NONE;
        String m_outcome = "none";

        RecordedDrop(DropTarget dropTarget, Point location)
        {
            // The user's action is COPY, while the source offers COPY or MOVE. Tests check that
            // the action passed to acceptDrop is COPY.
            super(dropTarget.getDropTargetContext(), location,
                  DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY_OR_MOVE);
        }

        /**
         * Recording instead of calling the superclass lets tests feed drops by hand without a live
         * drag.
         */
        public void acceptDrop(int dropAction)
        {
            m_acceptedAction = dropAction;
        }

        public void dropComplete(boolean success)
        {
            m_outcome = success ? "succeeded" : "failed";
        }
    }

    /**
     * Paints the viewport as Swing does and tells whether its left and top
     * edges show the scrolling border's color.
     */
    static boolean borderPainted(BorderedViewport viewport)
    {
        // BufferedImage rejects a zero width or height, so the viewport must already be laid out.
        BufferedImage image =
            new BufferedImage(viewport.getWidth(), viewport.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        viewport.paint(g);
        g.dispose();
        int border = UIManager.getColor("Table.gridColor").getRGB();
        // The test samples the middle of the left edge and the middle of the top edge; both must
        // carry the border color.
        return image.getRGB(0, viewport.getHeight() / 2) == border
            && image.getRGB(viewport.getWidth() / 2, 0) == border;
    }

    /**
     * Waits until the event queue has run what was queued, and what that queued.
     */
    static void flushEventQueue() throws Exception
    {
        // The first call waits for everything queued so far. Anything those events queue lands
        // behind it, and the second call waits for that.
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
    }
}
