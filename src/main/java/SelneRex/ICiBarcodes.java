package SelneRex;

/**
 * The barcodes that a reader's last Find found.
 */
public class ICiBarcodes extends CiSuperObject
{
    public ICiBarcodes(long referenceToNative) { super(referenceToNative); }

    public native ICiBarcode getItem(int index) throws CiException;
}
