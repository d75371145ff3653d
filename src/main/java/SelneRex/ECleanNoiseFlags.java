package SelneRex;

/**
 * Kinds of noise that CleanNoiseExt removes; combinable flags.
 */
public class ECleanNoiseFlags extends CiEnum
{
    public static final ECleanNoiseFlags ciCnxBlackNoise = new ECleanNoiseFlags(1);
    public static final ECleanNoiseFlags ciCnxWhiteNoise = new ECleanNoiseFlags(2);

    public ECleanNoiseFlags(int value) { super(value); }

    /**
     * Combines two sets of flags into one.
     */
    public ECleanNoiseFlags(ECleanNoiseFlags a, ECleanNoiseFlags b) { super(a.value | b.value); }
}
