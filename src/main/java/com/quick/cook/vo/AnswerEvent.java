/*
 * Fieldless event; receiving an instance of this type is the whole signal.
 */
package com.quick.cook.vo;

/**
 * 答题被关闭
 *
 */
public class AnswerEvent {
	
	public AnswerEvent(){
	}
}
