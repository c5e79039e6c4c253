package com.evrotia.go.backup.recent.data;

import android.text.TextUtils;

/**
 * One word of the user dictionary. Two words are the same when word and locale agree.
 */
public final class DictionaryWord {

	public String word;

	public int frequency;

	public String locale;

	public int appId;

	public String shortcut;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DictionaryWord)) {
			return false;
		}
		DictionaryWord other = (DictionaryWord) o;
		return TextUtils.equals(word, other.word) && TextUtils.equals(locale, other.locale);
	}

	@Override
	public int hashCode() {
		return (word != null ? word.hashCode() : 0) * 31 + (locale != null ? locale.hashCode() : 0);
	}
}
