/*
 * The only constant is value 3; other values print as their digits.
 */
package SelneRex;

/**
 * Which lines DeleteLines removes.
 */
public class ELineDirection extends CiEnum
{
    public static final ELineDirection ciLineVertAndHorz = new ELineDirection(3);

    public ELineDirection(int value) { super(value); }
}
