package SelneRex;

/**
 * What BorderExtract does with the page inside the border.
 */
public class EBorderExtractFlags extends CiEnum
{
    public static final EBorderExtractFlags ciBexBorderDeskewCrop = new EBorderExtractFlags(3);

    public EBorderExtractFlags(int value) { super(value); }
}
