/*
 * Acts as the entry object for the native library. Construction opens a native server session and
 * finalization closes it, so the session lives as long as the Java object is reachable. Its native
 * Create methods return the wrappers for images, rectangles and the various barcode readers, and
 * the version getters let CiServer probe whether the interface links. The constructor is
 * protected, and CiServer is the class that builds instances, after loading the library.
 */
package SelneRex;

public class ICiServer extends CiSuperObject
{
    protected ICiServer()
    {
        try
        {
           // A CiException here is caught and dropped, so the constructor always returns an object
           // whether or not the session opened.
           xOpenServer();
        }
        catch(CiException e)
        {
        
        }
    }

    /**
     * Closing is tied to garbage collection, so it happens at no set time and not at all for an
     * object that is never collected.
     */
    protected void finalize() throws Throwable
    {
        xCloseServer();
    }

    private native void xOpenServer() throws CiException;

    private native  void xCloseServer();

    public native void OpenServerUser(String signature, String password, String serialNumber);

    protected static native void DeleteObject(String objName,long referenceToNative);

    public String Features()
    {
        // A fixed string; nothing native is queried.
        return "DLL|FIO";
    }

    public native ICiImage CreateImage() throws CiException;

    public native ICiBarcodePro CreateBarcodePro()throws CiException;

    public native ICiRect CreateRect(int Left, int Top, int Right, int Bottom)throws CiException;

    public native int getVerMajor() throws CiException;

    public native int getVerMinor() throws CiException;

    public native int getVerRelease() throws CiException;

    public native ICiRepair CreateRepair() throws CiException;

    public native ICiTools CreateTools() throws CiException;

    public native ICiBarcodeBasic CreateBarcodeBasic() throws CiException;

    public native ICiPdf417 CreatePdf417() throws CiException;

    public native ICiDataMatrix CreateDataMatrix() throws CiException;

    public native String getInfo(EInfoType infoType, int addData) throws CiException;

    public native ICiAdvColor CreateAdvColor() throws CiException;

    public native ICiQR CreateQR() throws CiException;
}
