/*
 * Wraps a native barcode reader addressed by the handle given to the constructor. Callers attach
 * an image and set the barcode types, directions, 1D auto-detection, optional checksum validation,
 * algorithm, diagnostics and encodings. Find runs a search, and results come back either one at a
 * time through FirstBarcode and NextBarcode or as an ICiBarcodes collection. Unlike the other
 * readers here, it has a Dispose that also frees the attached image.
 */
package SelneRex;

public class ICiBarcodePro extends CiSuperObject
{
    public  ICiBarcodePro(long referenceToNative) { super(referenceToNative); }


    public native FBarcodeType getType() throws CiException;

    public native void setType(FBarcodeType value) throws CiException;

    public native FBarcodeDirections getDirections() throws CiException;

    public native void setDirections(FBarcodeDirections value) throws CiException;

    public native EBoolean getAutoDetect1D() throws CiException;

    public native void setAutoDetect1D(EBoolean value) throws CiException;

    public native EBoolean getValidateOptChecksum() throws CiException;

    public native void setValidateOptChecksum(EBoolean value) throws CiException;

    public native ICiBarcodes getBarcodes() throws CiException;

    public native EBarcodeAlgorithm getAlgorithm() throws CiException;

    public native void setAlgorithm(EBarcodeAlgorithm value) throws CiException;

    public native FBarcodeDiag getDiagFlags() throws CiException;

    public native void setDiagFlags(FBarcodeDiag value) throws CiException;

    public native ICiImage getImage() throws CiException;

    public native void setImage(ICiImage value) throws CiException;

    public native ICiBarcode FirstBarcode() throws CiException;

    public native ICiBarcode NextBarcode() throws CiException;

    /**
     * The page choice is passed to the library as an int flag, and the int result comes straight
     * back from the native search.
     */
    public native int Find(int bFirstPage) throws CiException;

    // Attributes

    public native int getCx2l(int attributeType) throws CiException;

    public native void setCx2l(int attributeType, int value) throws CiException;

    public native EBarcodeEncoding getEncodings() throws CiException;

    public native void setEncodings(EBarcodeEncoding value) throws CiException;

    private native void Delete() throws CiException;
  	/**
  	 * getImage has to run before Delete because it queries this reader. If getImage or the image's
  	 * Dispose throws, Delete is never reached and the reader stays allocated.
  	 */
  	public void Dispose() throws CiException
    {
        getImage().Dispose();
        Delete();
    }
}
