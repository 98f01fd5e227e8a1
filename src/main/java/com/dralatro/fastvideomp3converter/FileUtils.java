/*
 * Stateless helpers that turn raw values into display text and back. Byte counts and milliseconds
 * become labels, paths and hh:mm:ss strings are parsed, and one helper probes the file system for
 * an unused output name.
 */
package com.dralatro.fastvideomp3converter;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileUtils {
	/**
	 * The two arrays run in parallel: UNIT_SIZES[i] is the divisor for UNIT_LABELS[i]. formatSize
	 * takes the first unit that fits, so the sizes must stay in ascending order.
	 */
	private static final long[]   UNIT_SIZES  = {1024, 1024*1024, 1024*1024*1024};
    private static final String[] UNIT_LABELS = {"Ko", "Mo", "Go"};
  
    /**
     * Returns the text between before and the next after, or an empty string when they are not
     * found.
     */
    public static String substringBetween(String txt, String before, String after)
	{
	    // Only the first occurrence of before counts, and after is searched from the end of
	    // before. For example, ("a[b]c", "[", "]") gives "b".
	    int indice1 = txt.indexOf(before, 0);
	    String retorno = "";

	    if(indice1>=0)
	    {
	        int indice2 = indice1 + before.length();
	        int indice3 = txt.indexOf(after, indice2);

	        if (indice3 > 0)
	        {
	            retorno = txt.substring(indice2,indice3);
	        }
	    }

	    return retorno;
	}

	
	/**
	 * Appends (1), (2) and so on until the name is free. For example, song.mp3 becomes
	 * song(1).mp3. There is no upper limit.
	 */
	public static String uniqueFileName(String path, String title, String fExt)
	{
		// path is joined as-is, so it must already end with a separator.
		String outFile = path + title + fExt;
		boolean found = (new File(outFile)).exists();
		int n = 1;
		
		while (found)
		{
			outFile = path + title + "(" + n + ")" + fExt;

			found = (new File(outFile)).exists();
			// n is the next suffix to try. If song.mp3 and song(1).mp3 both exist, the loop checks
			// song(2).mp3 and returns it.
			n++;
		}
		return outFile;
	}
	 
	/**
	 * Example: 1536 bytes becomes "1.5 Ko"; sizes under 1024 bytes show as a fraction of a Ko.
	 * Returns null above 1024 Go. The separators depend on the default locale.
	 */
	public static String formatSize(long sizeB) throws Exception {
		String r = null;

		long count=sizeB;
		for (int i=0; i<UNIT_SIZES.length; i++) {
			// count is never reduced, so each pass divides the full byte count by a larger unit.
			// For 5,000,000 bytes, 4882.8 Ko is over 1024, so the next pass gives 4.77 Mo, shown
			// as "4.8 Mo".
			float sizef=(float)count/UNIT_SIZES[i];
			if (sizef<=1024) {
				// The pattern keeps at most one decimal and groups thousands. Because the test
				// above is inclusive, exactly 1048576 bytes shows as "1,024 Ko" rather than "1
				// Mo".
				NumberFormat formatter = new DecimalFormat("#,##0.#");
				r=formatter.format(sizef)+" "+UNIT_LABELS[i];
				break;
			}
		}

		return r;
	}
	
	public static String formatTime(int miliseconds) {
		// Integer division drops the sub-second remainder. Hours are not capped at 24, and an hour
		// count of three digits stays unpadded, so 360000000 ms gives "100:00:00".
		int seconds = miliseconds / 1000;
		int h = 0;
		int m = 0;
		int s = 0;
		
		// For example, 3725000 ms gives "01:02:05".
		s = seconds % 60;
		// h briefly holds total minutes before it is split into minutes and hours.
		h = seconds / 60;
		m = h % 60;
		h = h / 60;
		
		String hStr = String.valueOf(h);
		String mStr = String.valueOf(m);
		String sStr = String.valueOf(s);
		
		
		if(hStr.length() == 1) hStr = "0" + hStr;
		if(mStr.length() == 1) mStr = "0" + mStr;
		if(sStr.length() == 1) sStr = "0" + sStr;
		
		return hStr + ":" + mStr + ":" + sStr;
	}
	
	public static String fileName(String path) {
		String fileName = "";
		
		// Takes the last segment after / or \. For example, "/sdcard/a/b.mp4" gives "b.mp4", and a
		// trailing separator gives "".
		Pattern pattern = Pattern.compile(".*?([^\\\\/]+)$");
		Matcher m = pattern.matcher(path);
		
		if(m.find()) fileName = m.group(1);
		
		return fileName;
	}
	
	public static long parseDurationSec(String duration) {
		long val = 0;
		try {
			duration = duration.trim();
			// Example: "01:02:05" gives 3725. Fewer than three parts, non-integer parts or null
			// yield 0. Parts after the third are ignored.
			if(duration.length() != 0 && duration.split(":").length >= 3) {
				// Parts are not range-checked: hours are weighted 3600 and minutes 60, so
				// "00:90:00" gives 5400.
				val = ((60 * 60) * Long.parseLong(duration.split(":")[0]) + (60 * Long.parseLong(duration.split(":")[1]) + Long.parseLong(duration.split(":")[2])));
			}
		} catch(Exception e) {
			// The exception is only printed, and val stays 0, so a bad string and "00:00:00"
			// return the same value.
			e.printStackTrace();
		}
			
		return val;
	}	
	
	public static long parseDurationMs(String duration) {
		long val = 0;
		try {
			duration = duration.trim();
			// The parts must be whole numbers, so "00:00:05.5" makes Long.parseLong throw and the
			// result is 0, not 5500.
			if(duration.length() != 0 && duration.split(":").length >= 3) {
				val = ((60 * 60) * Long.parseLong(duration.split(":")[0]) + (60 * Long.parseLong(duration.split(":")[1]) + Long.parseLong(duration.split(":")[2])));
				// Same parse as parseDurationSec, scaled to milliseconds. For example, "01:02:05"
				// gives 3725000.
				val *= 1000;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
			
		return val;
	}	
}
