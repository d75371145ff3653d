/*
 * Wraps a native image: it opens files and pages, creates blank images, saves, transforms, zones,
 * crops, converts colour depth, and moves pixels to and from Java byte arrays. Nearly every member
 * is native and bound to the handle given to the constructor. The Java-side code is mostly the two
 * Ex helpers, which reshape row data between the native layout, whose width is getLineBytes, and a
 * caller's row width. They also flip row order for images other than 1 bit per pixel. Both helpers
 * read height, line width and bit depth from the current image, so the image must already have a
 * size.
 */
package SelneRex;

public class ICiImage extends CiSuperObject
{
    public ICiImage(long referenceToNative) { super(referenceToNative); }

    // Methods

    public native void Create(int width, int height) throws CiException;

    public native void Close() throws CiException;

    public native void Open(String fileName, int page) throws CiException;

    /**
     * Opens page 1. Every exception becomes false, so the caller gets no reason for a failure.
     */
    public  boolean OpenFromFileBMP(String FileName)
    {
        try
        {
            Open(FileName,1);
        }
        catch(Exception e)
        {
            return false;
        }
        return true;
    }

    public native ICiRect getZone() throws CiException;

    public native void SaveAs(String fileName, EFileFormat enumFormat) throws CiException;

    /**
     * Always saves in the ciBMP format, whatever the file name's extension says.
     */
    public void SaveToFileBMP(String fileName) throws CiException
    {
        SaveAs(fileName, EFileFormat.ciBMP);
    }

    public native void Invert() throws CiException;

    public native void Clear() throws CiException;

    public native void FlipVert() throws CiException;

    public native void FlipHorz() throws CiException;

    public native void RotateRight() throws CiException;

    public native void RotateLeft() throws CiException;

    public native void Flip() throws CiException;

    public native void Append(String image, EFileFormat format) throws CiException;


    // Properties

    public native int getWidth()throws CiException;

    public native int getHeight()throws CiException;

    public native void setHorzDpi(int dpi) throws CiException;

    public native int getHorzDpi() throws CiException;

    public native int getVertDpi() throws CiException;

    public native void setVertDpi(int dpi) throws CiException;

    public native void Copy(ICiImage from) throws CiException;

    public native EBoolean getIsModified() throws CiException;

    public native String getFileName() throws CiException;

    public native int getPageNumber() throws CiException;

    public native int getPageCount() throws CiException;

    public native void Save() throws CiException;

    public native void CopyToClipboard() throws CiException;

    public native int SaveToBitmap()throws CiException;

    public native int SaveToDIB()throws CiException;

    /**
     * Returns the native buffer unchanged; the native method is private, so this is the public way
     * to reach it.
     */
    public byte[] SaveToMemory() throws CiException
    {
        return SaveToMemoryGM();
    }

    public byte[] SaveToMemoryEx(int linePad) throws CiException
    {
        // Returns null rather than throwing when the buffer is empty, or when the height or line
        // width is zero. Bits must hold at least Height * lineByte bytes, or arraycopy throws
        // IndexOutOfBoundsException.
        byte[] Bits  = SaveToMemory();
        if(Bits.length == 0)
            return null;
        int Height = getHeight();
        if(Height == 0)
            return null;
        int lineByte = getLineBytes();
        if(lineByte == 0)
            return null;
        // linePad is the output line width; 0 rounds the native line width up to a multiple of 4
        int byteWdt = linePad;
        // Example: lineByte 10 gives 10 % 4 = 2, so byteWdt = 10 + 2 = 12; lineByte 12 stays 12.
        if(byteWdt == 0)
        {
            byteWdt = lineByte;
            if((lineByte % 4) != 0)
                byteWdt += (4 - (lineByte % 4));
        }
        int bpp = getBitsPerPixel();
        byte[] returnBits = new byte[Height * byteWdt];
        int inBit = 0;
        int outBit = 0;
        // A linePad smaller than lineByte truncates each row to linePad bytes, and a wider one
        // leaves a tail that is filled with 0xFF below.
        int Length = Math.min(byteWdt,lineByte);
        int pad;
        int remainder = 0;
        if(Length < byteWdt)
        {
            remainder = byteWdt - Length;
        }
        for(int j = 0;j < Height ; j++)
        {
            // For bpp other than 1, rows are written in reverse order. With Height 3, input row 0
            // lands at output offset 2 * byteWdt and row 2 at offset 0. Rows of a 1-bpp image keep
            // their order.
            if(bpp != 1)
            {				
                inBit = j * lineByte;
                outBit = (Height - 1 - j) * byteWdt;
            }
            else
            {
                inBit = j * lineByte;
                outBit = j * byteWdt;					
            }
            System.arraycopy(Bits,inBit,returnBits,outBit,Length);
            if(remainder > 0)
            {
                pad = outBit + Length;		
                for(int k = 0; k < remainder;k++)
                returnBits[pad+k] = (byte)0xFF;
            }
        }
        return returnBits;
    }

