/*
 * Writes log lines to logcat and, when file logging is on, to an in-memory buffer that is written
 * to a FileOutputStream in batches. Debug entries carry verbosity 1 and errors verbosity 4. Each
 * buffered entry is timestamped, and the batch is flushed once more than 20 entries have built up.
 */
package com.baidu.baidumaps.common.util;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BufferedLogger
{
	private static FileOutputStream logFile;
	private static boolean fileLogEnabled = false;
	private static boolean logcatEnabled = false;

	private static boolean traceEnabled = false;
	
	private static StringBuilder buffer;
	private static int bufferedCount;
	
	static
	{
		buffer = new StringBuilder();
		bufferedCount = 0;
	}
	
    public static void logMessage(String inf) {
        logDebug(inf);
    }

    public static void logErrorMessage(String inf) {
        logError(inf);
    }
	
	public static void logDebug(String inf) {
        logIfEnabled(1, inf);
        
        // Logcat output does not depend on the file-logging flag; it always uses the tag AppLog.
        if (logcatEnabled) {
        	Log.d("AppLog", inf);
        }
	}
	
	public static void logError(String inf) {
		logIfEnabled(4, inf);
		
        if (logcatEnabled) {
        	Log.e("AppLog", inf);
        }
	}
	
	private static void appendEntry(int verbosity, String message) {
		// Each entry is the date and time, then the verbosity in angle brackets, then the message
		// and a CRLF; for example, an error adds "  <4> " between the timestamp and the text.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd  HH:mm:ss");   
		Date curDate = new Date(System.currentTimeMillis());
		buffer.append(formatter.format(curDate));
		buffer.append("  <");
		buffer.append(Integer.toString(verbosity));
		buffer.append("> ");
		buffer.append(message);
		buffer.append("\r\n");
		
		bufferedCount++;
	}
	
	public static void logIfEnabled(int verbosity, String message) {
        if (fileLogEnabled) {
        	appendEntry(verbosity, message);
        	
        	// The 21st entry triggers a write. The buffer and count are reset whether or not the
        	// write succeeded or a file was open, so those entries are discarded either way.
        	if (bufferedCount > 20) {
        		flushToFile(buffer);
        		buffer.delete(0, buffer.capacity());
        		bufferedCount = 0;
        	}
        }
	}
	
	private static boolean flushToFile(StringBuilder content) {
		boolean ret = false;
		
		if (logFile != null) {
			try {
				logFile.write(content.toString().getBytes());
				logFile.flush();
				ret = true;
			}
			catch (IOException e) {}
		}
		
		return ret;
	}

}
