package SelneRex.stub;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's black and white view of a page (gray below 128 is black), with the measures that
 * its repair, tools and barcode readers share: connected blobs and projection profiles.
 */
class Ink
{
    final int width, height;
    final boolean[] black;
    /** Set by blobs(): each black pixel's blob, from 0 in the order blobs() lists them. */
    int[] labels;

    Ink(int width, int height, boolean[] black)
    {
        this.width = width;
        this.height = height;
        this.black = black;
    }

    Ink(BufferedImage image)
    {
        this(image.getWidth(), image.getHeight(), new boolean[image.getWidth() * image.getHeight()]);
        for (int i = 0; i < black.length; i++)
            black[i] = ImagePeer.gray(ImagePeer.rgb(image, i % width, i / width)) < 128;
    }

    /** The pixels as a 1-bit image. */
    BufferedImage image() throws SelneRex.CiException
    {
        BufferedImage image = ImagePeer.create(width, height, 1);
        for (int i = 0; i < black.length; i++)
            if (black[i])
                image.getRaster().setSample(i % width, i / width, 0, 0);
        return image;
    }

    /** The 8-connected blobs of black pixels, each as left, top, right, bottom, pixel count. */
    List<int[]> blobs()
    {
        List<int[]> blobs = new ArrayList<>();
        labels = new int[black.length];
        java.util.Arrays.fill(labels, -1);
        int[] stack = new int[black.length];
        for (int start = 0; start < black.length; start++)
        {
            if (!black[start] || labels[start] >= 0)
                continue;
            int[] blob = { width, height, 0, 0, 0 };
            int size = 0;
            stack[size++] = start;
            labels[start] = blobs.size();
            while (size > 0)
            {
                int i = stack[--size], x = i % width, y = i / width;
                blob[0] = Math.min(blob[0], x);
                blob[1] = Math.min(blob[1], y);
                blob[2] = Math.max(blob[2], x);
                blob[3] = Math.max(blob[3], y);
                blob[4]++;
                for (int ny = Math.max(0, y - 1); ny <= Math.min(height - 1, y + 1); ny++)
                {
                    for (int nx = Math.max(0, x - 1); nx <= Math.min(width - 1, x + 1); nx++)
                    {
                        int n = ny * width + nx;
                        if (black[n] && labels[n] < 0)
                        {
                            labels[n] = blobs.size();
                            stack[size++] = n;
                        }
                    }
                }
            }
            blobs.add(blob);
        }
        return blobs;
    }

    /** Black pixels in each row (of each column when columns is set). */
    int[] profile(boolean columns)
    {
        int[] profile = new int[columns ? width : height];
        for (int i = 0; i < black.length; i++)
            if (black[i])
                profile[columns ? i % width : i / width]++;
        return profile;
    }

    /** Groups of black pixels less than cell pixels apart, as boxes with a cell's margin. */
    List<int[]> clusters(int cell)
    {
        int columns = (width + cell - 1) / cell, rows = (height + cell - 1) / cell;
        boolean[] inked = new boolean[columns * rows];
        for (int i = 0; i < black.length; i++)
            inked[i / width / cell * columns + i % width / cell] |= black[i];
        List<int[]> clusters = new Ink(columns, rows, inked).blobs();
        for (int[] box : clusters)
        {
            box[0] = Math.max(0, (box[0] - 1) * cell);
            box[1] = Math.max(0, (box[1] - 1) * cell);
            box[2] = Math.min(width, (box[2] + 2) * cell) - 1;
            box[3] = Math.min(height, (box[3] + 2) * cell) - 1;
        }
        return clusters;
    }

    /** The box around the black pixels, or null when there are none. */
    int[] content()
    {
        int[] rows = profile(false), columns = profile(true);
        int top = 0, bottom = height - 1, left = 0, right = width - 1;
        while (top < height && rows[top] == 0)
            top++;
        if (top == height)
            return null;
        while (rows[bottom] == 0)
            bottom--;
        while (columns[left] == 0)
            left++;
        while (columns[right] == 0)
            right--;
        return new int[] { left, top, right, bottom };
    }

    /**
     * The skew of the lines of ink in degrees, positive where they fall to the right, and how sure
     * it is (0 to 1): the angle from -10 to 10 at which the rows' profile is sharpest.
     */
    double[] skew()
    {
        int[] points = java.util.stream.IntStream.range(0, black.length).filter(i -> black[i]).toArray();
        double best = 0, bestScore = 0, sum = 0;
        for (int step = -40; step <= 40; step++)
        {
            double tan = Math.tan(Math.toRadians(step / 4.0)), score = 0;
            int[] profile = new int[height + 2 * width];
            for (int i : points)
                profile[(int) Math.round(i / width - i % width * tan) + width]++;
            for (int count : profile)
                score += (double) count * count;
            sum += score;
            if (score > bestScore)
            {
                bestScore = score;
                best = step / 4.0;
            }
        }
        return new double[] { best, points.length == 0 ? 0 : 1 - sum / 81 / bestScore };
    }

    /**
     * Whether the lines of ink run down the page (1) or across it (0), and how sure that is (0 to
     * 1): lines make the profile across them vary more. A page turned by 180 degrees looks the same.
     */
    double[] turned()
    {
        double rows = variation(profile(false)), columns = variation(profile(true));
        return new double[] { columns > rows ? 1 : 0, rows + columns == 0 ? 0 : Math.abs(rows - columns) / Math.max(rows, columns) };
    }

    private static double variation(int[] profile)
    {
        double mean = java.util.Arrays.stream(profile).average().orElse(0), variance = 0;
        for (int count : profile)
            variance += (count - mean) * (count - mean) / profile.length;
        return mean == 0 ? 0 : variance / mean / mean;
    }

    /** The page turned clockwise by the angle about its middle, in the same size; white comes in. */
    Ink rotated(double degrees)
    {
        double cos = Math.cos(Math.toRadians(degrees)), sin = Math.sin(Math.toRadians(degrees));
        boolean[] turned = new boolean[black.length];
        for (int i = 0; i < black.length; i++)
        {
            double dx = i % width - width / 2.0, dy = i / width - height / 2.0;
            int x = (int) Math.round(cos * dx + sin * dy + width / 2.0), y = (int) Math.round(cos * dy - sin * dx + height / 2.0);
            turned[i] = x >= 0 && y >= 0 && x < width && y < height && black[y * width + x];
        }
        return new Ink(width, height, turned);
    }

    /** The part from (left, top) to (right, bottom). */
    Ink cropped(int left, int top, int right, int bottom)
    {
        int w = right - left + 1, h = bottom - top + 1;
        boolean[] part = new boolean[w * h];
        for (int i = 0; i < part.length; i++)
            part[i] = black[(top + i / w) * width + left + i % w];
        return new Ink(w, h, part);
    }
}
