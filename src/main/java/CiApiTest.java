/*
 * Runs console tests against an imaging server API. initCi sets the shared server handle Ci and a
 * default Image before any test runs. Single files, folders, or a pool of worker threads then open
 * each page of each file and run a test chosen by a short command string. The first letter of the
 * command picks barcode reading, repair, measurement tools or color conversion, and the remaining
 * letters pick sub-tests. Results go to standard output and intermediate images are saved as BMP
 * files. Most test methods print exceptions and carry on, so one bad file or page does not end a
 * run.
 */
import SelneRex.CiServer;
import SelneRex.EBoolean;
import SelneRex.EBorderExtractAlgorithm;
import SelneRex.EBorderExtractFlags;
import SelneRex.ECleanNoiseFlags;
import SelneRex.EFileFormat;
import SelneRex.EInfoType;
import SelneRex.ELineCurvature;
import SelneRex.ELineDirection;
import SelneRex.EPageRotation;
import SelneRex.FBarcodeType;
import SelneRex.ICiBarcode;
import SelneRex.ICiBarcodePro;
import SelneRex.ICiDataMatrix;
import SelneRex.ICiImage;
import SelneRex.ICiPdf417;
import SelneRex.ICiQR;
import SelneRex.ICiRect;
import SelneRex.ICiRepair;
import SelneRex.ICiServer;
import SelneRex.ICiTools;

import java.io.File;
import java.util.Vector;

class CiApiTest {
	/**
	 * Server handle used by the test methods to create images, readers, repair and tool objects;
	 * it stays null until initCi runs, so any test called earlier fails on it.
	 */
	protected static ICiServer Ci = null;
	/**
	 * Default image for single-thread runs; TestFolder passes it to TestFile for each file, so
	 * each file replaces the previous content, while worker threads create their own images.
	 */
	protected static ICiImage Image = null;

	/**
	 * Chooses between the general Open/SaveAs calls and the BMP-only file calls in OpenImage,
	 * SaveImage and _save.
	 */
	protected static boolean useFullIo = true;

	protected static void dump_error(Exception ex) {
		System.out.println();
		ex.printStackTrace();
	}

	/**
	 * Prints the major.minor.release version followed by two info strings from the server, the
	 * second being the module list.
	 */
	protected static void serverInformation(String kind) throws Exception {
		System.out
				.println("ClearImage ver " + Ci.getVerMajor() + "."
						+ Ci.getVerMinor() + "." + Ci.getVerRelease() + "  "
						+ Ci.getInfo(EInfoType.fromInt(6748), 0));
		System.out.println(Ci.getInfo(EInfoType.ciModulesList, 0));
	}

	/**
	 * Must run before any test: it keeps only the server interface in Ci, prints server details,
	 * then allocates the shared Image.
	 */
	protected static void initCi() throws Exception {
		CiServer objCi = new CiServer();
		Ci = objCi.getICiServer();

		serverInformation("");

		Image = Ci.CreateImage();
	}
	
	protected static void closeCi() throws Exception{
		// Closes only an image the server still reports as valid; if initCi never created one,
		// nothing happens.
		if(Image != null && Image.getIsValid() == EBoolean.ciTrue){
			Image.Close();
		}
	}

	/**
	 * An empty fileName falls back to "$testOut" and an empty ext to "bmp". The append branch adds
	 * the image as a page to fileName.ext. The other branch ignores ext and writes
	 * fileName.op.bmp, for example "i10" with op "createBW" gives i10.createBW.bmp, and an empty
	 * op gives i10.bmp.
	 */
	protected static void _save(ICiImage Image, String fileName, String ext,
			String op, boolean append) throws Exception {
		if (fileName.length() == 0)
			fileName = "$testOut";
		if (ext.length() == 0)
			ext = "bmp";

		if (append && (ext == "pdf" || ext == "tif")) {

			String path = fileName + "." + ext;
			Image.Append(path, EFileFormat.ciEXT);

		} else {

			String path = fileName
					+ (op.length() == 0 ? "" : "." + op) + ".bmp";
			if (useFullIo)
				Image.SaveAs(path, EFileFormat.ciEXT);
			else
				Image.SaveToFileBMP(path);
		}
	}

