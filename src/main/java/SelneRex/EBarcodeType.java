/*
 * Each constant is a single bit, so CiEnum.toString prints, for example, cibQR for 0x4000. A value
 * that matches no constant, such as two bits together, prints as a decimal number.
 */
package SelneRex;

/**
 * Type of a barcode found; each value is the bit of its FBarcodeType flag.
 */
public class EBarcodeType extends CiEnum
{
    /**
     * Zero has no bit set, so it shares no bit with any FBarcodeType flag.
     */
    public static final EBarcodeType cibUnknown = new EBarcodeType(0);
    public static final EBarcodeType cibCode39 = new EBarcodeType(1);
    public static final EBarcodeType cibCode93 = new EBarcodeType(2);
    public static final EBarcodeType cibCode128 = new EBarcodeType(4);
    public static final EBarcodeType cibCodabar = new EBarcodeType(8);
    public static final EBarcodeType cibItf = new EBarcodeType(0x10);
    public static final EBarcodeType cibEan8 = new EBarcodeType(0x20);
    public static final EBarcodeType cibEan13 = new EBarcodeType(0x40);
    public static final EBarcodeType cibUpca = new EBarcodeType(0x80);
    public static final EBarcodeType cibUpce = new EBarcodeType(0x100);
    public static final EBarcodeType cibRss14 = new EBarcodeType(0x200);
    public static final EBarcodeType cibRssExpanded = new EBarcodeType(0x400);
    /**
     * No constant holds 0x800, so that value would print as 2048.
     */
    public static final EBarcodeType cibPdf417 = new EBarcodeType(0x1000);
    public static final EBarcodeType cibDataMatrix = new EBarcodeType(0x2000);
    public static final EBarcodeType cibQR = new EBarcodeType(0x4000);
    /**
     * Same bit as FBarcodeType.cibfPatch.
     */
    public static final EBarcodeType cibPatch = new EBarcodeType(0x10000);

    public EBarcodeType(int value) { super(value); }
}
