/*
 * Loads the native ClearImage library once per JVM and builds ICiServer objects on it. Both
 * loaders share the static libraryLoaded flag, so the first successful load wins and later calls
 * return at once. The path-taking loader reports failure as a message and returns an empty string
 * on success; getICiServer loads by library name instead.
 */
package SelneRex;

public class CiServer
{
    //Constructors

    public CiServer() throws CiException { }

    public ICiServer getICiServer() throws CiException
    {
        loadClearImage();
        return new ICiServer();
    }

    private static boolean libraryLoaded = false;

    public static String loadClearImage(String library)
    {
        if(libraryLoaded)
            return "";
        int step = 0;
        try
        {
           // Load and test interface
           System.load(library);
           // Step 1 means the file itself loaded, so an UnsatisfiedLinkError from the version
           // probe below points to missing interface methods rather than a bad path; the flag is
           // set only after the probe passes.
           step++;
           new ICiServer().getVerMajor();
           libraryLoaded = true;
           return "";
        }
        catch(UnsatisfiedLinkError ule)
        {
            if(step != 0)
                return "Library '" + library + "' has no ClearImageJava interface.  Or do not call loadClearImage to use implicit path.";
            return "Could not load Library "+library;
        }
        catch(SecurityException se)
        {
            return "Security Error loading " + library;
        }
        catch(Error e)
        {
            return "Unknown Error loading " + library;
        }
        catch(Exception e)
        {
            return "Unknown Excetion loading " + library;
        }
    }

    protected static void loadClearImage()
    {
        if(libraryLoaded)
            return;
        System.loadLibrary("ClearImage");
        libraryLoaded = true;
    }
}
