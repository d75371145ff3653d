import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * The r, t and w2 to w4 commands, on a page that the test draws: text-like bars falling 2 degrees
 * to the right, a ruled line, specks, and for r a dark border and a punch hole.
 */
class RepairTest {

	/** The page on the background, inside a dark border as wide as given. */
	private static BufferedImage page(Paint background, int border) {
		BufferedImage page = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		g.fillRect(0, 0, 800, 600);
		g.setPaint(background);
		g.fillRect(border, border, 800 - 2 * border, 600 - 2 * border);
		g.setColor(Color.BLACK);
		if (border > 0)
			g.fillOval(40, 250, 60, 60); // a punch hole, 5 mm at 300 dpi
		g.rotate(Math.toRadians(2));
		for (int line = 0; line < 6; line++)
			for (int word = 0; word < 5; word++)
				g.fillRect(120 + word * 100, 100 + line * 40, 80, 12);
		g.fillRect(100, 400, 600, 3);
		g.rotate(Math.toRadians(-2));
		for (int speck = 0; speck < 5; speck++)
			g.fillRect(150 + speck * 100, 500, 2, 2);
		g.dispose();
		return page;
	}

	/** The most black pixels in one row, the longest run of them, and all black pixels. */
	private static int[] rows(BufferedImage image) {
		int most = 0, longest = 0, all = 0;
		for (int y = 0; y < image.getHeight(); y++) {
			int count = 0, run = 0;
			for (int x = 0; x < image.getWidth(); x++) {
				boolean black = (image.getRGB(x, y) & 255) < 128;
				count += black ? 1 : 0;
				run = black ? run + 1 : 0;
				longest = Math.max(longest, run);
			}
			most = Math.max(most, count);
			all += count;
		}
		return new int[] { most, longest, all };
	}

	@Test
	void toolsMeasureTheDrawnPage() throws Exception {
		ConsoleRun.write("measure.png", page(Color.WHITE, 0));
		String out = ConsoleRun.run("<measure.png", "t");
		assertTrue(out.contains("w: 800   h: 600   bpp: 24   hdpi: 300   vdpi: 300"), out);
		Matcher skew = Pattern.compile("skew: ([-\\d.]+)   conf: ([\\d.]+)").matcher(out);
		assertTrue(skew.find(), out);
		assertEquals(2.0, Double.parseDouble(skew.group(1)), 0.3);
		assertTrue(Double.parseDouble(skew.group(2)) > 0.5, out);
		assertTrue(out.contains("rot: ciRot0"), out);
		assertTrue(out.contains("margins l: 86   t: 104   r: 115   b: 98"), out);
	}

	@Test
	void repairClearsBorderLineAndSpecksAndDeskews() throws Exception {
		ConsoleRun.write("scan.png", page(Color.WHITE, 30));
		String out = ConsoleRun.run("<scan.png", "r");
		assertTrue(out.contains("BorderExtract  \nDeleteLines  \nAutoDeskew  \nAutoRotate  \nCleanNoiseExt  \n"
				+ "RemovePunchHoles  \nAutoCrop  \n"), out);
		assertEquals(800, ImageIO.read(new File("r10.beforeRepair.bmp")).getWidth());
		BufferedImage after = ImageIO.read(new File("r50.afterRepair.bmp"));
		// the bars alone and level, with 10 pixels around them
		assertTrue(after.getWidth() < 520 && after.getHeight() < 260, after.getWidth() + "x" + after.getHeight());
		int[] rows = rows(after);
		assertTrue(rows[0] > 380 && rows[1] < 100, rows[0] + " " + rows[1]);
	}

	@Test
	void advancedBinarizeKeepsTextOnAnUnevenBackground() throws Exception {
		ConsoleRun.write("uneven.png", page(new GradientPaint(0, 0, Color.DARK_GRAY, 800, 0, Color.WHITE), 0));
		String out = ConsoleRun.run("<uneven.png", "w4", "<c50.afterColor.bmp", "t", "<uneven.png", "w2");
		assertTrue(out.contains("AdvancedBinarize to 200dpi"), out);
		assertTrue(out.contains("w: 533   h: 400   bpp: 1   hdpi: 200   vdpi: 200"), out);
		// about the bars and line only, at 2/3 the size each way, and at full size after w2
		assertTrue(out.matches("(?s).*pixels: 1[34]\\d\\d\\d\n.*"), out);
		assertEquals(30600, rows(ImageIO.read(new File("c50.afterColor.bmp")))[2], 1500);
	}
}
