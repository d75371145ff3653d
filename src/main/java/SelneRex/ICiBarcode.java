/*
 * Holds one barcode result, the type that FirstBarcode and NextBarcode on the readers return, with
 * its state held in native code under the handle passed to the superclass constructor. Every
 * getter and setter is native, so each read or write goes straight to the library and can throw
 * CiException. Properties cover position, type, rotation, text and raw bytes, error flags,
 * confidence, module size and checksum status.
 */
package SelneRex;

public class ICiBarcode extends CiSuperObject
{
    public  ICiBarcode(long referenceToNative) { super(referenceToNative); }

    // Methods
    
    public native ICiRect getRect() throws CiException;

    // Properties
    
    public native EBarcodeType getType() throws CiException;
    
    public native EBarcodeRotation getRotation() throws CiException;
    
    public native int getLength() throws CiException;
    
    public native String getText() throws CiException;
    
    /**
     * Raw bytes sit beside getText, so a caller can reach content that is not plain text;
     * getIsBinary is the matching flag.
     */
    public native byte[] getData() throws CiException;

    public native FBarcodeErrors getErrorFlags() throws CiException;
    
    public native int getConfidence() throws CiException;
    
    public native double getModuleSize() throws CiException;
        
    public native EBoolean getIsBinary() throws CiException;
    
    public native EBoolean getIsChecksumVerified() throws CiException;
    
    public native void setType(EBarcodeType value) throws CiException;
        
    public native void setRotation(EBarcodeRotation value) throws CiException;
    
    public native void setText(String value) throws CiException;
    
    public native void setData(byte[] value) throws CiException;
    
    public native void setErrorFlags(FBarcodeErrors value) throws CiException;
    
    public native void setConfidence(int value) throws CiException;
        
    public native void setModuleSize(double value) throws CiException;
    
    public native void setIsBinary(EBoolean value) throws CiException;
    
    public native void setIsChecksumVerified(EBoolean value) throws CiException;

    /**
     * String-keyed access to properties that have no typed accessor; the native library decides
     * which keys it accepts.
     */
    public native String getInfo(String infoType) throws CiException;
    
    public native void setInfo(String infoType,String s) throws CiException;

    public native EBarcodeEncoding getEncoding() throws CiException;
    
    public native void setEncoding(EBarcodeEncoding value) throws CiException;
}
