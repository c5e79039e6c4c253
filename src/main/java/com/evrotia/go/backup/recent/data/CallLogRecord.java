package com.evrotia.go.backup.recent.data;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * One call-log row as column name to value. In the call-log file each row is an int field count
 * followed by that many (UTF name, UTF value) pairs. Two rows are equal when all fields are.
 */
public final class CallLogRecord {

	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public Set<String> getKeys() {
		return values.keySet();
	}

	public String getValue(String key) {
		return values.get(key);
	}

	public void putValue(String key, String value) {
		values.put(key, value);
	}

	public int size() {
		return values.size();
	}

	void write(DataOutputStream out) throws IOException {
		out.writeInt(values.size());
		for (Map.Entry<String, String> e : values.entrySet()) {
			out.writeUTF(e.getKey());
			out.writeUTF(e.getValue() != null ? e.getValue() : "");
		}
	}

	static CallLogRecord read(DataInputStream in) throws IOException {
		CallLogRecord record = new CallLogRecord();
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			String key = in.readUTF();
			record.values.put(key, in.readUTF());
		}
		return record;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CallLogRecord && values.equals(((CallLogRecord) o).values);
	}

	@Override
	public int hashCode() {
		return values.hashCode();
	}
}