	private static boolean FileExists(String fileName) {
		File f = new File(fileName);
	    return f.exists();
	}
	
	/**
	 * Returns false without touching the image when the file is missing or opening throws; page is
	 * ignored in BMP-only mode. Logging the thread id and name lets interleaved output from
	 * TestFolderThreads be told apart.
	 */
	protected static boolean OpenImage(ICiImage Image, String fileName,
			int page) {
		if (!FileExists(fileName))
			return false;
		try {
			if (useFullIo)
				Image.Open(fileName, page);
			else
				Image.OpenFromFileBMP(fileName);
			System.out.println("THREAD: " + Thread.currentThread().getId()
					+ "  " + Thread.currentThread().getName() + "  "
					+ "..... Opened from " + " : " + fileName + "   page "
					+ page);
			return true;
		} catch (Exception ex) {
			dump_error(ex);
			return false;
		}
	}

	/**
	 * Unlike _save, uses fileName exactly as given and prints errors instead of throwing them.
	 */
	protected static void SaveImage(ICiImage Image, String fileName) {

		try {
			System.out.println("..... Saving to  : " + fileName);
			if (useFullIo)
				Image.SaveAs(fileName, EFileFormat.ciEXT);
			else
				Image.SaveToFileBMP(fileName);

		} catch (Exception ex) {
			dump_error(ex);
		}
	}

	/**
	 * Saves after each step of a fixed sequence on a fresh image, so every stage can be inspected.
	 * The passed Image is only read through Duplicate, to supply content for the copy, flip and
	 * rotate steps. Exceptions propagate to the caller, but the finally block still requests
	 * garbage collection.
	 */
	private static void testCiImage(ICiImage Image) throws Exception {

		try {
			ICiImage img2 = Ci.CreateImage();
			img2.CreateBpp(300, 200, 1);
			_save(img2, "i10", "", "createBW", true);

			img2.CreateBpp(300, 200, 8);
			_save(img2, "i11", "", "createGS", true);

			img2.CreateBpp(300, 200, 24);
			_save(img2, "i12", "", "createRGB", true);

			img2.Create(400, 300);
			_save(img2, "i14", "", "create", true);

			img2.Invert();
			_save(img2, "i15", "", "invert", true);

			// Trims 20 pixels on each side; for the 400 by 300 image the box is 20,20 to 380,280.
			img2.Crop(20, 20, img2.getWidth() - 20, img2.getHeight() - 20);
			_save(img2, "i16", "", "crop20", true);

			// Covers the middle half horizontally and the middle third vertically, using integer
			// division; for a 360 by 260 image that is 90,86 to 270,173.
			ICiRect r = Ci.CreateRect(img2.getWidth() / 4,
					img2.getHeight() / 3, img2.getWidth() * 3 / 4,
					img2.getHeight() * 2 / 3);
			ICiImage zone = img2.CreateZoneRect(r);
			_save(zone, "i20", "", "zoneExtracted", true);
			// img2, not zone, is saved after the clear, so the file records the parent image.
			zone.Clear();
			_save(img2, "i21", "", "zoneCleared", true);
			zone = img2.CreateZone(img2.getWidth() / 3, img2.getHeight() / 4,
					img2.getWidth() * 2 / 3, img2.getHeight() * 3 / 4);
			zone.Invert();
			_save(img2, "i22", "", "zoneInverted", true);

			img2.ToBitonal();
			_save(img2, "i23", "", "toBitonal", true);
			img2.ToGrayscale();
			_save(img2, "i24", "", "toGrayscale", true);

			ICiImage img3 = Image.Duplicate();
			_save(img3, "i30", "", "duplicated", true);
			img2.Copy(img3);
			_save(img2, "i31", "", "copied", true);

			img2.Flip();
			_save(img2, "i32", "", "flip", true);
			// Each transform is preceded by Copy from img3, so it starts from the duplicated image
			// rather than from the previous transform's result.
			img2.Copy(img3);
			img2.FlipHorz();
			_save(img2, "i33", "", "flipHorz", true);
			img2.Copy(img3);
			img2.FlipVert();
			_save(img2, "i34", "", "flipVert", true);
			img2.Copy(img3);
			img2.RotateLeft();
			_save(img2, "i35", "", "rotLeft", true);
			img2.Copy(img3);
			img2.RotateRight();
			_save(img2, "i36", "", "rotRight", true);

			System.out
					.println("Image w: " + img2.getWidth() + " h: "
							+ img2.getHeight() + "  bpp: "
							+ img2.getBitsPerPixel() + "  hdpi: "
							+ img2.getHorzDpi() + "  vdpi: "
							+ img2.getVertDpi());

			// The size and DPI lines printed before and after this block let the setter results be
			// compared with the earlier values.
			img2.Create(800, 1200);
			img2.setHorzDpi(400);
			img2.setVertDpi(320);

			System.out
					.println("Image w: " + img2.getWidth() + " h: "
							+ img2.getHeight() + "  bpp: "
							+ img2.getBitsPerPixel() + "  hdpi: "
							+ img2.getHorzDpi() + "  vdpi: "
							+ img2.getVertDpi());
		} finally {
			System.gc();
		}
	}

