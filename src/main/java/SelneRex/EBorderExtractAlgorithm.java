/*
 * The only constant is value 1; any other number passed to the public constructor prints as its
 * digits.
 */
package SelneRex;

/**
 * How BorderExtract finds the border.
 */
public class EBorderExtractAlgorithm extends CiEnum
{
    public static final EBorderExtractAlgorithm ciBeaCleaner = new EBorderExtractAlgorithm(1);

    public EBorderExtractAlgorithm(int value) { super(value); }
}
