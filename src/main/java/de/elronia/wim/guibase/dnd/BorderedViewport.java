package de.elronia.wim.guibase.dnd;

import java.awt.Graphics;

import javax.swing.JViewport;

/**
 * A JViewport which can show a scrolling border along its inner edge,
 * telling the user that a drag is accepted over the viewport.  Set it
 * on a JScrollPane before its view.
 * 
 */
public class BorderedViewport extends JViewport
{
    /**
     * Whether the scrolling border is shown.
     */
    protected boolean m_borderShown = false;

    /**
     * Creates a new instance.  The view is repainted when it scrolls
     * instead of being blitted, since a blit would copy the border's
     * lines into the middle of the viewport.
     */
    public BorderedViewport()
    {
        setScrollMode(SIMPLE_SCROLL_MODE);
    }

    /**
     * Shows or hides the scrolling border, repainting the viewport
     * when that changes.
     * 
     * @param borderShown
     *          true to show the border, false to hide it
     */
    public void setBorderShown(boolean borderShown)
    {
        // The viewport repaints only when the value changes, so the repeated calls made during a
        // drag cost nothing.
        if (borderShown != m_borderShown)
        {
            m_borderShown = borderShown;
            repaint();
        }
    }

    /**
     * Paints the viewport and its view, then the scrolling border
     * on top of them while it is shown.
     * 
     * @param g
     *          graphics to paint with
     */
    public void paint(Graphics g)
    {
        // The border is painted after the view, so it lies over the view's content.
        super.paint(g);

        if (m_borderShown)
        {
            // The viewport borrows the tree's node highlight border and draws it around the
            // viewport's full bounds.
            JTreeDropTarget.HIGHLIGHTED_NODE_BORDER.paintBorder(this, g, 0, 0, getWidth(), getHeight());
        }
    }
}
