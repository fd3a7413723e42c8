/*
 * Fieldless event; receiving an instance is the whole draft-save signal.
 */
package com.quick.cook.vo;

/**
 * 保存草稿
 */
public class SaveDraftEvent {
	
	public SaveDraftEvent(){
	}
}
