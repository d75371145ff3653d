package SelneRex;

/**
 * Barcode types a reader looks for; combinable flags, one bit each as in EBarcodeType.
 */
public class FBarcodeType extends CiEnum
{
    public static final FBarcodeType cibfCode39 = new FBarcodeType(1);
    public static final FBarcodeType cibfCode128 = new FBarcodeType(4);
    public static final FBarcodeType cibfPatch = new FBarcodeType(0x10000);

    public FBarcodeType(int value) { super(value); }

    /**
     * Combines two sets of flags into one.
     */
    public FBarcodeType(FBarcodeType a, FBarcodeType b) { super(a.value | b.value); }
}
