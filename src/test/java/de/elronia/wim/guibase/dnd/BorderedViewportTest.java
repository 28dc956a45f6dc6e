/*
 * Checks BorderedViewport's painting in two ways. The first test toggles setBorderShown and paints
 * the viewport offscreen through DndTestSupport.borderPainted. The second shows a frame, scrolls
 * the view three times while the border is shown, then takes a Robot screen capture. In that
 * capture, both side edges must be the border color all the way down and the middle column must be
 * plain white. Every change to the frame or viewport runs on the event dispatch thread through
 * invokeAndWait, and the second test needs a real display.
 */
package de.elronia.wim.guibase.dnd;

import static de.elronia.wim.guibase.dnd.DndTestSupport.borderPainted;
import static de.elronia.wim.guibase.dnd.DndTestSupport.flushEventQueue;
import static de.elronia.wim.guibase.dnd.DndTestSupport.inScrollPane;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

public class BorderedViewportTest
{
    @Test
    public void borderIsPaintedWhileShownAndGoneWhenHidden()
    {
        BorderedViewport viewport = inScrollPane(new JPanel(), 200, 150);

        viewport.setBorderShown(true);
        assertTrue(borderPainted(viewport));
        viewport.setBorderShown(false);
        assertFalse(borderPainted(viewport));
    }

    @Test
    public void scrollingWhileShownLeavesNoStrayLines() throws Exception
    {
        JPanel view = new JPanel();
        view.setBackground(Color.WHITE);
        // The 2000-pixel-tall view scrolls inside a 150-pixel pane, and its white background makes
        // any stray line stand out.
        view.setPreferredSize(new Dimension(150, 2000));
        BorderedViewport viewport = inScrollPane(view, 200, 150);
        JFrame frame = (JFrame)SwingUtilities.getWindowAncestor(viewport);
        Robot robot = new Robot();
        SwingUtilities.invokeAndWait(() ->
        {
            frame.setLocation(0, 0);
            frame.setVisible(true);
            viewport.setBorderShown(true);
        });

        try
        {
            for (int step = 1; step <= 3; step++)
            {
                robot.waitForIdle();
                // The view moves to y = 37, 74 and 111, 37 pixels per step.
                int y = 37 * step;
                SwingUtilities.invokeAndWait(() -> viewport.setViewPosition(new Point(0, y)));
                // Flushing the queue and then waiting for idle lets the repaint caused by the
                // scroll run and reach the screen before the next step.
                flushEventQueue();
                robot.waitForIdle();
            }
            Rectangle bounds = new Rectangle(viewport.getLocationOnScreen(), viewport.getSize());
            BufferedImage screen = robot.createScreenCapture(bounds);
            int border = UIManager.getColor("Table.gridColor").getRGB();

            for (int y = 0; y < bounds.height; y++)
            {
                assertEquals("left edge at " + y, border, screen.getRGB(0, y));
                assertEquals("right edge at " + y, border, screen.getRGB(bounds.width - 1, y));

                // The top and bottom rows carry the border's horizontal lines, so only rows in
                // between are checked at half the width for white.
                if (0 < y && y < bounds.height - 1)
                {
                    assertEquals("inside at " + y, Color.WHITE.getRGB(), screen.getRGB(bounds.width / 2, y));
                }
            }
        }
        finally
        {
            frame.dispose();
        }
    }
}
