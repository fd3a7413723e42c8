/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.dorrera.hzlibrary.widget;

public class SwitchButton {
}