    private native byte[] SaveToMemoryGM() throws CiException;

    public native void OpenFromClipboard() throws CiException;

    public native void OpenFromBitmap(int hBitmap) throws CiException;

    public native void LoadFromMemory(byte[] memory) throws CiException;

    public void LoadFromMemoryEx(byte[] memory) throws CiException
    {
        // The target height comes from this image, not from the data, so it must already have its
        // size (for example from Create, CreateBpp or Open). A zero height or line width returns
        // without loading anything. A null memory throws NullPointerException below.
        int Height = getHeight();
        if(Height == 0)
            return;
        int bytes = memory.length;
        // Integer division: 36 bytes with Height 3 gives 12 bytes per input row, and any leftover
        // bytes past Height * byteWdt are ignored.
        int byteWdt = bytes/Height;
        int lineByte = getLineBytes();
        if(lineByte == 0)
            return;
        int bpp = getBitsPerPixel();
        byte[] returnBits = new byte[Height * lineByte];
        int inBit = 0;
        int outBit = 0;
        // Example: input rows of 8 bytes with lineByte 10 copy 8 bytes and pad 2 bytes of 0xFF;
        // input rows of 12 bytes copy only the first 10.
        int Length = Math.min(byteWdt,lineByte);
        int pad;
        int remainder = 0;
        if(Length < lineByte)
        {
            remainder = lineByte - Length;
        }
        for(int j = 0;j < Height ; j++)
        {
            // This mirrors SaveToMemoryEx: for bpp other than 1, output row 0 is read from the
            // last input row, which undoes the flip done on save.
            if(bpp != 1)
            {
                inBit = (Height - 1 - j) * byteWdt; //last inBit
                outBit = j * lineByte;				
            }
            else
            {
                inBit = j * byteWdt;
                outBit = j * lineByte;					
            }
            System.arraycopy(memory,inBit,returnBits,outBit,Length);
            if(remainder > 0)
            {
                pad = outBit + Length;		
                for(int k = 0; k < remainder;k++)
                returnBits[pad + k] = (byte)0xFF;
            }
        }
        // The buffer now has exactly Height * lineByte bytes in native row layout before it
        // reaches the native loader.
        LoadFromMemory(returnBits);
    }

    public native EFileFormat getFormat() throws CiException;

    public native ICiImage CreateZoneRect(ICiRect zone) throws CiException;

    public native ICiImage CreateZone(int Left, int Top, int Right, int Bottom) throws CiException;

    public native EBoolean getIsZone() throws CiException;

    public native ICiImage getParent() throws CiException;

    public native ICiImage Duplicate() throws CiException;

    public native void Crop(int Left, int Top, int Right, int Bottom) throws CiException;

    public native int getLineBytes()throws CiException;

    public native int getBitsPerPixel()throws CiException;

    public native void CreateBpp(int nWidth, int nHeight, int nBitsPerPixel) throws CiException;

    public native int getJpegQuality()throws CiException;

    public native void setJpegQuality(int value) throws CiException;

    public native EBoolean getIsValid() throws CiException;

    // Attributes

    public native int getCx2l(int attributeType)throws CiException;

    public native void setCx2l(int attributeType,int ival) throws CiException;

    public native ICiPdf getPdf() throws CiException;

    public native void ToBitonal() throws CiException;

    public native void ToGrayscale() throws CiException;

    public native EComprColor getPComprColor() throws CiException;    
    
    public native void setPComprColor(EComprColor value) throws CiException;

    public native EComprBitonal getPComprBitonal()throws CiException;
    
    public native void setPComprBitonal(EComprBitonal value)throws CiException;

    public native String getInfo(String attributeType) throws CiException;

    public native void setInfo(String attributeType,String s) throws CiException;

    private native void Delete() throws CiException;  
  	/**
  	 * Frees only this image's native object. ICiBarcodePro.Dispose calls it on the reader's image.
  	 */
  	public void Dispose() throws CiException
    {
        Delete();
    }
}
