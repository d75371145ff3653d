package SelneRex.stub;

import SelneRex.CiException;
import SelneRex.EBoolean;
import SelneRex.EBorderExtractAlgorithm;
import SelneRex.EBorderExtractFlags;
import SelneRex.ECleanNoiseFlags;
import SelneRex.ELineCurvature;
import SelneRex.ELineDirection;
import SelneRex.ICiImage;

import java.awt.image.BufferedImage;
import java.util.List;

/**
 * Stand-in for the native engine's repair object: each step works on the image set with setImage,
 * in its plainest form, and leaves it black and white (AutoCrop keeps the depth). DeleteLines
 * finds straight lines only (the curvature is not used) and does not mend what it cuts; the
 * stand-in does not use the last two numbers of CleanNoiseExt's and AdvancedBinarize's.
 */
public class RepairPeer extends Peer
{
    private ImagePeer page;
    private int minLineLength = 100, maxLineGap = 5;

    public void setImage(ICiImage image) throws CiException { page = ServerPeer.peerOf(image); }

    private Ink ink() throws CiException { return new Ink(page.image()); }

    public void setPLineCurvature(ELineCurvature value) { }

    public void setPMinLineLength(int value) { minLineLength = value; }

    public void setPMaxLineGap(int value) { maxLineGap = value; }

    /** Clears the blobs that touch the page's edges, crops off the rows and columns they mostly fill, and deskews. */
    public void BorderExtract(EBorderExtractFlags flags, EBorderExtractAlgorithm algorithm) throws CiException
    {
        Ink ink = ink();
        List<int[]> blobs = ink.blobs();
        boolean[] border = new boolean[ink.black.length];
        for (int i = 0; i < border.length; i++)
        {
            int[] blob = ink.black[i] ? blobs.get(ink.labels[i]) : null;
            border[i] = blob != null && (blob[0] == 0 || blob[1] == 0 || blob[2] == ink.width - 1 || blob[3] == ink.height - 1);
            ink.black[i] &= !border[i];
        }
        Ink frame = new Ink(ink.width, ink.height, border);
        int[] rows = frame.profile(false), columns = frame.profile(true);
        int top = 0, bottom = ink.height - 1, left = 0, right = ink.width - 1;
        while (top < bottom && rows[top] * 2 > ink.width)
            top++;
        while (bottom > top && rows[bottom] * 2 > ink.width)
            bottom--;
        while (left < right && columns[left] * 2 > ink.height)
            left++;
        while (right > left && columns[right] * 2 > ink.height)
            right--;
        page.image = deskewed(ink.cropped(left, top, right, bottom));
    }

    /** Clears runs of black, with gaps up to the maximum, as long as the minimum and at least 4/5 black. */
    public void DeleteLines(ELineDirection direction, EBoolean repair) throws CiException
    {
        Ink ink = ink();
        boolean[] line = new boolean[ink.black.length];
        for (int vertical = 0; vertical < 2; vertical++)
        {
            int lines = vertical == 0 ? ink.height : ink.width, length = ink.black.length / lines;
            for (int l = 0; l < lines && (direction.getValue() >> vertical & 1) != 0; l++)
            {
                int start = -1, last = -1, count = 0;
                for (int p = 0; p <= length; p++)
                {
                    // a line one pixel above or below counts, so a stepped line stays whole
                    boolean black = p < length && (at(ink, vertical, l - 1, p) || at(ink, vertical, l, p) || at(ink, vertical, l + 1, p));
                    if (p == length || black && (start < 0 || p - last - 1 > maxLineGap))
                    {
                        if (start >= 0 && last - start + 1 >= minLineLength && count * 5 >= (last - start + 1) * 4)
                            for (int q = start; q <= last; q++)
                                line[vertical == 0 ? l * ink.width + q : q * ink.width + l] = true;
                        start = p;
                        count = 0;
                    }
                    if (black)
                    {
                        last = p;
                        count++;
                    }
                }
            }
        }
        for (int i = 0; i < line.length; i++)
            ink.black[i] &= !line[i];
        page.image = ink.image();
    }

    private static boolean at(Ink ink, int vertical, int line, int p)
    {
        int x = vertical == 0 ? p : line, y = vertical == 0 ? line : p;
        return x >= 0 && x < ink.width && y >= 0 && y < ink.height && ink.black[y * ink.width + x];
    }

    public void AutoDeskew() throws CiException { page.image = deskewed(ink()); }

    private static BufferedImage deskewed(Ink ink) throws CiException { return ink.rotated(-ink.skew()[0]).image(); }

    /** Turns a page whose lines run down it by 90 degrees clockwise; see Ink.turned. */
    public void AutoRotate() throws CiException
    {
        Ink ink = ink();
        page.image = ink.turned()[0] == 1 ? ImagePeer.turnRight(ink.image()) : ink.image();
    }

