package SelneRex.stub;

/**
 * Base of the stand-in's objects: each is kept by ServerPeer under the handle that its SelneRex
 * wrapper holds, until Delete.
 */
public class Peer
{
    final long handle = ServerPeer.add(this);

    public void Delete() { ServerPeer.remove(handle); }
}
