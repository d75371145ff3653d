import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Runs the console as a user does and keeps what it printed; writes the images the tests draw.
 */
class ConsoleRun {

	/** Runs the commands as arguments, then q. */
	static String run(String... commands) {
		String[] args = new String[commands.length + 2];
		args[0] = "-";
		System.arraycopy(commands, 0, args, 1, commands.length);
		args[args.length - 1] = "q";
		return main(args, "");
	}

	/** Runs the console with no arguments, on the given standard input. */
	static String typed(String input) {
		return main(new String[] { "-" }, input);
	}

	private static String main(String[] args, String input) {
		PrintStream out = System.out, err = System.err;
		InputStream in = System.in;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		System.setErr(System.out);
		System.setIn(new ByteArrayInputStream(input.getBytes()));
		try {
			CiTestMain.main(args);
		} finally {
			System.setOut(out);
			System.setErr(err);
			System.setIn(in);
		}
		return printed.toString();
	}

	/** Writes the pages in the format that the name's extension gives; several only to TIFF. */
	static File write(String name, BufferedImage... pages) throws IOException {
		File file = new File(name);
		file.getAbsoluteFile().getParentFile().mkdirs();
		file.delete();
		String type = name.substring(name.lastIndexOf('.') + 1);
		if (pages.length == 1) {
			ImageIO.write(pages[0], type, file);
			return file;
		}
		ImageWriter writer = ImageIO.getImageWritersBySuffix(type).next();
		try (ImageOutputStream stream = ImageIO.createImageOutputStream(file)) {
			writer.setOutput(stream);
			writer.prepareWriteSequence(null);
			for (BufferedImage page : pages)
				writer.writeToSequence(new IIOImage(page, null, null), null);
			writer.endWriteSequence();
		}
		return file;
	}

	/** A white page of the given type with a black bar. */
	static BufferedImage page(int type) {
		BufferedImage page = new BufferedImage(240, 160, type);
		java.awt.Graphics2D g = page.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, 240, 160);
		g.setColor(java.awt.Color.BLACK);
		g.fillRect(40, 60, 120, 20);
		g.dispose();
		return page;
	}

	static int bitsPerPixel(String file) throws IOException {
		return ImageIO.read(new File(file)).getColorModel().getPixelSize();
	}
}
