package com.evrotia.go.backup.pro.googleplay;

/**
 * State of an in-app purchase as the store reports it.
 */
public enum PurchaseState {
	PURCHASED, CANCELED, REFUNDED
}
