package com.evrotia.go.backup.pro.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One long-lived root shell: commands run one after another in the same su process, so a "cd"
 * holds for the commands after it. The su program is "su" unless the system property
 * "gobackup.su" names another (a run on a desktop machine points it at "sh").
 */
public final class RootChecker {

	static final String SU_PATH_PROPERTY = "gobackup.su";

	private static final long START_TIMEOUT = 20000L;

	private static RootChecker sInstance;

	private static int sMarkerCount = 0;

	private final Process process;

	private final InputStream output;

	private final OutputStream input;

	private RootChecker() throws IOException {
		ProcessBuilder builder = new ProcessBuilder(System.getProperty(SU_PATH_PROPERTY, "su"));
		builder.redirectErrorStream(true);
		process = builder.start();
		output = process.getInputStream();
		input = process.getOutputStream();
	}

	/**
	 * The shared root shell, started when there is none. Throws when su cannot be started or
	 * does not answer (no root, or root refused).
	 */
	public static synchronized RootChecker getInstance() throws IOException {
		if (sInstance == null) {
			RootChecker checker = new RootChecker();
			String answer = checker.run("echo root", START_TIMEOUT);
			if (answer == null || !answer.contains("root")) {
				checker.close();
				throw new IOException("su gave no answer");
			}
			sInstance = checker;
		}
		return sInstance;
	}

	/** True when a root shell can be had. */
	public static boolean isRooted() {
		try {
			return getInstance() != null;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Runs one command and returns what it printed (errors included), or null when the shell
	 * died. After a timeout the shell is closed, so the next command gets a fresh one.
	 */
	synchronized String run(String command, long timeoutMillis) {
		String marker = "__gobackup_done_" + (++sMarkerCount) + "__";
		StringBuilder buffer = new StringBuilder();
		try {
			input.write((command + "\necho " + marker + "\n").getBytes());
			input.flush();
			long deadline = System.currentTimeMillis() + timeoutMillis;
			while (true) {
				int pos = buffer.indexOf(marker);
				if (pos >= 0) {
					return buffer.substring(0, pos);
				}
				if (output.available() > 0) {
					byte[] bytes = new byte[Math.min(output.available(), 4096)];
					int len = output.read(bytes);
					if (len < 0) {
						break;
					}
					buffer.append(new String(bytes, 0, len));
				} else if (!isAlive()) {
					break;
				} else if (System.currentTimeMillis() > deadline) {
					closeShared();
					return buffer.toString();
				} else {
					Thread.sleep(10L);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeShared();
		return null;
	}

	private boolean isAlive() {
		try {
			process.exitValue();
			return false;
		} catch (IllegalThreadStateException e) {
			return true;
		}
	}

	private void closeShared() {
		synchronized (RootChecker.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
		close();
	}

	private void close() {
		try {
			input.close();
		} catch (IOException e) {
			// the shell is going away anyway
		}
		process.destroy();
	}
}
