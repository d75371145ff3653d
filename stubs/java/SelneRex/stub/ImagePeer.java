/*
 * Keeps one page as a BufferedImage of 1, 8 or 24 bits with its resolution and page count, and
 * gives the package's other classes static helpers to read, convert and turn such images. Open
 * reads the given 1-based page with the first ImageIO reader for the file. It takes each axis's
 * resolution from a pixel size in millimetres in the standard metadata, or 300 dpi when none is
 * found, and converts the page to 1, 8 or 24 bits. Most calls go through image(), which throws
 * while nothing is open. SaveAs writes with ImageIO and, for BMP, overwrites the header's
 * pixels-per-metre fields with the held resolution.
 */
package SelneRex.stub;

import SelneRex.CiException;
import SelneRex.EBoolean;
import SelneRex.EFileFormat;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.NodeList;

/**
 * Stand-in for the native engine's image object: one page, held as a BufferedImage of 1 bit
 * (TYPE_BYTE_BINARY, 1 = white), 8-bit gray or 24 bits (TYPE_3BYTE_BGR), whose raster rows are the
 * engine's native rows, top to bottom and unpadded. Files are read and written with javax.imageio.
 */
public class ImagePeer extends Peer
{
    /** The resolution taken for a file that gives none, and AdvancedBinarize's default. */
    static final int DEFAULT_DPI = 300;

    /** The open page; null while no image is open. */
    BufferedImage image;
    int horzDpi, vertDpi, pageCount;

    BufferedImage image() throws CiException
    {
        if (image == null)
            throw new CiException("No image is open");
        return image;
    }

    public void Open(String fileName, int page) throws Exception
    {
        try (ImageInputStream in = ImageIO.createImageInputStream(new File(fileName)))
        {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext())
                throw new CiException("Not an image file: " + fileName);
            ImageReader reader = readers.next();
            reader.setInput(in);
            BufferedImage read = reader.read(page - 1);
            IIOMetadataNode meta = new IIOMetadataNode("javax_imageio_1.0");
            try
            {
                meta = (IIOMetadataNode) reader.getImageMetadata(page - 1).getAsTree("javax_imageio_1.0");
            }
            catch (RuntimeException e) { }
            pageCount = reader.getNumImages(true);
            horzDpi = dpi(meta, "Horizontal");
            vertDpi = dpi(meta, "Vertical");
            int bpp = read.getColorModel().getPixelSize() == 1 ? 1 : isGray(read) ? 8 : 24;
            image = convert(read, bpp);
        }
    }

    /** Reads the pixel size that a reader's standard metadata gives, in mm, as dots per inch. */
    private static int dpi(IIOMetadataNode meta, String axis)
    {
        NodeList nodes = meta.getElementsByTagName("*");
        for (int i = 0; i < nodes.getLength(); i++)
        {
            IIOMetadataNode node = (IIOMetadataNode) nodes.item(i);
            if (node.getNodeName().matches(axis + "P\\w*(Size|Spacing)"))
                return (int) Math.round(25.4 / Double.parseDouble(node.getAttribute("value")));
        }
        return DEFAULT_DPI;
    }

    private static boolean isGray(BufferedImage image)
    {
        return image.getRaster().getNumBands() == 1 && !(image.getColorModel() instanceof IndexColorModel);
    }

    static BufferedImage create(int width, int height, int bpp) throws CiException
    {
        if (bpp != 1 && bpp != 8 && bpp != 24)
            throw new CiException("Unsupported bits per pixel: " + bpp);
        BufferedImage created = new BufferedImage(width, height, bpp == 1 ? BufferedImage.TYPE_BYTE_BINARY
                : bpp == 8 ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_3BYTE_BGR);
        Arrays.fill(data(created), (byte) 0xFF);
        return created;
    }

    static byte[] data(BufferedImage image)
    {
        return ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
    }

    static int rgb(BufferedImage image, int x, int y)
    {
        if (!isGray(image))
            return image.getRGB(x, y);
        int max = (1 << image.getColorModel().getComponentSize(0)) - 1;
        return 0x10101 * (image.getRaster().getSample(x, y, 0) * 255 / max);
    }

    static int gray(int rgb)
    {
        return ((rgb >> 16 & 255) * 299 + (rgb >> 8 & 255) * 587 + (rgb & 255) * 114) / 1000;
    }

    /** A copy of the image at 1, 8 or 24 bits; gray 128 and above is white at 1 bit. */
    static BufferedImage convert(BufferedImage from, int bpp) throws CiException
    {
        BufferedImage to = create(from.getWidth(), from.getHeight(), bpp);
        for (int y = 0; y < from.getHeight(); y++)
        {
            for (int x = 0; x < from.getWidth(); x++)
            {
                int rgb = rgb(from, x, y);
                if (bpp == 24)
                    to.setRGB(x, y, rgb);
                else
                    to.getRaster().setSample(x, y, 0, bpp == 1 ? gray(rgb) >> 7 : gray(rgb));
            }
        }
        return to;
    }

    /** A copy of the image turned by 90 degrees clockwise. */
    static BufferedImage turnRight(BufferedImage from)
    {
        BufferedImage to = new BufferedImage(from.getHeight(), from.getWidth(), from.getType());
        for (int y = 0; y < from.getHeight(); y++)
            for (int x = 0; x < from.getWidth(); x++)
                to.getRaster().setDataElements(from.getHeight() - 1 - y, x, from.getRaster().getDataElements(x, y, null));
        return to;
    }

    public void CreateBpp(int width, int height, int bpp) throws CiException
    {
        image = create(width, height, bpp);
        horzDpi = vertDpi = DEFAULT_DPI;
        pageCount = 1;
    }

    /** Writes the format that the extension names, or BMP; a BMP file keeps the resolution. */
    public void SaveAs(String fileName, EFileFormat format) throws Exception
    {
        String type = format.getValue() == EFileFormat.ciBMP.getValue() ? "bmp"
                : fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
        if (!ImageIO.write(image(), type, new File(fileName)))
            throw new CiException("Cannot write " + type + " for this image: " + fileName);
        if (!type.equals("bmp"))
            return;
        try (RandomAccessFile bmp = new RandomAccessFile(fileName, "rw"))
        {
            // the header's pixels per metre, little-endian
            bmp.seek(38);
            bmp.writeInt(Integer.reverseBytes((int) Math.round(horzDpi / 0.0254)));
            bmp.writeInt(Integer.reverseBytes((int) Math.round(vertDpi / 0.0254)));
        }
    }

    public void Close() { image = null; }

    public EBoolean getIsValid() { return image == null ? EBoolean.ciFalse : EBoolean.ciTrue; }

    public int getPageCount() throws CiException { image(); return pageCount; }

    public int getWidth() throws CiException { return image().getWidth(); }

    public int getHeight() throws CiException { return image().getHeight(); }

    public int getBitsPerPixel() throws CiException { return image().getColorModel().getPixelSize(); }

    public int getLineBytes() throws CiException { return (getWidth() * getBitsPerPixel() + 7) / 8; }

    public int getHorzDpi() throws CiException { image(); return horzDpi; }

    public int getVertDpi() throws CiException { image(); return vertDpi; }

    public byte[] SaveToMemoryGM() throws CiException { return data(image()).clone(); }

    public void LoadFromMemory(byte[] memory) throws CiException
    {
        byte[] pixels = data(image());
        System.arraycopy(memory, 0, pixels, 0, Math.min(memory.length, pixels.length));
    }

    public void ToBitonal() throws CiException { image = convert(image(), 1); }

    public void ToGrayscale() throws CiException { image = convert(image(), 8); }
}
