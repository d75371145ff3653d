package SelneRex;

/**
 * Rotation of a page's content, as MeasureRotation finds it.
 */
public class EPageRotation extends CiEnum
{
    public static final EPageRotation ciRotUnknown = new EPageRotation(0);
    public static final EPageRotation ciRot0 = new EPageRotation(1);
    public static final EPageRotation ciRot90 = new EPageRotation(2);

    public EPageRotation(int value) { super(value); }
}
