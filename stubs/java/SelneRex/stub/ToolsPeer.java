package SelneRex.stub;

import SelneRex.CiException;
import SelneRex.EPageRotation;
import SelneRex.ICiImage;
import SelneRex.ICiRect;

import java.util.Arrays;

/**
 * Stand-in for the native engine's measurements of the image set with setImage, on its black and
 * white pixels. MeasureRotation tells upright pages from pages turned by 90 degrees; it cannot
 * tell a page turned by 180 degrees from an upright one, nor 90 from 270.
 */
public class ToolsPeer extends Peer
{
    private ImagePeer page;
    private double confidence;

    public void setImage(ICiImage image) throws CiException { page = ServerPeer.peerOf(image); }

    private Ink ink() throws CiException { return new Ink(page.image()); }

    public double getRConfidence() { return confidence; }

    public double MeasureSkew() throws CiException
    {
        double[] skew = ink().skew();
        confidence = skew[1];
        return skew[0];
    }

    public EPageRotation MeasureRotation() throws CiException
    {
        double[] turned = ink().turned();
        confidence = turned[1];
        return confidence == 0 ? EPageRotation.ciRotUnknown : turned[0] == 1 ? EPageRotation.ciRot90 : EPageRotation.ciRot0;
    }

    public int CountPixels() throws CiException { return Arrays.stream(ink().profile(false)).sum(); }

    /** The box around the ink; the whole page when it is blank. */
    public ICiRect MeasureMargins() throws CiException
    {
        Ink ink = ink();
        int[] box = ink.content();
        return new ICiRect((box == null ? new RectPeer(0, 0, ink.width - 1, ink.height - 1)
                : new RectPeer(box[0], box[1], box[2], box[3])).handle);
    }
}
