package SelneRex.stub;

/**
 * Stand-in for the native engine's rectangle; right and bottom are the last pixels inside it.
 */
public class RectPeer extends Peer
{
    private final int left, top, right, bottom;

    RectPeer(int left, int top, int right, int bottom)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() { return left; }

    public int getTop() { return top; }

    public int getRight() { return right; }

    public int getBottom() { return bottom; }
}
