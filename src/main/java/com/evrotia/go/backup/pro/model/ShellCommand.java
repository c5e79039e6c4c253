package com.evrotia.go.backup.pro.model;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * A shell command line. Run with a RootChecker it goes to the root shell; with none it runs in a
 * plain "sh" as this app's user.
 */
public final class ShellCommand {

	private static final long DEFAULT_TIMEOUT = 60000L;

	private final String command;

	public ShellCommand(String command) {
		this.command = command;
	}

	public String execute(RootChecker rootChecker) {
		return execute(rootChecker, DEFAULT_TIMEOUT);
	}

	/** What the command printed, errors included; "" when it printed nothing or could not run. */
	public String execute(RootChecker rootChecker, long timeoutMillis) {
		String result;
		if (rootChecker != null) {
			result = rootChecker.run(command, timeoutMillis);
		} else {
			result = runAsUser(timeoutMillis);
		}
		return result == null ? "" : result;
	}

	private String runAsUser(long timeoutMillis) {
		Process process = null;
		try {
			ProcessBuilder builder = new ProcessBuilder("sh", "-c", command);
			builder.redirectErrorStream(true);
			process = builder.start();
			process.getOutputStream().close();
			InputStream in = process.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			long deadline = System.currentTimeMillis() + timeoutMillis;
			byte[] buffer = new byte[4096];
			while (System.currentTimeMillis() < deadline) {
				if (in.available() > 0) {
					int len = in.read(buffer);
					if (len < 0) {
						break;
					}
					out.write(buffer, 0, len);
				} else {
					try {
						process.exitValue();
						int len;
						while ((len = in.read(buffer)) > 0) {
							out.write(buffer, 0, len);
						}
						break;
					} catch (IllegalThreadStateException running) {
						Thread.sleep(10L);
					}
				}
			}
			return out.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
	}
}
