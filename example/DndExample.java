/*
 * Builds a three-pane window where items dragged from a list can be dropped onto a tree or a
 * table. main only queues createWindow on the event dispatch thread. The list's TransferHandler
 * offers its selected values as a CollectionSelection for copying. The tree and the table each sit
 * in a JScrollPane with a BorderedViewport and get an anonymous drop target subclass. Both
 * subclasses accept a drag only when it offers CollectionSelection.s_objectCollectionFlavor, and
 * on drop read the collection through getDroppedCollection: the tree adds one node per item, the
 * table one row per item.
 */
import java.awt.GridLayout;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import de.elronia.wim.guibase.dnd.BorderedViewport;
import de.elronia.wim.guibase.dnd.CollectionSelection;
import de.elronia.wim.guibase.dnd.JTableDropTarget;
import de.elronia.wim.guibase.dnd.JTreeDropTarget;

/**
 * Example: drag items from a list onto a node of the tree or onto
 * the table; hold a drag near the edge of either to autoscroll it.
 * 
 */
public class DndExample
{
    /**
     * Opens the example window.
     * 
     * @param args
     *          not used
     */
    public static void main(String[] args)
    {
        // Swing components must be created on the event dispatch thread, so invokeLater queues
        // createWindow there and main returns at once.
        SwingUtilities.invokeLater(DndExample::createWindow);
    }

    /**
     * Builds the list, the tree and the table with their drop targets.
     */
    static void createWindow()
    {
        String[] items = new String[12];

        for (int i = 0; i < items.length; i++)
        {
            // Because i starts at 0, the labels run from "Item 1" to "Item 12".
            items[i] = "Item " + (i + 1);
        }

        JList<String> list = new JList<>(items);
        // Multiple intervals let one drag carry several items, and getSelectedValuesList returns
        // all of them in index order.
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.setDragEnabled(true);
        list.setTransferHandler(new TransferHandler()
        {
            public int getSourceActions(JComponent component)
            {
                // Only COPY is offered, so a drag from the list can never be a move.
                return COPY;
            }

            protected Transferable createTransferable(JComponent component)
            {
                return new CollectionSelection(list.getSelectedValuesList());
            }
        });

        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");

        // Builds five folders of four leaves each, named "Node i.j", so "Node 3.2" is the second
        // leaf of Folder 3.
        for (int i = 1; i <= 5; i++)
        {
            DefaultMutableTreeNode folder = new DefaultMutableTreeNode("Folder " + i);

            for (int j = 1; j <= 4; j++)
            {
                folder.add(new DefaultMutableTreeNode("Node " + i + "." + j));
            }
            root.add(folder);
        }

        DefaultTreeModel treeModel = new DefaultTreeModel(root);
        JTree tree = new JTree(treeModel);

        // Expanding a row inserts its children as rows below it, and the loop condition re-reads
        // getRowCount on every pass, so rows added by an expansion are visited too.
        for (int row = 0; row < tree.getRowCount(); row++)
        {
            tree.expandRow(row);
        }

        BorderedViewport treeViewport = new BorderedViewport();
        JScrollPane treeScrollPane = new JScrollPane();
        // The BorderedViewport must be set before setViewportView, because setViewportView puts
        // the tree into whatever viewport the pane holds at that moment.
        treeScrollPane.setViewport(treeViewport);
        treeScrollPane.setViewportView(tree);
        new JTreeDropTarget(tree, treeViewport)
        {
            protected boolean acceptsDrag(DropTargetDragEvent dtde, int row)
            {
                // The row is ignored, so a drag with the right flavor is accepted over any row and
                // also over blank space.
                return dtde.isDataFlavorSupported(CollectionSelection.s_objectCollectionFlavor);
            }

            protected boolean processDrop(DropTargetDropEvent dtde, TreePath path)
            {
                Collection<?> dropped = getDroppedCollection(dtde);
                // A null path means the drop landed on no node, so the items go under the root.
                DefaultMutableTreeNode parent =
                    (null == path) ? root : (DefaultMutableTreeNode)path.getLastPathComponent();

                // null means the drop carried no readable collection, and returning false reports
                // the drop as not handled.
                if (null == dropped)
                {
                    return false;
                }

                for (Object item : dropped)
                {
                    // Inserting through the model at index getChildCount appends each item at the
                    // end and lets the model notify the tree of the change.
                    treeModel.insertNodeInto(new DefaultMutableTreeNode(item), parent, parent.getChildCount());
                }
                // Expanding the parent makes the new children visible; dropping on a leaf such as
                // "Node 2.1" turns it into a parent that would otherwise stay collapsed.
                tree.expandPath(new TreePath(parent.getPath()));
                return true;
            }
        };

        // Starts with one column titled "Dropped" and no rows; the 25 rows added below give the
        // table enough height to scroll.
        DefaultTableModel tableModel = new DefaultTableModel(new Object[] { "Dropped" }, 0);

        for (int i = 1; i <= 25; i++)
        {
            tableModel.addRow(new Object[] { "Row " + i });
        }

        JTable table = new JTable(tableModel);
        BorderedViewport tableViewport = new BorderedViewport();
        JScrollPane tableScrollPane = new JScrollPane();
        tableScrollPane.setViewport(tableViewport);
        tableScrollPane.setViewportView(table);
        new JTableDropTarget(table, tableViewport)
        {
            protected boolean acceptsDrag(DropTargetDragEvent dtde)
            {
                return dtde.isDataFlavorSupported(CollectionSelection.s_objectCollectionFlavor);
            }

            protected boolean processDrop(DropTargetDropEvent dtde)
            {
                // Items are appended at the bottom in iteration order, whatever row the cursor is
                // over.
                Collection<?> dropped = getDroppedCollection(dtde);

                if (null == dropped)
                {
                    return false;
                }

                for (Object item : dropped)
                {
                    tableModel.addRow(new Object[] { item });
                }
                return true;
            }
        };

        JFrame frame = new JFrame("Drag and drop example");
        // One row of three columns puts the list, tree and table side by side, about 200 pixels
        // wide each in the 600 by 300 frame.
        frame.setLayout(new GridLayout(1, 3));
        frame.add(new JScrollPane(list));
        frame.add(treeScrollPane);
        frame.add(tableScrollPane);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(600, 300);
        frame.setVisible(true);
    }

    /**
     * Returns the collection a CollectionSelection hands over, or null
     * if the drop carries none.
     * 
     * @param dtde
     *          DropTargetDropEvent information on drop
     * @return dropped collection or null
     */
    static Collection<?> getDroppedCollection(DropTargetDropEvent dtde)
    {
        try
        {
            // getTransferData can throw UnsupportedFlavorException or IOException, and the cast
            // throws ClassCastException if the data is not a Collection; the catch turns all of
            // these into null.
            return (Collection<?>)dtde.getTransferable().getTransferData(CollectionSelection.s_objectCollectionFlavor);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
