package de.elronia.wim.guibase.dnd;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A DropTarget class which supports auto scrolling of its
 * component during a drag.
 * 
 */
public class SmartDropTarget extends DropTarget
{
    /**
     * Transient because DropTarget is Serializable, and a running timer-driven scroller cannot be
     * carried over.
     */
    protected transient SmartDropTargetAutoScroller m_autoScroller;
    protected Insets m_scrollingInsets;
    
	/**
	 * Creates a DropTarget object and associates it with the specified
	 * Component and DropTargetListener.
	 * 
     * @param component
     *          component to associate with the droptarget
     * @param listener
     *          listener for drops
     * @throws HeadlessException
     *          if no UI is available
	 */
    public SmartDropTarget(
        Component component,
        DropTargetListener listener)
        throws HeadlessException
    {
        // The superclass constructor attaches this drop target to the component and registers the
        // listener.
        super(component, listener);

        // default is 3 pixels from top/bottom or left/right of comp
        setScrollingInsets(new Insets(3, 3, 3, 3));
    }

	/**
	 * Sets the Insets used to trigger autoscrolling when a drag enters
	 * or moves within the top/bottom or left/right areas of the component
	 * 
     * @param insets insets to use for autoscrolling
	 */
    public void setScrollingInsets(Insets insets)
    {
        // Insets are shared with any autoscroller created afterwards, not copied. A running
        // scroller keeps the insets it was given.
        m_scrollingInsets = insets;
    }
    
	/**
	 * Returns the Insets used to trigger autoscrolling.
	 * 
     * @return insets used to trigger autoscrolling
	 */
    public Insets getScrollingInsets()
    {
        return m_scrollingInsets;
    }
    
	/**
	 * Creates an instance of the object used to control    
     * automatic scrolling within a JComponent during a drag.
     * This can be overriden if necessary to build custom
     * autoscrolling support.  If this method is overriden
     * you could conceivably break existing behavior so use
     * it with care.
	 * 
     * @param component
     *          component being placed within a scroller
     *          and scroller border
     * @param location
     *          initial location of the drag
     * @return SmartDropTargetAutoScroller instance to control
     *          autoscrolling performed by the drop target. 
	 */
    protected SmartDropTargetAutoScroller createSmartDropTargetAutoScroller(
        JComponent component,
        Point location)
    {
        // This class overrides DropTarget's autoscroll hooks. DropTarget calls
        // initializeAutoscrolling on drag enter, updateAutoscroll on drag over, and
        // clearAutoscroll on exit and drop, so any component gets autoscrolling without
        // implementing Autoscroll.
        return new SmartDropTargetAutoScroller(
            component,
            location,
            getScrollingInsets());
    }

	/**
	 * Creates a SmartDropTargetAutoScroller if the component associated with 
	 * this DropTarget is a JComponent, since scrolling relies on
	 * JComponent's getVisibleRect() and scrollRectToVisible().
	 * 
     * @param location
     *          initial location of drop target
	 */
    protected void initializeAutoscrolling(Point location)
    {
        // Components that are not JComponents get no scroller. updateAutoscroll and
        // clearAutoscroll then do nothing, because m_autoScroller stays null.
        if (getComponent() instanceof JComponent)
        {
            m_autoScroller =
                createSmartDropTargetAutoScroller(
                    (JComponent)getComponent(),
                    location);
        }
    }

	/**
	 * Updates the location of the autoscroller if one was created earlier
	 * 
     * @param location
     *          new location of drop target
	 */
    protected void updateAutoscroll(Point location)
    {
        if (null != m_autoScroller)
        {
            m_autoScroller.updateLocation(location);
        }
    }
        
	/**
	 * Stops the autoscroller timer and clears the reference
	 * 
	 */
    protected void clearAutoscroll()
    {
        if (null != m_autoScroller)
        {
            m_autoScroller.stop();
            // Nulling the scroller lets the next drag enter start a fresh one.
            m_autoScroller = null;
        }
    }