	/**
	 * Prints one barcode's type, length, rotation, bounding rectangle, module size and text, then
	 * its raw bytes in rows of 16.
	 */
	private static void printBarcode(int index, ICiBarcode bc) throws Exception {
		System.out.println("-------------------------------");
		System.out.println("#" + index + "  type: " + bc.getType()
				+ "  length: " + bc.getLength() + "  rot: " + bc.getRotation()
				+ "  rect: " + bc.getRect().getLeft() + ":"
				+ bc.getRect().getTop() + "-" + bc.getRect().getRight() + ":"
				+ bc.getRect().getBottom() + "  mod(pix): "
				+ bc.getModuleSize());

		System.out.println("Text: \n" + bc.getText());

		byte[] data = bc.getData();
		System.out.println("Data:");
		for (int i = 0; i < data.length; i++) {
			if ((i % 16) == 0 && i != 0)
				System.out.println("");

			// %H prints the hex of the boxed value's hash code, which for an Integer is the value
			// itself. Negative bytes are sign-extended, so byte 0x80 prints as ffffff80, and 0x05
			// is right-justified to " 5".
			System.out.format("%1$2H ", Integer.valueOf(data[i]));
		}
		System.out.println("");
	}

	private static void testReadBarcodes(ICiImage Image, String tests) {

		// each letter selects a reader: 1 = 1D, p = PDF417, d = DataMatrix,
		// q = QR, t = patch codes; empty runs all of them
		try {
			// Readers run in this fixed order whatever the letter order, so "qp" still runs PDF417
			// before QR.
			if (tests.length() == 0 || tests.indexOf('1') >= 0)
				testCiBarcodePro(Image);
			if (tests.length() == 0 || tests.indexOf('p') >= 0)
				testCiPdf417(Image);
			if (tests.length() == 0 || tests.indexOf('d') >= 0)
				testCiDataMatrix(Image);
			if (tests.length() == 0 || tests.indexOf('q') >= 0)
				testCiQR(Image);
			if (tests.length() == 0 || tests.indexOf('t') >= 0)
				testCiPatch(Image);
		} catch (Exception ex) {
			dump_error(ex);
		}
	}

	private static void testCiDataMatrix(ICiImage Image)

