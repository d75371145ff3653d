package SelneRex.stub;

import static com.google.zxing.BarcodeFormat.*;

import SelneRex.CiException;
import SelneRex.EBarcodeType;
import SelneRex.EBoolean;
import SelneRex.FBarcodeType;
import SelneRex.ICiBarcode;
import SelneRex.ICiBarcodes;
import SelneRex.ICiImage;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

/**
 * Stand-in for the native engine's barcode readers (ICiBarcodePro, ICiPdf417, ICiDataMatrix and
 * ICiQR, which also serves their ICiBarcodes): ZXing decodes the image set with setImage, and a
 * small reader of its own reads patch codes, which ZXing does not. 1D and patch codes are also
 * looked for on the page turned by 90 degrees; ZXing finds 2D codes in any rotation itself.
 */
public class ReaderPeer extends Peer
{
    private static final Set<BarcodeFormat> ONE_D = EnumSet.of(CODABAR, CODE_39, CODE_93, CODE_128, EAN_8, EAN_13,
            ITF, UPC_A, UPC_E, RSS_14, RSS_EXPANDED);
    private static final Map<BarcodeFormat, EBarcodeType> TYPES = Map.ofEntries(Map.entry(CODABAR, EBarcodeType.cibCodabar),
            Map.entry(CODE_39, EBarcodeType.cibCode39), Map.entry(CODE_93, EBarcodeType.cibCode93),
            Map.entry(CODE_128, EBarcodeType.cibCode128), Map.entry(EAN_8, EBarcodeType.cibEan8),
            Map.entry(EAN_13, EBarcodeType.cibEan13), Map.entry(ITF, EBarcodeType.cibItf), Map.entry(UPC_A, EBarcodeType.cibUpca),
            Map.entry(UPC_E, EBarcodeType.cibUpce), Map.entry(RSS_14, EBarcodeType.cibRss14),
            Map.entry(RSS_EXPANDED, EBarcodeType.cibRssExpanded), Map.entry(PDF_417, EBarcodeType.cibPdf417),
            Map.entry(DATA_MATRIX, EBarcodeType.cibDataMatrix), Map.entry(QR_CODE, EBarcodeType.cibQR));
    /** Bars read left to right, 1 for a wide one. */
    private static final Map<Integer, String> PATCHES = Map.of(0b1100, "Patch 1", 0b1001, "Patch 2", 0b1010, "Patch 3",
            0b0110, "Patch 4", 0b0011, "Patch 6", 0b0101, "Patch T");

    /** The 2D format this reader reads, or null for ICiBarcodePro. */
    private final BarcodeFormat format;
    private int types;
    private boolean autoDetect1D;
    private ICiImage image;
    private final List<BarcodePeer> found = new ArrayList<>();

    ReaderPeer(BarcodeFormat format) { this.format = format; }

    public void setImage(ICiImage image) { this.image = image; }

    public ICiImage getImage() throws CiException
    {
        if (image == null)
            throw new CiException("No image is set");
        return image;
    }

    public void setType(FBarcodeType type) { types = type.getValue(); }

    public void setAutoDetect1D(EBoolean value) { autoDetect1D = value.getValue() != 0; }

    public ICiBarcodes getBarcodes() { return new ICiBarcodes(handle); }

    public ICiBarcode getItem(int index) { return new ICiBarcode(found.get(index - 1).handle); }

    /** Finds the barcodes on the image's open page and returns how many. */
    public int Find(int firstPage) throws CiException
    {
        BufferedImage view = ImagePeer.convert(ServerPeer.<ImagePeer>peerOf(getImage()).image(), 8);
        found.clear();
        Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        if (format != null)
            formats.add(format);
        if ((types & FBarcodeType.cibfCode39.getValue()) != 0)
            formats.add(CODE_39);
        if ((types & FBarcodeType.cibfCode128.getValue()) != 0)
            formats.add(CODE_128);
        if (autoDetect1D)
            formats.addAll(ONE_D);
        search(view, formats, 0);
        if (format == null)
            search(ImagePeer.turnRight(view), formats, 90);
        return found.size();
    }

    /** Looks for the formats and for patch codes on view, the page turned clockwise by turn. */
    private void search(BufferedImage view, Set<BarcodeFormat> formats, int turn)
    {
        if (!formats.isEmpty())
            decode(view, formats, turn);
        if ((types & FBarcodeType.cibfPatch.getValue()) != 0)
            readPatches(view, turn);
    }

