package SelneRex;

/**
 * Native rectangle; right and bottom are the last pixels inside it.
 */
public class ICiRect extends CiSuperObject
{
    public ICiRect(long referenceToNative) { super(referenceToNative); }

    public native int getLeft() throws CiException;

    public native int getTop() throws CiException;

    public native int getRight() throws CiException;

    public native int getBottom() throws CiException;
}
