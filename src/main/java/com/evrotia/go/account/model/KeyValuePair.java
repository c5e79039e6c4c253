/*
 * Mutable pair of public key and value strings, both null initially.
 */
package com.evrotia.go.account.model;

/**
 * 键值对保存
 * 
 */
public final class KeyValuePair {
	public String key;
	public String value;
}
