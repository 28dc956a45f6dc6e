/*
 * Checks that CollectionSelection lists s_objectCollectionFlavor first and hands back the very
 * collection it was built with. It also checks that any other flavor, here stringFlavor, is
 * refused with UnsupportedFlavorException.
 */
package de.elronia.wim.guibase.dnd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CollectionSelectionTest
{
    @Test
    public void handsTheReceiverTheVeryCollection() throws Exception
    {
        // A fresh mutable ArrayList is used so assertSame checks identity with the collection that
        // was passed in.
        List<String> items = new ArrayList<>(List.of("a", "b"));
        CollectionSelection selection = new CollectionSelection(items);

        assertTrue(selection.isDataFlavorSupported(CollectionSelection.s_objectCollectionFlavor));
        assertSame(items, selection.getTransferData(selection.getTransferDataFlavors()[0]));
    }

    @Test(expected = UnsupportedFlavorException.class)
    public void refusesEveryOtherFlavor() throws Exception
    {
        CollectionSelection selection = new CollectionSelection(List.of("a"));

        assertFalse(selection.isDataFlavorSupported(DataFlavor.stringFlavor));
        // The test passes only if this call throws, after the assertFalse above has held.
        selection.getTransferData(DataFlavor.stringFlavor);
    }
}
