/*
 * Draws barcodes with ZXing on white RGB pages, writes them to files and runs the console's b
 * command on them. It checks the printed type, length, rotation, text, rectangle and module size.
 * The tests cover one reader per type on its own page and then all readers together, three codes
 * on one page with one of them turned, and a page with no code.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import SelneRex.CiException;
import SelneRex.CiServer;
import SelneRex.ICiQR;
import SelneRex.ICiServer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

/**
 * The b command's readers, on pages that the test draws.
 */
class BarcodeTest {

	private static BufferedImage blank(int width, int height) {
		// New RGB pixels start black, hence the white fill.
		BufferedImage page = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.dispose();
		return page;
	}

	/** Draws the barcode with its top left corner at (left, top), turned clockwise if asked. */
	private static void draw(BufferedImage page, BarcodeFormat format, String text, int width, int height, int left,
			int top, boolean turned) throws Exception {
		BitMatrix code = new MultiFormatWriter().encode(text, format, width, height);
		// When turned, matrix (x, y) goes to page (left + height - 1 - y, top + x). This is a
		// clockwise quarter turn that puts the matrix's top row in the rightmost column.
		for (int y = 0; y < code.getHeight(); y++)
			for (int x = 0; x < code.getWidth(); x++)
				if (code.get(x, y))
					page.setRGB(turned ? left + code.getHeight() - 1 - y : left + x, turned ? top + x : top + y, 0);
	}

	@Test
	void eachReaderFindsItsOwnType() throws Exception {
		BufferedImage[] pages = { blank(400, 300), blank(400, 300), blank(400, 300), blank(400, 300), blank(400, 300) };
		draw(pages[0], BarcodeFormat.CODE_128, "ONE-D 128", 300, 80, 40, 40, false);
		draw(pages[1], BarcodeFormat.PDF_417, "PDF TEXT", 300, 100, 40, 100, false);
		draw(pages[2], BarcodeFormat.DATA_MATRIX, "MATRIX", 120, 120, 200, 40, false);
		draw(pages[3], BarcodeFormat.QR_CODE, "QR TEXT", 160, 160, 100, 50, false);
		Graphics2D g = pages[4].createGraphics();
		g.setColor(Color.BLACK);
		for (int[] bar : new int[][] { { 100, 20 }, { 130, 10 }, { 150, 10 }, { 170, 20 } }) // Patch 2: 1001
			g.fillRect(bar[0], 50, bar[1], 200);
		g.dispose();
		// All five pages go into one multi-page TIFF, so each reader also meets the four pages it
		// must ignore.
		ConsoleRun.write("codes.tif", pages);
		String[][] expected = { { "1", "cibCode128", "ONE-D 128" }, { "p", "cibPdf417", "PDF TEXT" },
				{ "d", "cibDataMatrix", "MATRIX" }, { "q", "cibQR", "QR TEXT" }, { "t", "cibPatch", "Patch 2" } };
		for (String[] reader : expected) {
			String out = ConsoleRun.run("<codes.tif", "b" + reader[0]);
			// #1 starts each page's list, so its count is the number of pages with a find; it must
			// be exactly one.
			assertEquals(1, out.split("#1  type: ").length - 1, out);
			assertTrue(out.contains("#1  type: " + reader[1] + "  length: " + reader[2].length() + "  rot: ciRot0"), out);
			assertTrue(out.contains("Text: \n" + reader[2] + "\n"), out);
		}
		String out = ConsoleRun.run("<codes.tif", "b");
		assertEquals(5, out.split("#1  type: ").length - 1, out);
		// The patch bars span x 100 to 189 and y 50 to 249 inclusive. The narrowest bars and gaps
		// are 10 pixels wide, which is the module size.
		assertTrue(out.contains("rect: 100:50-189:249  mod(pix): 10.0"), out);
		// Data lists the same seven bytes in hex, one for each character of Patch 2.
		assertTrue(out.contains("Data:\n50 61 74 63 68 20 32"), out);
	}

	@Test
	void findsEveryBarcodeOnAPageTurnedOrNot() throws Exception {
		BufferedImage page = blank(700, 500);
		draw(page, BarcodeFormat.CODE_39, "FIRST", 250, 60, 20, 20, false);
		draw(page, BarcodeFormat.CODE_39, "SECOND", 250, 60, 20, 200, false);
		draw(page, BarcodeFormat.CODE_128, "TURNED", 240, 60, 500, 100, true);
		ConsoleRun.write("several.png", page);
		// Reader 1 finds both Code 39 codes and the turned Code 128, three in all.
		String out = ConsoleRun.run("<several.png", "b1");
		assertTrue(out.contains("#3  type: "), out);
		assertTrue(out.contains("Text: \nFIRST\n") && out.contains("Text: \nSECOND\n"), out);
		// Turned, the 240-wide code spans about y 100 to 340 from x 500 onward, hence ciRot90 and
		// the 5xx:1xx-5xx:3xx rect; (?s) lets .* cross newlines.
		assertTrue(out.matches("(?s).*type: cibCode128  length: 6  rot: ciRot90  rect: 5\\d\\d:1\\d\\d-5\\d\\d:3\\d\\d.*"), out);
	}

	@Test
	void aPageWithoutBarcodesPrintsNothingAndAClosedImageFails() throws Exception {
		ConsoleRun.write("nocode.png", ConsoleRun.page(BufferedImage.TYPE_INT_RGB));
		String out = ConsoleRun.run("<nocode.png", "b");
		assertFalse(out.contains("type: "), out);
		assertFalse(out.contains("Exception"), out);
		ICiServer server = new CiServer().getICiServer();
		ICiQR reader = server.CreateQR();
		// The image was never created, so Find fails rather than finding nothing.
		reader.setImage(server.CreateImage());
		assertThrows(CiException.class, () -> reader.Find(0));
	}
}
