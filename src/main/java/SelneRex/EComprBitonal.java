package SelneRex;

/**
 * Value that no call of this program reaches; kept for the signatures that name it.
 */
public class EComprBitonal
{
}
