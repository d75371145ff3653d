/*
 * Drives the SelneRex API directly. One test sends pixel rows into an ICiImage and back at 1, 8
 * and 24 bits, and checks which row of the saved BMP each one lands on. The other checks that
 * uncreated, disposed or badly created objects raise CiException.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import SelneRex.CiException;
import SelneRex.CiServer;
import SelneRex.ICiBarcodePro;
import SelneRex.ICiImage;
import SelneRex.ICiServer;

/**
 * The public calls of SelneRex that the console does not reach.
 */
class ApiTest {

	@Test
	void pixelRowsGoOutAndBackAtEveryDepth() throws Exception {
		ICiImage image = new CiServer().getICiServer().CreateImage();
		for (int bpp : new int[] { 1, 8, 24 }) {
			image.CreateBpp(13, 3, bpp);
			int lineBytes = image.getLineBytes();
			// Row length rounds up to whole bytes: 13 pixels take 2 bytes at 1 bpp, 13 at 8 and 39
			// at 24, each under the 40-byte stride.
			assertEquals((13 * bpp + 7) / 8, lineBytes);
			byte[] rows = new byte[3 * 40];
			for (int i = 0; i < rows.length; i++)
				rows[i] = i % 40 < lineBytes ? new byte[] { 0, 0x55, -1 }[i / 40] : -1;
			image.LoadFromMemoryEx(rows);
			assertArrayEquals(rows, image.SaveToMemoryEx(40));
			image.SaveAs("rows" + bpp + ".bmp", SelneRex.EFileFormat.ciEXT);
			BufferedImage saved = ImageIO.read(new File("rows" + bpp + ".bmp"));
			// the first row in memory is the top row at 1 bit, the bottom row at 8 and 24 bits
			int black = bpp == 1 ? 0 : 2;
			assertEquals(0xFF000000, saved.getRGB(0, black));
			assertEquals(-1, saved.getRGB(0, 2 - black));
		}
	}

	@Test
	void disposedObjectsFailWithCiException() throws Exception {
		ICiServer server = new CiServer().getICiServer();
		ICiImage image = server.CreateImage();
		assertThrows(CiException.class, () -> image.getWidth());
		image.CreateBpp(10, 10, 8);
		ICiBarcodePro reader = server.CreateBarcodePro();
		reader.setImage(image);
		// Disposing the reader also makes the image it was given fail.
		reader.Dispose();
		assertThrows(CiException.class, () -> image.getWidth());
		assertThrows(CiException.class, () -> reader.Find(0));
		assertThrows(CiException.class, () -> server.CreateImage().CreateBpp(1, 1, 7));
	}
}
