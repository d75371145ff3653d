package SelneRex.stub;

import SelneRex.CiException;
import SelneRex.ICiImage;

/**
 * Stand-in for the native engine's repair object: each step works on the image set with setImage.
 */
public class RepairPeer extends Peer
{
    ImagePeer page;

    public void setImage(ICiImage image) throws CiException { page = ServerPeer.peerOf(image); }
}
