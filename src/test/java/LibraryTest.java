/*
 * Checks what CiServer.loadClearImage returns for a missing file, for a real library without the
 * interface, and for libClearImage.so in java.library.path. It then checks that the engine reports
 * major version 1.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import SelneRex.CiServer;

/**
 * CiServer.loadClearImage(path), in a JVM of its own (the pom forks one a test class), since a
 * library stays loaded.
 */
class LibraryTest {

	@Test
	void loadsOnlyALibraryWithTheInterface() throws Exception {
		assertEquals("Could not load Library /no/such.so", CiServer.loadClearImage("/no/such.so"));
		Path foreign;
		try (var dirs = Files.list(Path.of("/usr/lib"))) {
			// Takes the first entry of /usr/lib that holds libm.so.6; get fails the test if none
			// does.
			foreign = dirs.map(d -> d.resolve("libm.so.6")).filter(Files::exists).findFirst().get();
		}
		assertEquals("Library '" + foreign + "' has no ClearImageJava interface.  Or do not call loadClearImage to use implicit path.",
				CiServer.loadClearImage(foreign.toString()));
		String library = new File(System.getProperty("java.library.path"), "libClearImage.so").getPath();
		// An empty answer means the library loaded.
		assertEquals("", CiServer.loadClearImage(library));
		assertEquals(1, new CiServer().getICiServer().getVerMajor());
	}
}