    /**
     * Clears black blobs and fills white holes that fit in width by height; a black one is kept
     * when other ink lies within distance of it.
     */
    public void CleanNoiseExt(ECleanNoiseFlags flags, int width, int height, int distance, int reserved) throws CiException
    {
        Ink ink = ink();
        for (int white = 0; white < 2; white++)
        {
            if ((flags.getValue() >> white & 1) == 0)
                continue;
            Ink noise = ink;
            if (white == 1)
            {
                noise = new Ink(ink.width, ink.height, new boolean[ink.black.length]);
                for (int i = 0; i < ink.black.length; i++)
                    noise.black[i] = !ink.black[i];
            }
            List<int[]> blobs = noise.blobs();
            boolean[] remove = new boolean[blobs.size()];
            for (int n = 0; n < remove.length; n++)
            {
                int[] b = blobs.get(n);
                remove[n] = b[2] - b[0] < width && b[3] - b[1] < height && (white == 0
                        ? alone(noise, n, b, distance) : b[0] > 0 && b[1] > 0 && b[2] < ink.width - 1 && b[3] < ink.height - 1);
            }
            for (int i = 0; i < ink.black.length; i++)
                if (noise.black[i] && remove[noise.labels[i]])
                    ink.black[i] = white == 1;
        }
        page.image = ink.image();
    }

    private static boolean alone(Ink ink, int label, int[] box, int distance)
    {
        for (int y = Math.max(0, box[1] - distance); y <= Math.min(ink.height - 1, box[3] + distance); y++)
            for (int x = Math.max(0, box[0] - distance); x <= Math.min(ink.width - 1, box[2] + distance); x++)
                if (ink.black[y * ink.width + x] && ink.labels[y * ink.width + x] != label)
                    return false;
        return true;
    }

    /** Clears round blobs 4 to 10 mm wide within an eighth of the page from an edge. */
    public void RemovePunchHoles() throws CiException
    {
        Ink ink = ink();
        double mm = page.horzDpi / 25.4;
        List<int[]> blobs = ink.blobs();
        for (int i = 0; i < ink.black.length; i++)
        {
            int[] b = ink.black[i] ? blobs.get(ink.labels[i]) : null;
            int width = b == null ? 0 : b[2] - b[0] + 1, height = b == null ? 0 : b[3] - b[1] + 1;
            ink.black[i] &= !(width >= 4 * mm && width <= 10 * mm && Math.abs(width - height) * 5 <= width
                    && b[4] * 10 >= width * height * 7 && b[4] * 10 <= width * height * 9 && (b[0] < ink.width / 8
                    || b[1] < ink.height / 8 || b[2] >= ink.width * 7 / 8 || b[3] >= ink.height * 7 / 8));
        }
        page.image = ink.image();
    }

    public void AutoCrop(int left, int top, int right, int bottom) throws CiException
    {
        int[] box = ink().content();
        if (box == null)
            return;
        int x = Math.max(0, box[0] - left), y = Math.max(0, box[1] - top);
        BufferedImage image = page.image();
        page.image = ImagePeer.convert(image.getSubimage(x, y, Math.min(image.getWidth(), box[2] + right + 1) - x,
                Math.min(image.getHeight(), box[3] + bottom + 1) - y), page.getBitsPerPixel());
    }

    /**
     * Resamples to the resolution (-1 keeps it, 0 takes the default) and makes each pixel black that
     * is darker than 85% of the mean of the pixels within 1/16 inch of it.
     */
    public void AdvancedBinarize(int dpi, double threshold, double contrast) throws CiException
    {
        BufferedImage gray = ImagePeer.convert(page.image(), 8);
        byte[] from = ImagePeer.data(gray);
        int target = dpi < 0 ? page.horzDpi : dpi == 0 ? ImagePeer.DEFAULT_DPI : dpi;
        int width = (int) Math.round((double) gray.getWidth() * target / page.horzDpi);
        int height = (int) Math.round((double) gray.getHeight() * target / page.vertDpi), w = width + 1;
        long[] sums = new long[w * (height + 1)];
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++)
        {
            int x = i % width, y = i / width;
            pixels[i] = from[y * gray.getHeight() / height * gray.getWidth() + x * gray.getWidth() / width] & 255;
            sums[(y + 1) * w + x + 1] = pixels[i] + sums[y * w + x + 1] + sums[(y + 1) * w + x] - sums[y * w + x];
        }
        boolean[] black = new boolean[pixels.length];
        int r = Math.max(1, target / 16);
        for (int i = 0; i < pixels.length; i++)
        {
            int left = Math.max(0, i % width - r), top = Math.max(0, i / width - r);
            int right = Math.min(width, i % width + r + 1), bottom = Math.min(height, i / width + r + 1);
            long sum = sums[bottom * w + right] - sums[top * w + right] - sums[bottom * w + left] + sums[top * w + left];
            black[i] = pixels[i] * (right - left) * (bottom - top) * 100L < sum * 85;
        }
        page.image = new Ink(width, height, black).image();
        page.horzDpi = page.vertDpi = target;
    }
}
