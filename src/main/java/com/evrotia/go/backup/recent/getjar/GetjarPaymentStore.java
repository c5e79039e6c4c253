/*
 * Keeps a per-device paid flag by writing an encrypted line of the device MAC, '#', and "true" to
 * a file in the app's internal files directory and, when external storage is mounted, to a copy
 * under data-app on it. The constructor reads the wlan0 MAC address, builds both paths, then loads
 * the flag into a static field. Because of that static field, isPaid reports what the latest
 * constructor or savePaidState set. A stored file counts only if its decrypted MAC equals this
 * device's MAC.
 */
package com.evrotia.go.backup.recent.getjar;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.evrotia.go.backup.pro.crypto.cipher.StringCipher;
import com.evrotia.go.backup.pro.appwidget.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public final class GetjarPaymentStore {

	/**
	 * Shared by all instances; false until a constructor finds a matching file or savePaidState
	 * runs.
	 */
	private static boolean paid = false;
	private String externalPaidFile = null;
	private String internalPaidFile = null;
	/**
	 * Static, so each constructor overwrites it; it stays null if the address cannot be read.
	 */
	private static String deviceMac;

	public GetjarPaymentStore(Context context) {
		deviceMac = readMacAddress();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			externalPaidFile = FileUtils.appendSeparator(Environment.getExternalStorageDirectory().getAbsolutePath() + "/data-app") + "getjarPaid";
		}
		
		internalPaidFile = FileUtils.appendSeparator(context.getFilesDir().getAbsolutePath()) + "getjarPaid";
		paid = loadPaidState();
	}

	/**
	 * Runs a shell cat on the wlan0 sysfs address and returns its first line, trimmed. It returns
	 * null when there is no output or an IOException occurs, and the process is destroyed in
	 * finally either way.
	 */
	private static String readMacAddress() {
		String mac = null;
		String line = "";
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address");
			InputStreamReader ir = new InputStreamReader(process
					.getInputStream());
			LineNumberReader li = new LineNumberReader(ir);
			while (line != null) {
				line = li.readLine();
				if (line != null) {
					mac = line.trim();
					break;
				}
			}
			ir.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (process != null)
				process.destroy();
		}
		return mac;
	}

	private boolean loadPaidState() {
		boolean paidState = false;
		try {
			if (!TextUtils.isEmpty(internalPaidFile)) {
			    File file = new File(internalPaidFile);
			    if (file.exists()) {
			    	FileReader fr = new FileReader(file);
					BufferedReader bufr = new BufferedReader(fr);
					String line = bufr.readLine();
					if (line != null) {
						String info = StringCipher.decrypt(line, "getjarPay");
	
						String[] items = info.split("#");
						// Paid only when the first '#'-separated part equals this device's MAC and
						// the second is exactly "true".
						if (items[0].equals(deviceMac)
								&& items[1].equals("" + Boolean.TRUE)) {
							paidState = true;
						}
					}
					fr.close();
					bufr.close();
			    }
			}
			// The external copy is read only when the internal file did not prove payment.
			if (!paidState && !TextUtils.isEmpty(externalPaidFile)) {
			    File file = new File(externalPaidFile);
			    if (file.exists()) {
			    	FileReader fr = new FileReader(file);
					BufferedReader bufr = new BufferedReader(fr);
					String line = bufr.readLine();
					if (line != null) {
						String info = StringCipher.decrypt(line, "getjarPay");
	
						String[] items = info.split("#");
						if (items[0].equals(deviceMac)
								&& items[1].equals(""+Boolean.TRUE)) {
							paidState = true;
						}
					}
					fr.close();
					bufr.close();
			    }
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return paidState;
	}

	public void savePaidState() {
		try { 
			if (!TextUtils.isEmpty(internalPaidFile)) {
			    File file = new File(internalPaidFile);
			    if (!file.exists()) {
				    file.createNewFile();
			    }
			    FileWriter fw = new FileWriter(file);
			    // stored encrypted as "<mac>#true"
			    String info = deviceMac + "#" + true;
			    fw.write(StringCipher.encrypt(info, "getjarPay"));
			    fw.flush();
			    fw.close();
			}
			// The path is null when storage was not mounted at construction, so no external copy
			// is written then.
			if (!TextUtils.isEmpty(externalPaidFile)) {
				File file2 = new File(externalPaidFile);
			    if (!file2.exists()) {
			    	file2.createNewFile();
			    }
				FileWriter fw2 = new FileWriter(file2);
				String info2 = deviceMac + "#" + true;
				fw2.write(StringCipher.encrypt(info2, "getjarPay"));
				fw2.flush();
				fw2.close();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Set even when writing failed, so isPaid returns true until a later constructor reloads
		// the flag from disk.
		paid = true;
	}

	public static boolean isPaid() {
		return paid;
	}	
	
}
