package SelneRex;

/**
 * How curved a line that DeleteLines removes may be.
 */
public class ELineCurvature extends CiEnum
{
    public static final ELineCurvature ciCurvLow = new ELineCurvature(1);

    public ELineCurvature(int value) { super(value); }
}
