/*
 * Wraps a native PDF417 reader under the handle given to the constructor. It works like the other
 * symbology readers: attach an image, set algorithm, diagnostics, directions and encodings, call
 * Find, then take results through FirstBarcode and NextBarcode or getBarcodes. Every member
 * besides the constructor is native, and there is no Dispose here.
 */
package SelneRex;

public class ICiPdf417 extends CiSuperObject
{
    public ICiPdf417(long referenceToNative) { super(referenceToNative); }

    // Methods

    public native ICiBarcode FirstBarcode() throws CiException;

    public native ICiBarcode NextBarcode() throws CiException;

    // Properties

    public native ICiImage getImage() throws CiException;
    
    public native void setImage(ICiImage image) throws CiException;
    
    public native EBarcodeAlgorithm getAlgorithm() throws CiException;
    
    public native void setAlgorithm(EBarcodeAlgorithm value) throws CiException;
    
    public native FBarcodeDiag getDiagFlags() throws CiException;
    
    public native void setDiagFlags(FBarcodeDiag value) throws CiException;
        
    public native ICiBarcodes getBarcodes() throws CiException;

    public native FBarcodeDirections getDirections() throws CiException;
    
    public native void setDirections(FBarcodeDirections value) throws CiException;
    
    /**
     * The int page flag and the int result pass straight through to the native search.
     */
    public native int Find(int bFirstPage) throws CiException;

    // Attributes

    public native int getCx2l(int attributeType) throws CiException;

    public native void setCx2l(int attributeType,int ival) throws CiException;

    public native EBarcodeEncoding getEncodings() throws CiException;
    
    public native void setEncodings(EBarcodeEncoding lval) throws CiException;

}