	{
		try {
			int i = 0;
			ICiDataMatrix Bcr = Ci.CreateDataMatrix();
			Bcr.setImage(Image);

			// Find returns the count, and results are then read with 1-based indexes from 1 to n.
			int n = Bcr.Find(0);

			for (i = 1; i <= n; i++) {
				ICiBarcode Bc = Bcr.getBarcodes().getItem(i);
				printBarcode(i, Bc);
			}

			return;
		} catch (Exception ex) {
			dump_error(ex);
		}
	}

	private static void testCiQR(ICiImage Image)

	{
		try {
			int i = 0;
			ICiQR Bcr = Ci.CreateQR();
			Bcr.setImage(Image);

			int n = Bcr.Find(0);

			for (i = 1; i <= n; i++) {
				ICiBarcode Bc = Bcr.getBarcodes().getItem(i);
				printBarcode(i, Bc);
			}

			return;
		} catch (Exception ex) {
			dump_error(ex);
		}
	}

	private static void testCiBarcodePro(ICiImage Image)

	{
		try {
			int i = 0;

			ICiBarcodePro Bcr = Ci.CreateBarcodePro();
			Bcr.setImage(Image);

			// Auto-detection is on, and the type is built from the Code 39 and Code 128 flags.
			Bcr.setAutoDetect1D(EBoolean.ciTrue);
			Bcr.setType(new FBarcodeType(FBarcodeType.cibfCode39,
					FBarcodeType.cibfCode128));

			int n = Bcr.Find(0);

			for (i = 1; i <= n; i++) {
				ICiBarcode Bc = Bcr.getBarcodes().getItem(i);
				printBarcode(i, Bc);
			}

			return;
		} catch (Exception ex) {
			dump_error(ex);
		}
	}

	private static void testCiPatch(ICiImage Image)

	{
		try {

			int i = 0;

			ICiBarcodePro Bcr = Ci.CreateBarcodePro();
			Bcr.setImage(Image);

			// Auto-detection is off here, so only the patch type set next is searched.
			Bcr.setAutoDetect1D(EBoolean.ciFalse);
			Bcr.setType(FBarcodeType.cibfPatch);

			int n = Bcr.Find(0);

			for (i = 1; i <= n; i++) {
				ICiBarcode Bc = Bcr.getBarcodes().getItem(i);
				printBarcode(i, Bc);
			}

			return;
		} catch (Exception ex) {
			dump_error(ex);
		}
	}

	private static void testCiPdf417(ICiImage Image)

	{
		try {
			int i = 0;
			ICiPdf417 Bcr = Ci.CreatePdf417();
			Bcr.setImage(Image);

			int n = Bcr.Find(0);

			for (i = 1; i <= n; i++) {
				ICiBarcode Bc = Bcr.getBarcodes().getItem(i);
				printBarcode(i, Bc);
			}

			return;
		} catch (Exception ex) {
			dump_error(ex);
		}
	}

	/**
	 * Repairs the image in place through one repair object, in a fixed order of steps, then saves
	 * it as r50.afterRepair.bmp. The before copy is written only when the image is valid.
	 */
	private static void testRepair(ICiImage Image, String kind) {

		try {
			if (Image.getIsValid() == EBoolean.ciTrue)
				_save(Image, "r10", "bmp", "beforeRepair", false);

			ICiRepair repair = Ci.CreateRepair();
			repair.setImage(Image);

			repair.BorderExtract(EBorderExtractFlags.ciBexBorderDeskewCrop,
					EBorderExtractAlgorithm.ciBeaCleaner);

			System.out.println("BorderExtract  ");

			// These line settings are applied before DeleteLines runs: low curvature, minimum
			// length 100, maximum gap 5.
			repair.setPLineCurvature(ELineCurvature.ciCurvLow);
			repair.setPMinLineLength(100);
			repair.setPMaxLineGap(5);
			repair.DeleteLines(ELineDirection.ciLineVertAndHorz,
					EBoolean.ciFalse);
			System.out.println("DeleteLines  ");

			repair.AutoDeskew();

			System.out.println("AutoDeskew  ");

			repair.AutoRotate();
			System.out.println("AutoRotate  ");

			repair.CleanNoiseExt(new ECleanNoiseFlags(
					ECleanNoiseFlags.ciCnxBlackNoise,
					ECleanNoiseFlags.ciCnxWhiteNoise), 3, 3, 10, 0);
			System.out.println("CleanNoiseExt  ");

			repair.RemovePunchHoles();
			System.out.println("RemovePunchHoles  ");

			repair.AutoCrop(10, 10, 10, 10);
			System.out.println("AutoCrop  ");

			_save(Image, "r50", "bmp", "afterRepair", false);
		} catch (Exception ex) {
			dump_error(ex);
		}
	}

