package SelneRex;

/**
 * Image file format; ciEXT takes it from the file name's extension.
 */
public class EFileFormat extends CiEnum
{
    public static final EFileFormat ciEXT = new EFileFormat(0);
    public static final EFileFormat ciBMP = new EFileFormat(1);

    public EFileFormat(int value) { super(value); }
}
