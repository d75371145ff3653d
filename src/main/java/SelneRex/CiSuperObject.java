package SelneRex;

/**
 * Base of every wrapper: keeps the handle of the native object that its native methods act on.
 */
public class CiSuperObject
{
    protected long referenceToNative;

    protected CiSuperObject() { }

    protected CiSuperObject(long referenceToNative) { this.referenceToNative = referenceToNative; }

    public long getReferenceToNative() { return referenceToNative; }
}