	/**
	 * Only the first character of type is read, and an empty type means '0'. TestPage passes at
	 * most one character here.
	 */
	private static void testColor(ICiImage Image, String type) {
		try {

			if (Image.getIsValid() == EBoolean.ciTrue)
				_save(Image, "c10", "bmp", "beforeColor", false);

			ICiRepair repair = Ci.CreateRepair();
			repair.setImage(Image);

			if (type.length() == 0)
				type = "0";	
			
			switch( type.charAt(0)) {
			case '0':
				Image.ToBitonal();
				System.out.println("ToBitonal  ");
				break;
			case '1':
				Image.ToGrayscale();
				System.out.println("ToGrayscale  ");
				break;
			case '2':
				repair.AdvancedBinarize(
						-1, //  preserve original resolution
						0.0,
						0.0);

				System.out.println("AdvancedBinarize (preserve resolution)  ");
				break;
			case '3':
				repair.AdvancedBinarize(
						0, //  new resolution (default)
						0.0,
						0.0);
				System.out.println("AdvancedBinarize  ");
				break;
			case '4':
				repair.AdvancedBinarize(
						200, //  new resolution 200 dpi
						0.0,
						0.0);
				System.out.println("AdvancedBinarize to 200dpi ");
				break;
			default:
				System.out.print("Unknow convertion type :");
				System.out.println(type);
				break;
			} 

			_save(Image, "c50", "bmp", "afterColor", false);
		} catch (Exception ex) {
			dump_error(ex);
		}
	}

	private static void testTools(ICiImage Image, String kind) {
		try {
			ICiTools tools = Ci.CreateTools();
			tools.setImage(Image);

			// Prints the image size and resolution before the measurements so the numbers can be
			// read against them.
			System.out.println("w: " + Image.getWidth() + "   h: "
					+ Image.getHeight() + "   bpp: " + Image.getBitsPerPixel()
					+ "   hdpi: " + Image.getHorzDpi() + "   vdpi: "
					+ Image.getVertDpi());

			double skew = tools.MeasureSkew();
			// The confidence is read again after MeasureRotation, so each printed confidence
			// follows its own measurement.
			double conf = tools.getRConfidence();
			System.out.println("skew: " + skew + "   conf: " + conf);

			EPageRotation eRot = tools.MeasureRotation();
			conf = tools.getRConfidence();
			System.out.println("rot: " + eRot + "   conf: " + conf);

			int pixels = tools.CountPixels();
			System.out.println("pixels: " + pixels);

			ICiRect rect = tools.MeasureMargins();
			// The right and bottom margins are derived from the image size, treating the right and
			// bottom edges as inclusive; for example, width 1000 and right 949 gives 1000 - 949 -
			// 1 = 50.
			System.out.println("margins l: " + rect.getLeft() + "   t: "
					+ rect.getTop() + "   r: "
					+ (Image.getWidth() - rect.getRight() - 1) + "   b: "
					+ (Image.getHeight() - rect.getBottom() - 1));
		} catch (Exception ex) {
			dump_error(ex);
		}
	}

