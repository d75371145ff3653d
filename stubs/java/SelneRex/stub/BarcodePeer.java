package SelneRex.stub;

import SelneRex.EBarcodeRotation;
import SelneRex.EBarcodeType;
import SelneRex.ICiRect;

import java.awt.image.BufferedImage;

/**
 * Stand-in for the native engine's barcode result. Its rectangle and module size are measured on
 * the page: the box of the points where the barcode was found grows until white lines surround
 * it, and the module size is the shortest of the common lengths (at least half as many as the
 * commonest) of the whole runs of black or white pixels along its rows and columns.
 */
public class BarcodePeer extends Peer
{
    private final EBarcodeType type;
    private final String text;
    private final byte[] data;
    private final int rotation;
    private final RectPeer rect;
    private double moduleSize;

    /**
     * box holds left, top, right and bottom in view, a gray copy of the page turned clockwise by
     * turn degrees (0 or 90); rotation is the barcode's on view, clockwise.
     */
    BarcodePeer(EBarcodeType type, String text, byte[] data, int rotation, float[] box, BufferedImage view, int turn)
    {
        this.type = type;
        this.text = text;
        this.data = data;
        this.rotation = (rotation + 360 - turn) % 360;
        byte[] gray = ImagePeer.data(view);
        int width = view.getWidth(), height = view.getHeight();
        int left = Math.max(0, (int) box[0]), top = Math.max(0, (int) box[1]);
        int right = Math.min(width - 1, (int) box[2]), bottom = Math.min(height - 1, (int) box[3]);
        for (boolean grown = true; grown; )
        {
            grown = false;
            if (top > 0 && ink(gray, width, left, top - 1, right, top - 1) && (grown = true))
                top--;
            if (bottom < height - 1 && ink(gray, width, left, bottom + 1, right, bottom + 1) && (grown = true))
                bottom++;
            if (left > 0 && ink(gray, width, left - 1, top, left - 1, bottom) && (grown = true))
                left--;
            if (right < width - 1 && ink(gray, width, right + 1, top, right + 1, bottom) && (grown = true))
                right++;
        }
        int[] counts = new int[Math.max(width, height) + 1];
        for (int columns = 0; columns < 2; columns++)
        {
            for (int line = columns == 0 ? top : left; line <= (columns == 0 ? bottom : right); line++)
            {
                for (int p = (columns == 0 ? left : top) + 1, start = -1; p <= (columns == 0 ? right : bottom); p++)
                {
                    int i = columns == 0 ? line * width + p : p * width + line, before = columns == 0 ? i - 1 : i - width;
                    if ((gray[i] & 255) >> 7 == (gray[before] & 255) >> 7)
                        continue;
                    if (start >= 0)
                        counts[p - start]++;
                    start = p;
                }
            }
        }
        int most = java.util.Arrays.stream(counts).max().getAsInt();
        for (int length = counts.length - 1; length > 0 && most > 0; length--)
            if (counts[length] * 2 >= most)
                moduleSize = length;
        rect = turn == 0 ? new RectPeer(left, top, right, bottom) : new RectPeer(top, width - 1 - right, bottom, width - 1 - left);
    }

    /** Whether any pixel from (left, top) to (right, bottom) is black. */
    private static boolean ink(byte[] gray, int width, int left, int top, int right, int bottom)
    {
        for (int y = top; y <= bottom; y++)
            for (int x = left; x <= right; x++)
                if ((gray[y * width + x] & 255) < 128)
                    return true;
        return false;
    }

    public EBarcodeType getType() { return type; }

    public String getText() { return text; }

    public byte[] getData() { return data; }

    public int getLength() { return data.length; }

    public EBarcodeRotation getRotation()
    {
        return new EBarcodeRotation[] { EBarcodeRotation.ciRot0, EBarcodeRotation.ciRot90, EBarcodeRotation.ciRot180,
                EBarcodeRotation.ciRot270 }[rotation / 90];
    }

    public ICiRect getRect() { return new ICiRect(rect.handle); }

    public double getModuleSize() { return moduleSize; }
}
