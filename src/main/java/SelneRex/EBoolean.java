package SelneRex;

/**
 * Boolean value of the engine's calls.
 */
public class EBoolean extends CiEnum
{
    public static final EBoolean ciFalse = new EBoolean(0);
    public static final EBoolean ciTrue = new EBoolean(1);

    public EBoolean(int value) { super(value); }
}