	/**
	 * Dispatches on the command: "b" passes the rest to the barcode selector, the r and t cases
	 * depend on the stricmp result, and "w" with at most one more character selects a color
	 * conversion. A string that matches no branch does nothing.
	 */
	protected static void TestPage(ICiImage Image, String s) {
		if (s.startsWith("b"))
			testReadBarcodes(Image, s.substring(1));
		else if (!CiTestUtil.stricmp(s, "r"))
			testRepair(Image, s.substring(1));
		else if (!CiTestUtil.stricmp(s, "t"))
			testTools(Image, s.substring(1));
		else if (s.startsWith("w") && s.length()<=2)
			testColor(Image, s.substring(1));
	}

	/**
	 * Opens page 1 first and reads the page count from it, then reopens the file for each
	 * following page. With 3 pages the test runs on pages 1, 2 and 3, and page becomes 4 and ends
	 * the loop. A page that fails to open also ends it.
	 */
	protected static void TestFile(ICiImage Image, String fileName, String s) {
		int pages;
		int page = 1;
		try {
			if (!OpenImage(Image, fileName, page))
				return;

			pages = Image.getPageCount();
			do {
				TestPage(Image, s);
			} while (++page <= pages && OpenImage(Image, fileName, page));
		} catch (Exception ex) {
			dump_error(ex);
		}
	}

	/**
	 * Tests only the regular files directly inside dirName, one after another, on the shared
	 * Image.
	 */
	protected static void TestFolder(String dirName, String s) {
		File folder = new File(dirName);
		File[] listOfFiles = folder.listFiles();

		for (int i = 0; i < listOfFiles.length; i++) {
			if (listOfFiles[i].isFile()) {
				TestFile(Image, listOfFiles[i].getAbsolutePath(), s);
			}
		}
	}

	static class theLock {

	};

	/**
	 * Guards the shared file queue in TestFolderThreads.
	 */
	public static theLock lockObject = new theLock();

	/**
	 * Shares dirName's regular files among maxThreads workers, which take paths from a shared
	 * queue until it is empty. Each worker has its own image, so only Ci and the queue are shared.
	 * The method returns after joining every worker.
	 */
	protected static void TestFolderThreads(String dirName, String s,
			int maxThreads) {
		File folder = new File(dirName);
		File[] listOfFiles = folder.listFiles();

		final Vector<String> files = new Vector<String>();
		final String testCommand = s;

		for (int i = 0; i < listOfFiles.length; i++)
			if (listOfFiles[i].isFile())
				files.add(listOfFiles[i].getAbsolutePath());

		Thread threads[] = new Thread[maxThreads];

		for (int i = 0; i < threads.length; i++) {

			threads[i] = new Thread(new Runnable() {

				@Override
				public void run() {
					ICiImage Image = null;
					try {
						// A worker that cannot create its image exits without taking any files,
						// leaving them to the others.
						Image = Ci.CreateImage();
					} catch (Exception ex) {
						dump_error(ex);
						return;
					}

					for (;;) {
						String file;

						// The size check and the removal run under one lock, so two workers never
						// take the same path or remove from an empty queue.
						synchronized (lockObject) {
							if (files.size() == 0)
								break;
							file = files.remove(0);
						}

						try {
							// A file that fails to open is skipped; TestFile then opens page 1
							// again itself.
							if (OpenImage(Image, file, 1))
								TestFile(Image, file, testCommand);
						} catch (Exception ex) {
							dump_error(ex);
						}

					}

					// The worker's own image is freed once the queue is empty.
					try {
						Image.Dispose();
					} catch (Exception ex) {
						dump_error(ex);
					}
				}
			});

			threads[i].start();
		}

		for (int i = 0; i < threads.length; i++) {
			try {
				threads[i].join();
				threads[i] = null;
			}

			catch (InterruptedException ex) {
				dump_error(ex);
			}
		}
	}

}
