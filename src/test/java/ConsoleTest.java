/*
 * Runs the console through ConsoleRun, with arguments or typed input, and checks what it prints
 * and the files it writes. It covers start-up text, help, saving at 1, 8 and 24 bits, converting
 * every page, worker threads on one folder, command files and end of input.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The console's image commands, run as a user runs them.
 */
class ConsoleTest {

	@Test
	void startPrintsInformationAndHelpAndSurvivesABadArgument() {
		// The timeout catches a console left waiting for input. MTx is a bad number: its "For
		// input string" message shows once, and the run goes on.
		String out = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> ConsoleRun.run("h", "?", "i", "MTx"));
		assertTrue(out.startsWith("Current directory: "));
		assertTrue(out.contains("ver 1.0.0  \n"));
		assertTrue(out.contains("Read: bmp,gif,jpeg,jpg,png,tif,tiff"));
		// Both h and ? print the help, so its b[1pdqt] line appears twice.
		assertTrue(out.indexOf("b[1pdqt]") != out.lastIndexOf("b[1pdqt]"));
		assertEquals(3, out.split("Write: ").length);
		assertEquals(2, out.split("For input string").length);
	}

	@Test
	void opensAndSavesKeepingBitsPerPixel() throws Exception {
		ConsoleRun.write("bw.bmp", ConsoleRun.page(BufferedImage.TYPE_BYTE_BINARY));
		ConsoleRun.write("gray.png", ConsoleRun.page(BufferedImage.TYPE_BYTE_GRAY));
		ConsoleRun.write("color.jpg", ConsoleRun.page(BufferedImage.TYPE_INT_RGB));
		// A bare > saves to $testSave.bmp, which is deleted first so the check reads this run's
		// file.
		new File("$testSave.bmp").delete();
		// A name without an extension gets .bmp. A bare < reopens the last file, so color.jpg is
		// reported opened twice. << opens a folder.
		String out = ConsoleRun.run("<bw", ">", "<gray.png", ">savedGray", "<color.jpg", ">savedColor", "<",
				"<missing", "<<missingFolder");
		assertTrue(out.contains("Opened from  : bw.bmp   page 1"));
		assertEquals(1, ConsoleRun.bitsPerPixel("$testSave.bmp"));
		assertEquals(8, ConsoleRun.bitsPerPixel("savedGray.bmp"));
		assertEquals(24, ConsoleRun.bitsPerPixel("savedColor.bmp"));
		assertEquals(2, out.split("Opened from  : color.jpg").length - 1);
		assertTrue(out.contains("Failed to read 'missing.bmp'"));
		assertTrue(out.contains("Folder does not exists 'missingFolder'"));
	}

	@Test
	void convertsEveryPageAndSkipsAClosedImage() throws Exception {
		BufferedImage page = ConsoleRun.page(BufferedImage.TYPE_INT_RGB);
		ConsoleRun.write("pages.tif", page, page, page);
		new File("c50.afterColor.bmp").delete();
		// w1 converts each of the three pages to grayscale; after c the image is closed, so w0
		// prints no ToBitonal.
		String out = ConsoleRun.run("<pages.tif", "w1", "c", "w0");
		assertEquals(3, out.split("ToGrayscale").length - 1);
		assertEquals(8, ConsoleRun.bitsPerPixel("c50.afterColor.bmp"));
		assertFalse(out.contains("ToBitonal"));
		ConsoleRun.write("one.bmp", page);
		// IOF and then IO each print FULL I/O, on consecutive lines; w0 on the one color page
		// gives one ToBitonal.
		out = ConsoleRun.run("IOB", "<one", "w0", "IOF", "IO");
		assertTrue(out.contains("BMP I/O"));
		assertEquals(1, out.split("ToBitonal").length - 1);
		assertTrue(out.contains("FULL I/O\nFULL I/O"));
		assertEquals(24, ConsoleRun.bitsPerPixel("c10.beforeColor.bmp"));
		assertEquals(1, ConsoleRun.bitsPerPixel("c50.afterColor.bmp"));
	}

	@Test
	void sharesAFolderAmongThreads() throws Exception {
		for (int i = 0; i < 4; i++)
			ConsoleRun.write("folder/p" + i + ".png", ConsoleRun.page(BufferedImage.TYPE_INT_RGB));
		// MT2 runs w0 on two worker threads, MTx fails, and MT0 brings w1 back to the main thread.
		String out = ConsoleRun.typed("<<folder\nMT2\nw0\nMTx\nMT0\nw1\n");
		// Each worker line names its file. The bitmask of file numbers reaches 15 only if all four
		// files were handled on worker threads.
		Matcher worker = Pattern.compile("Thread-\\d+ .*folder/p(\\d)").matcher(out);
		int seen = 0;
		while (worker.find())
			seen |= 1 << Integer.parseInt(worker.group(1));
		assertEquals(15, seen);
		assertEquals(4, out.split("ToBitonal").length - 1);
		assertTrue(out.contains("NumberFormatException"));
		assertTrue(out.contains("Process on  main thread"));
		assertEquals(4, out.split("ToGrayscale").length - 1);
	}

	@Test
	void runsACommandFile() throws Exception {
		try (FileWriter file = new FileWriter("commands.txt")) {
			// exit ends this command file only, so IOF never runs, but the console goes on to the
			// next argument.
			file.write("# comment\nIOB\nexit\nIOF\n");
		}
		try (FileWriter file = new FileWriter("quit.txt")) {
			file.write("q\nh\n");
		}
		String out = ConsoleRun.run("@commands.txt", "@quit.txt", "i");
		assertTrue(out.contains("BMP I/O"));
		assertFalse(out.contains("FULL I/O"));
		assertFalse(out.contains("Unknown command"));
		assertFalse(out.contains("b[1pdqt]"));
		// q in quit.txt ends the console before its h and the later i run, leaving only the
		// start-up Write: line.
		assertEquals(2, out.split("Write: ").length);
	}

	@Test
	void endOfInputEndsThePrompt() {
		// Without q, the console stops when standard input ends, and its last output is the ENTER
		// prompt.
		String out = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> ConsoleRun.typed("IOB\nIOF\n"));
		assertTrue(out.contains("BMP I/O"));
		assertTrue(out.contains("FULL I/O"));
		assertTrue(out.endsWith("Please hit ENTER.... "));
	}
}
