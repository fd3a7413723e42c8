/*
 * Empty Serializable base type, so subclasses become serializable by extending it.
 */
package com.dorrera.hzlibrary.vo;

import java.io.Serializable;

public class BaseVo implements Serializable {
}
