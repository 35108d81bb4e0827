/*
 * Checked exception whose only state is the message passed to its constructor.
 */
package com.artifex.mupdfdemo;

public class PdfNotSupportedException extends Exception {

  public PdfNotSupportedException(String message) {
    super(message);
  }

}