    /**
     * Controls all autoscrolling within the outer scroll pane
     * when the mouse is parked in the Insets identified by
     * SmartDropTarget class
     */
    protected static class SmartDropTargetAutoScroller
        implements ActionListener,
                   Runnable
    {
        protected JComponent m_component;
        protected Insets m_insets;
        protected Timer m_timer;
        protected Point m_location;
        protected int m_hysteresis;
        
        /**
         * Creates a new autoscroller instance
         * @param component
         *          component being scrolled
         * @param location
         *          drop location for this component
         * @param insets
         *          insets into the component where autoscrolling should begin
         */
        protected SmartDropTargetAutoScroller(
            JComponent component,
            Point location,
            Insets insets)
        {
            m_component = component;
            m_insets = insets;
            
            // 100 ms is used for both delays when the desktop does not supply them.
            Integer initialDelay = new Integer(100);
            Integer interval = new Integer(100);
            Toolkit t = Toolkit.getDefaultToolkit();
        
            try
            {
                Object p =
                    t.getDesktopProperty("DnD.Autoscroll.initialDelay");
                if (p != null)
                {
                    // A value that is not an Integer throws and is caught, so the default is kept.
                    initialDelay = (Integer)p;
                }
            }
            catch (Exception e)
            {
            }
        
            try
            {
                Object p =
                    t.getDesktopProperty("DnD.Autoscroll.interval");
                if (p != null)
                {
                    interval = (Integer)p;
                }
            }
            catch (Exception e)
            {
            }

            m_timer = new Timer(interval.intValue(), this);
            // Coalescing merges ticks that queue up while the UI thread is busy, so scroll steps
            // do not pile up.
            m_timer.setCoalesce(true);
            m_timer.setInitialDelay(initialDelay.intValue());
            m_location = location;
            m_hysteresis = 10;

            try
            {
                Object p =
                    t.getDesktopProperty(
                        "DnD.Autoscroll.cursorHysteresis");
                // There is no null check. A missing property throws a NullPointerException, which
                // is caught, and the default of 10 pixels stays.
                m_hysteresis = ((Integer)p).intValue();
            }
            catch (Exception e)
            {
            }

            // The timer runs from the first drag event. Each tick scrolls only if the cursor then
            // sits inside an inset band.
            m_timer.start();
        }

        /**
         * Updates the location of the cursor
         * @param location
         *          location of cursor being dragged
         */
        public synchronized void updateLocation(Point location)
        {
            Point oldLocation = m_location;
            m_location = location;
            
            // Movement is measured from the previous update, not from a fixed anchor. With
            // hysteresis 10, moving from (100,5) to (100,20) is 15 pixels and stops the timer.
            // Moving to (100,12) is 7 pixels and keeps or restarts it.
            if (Math.abs(m_location.x - oldLocation.x) > m_hysteresis
                || Math.abs(m_location.y - oldLocation.y) > m_hysteresis)
            {
                if (m_timer.isRunning())
                {
                    m_timer.stop();
                }
            }
            else
            {
                if (!m_timer.isRunning())
                {
                    m_timer.start();
                }
            }
        }
        
        /**
         * Stops the autoscrolltimer
         */
        public void stop()
        {
            m_timer.stop();
        }
        
        /**
         * Autoscrolls component.  Uses SwingUtilities.invokeLater()
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent event)
        {
            // Scrolling is deferred to a later event-queue turn rather than run inside the timer
            // callback.
            SwingUtilities.invokeLater(this);
        }

        /**
         * Performs the actual autoscrolling of the component provided
         * in the constructor.
         * 
         * @see java.lang.Runnable#run()
         */
        public void run()
        {
            int x, y;
            
            // Both coordinates are read under the same lock as updateLocation, so x and y come
            // from one location.
            synchronized (this)
            {
                x = m_location.x;
                y = m_location.y;
            }
            
            performAutoscroll(x, y);
        }

        /**
         * Determines whether or not a component should be
         * autoscrolled based on the cursor's location.
         * @param x
         *          cursor x location
         * @param y
         *          cursor y location
         */
        protected void performAutoscroll(int x, int y)
        {
            Rectangle r = m_component.getVisibleRect();
            
            // Both the cursor and the visible rectangle are in component coordinates, and a cursor
            // outside the visible area never scrolls.
            if (r.contains(x, y))
            {
                // With visible y=200, height 300 and top/bottom insets 3, y from 200 to 202
                // scrolls up, and y 498 or more scrolls down.
                if (y < r.y + m_insets.top)
                {
                    scrollUp(r);
                }
                
                if (r.y + r.height - m_insets.bottom < y)
                {
                    scrollDown(r);
                }
                
                // The vertical and horizontal checks are independent, so a cursor in a corner
                // scrolls diagonally.
                if (x < r.x + m_insets.left)
                {
                    scrollLeft(r);
                }
                
                if (r.x + r.width - m_insets.right < x)
                {
                    scrollRight(r);
                }
            }
        }

        /**
         * Scrolls component up by some pixels
         * @param r
         *          visible rectangle for component
         */
        protected void scrollUp(Rectangle r)
        {
            Rectangle r2 = new Rectangle(r);
            
            // scrollRectToVisible moves the view only as far as the content allows, so each step
            // is at most 20 pixels and less near the edge.
            r2.y -= 20;
            m_component.scrollRectToVisible(r2);
        }

        /**
         * Scrolls component down by some pixels
         * @param r
         *          visible rectangle for component
         */
        protected void scrollDown(Rectangle r)
        {
            Rectangle r2 = new Rectangle(r);

            r2.y += 20;
            m_component.scrollRectToVisible(r2);
        }

        /**
         * Scrolls component to the left by some pixels
         * @param r
         *          visible rectangle for component
         */
        protected void scrollLeft(Rectangle r)
        {
            Rectangle r2 = new Rectangle(r);
            
            r2.x -= 20;
            m_component.scrollRectToVisible(r2);
        }

        /**
         * Scrolls component to the right by some pixels
         * @param r
         *          visible rectangle for component
         */  
        protected void scrollRight(Rectangle r)
        {
            Rectangle r2 = new Rectangle(r);

            r2.x += 20;
            m_component.scrollRectToVisible(r2);
        }
    }
}
