package SelneRex.stub;

import SelneRex.CiException;
import SelneRex.CiSuperObject;
import SelneRex.EInfoType;
import SelneRex.ICiBarcodePro;
import SelneRex.ICiDataMatrix;
import SelneRex.ICiImage;
import SelneRex.ICiPdf417;
import SelneRex.ICiQR;
import SelneRex.ICiRepair;
import SelneRex.ICiTools;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;

/**
 * Stand-in for the native engine's server object, and the table of the stand-in's objects (peers):
 * the handle that a SelneRex wrapper keeps is its peer's key here, 0 being the server. The stand-in
 * library (stubs/engine.c) forwards each native method to the peer's method of the same name.
 */
public class ServerPeer
{
    private static final Map<Long, Object> peers = new ConcurrentHashMap<>();
    private static final AtomicLong lastHandle = new AtomicLong();

    static
    {
        peers.put(0L, new ServerPeer());
    }

    public static Object get(long handle) throws CiException
    {
        Object peer = peers.get(handle);
        if (peer == null)
            throw new CiException("Object " + handle + " does not exist or was disposed");
        return peer;
    }

    /** The exception that the caller of a native method gets for what a peer threw. */
    public static Throwable failure(Throwable thrown)
    {
        return thrown instanceof CiException ? thrown : new CiException(thrown.toString());
    }

    static long add(Peer peer)
    {
        long handle = lastHandle.incrementAndGet();
        peers.put(handle, peer);
        return handle;
    }

    static void remove(long handle)
    {
        peers.remove(handle);
    }

    @SuppressWarnings("unchecked")
    static <T> T peerOf(CiSuperObject wrapper) throws CiException
    {
        return (T) get(wrapper.getReferenceToNative());
    }

    public void xOpenServer() { }

    public void xCloseServer() { }

    public int getVerMajor() { return 1; }

    public int getVerMinor() { return 0; }

    public int getVerRelease() { return 0; }

    /** The modules list names the image formats that javax.imageio reads and writes here. */
    public String getInfo(EInfoType type, int addData)
    {
        if (type.getValue() != EInfoType.ciModulesList.getValue())
            return "";
        return "Read: " + formats(ImageIO.getReaderFormatNames()) + "  Write: " + formats(ImageIO.getWriterFormatNames());
    }

    private static String formats(String[] names)
    {
        return Arrays.stream(names).map(String::toLowerCase).distinct().sorted().collect(Collectors.joining(","));
    }

    public ICiImage CreateImage() { return new ICiImage(new ImagePeer().handle); }

    public ICiRepair CreateRepair() { return new ICiRepair(new RepairPeer().handle); }

    public ICiTools CreateTools() { return new ICiTools(new ToolsPeer().handle); }

    public ICiBarcodePro CreateBarcodePro() { return new ICiBarcodePro(new ReaderPeer(null).handle); }

    public ICiPdf417 CreatePdf417() { return new ICiPdf417(new ReaderPeer(BarcodeFormat.PDF_417).handle); }

    public ICiDataMatrix CreateDataMatrix() { return new ICiDataMatrix(new ReaderPeer(BarcodeFormat.DATA_MATRIX).handle); }

    public ICiQR CreateQR() { return new ICiQR(new ReaderPeer(BarcodeFormat.QR_CODE).handle); }
}
