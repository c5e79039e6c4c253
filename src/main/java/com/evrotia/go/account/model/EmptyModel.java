/*
 * Model class with no fields and a no-argument constructor.
 */
package com.evrotia.go.account.model;

/**
 * 空实体
 * 
 */
public final class EmptyModel {
	public EmptyModel(){
		
	}
}
