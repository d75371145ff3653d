/*
 * Small console helpers for the test driver: a blocking ENTER prompt, the working directory path,
 * and string comparison and trimming.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class CiTestUtil {

	protected static void pause(){
		prompt("Please hit ENTER.... ");
	}

	private static String prompt(String text){
		System.out.print( text );
		
		BufferedReader  stdin = new BufferedReader(new InputStreamReader(System.in));
		try {
			return stdin.readLine();
		}
		catch(IOException exc){
			System.out.println("Error in stdin.readLine: "+exc.toString());
			return "";
		}
		
	}

	protected static String getcwd(){
		return (new File(".").getAbsolutePath());
	}
	
	protected static boolean stricmp(String s1, String s2)
	{
		// The result is inverted: it is false when the strings match ignoring case, so callers
		// test !stricmp for equality.
		return !s1.equalsIgnoreCase(s2);
	}
	
	protected static String trim (String s1)
	{
		return s1.trim();
	}
}
