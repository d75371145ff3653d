/*
 * Each native method measures the image passed to setImage, so that call comes first.
 * MeasureMargins answers with an ICiRect whose right and bottom are inclusive.
 */
package SelneRex;

/**
 * Native measurements on the image set with setImage.
 */
public class ICiTools extends CiSuperObject
{
    public ICiTools(long referenceToNative) { super(referenceToNative); }

    public native void setImage(ICiImage image) throws CiException;

    public native double MeasureSkew() throws CiException;

    public native double getRConfidence() throws CiException;

    public native EPageRotation MeasureRotation() throws CiException;

    public native int CountPixels() throws CiException;

    public native ICiRect MeasureMargins() throws CiException;
}
