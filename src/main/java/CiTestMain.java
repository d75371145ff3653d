/*
 * Runs an interactive console driver that takes commands first from the command-line arguments,
 * then from standard input, and passes each one through parseLine. parseLine keeps the current
 * file or directory in static fields. The image commands (b, r, t, w) then run against the open
 * image, or against the chosen directory either serially or on threads. Lines of a file named with
 * @ are fed back into parseLine one by one. CiApiTest is initialised before any command runs and
 * is closed in a finally block when the loop ends.
 */
import SelneRex.EBoolean;
import SelneRex.ICiImage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CiTestMain {

	
	public static void main(String[] args) {
		System.out.printf("Current directory: %s\n", CiTestUtil.getcwd());
		try {
			String Command;
			CiApiTest.initCi();
			int argc = args.length;
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			while(true) {
				try {
					// Arguments start at index 1, so args[0] is never run as a command. A false
					// result from an argument, such as q, returns from main before any prompt.
					for (int i = 1; i < argc; i++) {
						if (!parseLine(CiApiTest.Image, args[i])) {
							return;
						}
					}
					// Cleared so that a restart after an exception in a typed command does not
					// replay the arguments.
					argc = 0;
					// Repeats until a command returns false, which only "q" does, typed directly
					// or read from a command file, or until the input ends.
					do {
						System.out.print("=======================================\n");
						System.out.print("Enter 'q'-quit, 'h' - help ");
						if (lastFilename != "") {
							System.out.print(" [CUR File: " + lastFilename + "] ");
						} else if (lastDirname != "") {
							System.out.print(" [CUR Dir: " + lastDirname + "] ");
						}
						System.out.print(" :  ");
						
						Command = in.readLine();
					} while (Command != null && parseLine(CiApiTest.Image, Command));
					// Reached when a command returns false or when standard input ends, which
					// leaves the restart loop.
					break;
				} catch (Exception ex) {
					// An argument that threw is not run again, nor are the ones after it.
					argc = 0;
					CiApiTest.dump_error(ex);
				}
			}
		} //try 
		catch (Exception ex) {
			CiApiTest.dump_error(ex);
			CiTestUtil.pause();
			return;
		}
		finally {
			try {
				CiApiTest.closeCi();
			} catch (Exception ex) {}
		}
		CiTestUtil.pause();
	}
	
	/**
	 * At most one of these two holds a value at a time: opening a file clears the directory, and
	 * choosing a directory clears the file.
	 */
	private static String lastFilename = "";
	private static String lastDirname = "";
	/**
	 * Zero means folder tests run on the calling thread. The MT command sets it.
	 */
	private static int threadCount = 0;

	/**
	 * Returns false only for q, whether typed or read from a command file, to stop the caller.
	 * Every other line returns true, including blank and unknown ones.
	 */
	private static boolean parseLine(ICiImage Image, String s) 
	throws	Exception
	{
		if (s == null) return true;
		s = CiTestUtil.trim(s);
		boolean doTestImage = false;

		if (!CiTestUtil.stricmp(s, "h") || !CiTestUtil.stricmp(s, "?"))
		{
			System.out.println("<[filename]- file to open.  'bmp' extension is added, if missing.");
			System.out.println("<<[dirname]- directory to process files");
			System.out.println("c          - close last image");
			System.out.println(">[filename]- save last image to file.  To '$testSave.bmp' if no filename");
			System.out.println("q          - quit");
			System.out.println("b[1pdqt]   - read barcodes[types]");
			System.out.println("r          - repair image.");
			System.out.println("t          - tools (measurements)");
			System.out.println("w[N]       - color: 0 to BW (dflt), 1-to GS, 2-AdvBin(pres resol),");
			System.out.println("                    3-AdvBin, 4-AdvBin(to 200dpi)");
			System.out.println("i          - server Information ");
			System.out.println("MT[N]      - set/show thread count 0 - do not use threads");
			System.out.println("IO[B/F]     - set/show I/O: F - Full IO,  B - Basic IO (BMP only)");
		}
		else if (s.startsWith(">"))
		{
			if (s.length() == 1)
				CiApiTest._save(Image, "$testSave", "bmp", "", false);
			else
				CiApiTest._save(Image, s.substring(1), "bmp", "", false);
		}
		else if (s.startsWith("@")) 
		{
			String s1 = s.substring(1).trim();
			return parseCommandFile(Image, s1);
		}
		else if (s.startsWith("<<"))
		{
			// This branch must come before the single < branch, which would otherwise take every
			// << command.
			String fn = new String(new char[256]);
			if (s.length() > 2)
				fn = CiTestUtil.trim(s.substring(2));
			File f = new File (fn);
			if (f == null || !f.isDirectory()) // check if the directory exists
			{
				System.out.printf("Folder does not exists '%s'\n",  fn);
			}
			else
			{
				lastDirname = fn;
				lastFilename = "";	
			}
		}
		else if (s.startsWith("<"))
		{
			// With no name given, the last file is reopened. For example, '<scan' opens scan.bmp,
			// and '<dir.v2/scan' also gets .bmp because only the final name part is checked for a
			// dot.
			String fn = lastFilename;
			if (s.length() > 1)
				fn = CiTestUtil.trim(s.substring(1));
			if (new File(fn).getName().indexOf('.') < 0)
				fn += ".bmp";
			if (!CiApiTest.OpenImage(Image, fn, 1))
			{
				System.out.printf("Failed to read '%s'\n",  fn);
			}
			else
			{
				lastDirname = "";
				lastFilename = fn;
			}
		}
		else if (!CiTestUtil.stricmp(s, "c"))
		{
			Image.Close();
		}
		else if (!CiTestUtil.stricmp(s, "q"))
		{
			return false;
		}
		else if (s.startsWith("#")) {} //skip comment lines
		else if (s.startsWith("b") || !CiTestUtil.stricmp(s, "r")
				|| !CiTestUtil.stricmp(s, "t") || s.startsWith("w"))
		{
			// The test is run after the chain so that the full command text, such as 'b1' or 'w2',
			// reaches the file or folder test.
			doTestImage = true;
		}
		else if (s.startsWith("i") && s.length() <= 2)
		{
			// Accepts i alone or with one more character, which is passed on as the argument.
			CiApiTest.serverInformation(s.substring(1));
		}
		else if (s.startsWith("MT")) {
			if (s.length() > 2) {
				// parseInt throws on text such as 'MTx'. The exception reaches main, which reports
				// it and prompts again.
				threadCount = Integer.parseInt(s.substring(2));
			}
			System.out.println("Process on " + (threadCount==0? " main thread" : threadCount+ " threads"));
		}
		else if (s.startsWith("IO")) {
			if (s.startsWith("IOB")) CiApiTest.useFullIo = false;
			else if (s.startsWith("IOF")) CiApiTest.useFullIo = true;
			System.out.println((CiApiTest.useFullIo? "FULL I/O": "BMP I/O"));
		}
		else if (s.length() > 0)
		{
			System.out.println("Unknown command: " + s);
		}
		if (doTestImage)
		{
			if (lastFilename != "")
			{
				// The test is skipped without a message when the open image is not valid.
				if (Image.getIsValid() == EBoolean.ciTrue)
					CiApiTest.TestFile(Image, lastFilename, s);
			}
			else if (lastDirname != "")
			{
				if (threadCount == 0) {
					CiApiTest.TestFolder(lastDirname, s);
				}
				else {
					CiApiTest.TestFolderThreads(lastDirname, s, threadCount);
				}
			}
		}
		return true;
	}
	
	/**
	 * Opening or reading errors are printed, and the method returns true, so the session goes on.
	 * A nested @ line recurses into another file.
	 */
	private static boolean parseCommandFile(ICiImage Image, String fileName)
	throws Exception
	{
		if (fileName == null || fileName.length() == 0) return true;
	    try {
	      BufferedReader input =  new BufferedReader(new FileReader(fileName));
	      try {
	        String line = null; //not declared within while loop
	        while (( line = input.readLine()) != null){
	      	  	line = line.trim();
	      	  	// exit ends only this file and returns true, whereas q returns false and ends the
	      	  	// whole program.
	      	  	if (!CiTestUtil.stricmp(line, "exit")) break;
	      	  	if (!parseLine(Image, line)) {
	      	  		return false;
	      	  	}
	        }
	      }
	      catch (IOException ex) {
	    	  CiApiTest.dump_error(ex);
	      }
	      finally {
	        input.close();
	      }
	    }
	    catch (IOException ex){
	    	CiApiTest.dump_error(ex);
	    }
		return true;
	}

}
