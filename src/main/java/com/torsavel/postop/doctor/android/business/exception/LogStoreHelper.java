/*
 * Writes exception and text logs as files in the log cache directory, then finds, lists and prunes
 * them. A file counts as a log only if matchFileName accepts its name, which both listing and the
 * upload check use. saveFile(Throwable) appends to a log_ file whose date comes from a timestamp
 * kept in shared preferences, so one file keeps collecting entries until 24 hours have passed.
 * getNeedDelLogFile merges new and backup logs, sorts them newest first and returns everything
 * past the 60 newest, ready for delFiles.
 */
package com.torsavel.postop.doctor.android.business.exception;

import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Time;

import com.torsavel.postop.doctor.android.android.app.GoGoApp;
import com.torsavel.postop.doctor.android.comm.tool.TimerTool;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LogStoreHelper {

	private FilenameFilter mFilenameFilter = new FilenameFilter() {

		@Override
		public boolean accept(File dir, String filename) {
			return matchFileName(filename);
		}

	};

	public File[] getStoredNewLogs() {
		return getLogs(PathUtil.CACHELOG);
	}

	/**
	 * Copies at most maxFileCount entries in listFiles order, which is unspecified, so these are
	 * not chosen by age; for example, 5 files and a maximum of 3 give the first 3 listed.
	 */
	public File[] getStoredNewLogs(int maxFileCount) {
		File[] returnFiles = new File[0];
		File[] files = getLogs(PathUtil.CACHELOG);
		if (files.length > 0) {
			int filesCount;
			if (files.length > maxFileCount) {
				filesCount = maxFileCount;
			} else {
				filesCount = files.length;
			}
			returnFiles = new File[filesCount];
			for (int i = 0; i < filesCount; i++) {
				returnFiles[i] = files[i];
			}
		}
		return returnFiles;
	}

	public File[] getStoredBackupLogs() {
		return getLogs(PathUtil.CACHEBACKUP);
	}

	/**
	 * Returns an empty array when storage is unmounted or the directory is missing, unreadable or
	 * not a directory; listFiles itself can still return null, which is why callers check for
	 * null.
	 */
	private File[] getLogs(String path) {
		File[] logRecods = new File[0];
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File logPathFile = new File(path);
			if (logPathFile.exists() && logPathFile.canRead() && logPathFile.isDirectory()) {
				logRecods = logPathFile.listFiles(mFilenameFilter);
			}
		}
		return logRecods;
	}

	/***
	 * 查看是否有未上传的日志
	 */
	public boolean isHaveNeedUploadLog() {
		boolean hasLog = false;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File logPathFile = new File(PathUtil.CACHELOG);
			// list returns null when the path is not a readable directory, which the null check
			// treats as no logs.
			String[] logFiles = logPathFile.list(mFilenameFilter);
			if (logFiles != null && logFiles.length > 0) {
				hasLog = true;
			}
		}
		return hasLog;
	}

	private boolean matchFileName(String fileName) {
		// Matches names like 2024-3-7.log, the form getFileName produces. The dot before log is a
		// regex wildcard, so any single character is accepted there. Names that saveFile writes,
		// log_ followed by a date and .log, are matched too.
		return fileName.matches("\\d{4}-\\d{1,2}-\\d{1,2}.log")
				|| (fileName.startsWith("log_") && fileName.endsWith(".log"));
	}

	/***
	 * 得到需要删除的日志
	 */
	public List<File> getNeedDelLogFile() {
	     List<File> files = new LinkedList<File>();
	        File[] newLogs = getStoredNewLogs();
	        if (newLogs != null) {
	            for (int i = 0; i < newLogs.length; i++) {
	                files.add(newLogs[i]);
	            }
	        }
	        File[] backupLogs = getStoredBackupLogs();
	        if (backupLogs != null) {
	            for (int i = 0; i < backupLogs.length; i++) {
	                files.add(backupLogs[i]);
	            }
	        }

	        // Larger lastModified sorts first, so the list runs from newest to oldest; nulls
	        // compare as equal.
	        Collections.sort(files, new Comparator<File>() {
	        	private static final int RHS_MOVE_TO_LEFT = -1;
	        	private static final int LHS_MOVE_TO_LEFT =  1;
	        	private static final int NOT_MOVE =  0;
	            @Override
	            public int compare(File lhs, File rhs) {
	                if (lhs != null && rhs != null) {
	                    long lhsTime = lhs.lastModified();
	                    long rhsTime = rhs.lastModified();
	                    if (lhsTime > rhsTime) {
	                        return RHS_MOVE_TO_LEFT;
	                    } else if (lhsTime < rhsTime) {
	                        return LHS_MOVE_TO_LEFT;
	                    } else {
	                        return NOT_MOVE;
	                    }
	                }
	                return NOT_MOVE;
	            }

	        });
	        // Keeps the 60 newest: with 75 files, indices 60 to 74, the 15 oldest, are returned as
	        // a subList view; with 60 or fewer, an empty list is returned.
	        if (files.size() > 60) {
	            files = files.subList(60, files.size());
	        } else {
	            files.clear();
	        }
	        return files;
	}

	/***
	 * 删除list中的所有文件
	 */
	public void delFiles(List<File> files) {
		if (files != null) {
			for (File tempFile : files) {
				// Missing or read-only files are skipped, and the result of delete is ignored.
				if (tempFile.exists() && tempFile.canWrite()) {
					tempFile.delete();
				}
			}
		}
	}

	public String getSavePath() {
		return getPath(PathUtil.CACHELOG);
	}

	public String getBackupPath() {
		return getPath(PathUtil.CACHEBACKUP);
	}

	/**
	 * Yields an empty string when storage is not mounted; otherwise it creates any missing
	 * directories and returns the path unchanged.
	 */
	private String getPath(String absolutPath) {
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			absolutPath = "";
		} else {
			File file = new File(absolutPath);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		return absolutPath;
	}

	public boolean saveFile(Throwable exception) {
		if (exception == null) {
			return false;
		}

		String time = getCurrentTime();
		String fileName="log_";
		// The default of 0 makes the first call look older than 24 hours, so it starts a new file
		// and records the current time.
		long lastSaveTime=SharedPreferencesTool.getSharedPreferences(GoGoApp.getContext(), PathUtil.SP_SAVE_LOG_TIME, 0L);
		long nowTime=System.currentTimeMillis();
		// For example, a file started 10 hours ago keeps its stored date even past midnight, while
		// 25 hours later the stored time is reset and today's date names a new file.
		if((nowTime-lastSaveTime)>24*60*60*1000L){
			//时间为空 或者超过24小时 创建新的文件
			SharedPreferencesTool.setEditor(GoGoApp.getContext(), PathUtil.SP_SAVE_LOG_TIME,nowTime);
			String ymd=TimerTool.getStandardYMD(nowTime);
			fileName+=ymd;
		}else{
			//在缓存文件的时间之内 追加形式写入
			String ymd=TimerTool.getStandardYMD(lastSaveTime);
			fileName+=ymd;
		}
		File myFile = new File(PathUtil.CACHELOG + "/" +fileName+".log");

		StringBuilder sb = new StringBuilder();
		String errorLog=time + "\r\n"+ "[" + exception.getLocalizedMessage() + "]" + "\r\n";
		errorLog+= "[" + exception.getClass() + "]" + "\r\n";

		// 将异常堆栈转为字符串
		Throwable tr = exception.getCause();
		if (tr == null) {
			tr = exception;
		}
		final StringWriter result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		tr.printStackTrace(printWriter);
		errorLog=errorLog+result.toString()+"\r\n\r\n";
		sb.append(errorLog);

		FileWriter fw = null;
		try {
			// Append mode adds to an existing file for the same date instead of overwriting it.
			fw = new FileWriter(myFile, true);
			fw.write(sb.toString());
			fw.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
					// A return in finally replaces the earlier outcome, so a failed close reports
					// false even after a successful write.
					return false;
				}
			}
		}
		return true;
	}
	public boolean saveFile(String string,String path) {
		// Empty or null text writes nothing and returns false.
		if(!TextUtils.isEmpty(string)){
			String time = getCurrentTime();
			// path is taken as a file name relative to the log directory, and no line break is
			// added after the bracketed text.
			File myFile = new File(PathUtil.CACHELOG + "/"+path);
			StringBuilder sb = new StringBuilder();
			sb.append(time + "\r\n" + "[" + string+"]");

			FileWriter fw = null;
			try {
				fw = new FileWriter(myFile, true);
				fw.write(sb.toString());
				fw.flush();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} finally {
				if (fw != null) {
					try {
						fw.close();
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}
				}
			}
			return true;
		}
		return false;

	}
	public String getCurrentTime() {
		Time t = new Time();
		t.setToNow();
		int year = t.year;
		// Time.month counts from zero, hence the +1; no field is zero-padded, so month 3, day 7 at
		// 9:05:03 yields -3-7 9:5:3 after the year.
		int month = t.month + 1;
		int day = t.monthDay;

		int hour = t.hour;
		int minute = t.minute;
		int second = t.second;

		String time = year + "-" + month + "-" + day + " " + hour + ":"
				+ minute + ":" + second;

		return time;
	}
	/**
	 * Same unpadded year-month-day form, the one the digit pattern in matchFileName accepts.
	 */
	public String getFileName(){
		Time t = new Time();
		t.setToNow();
		int year = t.year;
		int month = t.month + 1;
		int day = t.monthDay;
		String time=year+"-"+month+"-"+day;
		return time;
	}
	public static class LogRecod {
		private Map<String, String> infos;
		private String content;
		public Map<String, String> getInfo() {
			return infos;
		}

		public String getContent() {
			return content;
		}
	}


}
