package SelneRex;

/**
 * Kind of information that ICiServer.getInfo returns; a number with no constant is passed on as
 * it is.
 */
public class EInfoType extends CiEnum
{
    public static final EInfoType ciModulesList = new EInfoType(1);

    public EInfoType(int value) { super(value); }

    public static EInfoType fromInt(int value) { return new EInfoType(value); }
}
