/*
 * Four quarter-turn constants valued 0 to 3; BarcodePeer.getRotation picks one by dividing its
 * clockwise angle by 90, so 270 gives ciRot270.
 */
package SelneRex;

/**
 * Rotation of a barcode on the page.
 */
public class EBarcodeRotation extends CiEnum
{
    public static final EBarcodeRotation ciRot0 = new EBarcodeRotation(0);
    public static final EBarcodeRotation ciRot90 = new EBarcodeRotation(1);
    public static final EBarcodeRotation ciRot180 = new EBarcodeRotation(2);
    public static final EBarcodeRotation ciRot270 = new EBarcodeRotation(3);

    public EBarcodeRotation(int value) { super(value); }
}