    private void decode(BufferedImage view, Set<BarcodeFormat> formats, int turn)
    {
        LuminanceSource page = new PlanarYUVLuminanceSource(ImagePeer.data(view), view.getWidth(), view.getHeight(), 0, 0,
                view.getWidth(), view.getHeight(), false);
        // ZXing finds a Data Matrix only about the middle of what it is given, so each group of ink
        // goes to it alone
        for (int[] cluster : new Ink(view).clusters(8))
        {
            int width = cluster[2] - cluster[0] + 1, height = cluster[3] - cluster[1] + 1;
            try
            {
                for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(
                        new BinaryBitmap(new HybridBinarizer(page.crop(cluster[0], cluster[1], width, height))),
                        Map.of(DecodeHintType.POSSIBLE_FORMATS, formats, DecodeHintType.TRY_HARDER, true)))
                    add(result, width, height, cluster, view, turn);
            }
            catch (NotFoundException none) { }
        }
    }

    /** Adds a result that ZXing found on the part of view from cluster's left and top. */
    private void add(Result result, int width, int height, int[] cluster, BufferedImage view, int turn)
    {
        ResultPoint[] points = result.getResultPoints();
        Object orientation = result.getResultMetadata().get(ResultMetadataType.ORIENTATION);
        int rotation = orientation != null ? (Integer) orientation : points.length < 3 ? 0
                : (int) Math.round(Math.toDegrees(Math.atan2(points[2].getY() - points[1].getY(),
                        points[2].getX() - points[1].getX())) / 90) * 90;
        float[] box = { Float.MAX_VALUE, Float.MAX_VALUE, 0, 0 };
        for (ResultPoint point : points)
        {
            float x = point.getX(), y = point.getY();
            // PDF417 points stay in the frame that ZXing turned upright: turn them back
            for (int w = rotation % 180 == 0 ? width : height, h = width + height - w, r = 0;
                    result.getBarcodeFormat() == PDF_417 && r < rotation; r += 90, w = h, h = width + height - w)
            {
                float upright = x;
                x = h - 1 - y;
                y = upright;
            }
            box[0] = Math.min(box[0], x + cluster[0]);
            box[1] = Math.min(box[1], y + cluster[1]);
            box[2] = Math.max(box[2], x + cluster[0]);
            box[3] = Math.max(box[3], y + cluster[1]);
        }
        List<byte[]> segments = (List<byte[]>) result.getResultMetadata().get(ResultMetadataType.BYTE_SEGMENTS);
        byte[] data = segments == null ? result.getText().getBytes(StandardCharsets.UTF_8)
                : segments.stream().reduce(new byte[0], ReaderPeer::join);
        found.add(new BarcodePeer(TYPES.get(result.getBarcodeFormat()), result.getText(), data, rotation, box, view, turn));
    }

    private static byte[] join(byte[] a, byte[] b)
    {
        byte[] both = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }

    /**
     * Reads patch codes whose bars stand across the rows: on each row, a quiet zone twice the wide
     * bar, four bars (two wide, two narrow) with narrow spaces, and a quiet zone; found on rows at
     * least as many as the code is wide.
     */
    private void readPatches(BufferedImage view, int turn)
    {
        byte[] gray = ImagePeer.data(view);
        int width = view.getWidth();
        List<int[]> codes = new ArrayList<>(); // pattern, left, right, top, bottom
        for (int y = 0; y < view.getHeight(); y++)
        {
            List<Integer> starts = new ArrayList<>();
            for (int x = 0; x < width; x++)
                if (x == 0 || (gray[y * width + x] & 255) >> 7 != (gray[y * width + x - 1] & 255) >> 7)
                    starts.add(x);
            starts.add(width);
            // runs alternate in colour; i is a white run before the first bar
            for (int i = (gray[y * width] & 255) >> 7 == 1 ? 0 : 1; i + 9 < starts.size(); i += 2)
            {
                int[] runs = new int[9];
                for (int k = 0; k < 9; k++)
                    runs[k] = starts.get(i + k + 1) - starts.get(i + k);
                int[] bars = { runs[1], runs[3], runs[5], runs[7] };
                int[] sorted = bars.clone();
                Arrays.sort(sorted);
                int narrow = sorted[1];
                if (sorted[2] * 2 < narrow * 3 || Math.min(runs[0], runs[8]) < 2 * sorted[3]
                        || Math.max(runs[2], Math.max(runs[4], runs[6])) * 2 > narrow * 3)
                    continue;
                int pattern = 0, left = starts.get(i + 1), right = starts.get(i + 8) - 1;
                for (int bar : bars)
                    pattern = pattern * 2 + (bar > narrow ? 1 : 0);
                if (!PATCHES.containsKey(pattern))
                    continue;
                int[] code = { pattern, left, right, y, y };
                for (int[] above : codes)
                    if (above[0] == pattern && above[4] == y - 1 && Math.abs(above[1] - left) <= narrow)
                        code = above;
                code[4] = y;
                if (code[3] == y)
                    codes.add(code);
            }
        }
        for (int[] code : codes)
        {
            String name = PATCHES.get(code[0]);
            if (code[4] - code[3] >= code[2] - code[1])
                found.add(new BarcodePeer(EBarcodeType.cibPatch, name, name.getBytes(), 0,
                        new float[] { code[1], code[3], code[2], code[4] }, view, turn));
        }
    }
}
