/*
 * Every method is native, acts through the handle kept by CiSuperObject and reports engine errors
 * as CiException. setImage must come first, because the other calls act on the image it gives.
 */
package SelneRex;

/**
 * Native cleanup of the image set with setImage; each call changes that image.
 */
public class ICiRepair extends CiSuperObject
{
    public ICiRepair(long referenceToNative) { super(referenceToNative); }

    public native void setImage(ICiImage image) throws CiException;

    public native void BorderExtract(EBorderExtractFlags flags, EBorderExtractAlgorithm algorithm) throws CiException;

    public native void setPLineCurvature(ELineCurvature value) throws CiException;

    public native void setPMinLineLength(int value) throws CiException;

    public native void setPMaxLineGap(int value) throws CiException;

    public native void DeleteLines(ELineDirection direction, EBoolean repair) throws CiException;

    public native void AutoDeskew() throws CiException;

    public native void AutoRotate() throws CiException;

    /**
     * Combine flags with the two-argument ECleanNoiseFlags constructor: black and white noise
     * together give value 3.
     */
    public native void CleanNoiseExt(ECleanNoiseFlags flags, int maxNoiseWidth, int maxNoiseHeight, int maxHoleWidth, int maxHoleHeight) throws CiException;

    public native void RemovePunchHoles() throws CiException;

    /**
     * The four ints go in left, top, right, bottom order.
     */
    public native void AutoCrop(int left, int top, int right, int bottom) throws CiException;

    public native void AdvancedBinarize(int targetDpi, double threshold, double contrast) throws CiException;
}
