package SelneRex;

/**
 * Thrown by the native methods when the engine reports an error.
 */
public class CiException extends Exception
{
    public CiException(String message) { super(message); }
}
