package SelneRex;

import java.lang.reflect.Field;

/**
 * Base of the E... and F... value classes: an int value, printed as the name of the class's
 * constant that holds it, or as the number when no constant does.
 */
public class CiEnum
{
    protected final int value;

    protected CiEnum(int value) { this.value = value; }

    public int getValue() { return value; }

    public String toString()
    {
        for (Field f : getClass().getFields())
        {
            try
            {
                if (f.getType() == getClass() && ((CiEnum) f.get(null)).value == value)
                    return f.getName();
            }
            catch (IllegalAccessException e) { }
        }
        return Integer.toString(value);
    }
}
