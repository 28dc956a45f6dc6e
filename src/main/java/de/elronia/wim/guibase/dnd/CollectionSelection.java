package de.elronia.wim.guibase.dnd;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Collection;

/**
 * A Transferable which implements the capability required to transfer a
 * Collection.  A Collection may represent a selection or just a bunch of 
 * unrelated objects.  A DataFlavor with mimetype application/x-java-jvm-local-objectref
 * is used.
 */
public class CollectionSelection
    implements Transferable,
               ClipboardOwner
{
    /**
     * DataFlavor for a local Collection
     */
    public static final DataFlavor s_objectCollectionFlavor =
        new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType,
                       "Object Collection");

    /**
     * Flavors supported by this transferable
     */
    protected static final DataFlavor[] s_flavors =
        {
            s_objectCollectionFlavor
        };

	/**
	 * the data being held in transferable
	 */
    protected Collection m_collection = null;

	/**
     * Creates a Collection transferable using the provided
     * collection.
     * 
     * @param collection
     *          collection to use for data
     */
    public CollectionSelection(Collection collection)
    {
        // The collection is stored as given, not copied, and may be null; getTransferData hands
        // back this same reference.
        m_collection = collection;
    }

	/**
	 * Returns an array of DataFlavor objects indicating the flavors the 
	 * data can be provided in.  The array should be ordered according to
	 * preference for providing the data (from most richly descriptive to
	 * least descriptive).
	 * 
     * @return array of DataFlavor objects
	 */
    public DataFlavor[] getTransferDataFlavors()
    {
        // A copy is returned so that callers cannot change the shared static array that every
        // instance reports.
        return s_flavors.clone();
    }

	/**
	 * Returns whether or not the specified data flavor is supported
	 * for this object.
	 * 
	 * @param flavor the requested flavor for the data
     * @return boolean indicating whether or not the data flavor is
     *          supported
	 */
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        // only an exact match is accepted
        return s_objectCollectionFlavor.equals(flavor);
    }

	/**
	 * Returns an object which represents the data to be transferred.
	 * 
	 * @param flavor the requested flavor for the data
     * @return object representing the transferred data
     * @exception UnsupportedFlavorException indicates the data collection
     *           doesn't support the provided flavor
	 */
    public Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException
    {
        // With the JVM-local object reference flavor, the receiver gets the very collection object
        // passed in, not a serialized copy. Changes either side makes later are seen by the other.
        if (s_objectCollectionFlavor.equals(flavor))
        {
            return m_collection;
        }

        // Every flavor other than the single local collection flavor ends up here.
        throw new UnsupportedFlavorException(flavor);
    }

	/**
	 * Invoked when the clipboard lifecycle has ended.  This implementation
	 * does nothing.
	 * 
     * @param clipboard
     *          clipboard notification came from
     * @param contents
     *          Transferable on the clipboard
	 */
    public void lostOwnership(Clipboard clipboard,
                              Transferable contents)
    {
    }
}
